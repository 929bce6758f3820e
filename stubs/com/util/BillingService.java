/*
 * Stand-in for Google Play billing, which can't be had here. It connects and answers unpaid:
 * nothing is owned and every purchase fails, except a SKU that a test's own call has marked
 * bought through markBought.
 */
package com.util;

import android.app.Activity;
import android.content.Intent;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BillingService {

    private static final Set<String> boughtSkus = new HashSet<String>();

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(ResultBillingOperations result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(ResultBillingOperations result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(ResultBillingOperations result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, ResultBillingOperations result);
    }

    /**
     * The public key checks the store's signatures; this stand-in signs nothing.
     */
    public BillingService(Activity activity, String base64PublicKey) {
    }

    /**
     * Test-only hook: the user has paid for this SKU.
     */
    public static void markBought(String sku) {
        boughtSkus.add(sku);
    }

    public void connectBillingService(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(ResultBillingOperations.ok());
    }

    public void disconectBillingService() {
    }

    /**
     * The inventory holds the bought SKUs; the extra SKUs ask for store details, which this
     * stand-in has none of.
     */
    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, QueryInventoryFinishedListener listener) {
        Inventory inventory = new Inventory();
        for (String sku : boughtSkus) {
            inventory.addPurchase(new Purchase(sku));
        }
        listener.onQueryInventoryFinished(ResultBillingOperations.ok(), inventory);
    }

    public void requestPurchase(Activity activity, String sku, OnIabPurchaseFinishedListener listener) {
        if (boughtSkus.contains(sku)) {
            listener.onIabPurchaseFinished(ResultBillingOperations.ok(), new Purchase(sku));
        } else {
            listener.onIabPurchaseFinished(
                    new ResultBillingOperations(ResultBillingOperations.BILLING_RESPONSE_RESULT_ERROR), null);
        }
    }

    public void consumePurchase(Purchase purchase, OnConsumeFinishedListener listener) {
        boughtSkus.remove(purchase.getSku());
        listener.onConsumeFinished(purchase, ResultBillingOperations.ok());
    }

    /**
     * No store activity is ever started, so there is no result to handle.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
