package com.lannotor.pillpopper.model.addInsuranceResponse;

import com.lannotor.pillpopper.model.getInsuranceResponse.Result;

import l3.a_2;
import l3.c_2;

/**
 * Envelope carrying one insurance Result. The status here is an Integer, while Result keeps its
 * own status as a String.
 */
public class PillpopperResponse {

    @a_2
    @c_2("message")
    private String message;
    @a_2
    @c_2("result")
    private Result result;
    @a_2
    @c_2("status")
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
