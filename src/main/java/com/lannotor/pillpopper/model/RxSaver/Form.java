/*
 * Describes one dosage form inside DrugDetailsResponse.getForms(), carrying its id, its display
 * names and the Strength list that leads down to package descriptions and quantities. Gson fills
 * it by the JSON keys named in @SerializedName.
 */
package com.lannotor.pillpopper.model.RxSaver;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Form {

    /**
     * Boxed Boolean, so it is null rather than false when the key is absent; unboxing it directly
     * in an if or with ! would then throw NullPointerException.
     */
    @Expose
    @SerializedName("DefaultForm")
    private Boolean defaultForm;
    @Expose
    @SerializedName("DrugFormId")
    private Integer drugFormId;
    @Expose
    @SerializedName("Form")
    private String form;
    @Expose
    @SerializedName("FriendlyFormName")
    private String friendlyFormName;
    @Expose
    @SerializedName("Strengths")
    private List<Strength> strengths = null;

    public Boolean getDefaultForm() {
        return defaultForm;
    }

    public Integer getDrugFormId() {
        return drugFormId;
    }

    public String getForm() {
        return form;
    }

    public String getFriendlyFormName() {
        return friendlyFormName;
    }

    public List<Strength> getStrengths() {
        return strengths;
    }

    public void setDefaultForm(Boolean defaultForm) {
        this.defaultForm = defaultForm;
    }

    public void setDrugFormId(Integer drugFormId) {
        this.drugFormId = drugFormId;
    }

    public void setForm(String form) {
        this.form = form;
    }

    public void setFriendlyFormName(String friendlyFormName) {
        this.friendlyFormName = friendlyFormName;
    }

    public void setStrengths(List<Strength> strengths) {
        this.strengths = strengths;
    }

}
