/*
 * Tests of the purchase checks. hasPurchase is tried on a plain list and on a PurchasesResult
 * wrapping it, and both must agree: true only for a bought purchase of one of four known SKUs.
 * getPurchaseItem returns the raw JSON of a monthly, quarterly or yearly purchase, and null for
 * the weekly one.
 */
package com.aldara.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.aldara.AppTest;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import java.util.List;

import org.json.JSONException;
import org.junit.Test;

public class SubscriptionHelperTest extends AppTest {

    @Test
    public void onlyABoughtPlanOfTheFourKnownOnesCounts() throws Exception {
        for (String sku : new String[] {"ua_monthly", "ua_quartely", "ua_yearly", "fireshield_weakly"}) {
            assertHasPurchase(true, List.of(purchase(sku, 0)));
        }
        // A purchase state other than 0 does not count, and neither does an unknown SKU on the
        // next line.
        assertHasPurchase(false, List.of(purchase("ua_monthly", 2)));
        assertHasPurchase(false, List.of(purchase("ua_lifetime", 0)));
        // A null list and a null result both give false.
        assertHasPurchase(false, null);
        assertEquals(false, SubscriptionHelper.hasPurchase((Purchase.PurchasesResult) null));
    }

    @Test
    public void theReceiptIsThePurchaseOfAMonthlyQuarterlyOrYearlyPlan() throws Exception {
        for (String sku : new String[] {"ua_monthly", "ua_quartely", "ua_yearly"}) {
            Purchase plan = purchase(sku, 0);
            assertEquals(plan.getOriginalJson(), SubscriptionHelper.getPurchaseItem(List.of(plan)));
        }
        assertNull(SubscriptionHelper.getPurchaseItem(List.of(purchase("fireshield_weakly", 0))));
    }

    private static void assertHasPurchase(boolean expected, List<Purchase> purchases) {
        assertEquals(expected, SubscriptionHelper.hasPurchase(purchases));
        // Wraps the same list with an OK response to check that both overloads agree.
        assertEquals(expected, SubscriptionHelper.hasPurchase(new Purchase.PurchasesResult(BillingClient.BillingResponse.OK, purchases)));
    }

    private static Purchase purchase(String sku, int state) throws JSONException {
        // Builds the purchase JSON from the given SKU and state, with a fixed token and signature.
        return new Purchase("{\"productId\":\"" + sku + "\",\"purchaseState\":" + state + ",\"purchaseToken\":\"t\"}", "sig");
    }
}
