package com.lannotor.pillpopper.model.RxSaver;

import l3.a_2;
import l3.c_2;

public class Meta {

    /**
     * Both times are kept as strings, and nothing here parses or checks their format.
     */
    @a_2
    @c_2("timeFulfilled")
    private String timeFulfilled;
    @a_2
    @c_2("timeOfRequest")
    private String timeOfRequest;
    /**
     * This is a boxed Integer that may be null, and unboxing an unset total throws
     * NullPointerException.
     */
    @a_2
    @c_2("total")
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
