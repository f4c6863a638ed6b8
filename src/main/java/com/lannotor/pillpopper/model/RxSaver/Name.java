package com.lannotor.pillpopper.model.RxSaver;

import l3.a_2;
import l3.c_2;

/**
 * This holds two spellings of a name. The setters are independent, so nothing keeps the two
 * consistent.
 */
public class Name {

    @a_2
    @c_2("denormalizedName")
    private String denormalizedName;
    @a_2
    @c_2("normalizedName")
    private String normalizedName;

    public String getDenormalizedName() {
        return denormalizedName;
    }

    public String getNormalizedName() {
        return normalizedName;
    }

    public void setDenormalizedName(String denormalizedName) {
        this.denormalizedName = denormalizedName;
    }

    public void setNormalizedName(String normalizedName) {
        this.normalizedName = normalizedName;
    }

}
