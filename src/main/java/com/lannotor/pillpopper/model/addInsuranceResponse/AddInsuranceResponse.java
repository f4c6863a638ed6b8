package com.lannotor.pillpopper.model.addInsuranceResponse;

import l3.a_2;
import l3.c_2;

/**
 * Top-level wrapper for the add-insurance reply. It holds only the nested response envelope.
 */
public class AddInsuranceResponse {

    @a_2
    @c_2("pillpopperResponse")
    private PillpopperResponse pillpopperResponse;

    public PillpopperResponse getPillpopperResponse() {
        return pillpopperResponse;
    }

    public void setPillpopperResponse(PillpopperResponse pillpopperResponse) {
        this.pillpopperResponse = pillpopperResponse;
    }

}
