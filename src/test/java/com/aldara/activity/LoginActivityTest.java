package com.aldara.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.aldara.AppTest;
import com.aldara.R;
import com.aldara.util.PrefHelper;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;

public class LoginActivityTest extends AppTest {

    @Test
    public void logInStoresTheSessionAndOpensTheIntro() throws Exception {
        post("signup", new JSONObject().put("email", "ann@app.example").put("password", "secret1"));
        post("signup_verify", new JSONObject().put("email", "ann@app.example")
                .put("verify_code", server.mailedCode("ann@app.example")));
        LoginActivity login = start(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.ed_email)).setText("ann@app.example");
        ((EditText) login.findViewById(R.id.ed_password)).setText("secret1");
        login.findViewById(R.id.btn_sign).performClick();

        assertEquals(login.getString(R.string.login_response), waitForSnackbar(login));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitForStart(welcomeActivity.class);
        assertTrue(PrefHelper.getBoolean(PrefHelper.PREF_KEY_ISUSER_LOGIN, false));
        assertEquals(36, PrefHelper.getString(PrefHelper.PREF_KEY_SECURITY_TOKEN, "").length());
        assertEquals("free", PrefHelper.getString(PrefHelper.PREF_KEY_PLAN_TYPE, ""));
        assertEquals("ann@app.example", PrefHelper.getString(PrefHelper.PREF_KEY_USER_NAME, ""));
    }
}
