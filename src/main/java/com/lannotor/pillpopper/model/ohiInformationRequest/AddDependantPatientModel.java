/*
 * Wraps a PillpopperRequest together with a modified timestamp as a two-key Gson body; the boxed
 * Long lets modified stay null, and Gson's default settings leave null fields out of the written
 * JSON.
 */
package com.lannotor.pillpopper.model.ohiInformationRequest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AddDependantPatientModel {

    @SerializedName("modified")
    @Expose
    private Long modified;
    @SerializedName("pillpopperRequest")
    @Expose
    private PillpopperRequest pillpopperRequest;

    public Long getModified() {
        return modified;
    }

    public void setModified(Long modified) {
        this.modified = modified;
    }

    public PillpopperRequest getPillpopperRequest() {
        return pillpopperRequest;
    }

    public void setPillpopperRequest(PillpopperRequest pillpopperRequest) {
        this.pillpopperRequest = pillpopperRequest;
    }
}
