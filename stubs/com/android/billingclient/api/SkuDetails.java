package com.android.billingclient.api;

// Stand-in for Google Play Billing's SkuDetails (pre-5 product details; the store here sells nothing).
public class SkuDetails {
    /**
     * No instance can be made here; the library's class is built from a JSON string and has
     * getters for its fields.
     */
    private SkuDetails() {}
}
