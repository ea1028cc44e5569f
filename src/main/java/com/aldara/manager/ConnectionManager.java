/*
 * Reports whether the system ConnectivityManager has an active network that is both available and
 * connected.
 */
package com.aldara.manager;

import android.content.Context;
import android.net.ConnectivityManager;

public class ConnectionManager {

    public static boolean checkInternetConnection(final Context mContext) {
        ConnectivityManager check = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns false when there is no active network.
        return (check.getActiveNetworkInfo() != null && check
                .getActiveNetworkInfo().isAvailable() && check
                .getActiveNetworkInfo().isConnected());
    }
}
