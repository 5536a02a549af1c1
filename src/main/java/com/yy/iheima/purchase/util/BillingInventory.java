/*
 * Holds queried SKU details and purchases in two hash maps keyed by SKU. The maps are filled
 * through the package-private add methods and read through lookups and list snapshots. A later
 * entry with the same SKU replaces the earlier one, and the lists come back in unspecified hash
 * order.
 */
package com.yy.iheima.purchase.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 记录查询到的订单/物品信息
 * */
public class BillingInventory {

    Map<String,SkuDetails> skuDetails;
    Map<String,Purchase> purchases;

    /**
     * Package-private, so only classes in this package can create and fill an inventory.
     */
    BillingInventory(){
        skuDetails = new HashMap<String,SkuDetails>();
        purchases = new HashMap<String,Purchase>();
    }

    public SkuDetails getSkuDetails(final String sku){
        return skuDetails.get(sku);
    }

    public Purchase getPurchase(final String sku){
        return purchases.get(sku);
    }

    public boolean hasPurchase(final String sku){
        return  purchases.containsKey(sku);
    }

    public boolean hasSkuDetails(final String sku){
        return skuDetails.containsKey(sku);
    }

    public void removePurchase(final String sku){

        // An absent SKU is simply ignored, so removal never fails.
        if(purchases.containsKey(sku))
            purchases.remove(sku);
    }

    List<String> getPurchaseKeys()
    {
        // Returns a copy, so callers can change the list without touching the map.
        return new ArrayList<String>(purchases.keySet());
    }

    List<String> findPurchaseIds(final String itemTypeFilter)
    {
        List<String> purchaseIds = new ArrayList<String>();
        for (Purchase p : purchases.values()) {
            // Matches by equals on each purchase's item type and collects the SKU of every match.
            if (p.getItemType().equals(itemTypeFilter))
            {
                purchaseIds.add(p.getSku());
            }
        }
        return purchaseIds;
    }

    /**
     * Returns a list of all SKU details.
     */
    public List<SkuDetails> getAllSkuDetails() {
        return new ArrayList<SkuDetails>(skuDetails.values());
    }

    /**
     * Returns a list of all purchases.
     */
    public List<Purchase> getAllPurchases() {
        return new ArrayList<Purchase>(purchases.values());
    }
    void addSkuDetails(SkuDetails od) {skuDetails.put(od.getSku(), od);}
    void addPurchase(Purchase purchase) {    purchases.put(purchase.getSku(), purchase); }
}
