package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

// Stand-in for Google Play Billing's Purchase: read from the purchase JSON, as the library does. Only a test makes one
// (and hands it to BillingClient.setPurchasesForTest); the stand-in store never sells anything.
public class Purchase {
    private final String originalJson;
    private final String signature;
    private final JSONObject json;
    boolean acknowledged;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        this.originalJson = jsonPurchaseInfo;
        this.signature = signature;
        this.json = new JSONObject(jsonPurchaseInfo);
        this.acknowledged = json.optBoolean("acknowledged", true);
    }

    public String getOrderId() { return json.optString("orderId", null); }

    public String getPackageName() { return json.optString("packageName"); }

    public List<String> getProducts() {
        List<String> products = new ArrayList<>();
        JSONArray ids = json.optJSONArray("productIds");
        if (ids != null) {
            for (int i = 0; i < ids.length(); i++) products.add(ids.optString(i));
        } else if (json.has("productId")) {
            products.add(json.optString("productId"));
        }
        return products;
    }

    public long getPurchaseTime() { return json.optLong("purchaseTime"); }

    public String getPurchaseToken() { return json.optString("token", json.optString("purchaseToken")); }

    /** The JSON keeps 4 for a pending purchase; anything else is a completed one. */
    public int getPurchaseState() { return json.optInt("purchaseState", 1) == 4 ? PurchaseState.PENDING : PurchaseState.PURCHASED; }

    public boolean isAcknowledged() { return acknowledged; }

    public boolean isAutoRenewing() { return json.optBoolean("autoRenewing"); }

    public String getOriginalJson() { return originalJson; }

    public String getSignature() { return signature; }

    @Override
    public String toString() { return "Purchase. Json: " + originalJson; }

    public @interface PurchaseState {
        int UNSPECIFIED_STATE = 0;
        int PURCHASED = 1;
        int PENDING = 2;
    }
}
