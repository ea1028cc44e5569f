/*
 * Robolectric tests of the account screen. The first test buys a monthly plan through the server
 * helper and opens home with the VPN reported connected. It then checks the account screen's
 * expiry date and days-left text, signs out through the confirm dialog, and checks that login
 * starts on a cleared task, the login flag is off and the VPN has stopped. The second test feeds
 * onSuccess a hand-built status reply to check how a part-day is counted.
 */
package com.aldara.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.aldara.AppTest;
import com.aldara.R;
import com.aldara.interfaces.AppConstants;
import com.aldara.util.PrefHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

import de.blinkt.openvpn.core.BaseApplication;
import de.blinkt.openvpn.core.VpnStatus;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MyAccountActivityTest extends AppTest {

    @Test
    public void showsThePlanAndSignOutStopsTheVpnAndOpensLogin() throws Exception {
        long expiry = buyMonthlyPlan(loggedIn("bo@app.example"));
        loadTextTable();
        MainActivity home = start(MainActivity.class, new Intent());
        // The checks right after expect this connected state to set BaseApplication.isStart and
        // hide home's connection view, and the sign-out below must reverse both.
        VpnStatus.updateStateString("CONNECTED", "", 0, VpnStatus.ConnectionStatus.LEVEL_CONNECTED);
        assertTrue(BaseApplication.isStart);
        assertEquals(View.GONE, home.findViewById(R.id.connection).getVisibility());

        MyAccountActivity account = start(MyAccountActivity.class, new Intent());
        // The plan texts are filled only after a reply arrives, so the test waits until the
        // days-left view is non-empty before reading either view.
        waitFor(() -> text(account, R.id.tv_remain_days).length() > 0);
        // The expected date uses the default locale and time zone with the dd MMMM yyyy pattern,
        // so the check holds only if the screen formats the expiry the same way.
        String date = new SimpleDateFormat("dd MMMM yyyy").format(new Date(expiry));
        assertEquals(String.format(account.getString(R.string.subscription_days), date), text(account, R.id.tv_subscription));
        // A plan bought just now is expected to show 30 days left.
        assertEquals(String.format(account.getString(R.string.remain_days), "30"), text(account, R.id.tv_remain_days));

        // Sign-out asks first, and the positive button of the latest dialog is the confirmation.
        account.findViewById(R.id.btn_sign_out).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent login = waitForStart(LoginActivity.class);
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
        assertFalse(PrefHelper.getBoolean(PrefHelper.PREF_KEY_ISUSER_LOGIN, true));
        assertTrue(account.isFinishing());
        // Idling the main looper runs the posted work, after which the VPN is expected to be
        // stopped and home's connection view shown again.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(BaseApplication.isStart);
        assertEquals(View.VISIBLE, home.findViewById(R.id.connection).getVisibility());
    }

    @Test
    public void daysLeftCountTheStartedDayAndNoPlanLeavesThemUnchanged() throws Exception {
        // This user is logged in but has no plan, so once the progress bar hides, the days-left
        // view is expected to stay empty.
        loggedIn("cy@app.example");
        MyAccountActivity account = start(MyAccountActivity.class, new Intent());
        waitFor(() -> account.findViewById(R.id.progres_bar).getVisibility() == View.GONE);
        assertEquals("", text(account, R.id.tv_remain_days));

        // 36 hours is 36 * 3600000 ms, and the expected 2 below shows that a started day counts as
        // a whole one, with 1.5 days rounding up.
        String in36Hours = String.valueOf(System.currentTimeMillis() + 36 * 3600_000L);
        // The reply goes straight into onSuccess with the REQUEST_TYPE2 id and carries
        // expires_timestamp as a string, as the screen is expected to read it.
        account.onSuccess(new JSONObject().put("success", true)
                .put("data", new JSONObject().put("expires_timestamp", in36Hours)).toString(), AppConstants.INSTANCE.getREQUEST_TYPE2());
        assertEquals(String.format(account.getString(R.string.remain_days), "2"), text(account, R.id.tv_remain_days));
    }

    /** Sends a monthly receipt as the upgrade screen does; returns the new expiry. */
    private long buyMonthlyPlan(String token) throws Exception {
        JSONObject receipt = new JSONObject().put("receipt", "{\"productId\":\"ua_monthly\"}");
        return post("VerifyReceipt", receipt, token).getJSONObject("data").getLong("expires_timestamp");
    }

    /**
     * Returns a TextView's current text as a String, and the id must name a TextView or the cast
     * fails.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
