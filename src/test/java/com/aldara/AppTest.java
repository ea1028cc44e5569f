package com.aldara;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldara.activity.MainActivity;
import com.aldara.model.responseModel.LanguageResponse;
import com.aldara.stub.ApiServer;
import com.aldara.util.JsonUtil;
import com.aldara.util.LanguageMapConfig;
import com.aldara.util.PrefHelper;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import de.blinkt.openvpn.core.BaseApplication;
import de.blinkt.openvpn.core.OpenVPNThread;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Base of the app's tests: the API stand-in per test, clean process-wide state, waiting helpers. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected ApiServer server;

    @Before
    public void startServer() {
        server = ApiServer.start();
        // Process-wide state outlives a test in Robolectric's sandbox.
        LanguageMapConfig.INSTANCE.setMap(null);
        BaseApplication.isStart = false;
        BillingClient.setPurchasesForTest(null);
        OpenVPNThread.stop();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper, with real time passing for Volley and AsyncTask, until done or 10 s. */
    protected static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Puts the stand-in's text table in memory, as the launcher does. */
    protected static void loadTextTable() throws IOException {
        String json = new String(AppTest.class.getResourceAsStream("/language.json").readAllBytes(), StandardCharsets.UTF_8);
        LanguageMapConfig.INSTANCE.setMap(((LanguageResponse) JsonUtil.convertJsonToModel(json, LanguageResponse.class)).getData());
    }

    /** The home screen once billing has answered; a subscriber has a monthly plan bought. */
    protected static MainActivity home(boolean subscribed) throws Exception {
        if (subscribed) {
            BillingClient.setPurchasesForTest(Collections.singletonList(
                    new Purchase("{\"productId\":\"ua_monthly\",\"purchaseState\":0,\"purchaseToken\":\"t\"}", "sig")));
        }
        MainActivity home = start(MainActivity.class, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits for the next started activity and checks its class. */
    protected static Intent waitForStart(Class<? extends Activity> type) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextStarted()) != null);
        assertTrue(next[0].getComponent().getClassName(), next[0].getComponent().getClassName().equals(type.getName()));
        return next[0];
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The text of the snackbar shown in the activity, or null. */
    protected static String snackbar(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        TextView text = find(activity.getWindow().getDecorView(), com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    protected static String waitForSnackbar(Activity activity) {
        waitFor(() -> snackbar(activity) != null);
        return snackbar(activity);
    }

    private static TextView find(View view, int id) {
        if (view.getId() == id && view.isShown()) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                TextView found = find(group.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Signs up with the password "secret1" and verifies the mailed code, on the server directly. */
    protected void registered(String email) throws Exception {
        post("signup", new JSONObject().put("email", email).put("password", "secret1"));
        post("signup_verify", new JSONObject().put("email", email).put("verify_code", server.mailedCode(email)));
    }

    /** Registers and logs in on the server directly, and stores the session as login does. */
    protected String loggedIn(String email) throws Exception {
        registered(email);
        JSONObject login = post("login", new JSONObject().put("email", email).put("password", "secret1"));
        String token = login.getJSONObject("data").getString("security_token");
        PrefHelper.setString(PrefHelper.PREF_KEY_SECURITY_TOKEN, token);
        PrefHelper.setString(PrefHelper.PREF_KEY_USER_NAME, email);
        PrefHelper.setBoolean(PrefHelper.PREF_KEY_ISUSER_LOGIN, true);
        return token;
    }

    protected JSONObject post(String path, JSONObject body) throws Exception {
        return post(path, body, null);
    }

    /** Posts to the API stand-in as the app would, with the session token when one is given. */
    protected JSONObject post(String path, JSONObject body, String token) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://api.example/vpnadmin/api/" + path).openConnection();
        connection.setDoOutput(true);
        if (token != null) {
            connection.setRequestProperty("Authorization", token);
        }
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8")) {
            return new JSONObject(in.useDelimiter("\\A").next());
        }
    }
}
