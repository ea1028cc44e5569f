// Stand-in for the OpenVPN library's BaseApplication: the application class, which keeps the
// application context and the app's "tunnel started" flag.
package de.blinkt.openvpn.core;

import android.app.Application;
import android.content.Context;

public class BaseApplication extends Application {
    public static Context appContext;
    public static boolean isStart;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        isStart = false; // a new process has no tunnel running
    }
}
