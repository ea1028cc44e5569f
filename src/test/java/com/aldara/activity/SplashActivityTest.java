/*
 * Tests of the start screen's routing and its text table. A first start fetches the table, keeps
 * it in memory and in preferences, then opens login. A logged-in start opens the intro until the
 * intro-shown flag is false, and opens home after that. When the fetch fails, the screen shows the
 * network error if nothing is stored, or goes on with a table stored earlier.
 */
package com.aldara.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.aldara.AppTest;
import com.aldara.R;
import com.aldara.util.LanguageMapConfig;
import com.aldara.util.PrefHelper;

import org.junit.Test;

public class SplashActivityTest extends AppTest {

    @Test
    public void aFirstStartStoresTheTextTableAndOpensLogIn() {
        start(SplashActivity.class, new Intent());

        waitForStart(LoginActivity.class);
        // Intro_Next is read both from memory and from the preferences copy to show that both were
        // filled.
        assertEquals("Next", LanguageMapConfig.INSTANCE.getMap().get("Intro_Next").getEnglish());
        assertEquals("Next", PrefHelper.getMap(PrefHelper.PREF_KEY_LANGUAGE_MAP, "").get("Intro_Next").getEnglish());
    }

    @Test
    public void aLoggedInStartOpensTheIntroUntilItWasSeenThenTheHome() {
        PrefHelper.setBoolean(PrefHelper.PREF_KEY_ISUSER_LOGIN, true);
        start(SplashActivity.class, new Intent());
        // The intro flag is not set before this start, so a logged-in start is expected to open
        // the intro.
        waitForStart(welcomeActivity.class);

        PrefHelper.setBoolean(PrefHelper.PREF_KEY_IS_WELCOME_SCREEN_SHOW, false);
        start(SplashActivity.class, new Intent());
        waitForStart(MainActivity.class);
    }

    @Test
    public void aFailedFetchWithNoStoredTableShowsTheNetworkErrorAndGoesNowhere() {
        serverDown();
        SplashActivity splash = start(SplashActivity.class, new Intent());

        assertEquals(splash.getString(R.string.network_error), waitForSnackbar(splash));
        assertNull(nextStarted());
    }

    @Test
    public void aFailedFetchGoesOnWithTheTableAnEarlierFetchStored() {
        start(SplashActivity.class, new Intent());
        waitForStart(LoginActivity.class);
        LanguageMapConfig.INSTANCE.setMap(null); // as in a new process
        serverDown();

        // Only the preferences copy is left at this point, so reaching login shows that the screen
        // falls back to it.
        start(SplashActivity.class, new Intent());
        waitForStart(LoginActivity.class);
    }

    /** Stops the stand-in but keeps the proxy on its closed port, so a request fails at once. */
    private void serverDown() {
        int port = server.port();
        server.stop();
        // System properties are JVM-wide, so every later HTTP request in the test goes through the
        // closed port.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }
}
