/*
 * Wraps a single PillpopperRequest under the JSON key pillpopperRequest, giving a Gson body that
 * holds only that request, unlike AddDependantPatientModel, which adds a modified value.
 */
package com.lannotor.pillpopper.model.ohiInformationRequest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OhiInformationModel {
    @Expose
    @SerializedName("pillpopperRequest")
    private PillpopperRequest pillpopperRequest;

    public PillpopperRequest getPillpopperRequest() {
        return pillpopperRequest;
    }

    public void setPillpopperRequest(PillpopperRequest pillpopperRequest) {
        this.pillpopperRequest = pillpopperRequest;
    }
}
