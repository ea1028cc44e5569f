/*
 * Tests of the sign-up form, where each test fills the address, password and confirmation and taps
 * sign up through one helper. A valid form should mail a code and, after two seconds, start the
 * code screen with the address and the trimmed password. An address already registered should show
 * the server's message and start nothing. Each invalid form should show its own local error
 * without the progress bar appearing.
 */
package com.aldara.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;

import com.aldara.AppTest;
import com.aldara.R;
import com.aldara.util.ParserString;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SignUpActivityTest extends AppTest {

    @Test
    public void signingUpMailsACodeAndOpensTheOtpScreenWithTheTrimmedInput() {
        // The spaces around both passwords check that the screen trims them before comparing and
        // before passing the password on.
        SignUpActivity signUp = signUp("ann@app.example", " secret1 ", " secret1 ");

        assertEquals(signUp.getString(R.string.otp_message), waitForSnackbar(signUp));
        // A mailed code exists for the address, which shows that the server got the signup
        // request.
        assertNotNull(server.mailedCode("ann@app.example"));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent otp = waitForStart(OTPVerificationActivity.class);
        assertEquals("ann@app.example", otp.getStringExtra(ParserString.INSTANCE.getEMAIL()));
        assertEquals("secret1", otp.getStringExtra(ParserString.INSTANCE.getPASSWORD()));
    }

    @Test
    public void anAlreadyVerifiedAddressShowsTheServersMessage() throws Exception {
        // The address is registered first, so the server is expected to refuse a second signup.
        registered("ann@app.example");
        SignUpActivity signUp = signUp("ann@app.example", "secret1", "secret1");

        assertEquals("This e-mail is already registered", waitForSnackbar(signUp));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        // After the same two-second wait, no further screen has started.
        assertNull(nextStarted());
    }

    /** Each case fails its own check and every later one; a fresh screen each, as taps are throttled. */
    @Test
    public void theSignUpChecksRunInOrderAndSendNothing() {
        // The order is empty address, empty password, short password (abc, three characters),
        // empty confirmation, mismatch, then the malformed ann@app, which passes the first check
        // because that check tests only for emptiness.
        assertRefused(R.string.error_email_id, "", "", "");
        assertRefused(R.string.error_new_mpin, "ann@app", "", "");
        assertRefused(R.string.error_new_lnght_mpin, "ann@app", "abc", "");
        assertRefused(R.string.error_conf_mpin, "ann@app", "secret1", "");
        assertRefused(R.string.error_pass_match, "ann@app", "secret1", "secret2");
        assertRefused(R.string.error_email_valid, "ann@app", "secret1", "secret1");
        ConnectivityManager network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // With no active network, the expected error is the network one even though the address is
        // empty, so the network check runs before all the others.
        shadowOf(network).setActiveNetworkInfo(null);
        assertRefused(R.string.network_error, "", "", "");
    }

    /**
     * Starts a fresh screen, fills the three fields and taps sign up, then returns the screen for
     * assertions.
     */
    private static SignUpActivity signUp(String email, String password, String confirmation) {
        SignUpActivity signUp = start(SignUpActivity.class, new Intent());
        ((EditText) signUp.findViewById(R.id.ed_email)).setText(email);
        ((EditText) signUp.findViewById(R.id.ed_password)).setText(password);
        ((EditText) signUp.findViewById(R.id.ed_confirm)).setText(confirmation);
        signUp.findViewById(R.id.btn_sign_up).performClick();
        return signUp;
    }

    /**
     * Checks one refused form, where the progress bar stays hidden and the snackbar shows the
     * given string resource.
     */
    private static void assertRefused(int message, String email, String password, String confirmation) {
        SignUpActivity signUp = signUp(email, password, confirmation);
        // Sending shows the progress bar at once, before any reply can be delivered.
        assertEquals(View.GONE, signUp.findViewById(R.id.progres_bar).getVisibility());
        assertEquals(signUp.getString(message), snackbar(signUp));
    }
}
