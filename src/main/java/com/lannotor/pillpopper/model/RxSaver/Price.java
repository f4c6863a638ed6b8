package com.lannotor.pillpopper.model.RxSaver;

import l3.a_2;
import l3.c_2;

public class Price {

    /**
     * This is a boxed Double that is null when unset, so check it before unboxing.
     */
    @a_2
    @c_2("discounted")
    private Double discounted;

    public Double getDiscounted() {
        return discounted;
    }

    public void setDiscounted(Double discounted) {
        this.discounted = discounted;
    }

}
