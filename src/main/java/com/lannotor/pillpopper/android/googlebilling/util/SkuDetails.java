/*
 * Parses one product's details from a JSON string, keeping the raw text for getJson and toString
 * and copying product id, type, price, title and description into fields.
 */
package com.lannotor.pillpopper.android.googlebilling.util;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    String mItemType;
    String mSku;
    String mType;
    String mPrice;
    String mTitle;
    String mDescription;
    String mJson;

    /**
     * Without an explicit item type the product is treated as "inapp".
     */
    public SkuDetails(String jsonSkuDetails) throws JSONException {
        this("inapp", jsonSkuDetails);
    }

    public SkuDetails(String itemType, String jsonSkuDetails) throws JSONException {
        mItemType = itemType;
        mJson = jsonSkuDetails;
        // Malformed JSON throws JSONException here; a well-formed object missing a key gives an
        // empty string through optString, never null.
        JSONObject o = new JSONObject(mJson);
        mSku = o.optString("productId");
        mType = o.optString("type");
        mPrice = o.optString("price");
        mTitle = o.optString("title");
        mDescription = o.optString("description");
    }

    public String getDescription() { return mDescription; }
    public String getPrice() { return mPrice; }
    public String getSku() { return mSku; }
    public String getTitle() { return mTitle; }
    public String getType() { return mType; }
    public String getJson() { return mJson; }

    @Override
    public String toString() {
        return "SkuDetails:" + mJson;
    }
}
