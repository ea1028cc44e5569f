// Stand-in for the OpenVPN library's ProfileManager: the process's profiles, kept in memory,
// and the profile last marked as connected.
package de.blinkt.openvpn.core;

import android.content.Context;

import de.blinkt.openvpn.VpnProfile;

import java.util.LinkedHashMap;
import java.util.Map;

public class ProfileManager {
    private static ProfileManager instance;
    private static VpnProfile connectedProfile;

    /** UUID string -> profile. */
    private final Map<String, VpnProfile> profiles = new LinkedHashMap<>();

    private ProfileManager() {
    }

    /**
     * The Context is ignored and profiles live only in memory for this process, unlike the
     * library, which loads and saves profiles in app storage.
     */
    public static synchronized ProfileManager getInstance(Context context) {
        if (instance == null) {
            instance = new ProfileManager();
        }
        return instance;
    }

    /** Adds the profile; one with the same name is replaced. */
    public synchronized void addProfile(VpnProfile profile) {
        VpnProfile sameName = getProfileByName(profile.mName);
        if (sameName != null) {
            profiles.remove(sameName.getUUID().toString());
        }
        profiles.put(profile.getUUID().toString(), profile);
    }

    public synchronized VpnProfile getProfileByName(String name) {
        for (VpnProfile profile : profiles.values()) {
            if (name != null && name.equals(profile.mName)) {
                return profile;
            }
        }
        return null;
    }

    public static VpnProfile get(Context context, String uuid) {
        ProfileManager manager = getInstance(context);
        synchronized (manager) {
            return manager.profiles.get(uuid);
        }
    }

    public static synchronized void setConnectedVpnProfile(Context context, VpnProfile profile) {
        connectedProfile = profile;
    }

    public static synchronized void setConntectedVpnProfileDisconnected(Context context) {
        connectedProfile = null;
    }
}
