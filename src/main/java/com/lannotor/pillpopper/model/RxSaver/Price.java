/*
 * Wraps the single discounted amount of a PriceListItem, read from the JSON key discounted as a
 * Double that is null when absent.
 */
package com.lannotor.pillpopper.model.RxSaver;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Price {

    @Expose
    @SerializedName("discounted")
    private Double discounted;

    public Double getDiscounted() {
        return discounted;
    }

    public void setDiscounted(Double discounted) {
        this.discounted = discounted;
    }

}
