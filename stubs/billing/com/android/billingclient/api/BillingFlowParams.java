// Stand-in for Play billing's BillingFlowParams: what a billing flow is for (the stand-in's flow
// answers with the test's purchases whatever it is for).
package com.android.billingclient.api;

public class BillingFlowParams {
    public static final class Builder {
        private Builder() {
        }

        public Builder setSku(String sku) {
            return this;
        }

        public Builder setType(String skuType) {
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams();
        }
    }

    private BillingFlowParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }
}
