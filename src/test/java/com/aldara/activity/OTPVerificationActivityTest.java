/*
 * Robolectric tests of the code-entry screen, each opened with the same address and password
 * extras. They sign up or resend through the server, read the mailed code, fill the four boxes and
 * tap verify. They then check the snackbar and that a login with the same details succeeds. The
 * third test checks that an empty box blocks sending and that a wrong code shows the server's own
 * text.
 */
package com.aldara.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.aldara.AppTest;
import com.aldara.R;
import com.aldara.util.ParserString;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;

public class OTPVerificationActivityTest extends AppTest {
    private static final String EMAIL = "ann@app.example";

    @Test
    public void theMailedCodeVerifiesTheAccountAndOpensLogIn() throws Exception {
        post("signup", new JSONObject().put("email", EMAIL).put("password", "secret1"));
        OTPVerificationActivity otp = otpScreen();
        // The mailed code is split one character per box, and the fourth box takes everything from
        // index 3 on.
        String code = server.mailedCode(EMAIL);
        verify(otp, code.substring(0, 1), code.substring(1, 2), code.substring(2, 3), code.substring(3));

        assertEquals(otp.getString(R.string.sign_up_success), waitForSnackbar(otp));
        // Advancing the looper two seconds lets the delayed move to the login screen run after the
        // snackbar.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitForStart(LoginActivity.class);
        assertTrue(logIn());
    }

    /** No signup before it, so only the resend can have mailed a code. */
    @Test
    public void resendMailsACodeForTheScreensAddressAndPassword() throws Exception {
        OTPVerificationActivity otp = otpScreen();
        otp.findViewById(R.id.tv_resend).performClick();

        assertEquals(otp.getString(R.string.otp_message), waitForSnackbar(otp));
        // The resent code is verified by a direct post rather than through the screen, so the
        // later successful login shows that the resend made the account for the screen's address
        // and password.
        post("signup_verify", new JSONObject().put("email", EMAIL).put("verify_code", server.mailedCode(EMAIL)));
        assertTrue(logIn());
    }

    @Test
    public void onlyFourCharactersAreSentAndAWrongCodeShowsTheServersMessage() throws Exception {
        post("signup", new JSONObject().put("email", EMAIL).put("password", "secret1"));
        OTPVerificationActivity otp = otpScreen();
        // The empty second box leaves only three characters, which must be refused on the device
        // with the length error.
        verify(otp, "1", "", "3", "4");
        assertEquals(otp.getString(R.string.error_opt_length), snackbar(otp));
        // Past the tap throttle; a sent code would have been answered with "Wrong code" meanwhile.
        long until = System.currentTimeMillis() + 1100;
        waitFor(() -> System.currentTimeMillis() > until);
        assertEquals(otp.getString(R.string.error_opt_length), snackbar(otp));

        // Chooses a last digit that makes 123x differ from the mailed code: 4, unless the code is
        // 1234, in which case 5.
        String wrong = server.mailedCode(EMAIL).equals("1234") ? "5" : "4";
        verify(otp, "1", "2", "3", wrong);
        waitFor(() -> "Wrong code".equals(snackbar(otp)));
    }

    private static OTPVerificationActivity otpScreen() {
        return start(OTPVerificationActivity.class, new Intent()
                .putExtra(ParserString.INSTANCE.getEMAIL(), EMAIL).putExtra(ParserString.INSTANCE.getPASSWORD(), "secret1"));
    }

    /**
     * Fills the four boxes in order and taps verify, so boxes must hold at least four entries.
     */
    private static void verify(OTPVerificationActivity otp, String... boxes) {
        int[] ids = {R.id.et_otp1, R.id.et_otp2, R.id.et_otp3, R.id.et_otp4};
        for (int i = 0; i < 4; i++) {
            ((EditText) otp.findViewById(ids[i])).setText(boxes[i]);
        }
        otp.findViewById(R.id.btn_verify).performClick();
    }

    /**
     * Logs in over HTTP with the test address and the signup password, and returns the server's
     * success flag.
     */
    private boolean logIn() throws Exception {
        return post("login", new JSONObject().put("email", EMAIL).put("password", "secret1")).getBoolean("success");
    }
}
