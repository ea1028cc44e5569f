/*
 * Decides from Play Billing purchase data whether the user holds one of four subscription SKUs,
 * and extracts a purchase's raw JSON for some of them. Both hasPurchase overloads skip null or
 * not-yet-purchased entries, then return true at the first SKU that matches a constant, ignoring
 * case.
 */
package com.aldara.util;

import com.android.billingclient.api.Purchase;

import java.util.List;

public class SubscriptionHelper {

    public static final String SUB_YEARLY = "ua_yearly";
    public static final String SUB_MONTHLY = "ua_monthly";
    public static final String SUB_QUATERLY = "ua_quartely";
    public static final String SUB_WEAKLY = "fireshield_weakly";

    /**
     * Only PURCHASED counts; pending and other states fail this check.
     */
    private static boolean isPurchased(Purchase purchase) {
        return purchase != null
                && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED;
    }

    /**
     * A null result or a null list both yield false, as does a list with no matching purchased
     * SKU.
     */
    public static Boolean hasPurchase(Purchase.PurchasesResult result) {
        if (result != null && result.getPurchasesList() != null) {
            for (Purchase purchase : result.getPurchasesList()) {
                if (!isPurchased(purchase)) {
                    continue;
                }
                if (purchase.getSku().equalsIgnoreCase(SUB_YEARLY) ||
                        purchase.getSku().equalsIgnoreCase(SUB_MONTHLY) ||
                        purchase.getSku().equalsIgnoreCase(SUB_QUATERLY) ||
                        purchase.getSku().equalsIgnoreCase(SUB_WEAKLY))
                    return true;
            }
        }
        return false;
    }
    public static Boolean hasPurchase(List<Purchase> results) {
        if (results != null ) {
            for (Purchase purchase : results) {
                if (!isPurchased(purchase)) {
                    continue;
                }
                if (purchase.getSku().equalsIgnoreCase(SUB_YEARLY) ||
                        purchase.getSku().equalsIgnoreCase(SUB_MONTHLY) ||
                        purchase.getSku().equalsIgnoreCase(SUB_QUATERLY) ||
                        purchase.getSku().equalsIgnoreCase(SUB_WEAKLY))
                    return true;
            }
        }
        return false;
    }

    /**
     * Unlike hasPurchase, the purchase state is not checked and the weekly SKU is excluded; the
     * loop keeps going, so with several matches the JSON of the last one is returned, and null
     * when none match.
     */
    public static String getPurchaseItem(List<Purchase> results) {
        String sku = null;
        if (results != null ) {
            for (Purchase purchase : results) {
                if (purchase.getSku().equalsIgnoreCase(SUB_YEARLY) ||
                        purchase.getSku().equalsIgnoreCase(SUB_MONTHLY) ||
                        purchase.getSku().equalsIgnoreCase(SUB_QUATERLY)) {
                    sku = purchase.getOriginalJson();
                }
            }
        }
        return sku;
    }
}
