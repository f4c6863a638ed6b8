/*
 * Holds four text fields that Gson fills from a JSON object by the keys named in @SerializedName,
 * read and written through plain getters and setters with no checks, so any key missing from the
 * JSON leaves its field null.
 */
package com.lannotor.pillpopper.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class En{

    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("displayName")
    @Expose
    private String displayName;
    @SerializedName("logoGuid")
    @Expose
    private String logoGuid;
    @SerializedName("tosAddendum")
    @Expose
    private String tosAddendum;

    public String getDescription() {
        return description;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getLogoGuid() {
        return logoGuid;
    }

    public String getTosAddendum() {
        return tosAddendum;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setLogoGuid(String logoGuid) {
        this.logoGuid = logoGuid;
    }

    public void setTosAddendum(String tosAddendum) {
        this.tosAddendum = tosAddendum;
    }
}
