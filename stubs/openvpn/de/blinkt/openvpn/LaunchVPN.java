// Stand-in for the OpenVPN library's LaunchVPN activity: the tunnel is a device and is not
// rebuilt; it looks the profile up and reports the resulting state through VpnStatus.
package de.blinkt.openvpn;

import android.app.Activity;
import android.os.Bundle;

import de.blinkt.openvpn.core.ProfileManager;
import de.blinkt.openvpn.core.VpnStatus;
import de.blinkt.openvpn.core.VpnStatus.ConnectionStatus;

public class LaunchVPN extends Activity {
    private static final String EXTRA_KEY = "de.blinkt.openvpn.shortcutProfileUUID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VpnProfile profile = ProfileManager.get(this, getIntent().getStringExtra(EXTRA_KEY));
        if (profile != null) {
            ProfileManager.setConnectedVpnProfile(this, profile);
            VpnStatus.updateStateString("CONNECTED", "Connected to " + profile.mServerName, 0,
                    ConnectionStatus.LEVEL_CONNECTED);
            VpnStatus.updateByteCount(0, 0);
        } else {
            VpnStatus.updateStateString("NOPROCESS", "No profile with that id", 0,
                    ConnectionStatus.LEVEL_NOTCONNECTED);
        }
        finish();
    }
}
