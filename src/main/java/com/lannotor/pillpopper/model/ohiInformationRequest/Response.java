package com.lannotor.pillpopper.model.ohiInformationRequest;

import l3.a_2;
import l3.c_2;

/**
 * Wrapper around a single PillpopperResponse1. The getter returns null until one is set, so
 * callers must check it before reading nested fields.
 */
public class Response {

    @a_2
    @c_2("pillpopperResponse")
    private PillpopperResponse1 pillpopperResponse;

    public PillpopperResponse1 getPillpopperResponse() {
        return pillpopperResponse;
    }

    public void setPillpopperResponse(PillpopperResponse1 pillpopperResponse) {
        this.pillpopperResponse = pillpopperResponse;
    }

}
