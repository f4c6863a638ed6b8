package com.lannotor.pillpopper.model.RxSaver;

import java.util.List;

import l3.a_2;
import l3.c_2;

public class DrugSearchResponse {

    /**
     * This starts null rather than empty, so callers must check it before iterating the results.
     */
    @a_2
    @c_2("results")
    private List<DrugSearchResponseResult> drugSearchResponseResults = null;

    public List<DrugSearchResponseResult> getDrugSearchResponseResults() {
        return drugSearchResponseResults;
    }

    public void setDrugSearchResponseResults(List<DrugSearchResponseResult> drugSearchResponseResults) {
        this.drugSearchResponseResults = drugSearchResponseResults;
    }

}
