/*
 * Wraps the list under the JSON key "results" of a drug search, each entry parsed as a
 * DrugSearchResponseResult; the list is null, not empty, when the key is missing.
 */
package com.lannotor.pillpopper.model.RxSaver;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DrugSearchResponse {

    @Expose
    @SerializedName("results")
    private List<DrugSearchResponseResult> drugSearchResponseResults = null;

    public List<DrugSearchResponseResult> getDrugSearchResponseResults() {
        return drugSearchResponseResults;
    }

    public void setDrugSearchResponseResults(List<DrugSearchResponseResult> drugSearchResponseResults) {
        this.drugSearchResponseResults = drugSearchResponseResults;
    }

}
