/*
 * Gson model holding a single En value read from the JSON key "en", with a plain getter and
 * setter.
 */
package com.lannotor.pillpopper.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Descriptions {

    @Expose
    @SerializedName("en")
    private En en;

    /**
     * @return The en
     */
    public En getEn() {
        return en;
    }

    /**
     * @param en The en
     */
    public void setEn(En en) {
        this.en = en;
    }

}
