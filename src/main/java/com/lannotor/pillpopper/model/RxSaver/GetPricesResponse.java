package com.lannotor.pillpopper.model.RxSaver;

import java.util.List;

import l3.a_2;
import l3.c_2;

public class GetPricesResponse {

    @a_2
    @c_2("meta")
    private Meta meta;
    /**
     * This starts null, not empty, so check it before iterating. meta may also be null when unset.
     */
    @a_2
    @c_2("priceListItems")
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
