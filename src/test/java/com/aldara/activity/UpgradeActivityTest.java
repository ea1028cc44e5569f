/*
 * Tests of the upgrade screen's purchase path. With a bought monthly purchase given to the billing
 * client, tapping the monthly button should send it, show the activation message and open home
 * after two seconds. The account screen should then show 30 days left. With no purchase given, the
 * tap should show the generic error and the server status should still report no expiry.
 */
package com.aldara.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.aldara.AppTest;
import com.aldara.R;
import com.aldara.interfaces.AppConstants;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import java.net.URL;
import java.time.Duration;
import java.util.List;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.Test;

public class UpgradeActivityTest extends AppTest {

    @Test
    public void aBoughtPlanIsSentAndShowsInMyAccount() throws Exception {
        loggedIn("di@app.example");
        // purchaseState 0 marks the purchase as bought, and it is handed to the billing client
        // before the screen starts.
        BillingClient.setPurchasesForTest(List.of(
                new Purchase("{\"productId\":\"ua_monthly\",\"purchaseState\":0,\"purchaseToken\":\"t\"}", "sig")));
        UpgradeActivity upgrade = start(UpgradeActivity.class, new Intent());
        // The feature pager holds four pages.
        assertEquals(4, ((ViewPager) upgrade.findViewById(R.id.vp_features)).getAdapter().getCount());

        upgrade.findViewById(R.id.btn_monthly).performClick();
        assertEquals("Subscription activated", waitForSnackbar(upgrade));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitForStart(MainActivity.class);

        MyAccountActivity account = start(MyAccountActivity.class, new Intent());
        TextView daysLeft = account.findViewById(R.id.tv_remain_days);
        waitFor(() -> daysLeft.length() > 0);
        assertEquals(String.format(account.getString(R.string.remain_days), "30"), daysLeft.getText().toString());
    }

    @Test
    public void aCancelledPurchaseShowsAnErrorAndSendsNothing() throws Exception {
        String token = loggedIn("ed@app.example");
        // No purchases are given to the billing client here, which the test treats as a cancelled
        // purchase.
        UpgradeActivity upgrade = start(UpgradeActivity.class, new Intent());
        upgrade.findViewById(R.id.btn_monthly).performClick();

        assertEquals(upgrade.getString(R.string.error_mssg), waitForSnackbar(upgrade));
        // Reads the status endpoint for this token directly, where the \A delimiter makes next()
        // return the whole body.
        try (Scanner status = new Scanner(new URL(AppConstants.INSTANCE.getSTATUS_URL() + token).openStream(), "UTF-8")) {
            // An empty expires_timestamp means that no plan was recorded.
            assertEquals("", new JSONObject(status.useDelimiter("\\A").next()).getJSONObject("data").getString("expires_timestamp"));
        }
    }
}
