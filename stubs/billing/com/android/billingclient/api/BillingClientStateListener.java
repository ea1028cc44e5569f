// Stand-in for Play billing's BillingClientStateListener: told when the client's setup ends
// or its connection drops.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(int responseCode);

    void onBillingServiceDisconnected();
}
