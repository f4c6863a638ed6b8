/*
 * Holds a health card's front and back images as Gson-mapped data, with three string fields per
 * side: base64 content, content type and file name. Each field carries @SerializedName with its
 * own spelling, so JSON keys match the field names exactly, and @Expose, which counts only when
 * the Gson instance is built to require it.
 */
package com.lannotor.pillpopper.model;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ImageDetails implements Serializable {
    /**
     * Must stay unchanged: Java deserialization of a stream written with a different value fails
     * with InvalidClassException.
     */
    static final long serialVersionUID = 7526472295622776197L;

    /**
     * Image data is kept as base64 text; nothing in this class decodes or checks it.
     */
    @SerializedName("healthcard_back_base64Encodedcontent")
    @Expose
    private String healthcard_back_base64Encodedcontent;

    @SerializedName("healthcard_back_contentType")
    @Expose
    private String healthcard_back_contentType;

    @SerializedName("healthcard_back_fileName")
    @Expose
    private String healthcard_back_fileName;

    @SerializedName("healthcard_front_base64Encodedcontent")
    @Expose
    private String healthcard_front_base64Encodedcontent;

    @SerializedName("healthcard_front_contentType")
    @Expose
    private String healthcard_front_contentType;

    @SerializedName("healthcard_front_fileName")
    @Expose
    private String healthcard_front_fileName;

    /**
     * Each getter returns the stored string as is, null until it is set or deserialized.
     */
    public String getHealthcard_back_base64Encodedcontent() {
        return healthcard_back_base64Encodedcontent;
    }

    public String getHealthcard_back_contentType() {
        return healthcard_back_contentType;
    }

    public String getHealthcard_back_fileName() {
        return healthcard_back_fileName;
    }

    public String getHealthcard_front_base64Encodedcontent() {
        return healthcard_front_base64Encodedcontent;
    }

    public String getHealthcard_front_contentType() {
        return healthcard_front_contentType;
    }

    public String getHealthcard_front_fileName() {
        return healthcard_front_fileName;
    }

    /**
     * Setters store any value, null included, without checks; Gson fills fields by reflection, so
     * JSON parsing does not pass through these methods.
     */
    public void setHealthcard_back_base64Encodedcontent(String healthcard_back_base64Encodedcontent) {
        this.healthcard_back_base64Encodedcontent = healthcard_back_base64Encodedcontent;
    }

    public void setHealthcard_back_contentType(String healthcard_back_contentType) {
        this.healthcard_back_contentType = healthcard_back_contentType;
    }

    public void setHealthcard_back_fileName(String healthcard_back_fileName) {
        this.healthcard_back_fileName = healthcard_back_fileName;
    }

    public void setHealthcard_front_base64Encodedcontent(String healthcard_front_base64Encodedcontent) {
        this.healthcard_front_base64Encodedcontent = healthcard_front_base64Encodedcontent;
    }

    public void setHealthcard_front_contentType(String healthcard_front_contentType) {
        this.healthcard_front_contentType = healthcard_front_contentType;
    }

    public void setHealthcard_front_fileName(String healthcard_front_fileName) {
        this.healthcard_front_fileName = healthcard_front_fileName;
    }
}
