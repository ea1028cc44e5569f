// Stand-in for the OpenVPN library's VpnProfile: a connection profile with a name, a remote
// host and port, and a UUID made at construction.
package de.blinkt.openvpn;

import java.util.UUID;

public class VpnProfile {
    public String mName;
    public String mServerName;
    public String mServerPort;

    private final UUID mUuid = UUID.randomUUID();

    public UUID getUUID() {
        return mUuid;
    }
}
