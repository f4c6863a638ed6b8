package com.lannotor.pillpopper.model.ohiInformationRequest;

import l3.Expose;
import l3.SerializedName;

/**
 * Wrapper that holds only the request body; the getter returns null until a request is set.
 */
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
