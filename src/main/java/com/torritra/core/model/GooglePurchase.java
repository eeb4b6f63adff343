/*
 * Builds one Google Play purchase from the store's JSON text and signature. The constructor parses
 * the JSON once and copies its fields, after which only setIsSubsActive changes any state. Missing
 * keys give empty strings, 0 or false rather than an error, so only text that is not a JSON object
 * makes the constructor throw JSONException.
 */
package com.torritra.core.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * One Google Play purchase. Everything but the item type, signature and the active flags is read
 * from the purchase JSON, so a purchase rebuilt from the database has all its fields again.
 */
public class GooglePurchase implements Serializable {

    private String itemType;
    private String orderId;
    private String packageName;
    private String sku;
    private long purchaseTime;
    private int purchaseState;
    private String developerPayload;
    private String token;
    /**
     * Kept verbatim; getOriginalJson returns this exact text, not a re-serialisation of the parsed
     * fields.
     */
    private String originalJson;
    private String signature;
    private boolean isAutoRenewing;
    /**
     * Not read from the purchase JSON; false after construction until setIsSubsActive is called.
     */
    private boolean isSubsActive;
    private boolean isSubscriptionAllAccess;

    public GooglePurchase(String itemType, String originalJson, String signature) throws JSONException {
        this.itemType = itemType;
        this.originalJson = originalJson;
        JSONObject jsonObject = new JSONObject(originalJson);
        orderId = jsonObject.optString("orderId");
        packageName = jsonObject.optString("packageName");
        // The JSON key is productId; its value is stored as sku.
        sku = jsonObject.optString("productId");
        purchaseTime = jsonObject.optLong("purchaseTime");
        // Defaults to 0 when the key is missing, so a missing state cannot be told apart from a
        // state of 0.
        purchaseState = jsonObject.optInt("purchaseState");
        developerPayload = jsonObject.optString("developerPayload");
        // Prefers the "token" key and falls back to "purchaseToken": {"purchaseToken":"abc"} gives
        // "abc", and with neither key the token is an empty string, not null.
        token = jsonObject.optString("token", jsonObject.optString("purchaseToken"));
        isAutoRenewing = jsonObject.optBoolean("autoRenewing");
        this.signature = signature;
    }

    public String getItemType() {
        return itemType;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getSku() {
        return sku;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getToken() {
        return token;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public boolean isAutoRenewing() {
        return isAutoRenewing;
    }

    public boolean isSubsActive() {
        return isSubsActive;
    }

    public void setIsSubsActive(boolean subsActive) {
        isSubsActive = subsActive;
    }

    public boolean isSubscriptionAllAccess() {
        return isSubscriptionAllAccess;
    }
}
