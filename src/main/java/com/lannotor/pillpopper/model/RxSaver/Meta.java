/*
 * Carries the meta block of a GetPricesResponse, read by Gson from the keys timeFulfilled,
 * timeOfRequest and total.
 */
package com.lannotor.pillpopper.model.RxSaver;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Meta {

    /**
     * Both times are kept as the raw JSON strings with no parsing, so any comparison or formatting
     * is left to the caller.
     */
    @Expose
    @SerializedName("timeFulfilled")
    private String timeFulfilled;
    @Expose
    @SerializedName("timeOfRequest")
    private String timeOfRequest;
    @Expose
    @SerializedName("total")
    private Integer total;

    public String getTimeFulfilled() {
        return timeFulfilled;
    }

    public String getTimeOfRequest() {
        return timeOfRequest;
    }

    public Integer getTotal() {
        return total;
    }

    public void setTimeFulfilled(String timeFulfilled) {
        this.timeFulfilled = timeFulfilled;
    }

    public void setTimeOfRequest(String timeOfRequest) {
        this.timeOfRequest = timeOfRequest;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }

}
