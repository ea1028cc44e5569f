/*
 * Turns one bundled OpenVPN config into a registered profile off the main thread. doInBackground
 * reads, parses and stores the config and returns whether that worked. AsyncTask then runs
 * onPostExecute on the main thread, which picks the listener callback. The error field carries the
 * failure message from the worker to that step.
 */
package com.aldara;

import android.content.Context;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

import de.blinkt.openvpn.VpnProfile;
import de.blinkt.openvpn.core.ConfigParser;
import de.blinkt.openvpn.core.ProfileManager;

/**
 * Loads the OpenVPN config named by the profile from the assets, parses it and registers it with
 * ProfileManager under that name, then reports to the listener on the main thread.
 */
public class ProfileAsync extends AsyncTask<Void, Void, Boolean> {

    public enum PROFILE_TYPE {usa, germany, finland}

    public interface OnProfileLoadListener {
        void onProfileLoadSuccess(String name);

        void onProfileLoadFailed(String message);
    }

    private final Context context;
    private final String profileName;
    private final OnProfileLoadListener listener;
    private String error;

    public ProfileAsync(Context context, String profileName, OnProfileLoadListener listener) {
        // Only the application context is kept, so a task that outlives its activity holds no
        // reference to that activity.
        this.context = context.getApplicationContext();
        this.profileName = profileName;
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        try (Reader reader = new InputStreamReader(context.getAssets().open(profileName))) {
            ConfigParser parser = new ConfigParser();
            parser.parseConfig(reader);
            VpnProfile profile = parser.convertProfile();
            // The profile takes the asset's name, the same string later handed to
            // onProfileLoadSuccess.
            profile.mName = profileName;
            ProfileManager.getInstance(context).addProfile(profile);
            return true;
        } catch (IOException | ConfigParser.ConfigParseError e) {
            error = e.getMessage();
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean loaded) {
        if (loaded) {
            listener.onProfileLoadSuccess(profileName);
        } else {
            listener.onProfileLoadFailed(error);
        }
    }
}
