/*
 * Connecting always succeeds at once, and the purchases-updated listener is never called. Google
 * Play Billing instead binds to the Play Store service and reports purchases made in the billing
 * flow.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

// Stand-in for Google Play Billing's BillingClient. It connects at once and answers unpaid: the store sells nothing
// (no product details), and there is no purchase unless a test sets one with setPurchasesForTest.
// Every answer comes on the main thread, as the library's do.
public class BillingClient {
    private static final List<Purchase> testPurchases = new ArrayList<>();
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.purchasesUpdatedListener = listener;
    }

    public static Builder newBuilder(Context context) { return new Builder(); }

    /** Test hook: the purchases the stand-in store then reports as owned. */
    public static void setPurchasesForTest(List<Purchase> purchases) {
        synchronized (testPurchases) {
            testPurchases.clear();
            if (purchases != null) testPurchases.addAll(purchases);
        }
    }

    private static void post(Runnable runnable) { new Handler(Looper.getMainLooper()).post(runnable); }

    private static BillingResult ok() { return new BillingResult(BillingResponseCode.OK, ""); }

    public void startConnection(final BillingClientStateListener listener) {
        ready = true;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onBillingSetupFinished(ok());
            }
        });
    }

    public void endConnection() { ready = false; }

    public boolean isReady() { return ready; }

    /**
     * Answers an empty list whatever products are asked for; the library returns details for each
     * product it knows.
     */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onProductDetailsResponse(ok(), new ArrayList<ProductDetails>());
            }
        });
    }

    /**
     * Returns every test purchase whatever product type the params name; the library returns only
     * purchases of that type.
     */
    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener listener) {
        final List<Purchase> owned;
        synchronized (testPurchases) {
            owned = new ArrayList<>(testPurchases);
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryPurchasesResponse(ok(), owned);
            }
        });
    }

    /**
     * Opens no purchase screen and always fails with ITEM_UNAVAILABLE; the library launches the
     * Play purchase flow.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        return new BillingResult(BillingResponseCode.ITEM_UNAVAILABLE, "Nothing can be bought here.");
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener listener) {
        final Purchase purchase = find(params.purchaseToken, false);
        if (purchase != null) purchase.acknowledged = true;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onAcknowledgePurchaseResponse(purchase != null ? ok()
                        : new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned."));
            }
        });
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener listener) {
        final Purchase purchase = find(params.purchaseToken, true);
        post(new Runnable() {
            @Override
            public void run() {
                listener.onConsumeResponse(purchase != null ? ok()
                        : new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned."), params.purchaseToken);
            }
        });
    }

    private static Purchase find(String token, boolean remove) {
        synchronized (testPurchases) {
            for (Iterator<Purchase> it = testPurchases.iterator(); it.hasNext(); ) {
                Purchase purchase = it.next();
                if (purchase.getPurchaseToken().equals(token)) {
                    if (remove) it.remove();
                    return purchase;
                }
            }
        }
        return null;
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() { return this; }

        public BillingClient build() { return new BillingClient(listener); }
    }

    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }
}
