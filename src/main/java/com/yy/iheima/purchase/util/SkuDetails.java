/*
 * Wraps one SKU entry. The constructor parses its JSON text once into string fields and keeps the
 * raw text for toString, and the getters return the parsed values. Malformed JSON makes
 * construction throw JSONException.
 */
package com.yy.iheima.purchase.util;

import org.json.JSONException;

/**
 * SKU 信息的封装
 * */
public class SkuDetails {

    /**
     * Set only by the constructor and returned by no getter here, unlike type, which is read from
     * the JSON.
     */
    String itemType;    // 物品类型，例如 "inapp"
    String productId;   // 物品 SKU Id
    String type;        // 物品类型
    String price;       // 本地化价格
    String title;       // 本地化标题
    String description; // 本地化描述
    String json;        // SKU 的详细 json string
    String priceCurrencyCode;

    public SkuDetails(String jsonSkuDetails ) throws JSONException
    {
        this("inapp", jsonSkuDetails);
    }

    public SkuDetails(String itemType, String json) throws JSONException
    {
        this.itemType = itemType;
        this.json = json;
        // optString returns an empty string for any missing key, so absent fields read as ""
        // rather than null.
        org.json.JSONObject o = new org.json.JSONObject(json);
        productId = o.optString("productId");
        type = o.optString("type");
        price = o.optString("price");
        title = o.optString("title");
        priceCurrencyCode = o.optString("price_currency_code");
        description = o.optString("description");
    }

    public String getSku() {
        return productId;
    }
    public String getType() {     return type;    }
    public String getPrice() { return price; }
    public String getTitle() { return title; }
    public String getDescription() { return description; }
    public String getPriceCurrencyCode() {return  priceCurrencyCode;}
    @Override
    public String toString() {
        return "SkuDetails:" + json;
    }
}
