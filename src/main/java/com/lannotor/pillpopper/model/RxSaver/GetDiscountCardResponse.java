/*
 * Holds the fields of a discount card reply parsed by Gson: the Bin, Group, MemberId, Pcn and Name
 * strings plus an image value, each read from the JSON key in its @SerializedName annotation and
 * left null when that key is missing.
 */
package com.lannotor.pillpopper.model.RxSaver;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetDiscountCardResponse {

    @Expose
    @SerializedName("Bin")
    private String bin;
    @Expose
    @SerializedName("Group")
    private String group;
    /**
     * Declared as Object rather than String, so Gson puts in whatever generic value the JSON
     * carries; callers cannot assume a String here without checking.
     */
    @Expose
    @SerializedName("ImageUrl")
    private Object imageUrl;
    @Expose
    @SerializedName("MemberId")
    private String memberId;
    @Expose
    @SerializedName("Name")
    private String name;
    @Expose
    @SerializedName("Pcn")
    private String pcn;

    public String getBin() {
        return bin;
    }

    public String getGroup() {
        return group;
    }

    public Object getImageUrl() {
        return imageUrl;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getName() {
        return name;
    }

    public String getPcn() {
        return pcn;
    }

    public void setBin(String bin) {
        this.bin = bin;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public void setImageUrl(Object imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPcn(String pcn) {
        this.pcn = pcn;
    }

}
