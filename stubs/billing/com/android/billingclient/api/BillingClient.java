// Stand-in for Play billing's BillingClient (1.x-style API): answers unpaid; only a test's own
// setPurchasesForTest call gives it purchases. Callbacks are posted on the main looper.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {
    public static final class SkuType {
        public static final String SUBS = "subs";
    }

    public static final class BillingResponse {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ERROR = 6;
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private static volatile List<Purchase> testPurchases;

    private final PurchasesUpdatedListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean ready;
    private volatile boolean ended;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** For tests only: the purchases every client reports from now on; null clears them. */
    public static void setPurchasesForTest(List<Purchase> purchases) {
        testPurchases = purchases == null ? null : Collections.unmodifiableList(new ArrayList<>(purchases));
    }

    /** Reports OK later on the main looper; the client is ready from then on. */
    public void startConnection(final BillingClientStateListener stateListener) {
        ended = false;
        mainHandler.post(() -> {
            if (!ended) {
                ready = true;
                stateListener.onBillingSetupFinished(BillingResponse.OK);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!ready) {
            return new Purchase.PurchasesResult(BillingResponse.ERROR, null);
        }
        List<Purchase> purchases = testPurchases;
        return new Purchase.PurchasesResult(BillingResponse.OK,
                purchases == null ? new ArrayList<Purchase>() : new ArrayList<>(purchases));
    }

    /** Posts OK with the test's purchases, else USER_CANCELED, to the builder's listener. */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        final List<Purchase> purchases = testPurchases;
        mainHandler.post(() -> {
            if (purchases != null) {
                listener.onPurchasesUpdated(BillingResponse.OK, new ArrayList<>(purchases));
            } else {
                listener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null);
            }
        });
        return BillingResponse.OK;
    }

    public void endConnection() {
        ended = true;
        ready = false;
    }
}
