/*
 * Holds the reply that Gson reads for a pharmacy update: a user id, a message, a status code, an
 * activated value, a version string, a numeric version and a replay id. It can be created empty
 * for Gson to fill, or filled in one call through the seven-argument constructor, whose parameters
 * follow the field order.
 */
package com.lannotor.pillpopper.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UpdateUserPharmacyResponse {

    @Expose
    @SerializedName("userId")
    private String userId;
    @Expose
    @SerializedName("message")
    private String message;
    @Expose
    @SerializedName("statusCode")
    private Integer statusCode;
    /**
     * Boxed Integer, so it is null when the key is missing, not 0.
     */
    @Expose
    @SerializedName("activated")
    private Integer activated;
    /**
     * The JSON key "version" is read as a String, while "pillpopperVersion" is read as an Integer;
     * the two are separate values.
     */
    @Expose
    @SerializedName("version")
    private String version;
    @Expose
    @SerializedName("pillpopperVersion")
    private Integer pillpopperVersion;
    @Expose
    @SerializedName("replayId")
    private String replayId;
    /**
     * Gson skips static fields by default, so this value is neither read from nor written to the
     * JSON.
     */
    private static final long serialVersionUID = 5871562407466544195L;

    /**
     * super() runs only Object's constructor. Every value is stored as given, nulls included, with
     * no checks.
     */
    public UpdateUserPharmacyResponse(String userId, String message, Integer statusCode, Integer activated, String version, Integer pillpopperVersion, String replayId) {
        super();
        this.userId = userId;
        this.message = message;
        this.statusCode = statusCode;
        this.activated = activated;
        this.version = version;
        this.pillpopperVersion = pillpopperVersion;
        this.replayId = replayId;
    }

    /**
     * Leaves every field null until Gson or the setters fill them.
     */
    public UpdateUserPharmacyResponse() {
    }

    public Integer getActivated() {
        return activated;
    }

    public String getMessage() {
        return message;
    }

    public Integer getPillpopperVersion() {
        return pillpopperVersion;
    }

    public String getReplayId() {
        return replayId;
    }

    public Integer getStatusCode() {
        return statusCode;
    }

    public String getUserId() {
        return userId;
    }

    public String getVersion() {
        return version;
    }

    public void setActivated(Integer activated) {
        this.activated = activated;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPillpopperVersion(Integer pillpopperVersion) {
        this.pillpopperVersion = pillpopperVersion;
    }

    public void setReplayId(String replayId) {
        this.replayId = replayId;
    }

    public void setStatusCode(Integer statusCode) {
        this.statusCode = statusCode;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
