package com.lannotor.pillpopper.model.RxSaver;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One drug name found by the price search.
 */
public class DrugSearchResponseResult {

    @Expose
    @SerializedName("drugName")
    private String drugName;

    public String getDrugName() {
        return drugName;
    }

}
