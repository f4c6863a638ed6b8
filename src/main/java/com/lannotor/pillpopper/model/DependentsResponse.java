/*
 * Server reply that lists dependents, also stored as a Room table whose rows are keyed by userId.
 * Gson fills the status code, message, dependent list, version and replay id from the same-named
 * keys. Room uses these same fields as columns, so renaming a field also renames its column.
 */
package com.lannotor.pillpopper.model;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Entity
public class DependentsResponse implements Serializable {

    @Expose
    @SerializedName("statusCode")
    private Integer statusCode;
    @Expose
    @SerializedName("message")
    private String message;
    /**
     * Starts as an empty list, so a response built through the default constructor without this
     * key yields no items rather than null; setDependents can still replace it with null.
     */
    @Expose
    @SerializedName("dependents")
    private List<DependentItem> dependents = new ArrayList<>();
    @Expose
    @SerializedName("pillpopperVersion")
    private Integer pillpopperVersion;
    @Expose
    @SerializedName("replayId")
    private String replayId;
    @Expose
    @SerializedName("userId")
    @PrimaryKey
    @NonNull
    private String userId;



    /**
     *
     * @return
     * The statusCode
     */
    public Integer getStatusCode() {
        return statusCode;
    }

    /**
     *
     * @param statusCode
     * The statusCode
     */
    public void setStatusCode(Integer statusCode) {
        this.statusCode = statusCode;
    }

    /**
     *
     * @return
     * The message
     */
    public String getMessage() {
        return message;
    }

    /**
     *
     * @param message
     * The message
     */
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     *
     * @return
     * The dependents
     */
    public List<DependentItem> getDependents() {
        return dependents;
    }

    /**
     *
     * @param dependents
     * The dependents
     */
    public void setDependents(List<DependentItem> dependents) {
        this.dependents = dependents;
    }

    /**
     *
     * @return
     * The pillpopperVersion
     */
    public Integer getPillpopperVersion() {
        return pillpopperVersion;
    }

    /**
     *
     * @param pillpopperVersion
     * The pillpopperVersion
     */
    public void setPillpopperVersion(Integer pillpopperVersion) {
        this.pillpopperVersion = pillpopperVersion;
    }

    /**
     *
     * @return
     * The replayId
     */
    public String getReplayId() {
        return replayId;
    }

    /**
     *
     * @param replayId
     * The replayId
     */
    public void setReplayId(String replayId) {
        this.replayId = replayId;
    }

    @NonNull
    public String getUserId() {
        return userId;
    }

    public void setUserId(@NonNull String userId) {
        this.userId = userId;
    }
}
