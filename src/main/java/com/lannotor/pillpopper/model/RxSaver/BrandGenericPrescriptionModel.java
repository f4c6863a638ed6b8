package com.lannotor.pillpopper.model.RxSaver;

/**
 * One row of the brand/generic name list: a section header or a drug name.
 */
public class BrandGenericPrescriptionModel {

    private final boolean header;
    private final String name;

    public BrandGenericPrescriptionModel(boolean header, String name) {
        this.header = header;
        this.name = name;
    }

    public boolean isHeader() {
        return header;
    }

    public String getName() {
        return name;
    }

}
