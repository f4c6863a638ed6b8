package com.lannotor.pillpopper.model.RxSaver;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The call to action of a price: its button label and the link it opens.
 */
public class Cta {

    @Expose
    @SerializedName("href")
    private String href;
    @Expose
    @SerializedName("label")
    private String label;

    public String getHref() {
        return href;
    }

    public String getLabel() {
        return label;
    }

}
