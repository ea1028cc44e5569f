// Stand-in for the OpenVPN library's OpenVPNThread: the tunnel thread is a device and is not
// rebuilt; stopping it reports the "no process" state through VpnStatus.
package de.blinkt.openvpn.core;

public class OpenVPNThread {
    public static void stop() {
        VpnStatus.updateStateString("NOPROCESS", "Tunnel stopped", 0,
                VpnStatus.ConnectionStatus.LEVEL_NOTCONNECTED);
    }
}
