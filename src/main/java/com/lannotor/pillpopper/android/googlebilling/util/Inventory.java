package com.lannotor.pillpopper.android.googlebilling.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Inventory {
    /**
     * Both maps are keyed by SKU, so adding a second purchase or details entry with the same SKU
     * replaces the earlier one.
     */
    Map<String, SkuDetails> skuDetailsMap = new HashMap<>();
    Map<String, Purchase> purchaseMap = new HashMap<>();

    Inventory() {
    }

    /**
     * Returns a list of SKUs of purchased items of the given type.
     *
     * @param itemType the item type to match
     */
    List<String> getPurchaseSkus(String itemType) {
        List<String> results = new ArrayList<String>();
        for (Purchase p : purchaseMap.values()) {
            // equals is called on the purchase's item type, so a purchase with a null item type
            // throws here. A null itemType argument matches nothing.
            if (p.getItemType().equals(itemType)) {
                results.add(p.getSku());
            }
        }
        return results;
    }

    void addPurchase(Purchase p) {
        purchaseMap.put(p.getSku(), p);
    }

    void addSkuDetails(SkuDetails d) {
        skuDetailsMap.put(d.getSku(), d);
    }

    public void erasePurchase(String skuPill) {
        if (purchaseMap.containsKey(skuPill)) {
            purchaseMap.remove(skuPill);
        }
    }

    List<String> getAllOwnedSkus() {
        // Returns a copy, so changes to the returned list do not affect the inventory.
        return new ArrayList<String>(purchaseMap.keySet());
    }

    List<Purchase> getAllPurchases() {
        return new ArrayList<Purchase>(purchaseMap.values());
    }

    /**
     * Returns a purchase object for a given product, or null if there is no purchase.
     */
    public Purchase getPurchase(String sku) {
        return purchaseMap.get(sku);
    }

    public SkuDetails getSkuDetails(String sku) {
        return skuDetailsMap.get(sku);
    }

    /**
     * Returns whether or not there exists a SkuDetails for the given product.
     *
     * @param sku The product ID to check for SkuDetails.
     */
    public boolean hasSkuDetails(String sku) {
        return skuDetailsMap.containsKey(sku);
    }

    /**
     * Returns whether or not there exists a purchase of the given product.
     */
    public boolean hasPurchase(String sku) {
        return purchaseMap.containsKey(sku);
    }
}
