package com.lannotor.pillpopper.android.googlebilling.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as Google Play reports it: the item type ("inapp" or "subs") and the purchase JSON,
 * whose productId is the SKU.
 */
public class Purchase {
    String mItemType;
    String mSku;
    String mOriginalJson;

    public Purchase(String itemType, String jsonPurchaseInfo) throws JSONException {
        mItemType = itemType;
        mOriginalJson = jsonPurchaseInfo;
        JSONObject o = new JSONObject(mOriginalJson);
        mSku = o.optString("productId");
    }

    public String getItemType() { return mItemType; }
    public String getSku() { return mSku; }
}
