package com.lannotor.pillpopper.model.RxSaver;

import l3.a_2;
import l3.c_2;

public class GetDiscountCardResponse {

    /**
     * Card values are kept as the text received, and no setter trims or validates them.
     */
    @a_2
    @c_2("Bin")
    private String bin;
    @a_2
    @c_2("Group")
    private String group;
    /**
     * Unlike the other fields this is typed Object, so check its runtime type before treating it
     * as text.
     */
    @a_2
    @c_2("ImageUrl")
    private Object imageUrl;
    @a_2
    @c_2("MemberId")
    private String memberId;
    @a_2
    @c_2("Name")
    private String name;
    @a_2
    @c_2("Pcn")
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
