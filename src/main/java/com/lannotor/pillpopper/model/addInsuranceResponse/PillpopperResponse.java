/*
 * Gson model for the body nested under "pillpopperResponse": a message, a numeric status and a
 * "result" key bound to a single Result object rather than a list.
 */
package com.lannotor.pillpopper.model.addInsuranceResponse;

import com.lannotor.pillpopper.model.getInsuranceResponse.Result;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PillpopperResponse {

    @Expose
    @SerializedName("message")
    private String message;
    @Expose
    @SerializedName("result")
    private Result result;
    /**
     * Boxed Integer, so an absent "status" key leaves null instead of 0; unboxing it without a
     * check throws NullPointerException.
     */
    @Expose
    @SerializedName("status")
    private Integer status;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

}
