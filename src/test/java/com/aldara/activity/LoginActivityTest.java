/*
 * Tests the login screen against the test ApiServer. The cases are a full sign-in, the server's
 * replies to a refused login and to a reset request, and the local checks that refuse input before
 * anything is sent. Accounts are set up directly on the server, so each test decides the answer it
 * gets.
 */
package com.aldara.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.aldara.AppTest;
import com.aldara.R;
import com.aldara.util.PrefHelper;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LoginActivityTest extends AppTest {

    @Test
    public void logInStoresTheSessionAndOpensTheIntro() throws Exception {
        // The account must be signed up and verified first; the refused-login test relies on its
        // address never being registered.
        registered("ann@app.example");
        LoginActivity login = start(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.ed_email)).setText("ann@app.example");
        ((EditText) login.findViewById(R.id.ed_password)).setText("secret1");
        login.findViewById(R.id.btn_sign).performClick();

        assertEquals(login.getString(R.string.login_response), waitForSnackbar(login));
        // Advances the main looper two seconds so that a delayed start of the next screen can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitForStart(welcomeActivity.class);
        assertTrue(PrefHelper.getBoolean(PrefHelper.PREF_KEY_ISUSER_LOGIN, false));
        // Only the token's length is pinned, at 36 characters; a new account's plan is stored as
        // "free".
        assertEquals(36, PrefHelper.getString(PrefHelper.PREF_KEY_SECURITY_TOKEN, "").length());
        assertEquals("free", PrefHelper.getString(PrefHelper.PREF_KEY_PLAN_TYPE, ""));
        assertEquals("ann@app.example", PrefHelper.getString(PrefHelper.PREF_KEY_USER_NAME, ""));
    }

    @Test
    public void forgotPasswordShowsTheServersMessage() throws Exception {
        post("signup", new JSONObject().put("email", "ann@app.example").put("password", "secret1"));
        // The account is signed up but never verified, and the password is left empty, yet the
        // reset message is still expected.
        LoginActivity login = tap(R.id.tv_forgot_pass, "ann@app.example", "");

        assertEquals("A reset link was sent to ann@app.example", waitForSnackbar(login));
    }

    @Test
    public void aRefusedLogInShowsTheServersMessage() {
        LoginActivity login = tap(R.id.btn_sign, "bob@app.example", "secret1");

        assertEquals("Wrong e-mail or password", waitForSnackbar(login));
        // The progress bar shown for the request must be hidden again once the refusal arrives.
        assertEquals(View.GONE, login.findViewById(R.id.progres_bar).getVisibility());
    }

    /** Each case fails its own check and every later one; a fresh screen each, as taps are throttled. */
    @Test
    public void theLogInChecksRunInOrderAndSendNothing() {
        assertRefused(R.string.error_email_id, "", "");
        // "ann@app" is not a valid address, yet the empty password is reported, because the
        // password check comes before the format check.
        assertRefused(R.string.error_new_mpin, "ann@app", "");
        assertRefused(R.string.error_email_valid, "ann@app", "secret1");
        // Last, with no network, even empty fields give the network error, so connectivity is
        // checked before any field.
        ConnectivityManager network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(network).setActiveNetworkInfo(null);
        assertRefused(R.string.network_error, "", "");
    }

    private static LoginActivity tap(int view, String email, String password) {
        LoginActivity login = start(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.ed_email)).setText(email);
        ((EditText) login.findViewById(R.id.ed_password)).setText(password);
        login.findViewById(view).performClick();
        return login;
    }

    private static void assertRefused(int message, String email, String password) {
        LoginActivity login = tap(R.id.btn_sign, email, password);
        // Sending shows the progress bar at once, before any reply can be delivered.
        assertEquals(View.GONE, login.findViewById(R.id.progres_bar).getVisibility());
        assertEquals(login.getString(message), snackbar(login));
    }
}
