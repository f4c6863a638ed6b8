/*
 * Gson model for a reply whose "result" key holds a JSON array of pharmacy entries, each bound to
 * a PharmacyResult, next to a text message and a numeric status.
 */
package com.lannotor.pillpopper.model.addInsuranceResponse;

import com.lannotor.pillpopper.model.getInsuranceResponse.PharmacyResult;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PillpopperPharmacyResponse {

    @Expose
    @SerializedName("message")
    private String message;
    @Expose
    @SerializedName("status")
    private Integer status;
    /**
     * Stays null, not an empty list, when the reply has no "result" key, so callers must check it
     * before iterating.
     */
    @Expose
    @SerializedName("result")
    private List<PharmacyResult> result = null;

    /**
     * Declaring the three-argument constructor would otherwise remove the implicit no-argument
     * one, which Gson can use to create the object before filling fields.
     */
    public PillpopperPharmacyResponse() {
    }

    /**
     * Stores the list reference as given, without copying, so later changes to the caller's list
     * show through getResult.
     */
    public PillpopperPharmacyResponse(String message, Integer status, List<PharmacyResult> result) {
        super();
        this.message = message;
        this.status = status;
        this.result = result;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public List<PharmacyResult> getResult() {
        return result;
    }

    public void setResult(List<PharmacyResult> result) {
        this.result = result;
    }

}
