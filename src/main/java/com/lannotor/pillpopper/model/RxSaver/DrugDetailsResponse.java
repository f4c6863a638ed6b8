/*
 * Holds one drug's details as Gson parses them from a JSON object whose keys are the
 * @SerializedName values. Its Forms list nests Form, then Strength, then PackageDescription, then
 * Quantity objects, so callers walk that chain to reach a selectable quantity. A field stays null
 * when its key is absent from the JSON.
 */
package com.lannotor.pillpopper.model.RxSaver;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DrugDetailsResponse {

    /**
     * Typed Object, so Gson stores whatever generic value the JSON holds here, such as a map,
     * list, string, number or null; callers must check the runtime type before casting.
     */
    @Expose
    @SerializedName("AlternativeDrug")
    private Object alternativeDrug;
    @Expose
    @SerializedName("DrugId")
    private Integer drugId;
    @Expose
    @SerializedName("DrugType")
    private String drugType;
    @Expose
    @SerializedName("Forms")
    private List<Form> forms = null;
    @Expose
    @SerializedName("Name")
    private String name;
    @Expose
    @SerializedName("UrlSlug")
    private String urlSlug;

    public Object getAlternativeDrug() {
        return alternativeDrug;
    }

    public Integer getDrugId() {
        return drugId;
    }

    public String getDrugType() {
        return drugType;
    }

    public List<Form> getForms() {
        return forms;
    }

    public String getName() {
        return name;
    }

    public String getUrlSlug() {
        return urlSlug;
    }

    public void setAlternativeDrug(Object alternativeDrug) {
        this.alternativeDrug = alternativeDrug;
    }

    public void setDrugId(Integer drugId) {
        this.drugId = drugId;
    }

    public void setDrugType(String drugType) {
        this.drugType = drugType;
    }

    public void setForms(List<Form> forms) {
        this.forms = forms;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUrlSlug(String urlSlug) {
        this.urlSlug = urlSlug;
    }

}
