/*
 * One shared instance from getInstance holds the listed products, the paid switch and the owned
 * purchases by token; a buy needs a listed, unowned product and payment, and it stays owned until
 * consumePurchase drops its token.
 */
package com.android.vending.billing;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for Google Play's in-app billing service (IInAppBillingService, version 3), which is
 * outside code that can't be had here. It answers unpaid: it sells no product and owns no
 * purchase, and a buy request comes back cancelled. Only a test's own call (addProduct, setPaid)
 * may list a product or let a purchase be paid.
 */
public final class InAppBillingService {
    public static final int RESULT_OK = 0;
    public static final int RESULT_USER_CANCELED = 1;
    public static final int RESULT_ITEM_UNAVAILABLE = 4;
    public static final int RESULT_DEVELOPER_ERROR = 5;
    public static final int RESULT_ITEM_ALREADY_OWNED = 7;
    public static final int RESULT_ITEM_NOT_OWNED = 8;

    private static final InAppBillingService INSTANCE = new InAppBillingService();

    private boolean paid = false;
    private final Map<String, String> products = new LinkedHashMap<String, String>();
    /** purchase token to {purchase data, signature} */
    private final Map<String, String[]> owned = new LinkedHashMap<String, String[]>();
    private int nextOrder = 1;

    public static InAppBillingService getInstance() {
        return INSTANCE;
    }

    /** For tests only: whether buy requests are paid from now on. */
    public synchronized void setPaid(boolean paid) {
        this.paid = paid;
    }

    /** For tests only: lists a product in the store. */
    public synchronized void addProduct(String sku, String title, String price, String currency) {
        try {
            JSONObject o = new JSONObject();
            o.put("productId", sku);
            o.put("type", "inapp");
            o.put("price", price);
            o.put("title", title);
            o.put("description", title);
            o.put("price_currency_code", currency);
            products.put(sku, o.toString());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** For tests only: forgets products, purchases and payment. */
    public synchronized void reset() {
        paid = false;
        products.clear();
        owned.clear();
    }

    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return apiVersion >= 3 && "inapp".equals(type) ? RESULT_OK : RESULT_DEVELOPER_ERROR;
    }

    /** ITEM_ID_LIST in, DETAILS_LIST out (the listed products among those asked for). */
    public synchronized Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<String>();
        ArrayList<String> skus = skusBundle.getStringArrayList("ITEM_ID_LIST");
        if (skus != null) {
            for (String sku : skus) {
                if (products.containsKey(sku)) {
                    details.add(products.get(sku));
                }
            }
        }
        Bundle out = new Bundle();
        out.putInt("RESPONSE_CODE", RESULT_OK);
        out.putStringArrayList("DETAILS_LIST", details);
        return out;
    }

    /**
     * Answers a buy request as the store's purchase screen would return it: cancelled unless a
     * test has set payment, else the purchase data (INAPP_PURCHASE_DATA, INAPP_DATA_SIGNATURE).
     */
    public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle out = new Bundle();
        if (!products.containsKey(sku)) {
            out.putInt("RESPONSE_CODE", RESULT_ITEM_UNAVAILABLE);
            return out;
        }
        for (String[] p : owned.values()) {
            if (p[0].contains("\"productId\":\"" + sku + "\"")) {
                out.putInt("RESPONSE_CODE", RESULT_ITEM_ALREADY_OWNED);
                return out;
            }
        }
        if (!paid) {
            out.putInt("RESPONSE_CODE", RESULT_USER_CANCELED);
            return out;
        }
        // Play answers a buy with a BUY_INTENT PendingIntent and gives the purchase data to
        // onActivityResult; here the data comes back in this bundle and the purchase is owned at
        // once.
        try {
            String token = "token." + packageName + "." + nextOrder;
            JSONObject o = new JSONObject();
            o.put("orderId", "GPA.0000-" + nextOrder++);
            o.put("packageName", packageName);
            o.put("productId", sku);
            o.put("purchaseState", 0);
            o.put("developerPayload", developerPayload);
            o.put("purchaseToken", token);
            String data = o.toString();
            owned.put(token, new String[] {data, ""});
            out.putInt("RESPONSE_CODE", RESULT_OK);
            out.putString("INAPP_PURCHASE_DATA", data);
            // Empty, where Play signs the purchase data.
            out.putString("INAPP_DATA_SIGNATURE", "");
        } catch (JSONException e) {
            out.putInt("RESPONSE_CODE", RESULT_DEVELOPER_ERROR);
        }
        return out;
    }

    /**
     * type and continuationToken are ignored and no continuation token is returned, unlike Play,
     * which pages long purchase lists.
     */
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> skus = new ArrayList<String>();
        ArrayList<String> data = new ArrayList<String>();
        ArrayList<String> signatures = new ArrayList<String>();
        for (String[] p : owned.values()) {
            try {
                skus.add(new JSONObject(p[0]).optString("productId"));
            } catch (JSONException e) {
                continue;
            }
            data.add(p[0]);
            signatures.add(p[1]);
        }
        Bundle out = new Bundle();
        out.putInt("RESPONSE_CODE", RESULT_OK);
        out.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
        out.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        out.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return out;
    }

    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return owned.remove(purchaseToken) != null ? RESULT_OK : RESULT_ITEM_NOT_OWNED;
    }
}
