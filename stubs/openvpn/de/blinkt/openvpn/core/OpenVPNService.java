// Stand-in for the OpenVPN library's OpenVPNService: the tunnel service is a device and is not
// rebuilt; only the byte-count formatting the app uses is kept.
package de.blinkt.openvpn.core;

import java.util.Locale;

public class OpenVPNService {
    private static final String[] UNITS = {"B", "kB", "MB", "GB", "TB"};

    /**
     * Decimal (1000-based) byte units: below 1000 "999 B", above one decimal ("1.5 kB", "2.0 MB");
     * speed only appends "/s" (bytes per second, not bits).
     */
    public static String humanReadableByteCount(long bytes, boolean speed) {
        String suffix = speed ? "/s" : "";
        if (bytes < 1000) {
            return bytes + " " + UNITS[0] + suffix;
        }
        double value = bytes;
        int unit = 0;
        while (value >= 1000 && unit < UNITS.length - 1) {
            value /= 1000;
            unit++;
        }
        return String.format(Locale.getDefault(), "%.1f %s%s", value, UNITS[unit], suffix);
    }
}
