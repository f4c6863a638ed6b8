/*
 * Top-level Gson model for the add-insurance reply: its single "pillpopperResponse" JSON key is
 * bound to a PillpopperResponse carrying message, status and one Result.
 */
package com.lannotor.pillpopper.model.addInsuranceResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AddInsuranceResponse {

    @Expose
    @SerializedName("pillpopperResponse")
    private PillpopperResponse pillpopperResponse;

    public PillpopperResponse getPillpopperResponse() {
        return pillpopperResponse;
    }

    public void setPillpopperResponse(PillpopperResponse pillpopperResponse) {
        this.pillpopperResponse = pillpopperResponse;
    }

}
