/*
 * Wraps a single PillpopperResponse1 under the JSON key pillpopperResponse, so input shaped as
 * {"pillpopperResponse": {...}} parses into this holder, and the inner record is read through its
 * getter.
 */
package com.lannotor.pillpopper.model.ohiInformationRequest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Response {

    @Expose
    @SerializedName("pillpopperResponse")
    private PillpopperResponse1 pillpopperResponse;

    public PillpopperResponse1 getPillpopperResponse() {
        return pillpopperResponse;
    }

    public void setPillpopperResponse(PillpopperResponse1 pillpopperResponse) {
        this.pillpopperResponse = pillpopperResponse;
    }

}
