/*
 * Top-level price reply: Meta carries request times and a total, and priceListItems holds one
 * PriceListItem per offer, each with its price and pharmacy locations; both stay null when their
 * JSON keys are absent.
 */
package com.lannotor.pillpopper.model.RxSaver;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetPricesResponse {

    @Expose
    @SerializedName("meta")
    private Meta meta;
    @Expose
    @SerializedName("priceListItems")
    private List<PriceListItem> priceListItems = null;

    public Meta getMeta() {
        return meta;
    }

    public List<PriceListItem> getPriceListItems() {
        return priceListItems;
    }

    public void setMeta(Meta meta) {
        this.meta = meta;
    }

    public void setPriceListItems(List<PriceListItem> priceListItems) {
        this.priceListItems = priceListItems;
    }

}
