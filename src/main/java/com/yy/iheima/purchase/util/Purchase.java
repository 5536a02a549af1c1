/*
 * Holds one purchase, either parsed from the store's JSON together with its signature, or rebuilt
 * from stored fields with no JSON and no signature. The getters expose the fields. toString prints
 * the raw JSON when there is some, otherwise sku/orderId.
 */
package com.yy.iheima.purchase.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase of the store. The order id the app works with is its own server's order id, which
 * the purchase flow hands the store as developer payload; the store's own order id is kept as the
 * payload that the order history stores as "playstore_orderid".
 */
public class Purchase {
    String itemType;
    String sku;
    String token;
    String orderId;
    String packageName;
    String payload;
    String signature;
    String originalJson;

    /**
     * Rebuilds a purchase from the local order history: the sku, the stored purchase token and
     * the server's order id.
     */
    public Purchase(String itemType, String sku, String token, String orderId, String packageName) {
        this.itemType = itemType;
        this.sku = sku;
        this.token = token;
        this.orderId = orderId;
        // payload, signature and originalJson stay null for a purchase built this way.
        this.packageName = packageName;
    }

    /**
     * Parses the purchase data the store returns (INAPP_PURCHASE_DATA) with its signature.
     */
    public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        this.itemType = itemType;
        this.originalJson = jsonPurchaseInfo;
        // Throws JSONException for text that isn't a JSON object. Absent keys don't throw below,
        // because optString returns an empty string for them.
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        this.sku = o.optString("productId");
        // Prefers the "token" key and falls back to "purchaseToken"; with neither, the token is
        // empty, and consumeAsync then reports -1002.
        this.token = o.optString("token", o.optString("purchaseToken"));
        this.orderId = o.optString("developerPayload");
        this.packageName = o.optString("packageName");
        this.payload = o.optString("orderId");
        this.signature = signature;
    }

    public String getItemType() { return itemType; }
    public String getSku() { return sku; }
    public String getToken() { return token; }
    public String getOrderId() { return orderId; }
    public String getPackageName() { return packageName; }
    public String getPayload() { return payload; }
    public String getSignature() { return signature; }
    public String getOriginalJson() { return originalJson; }

    @Override
    public String toString() {
        // A parsed purchase prints its full JSON; a rebuilt one prints, for example,
        // "PurchaseInfo(type:inapp):sku1/order1".
        return "PurchaseInfo(type:" + itemType + "):" + (originalJson != null ? originalJson : sku + "/" + orderId);
    }
}
