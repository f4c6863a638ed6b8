package com.lannotor.pillpopper.model.RxSaver;

import java.util.List;

import l3.a_2;
import l3.c_2;

/**
 * Every field starts null, and no setter checks its argument.
 */
public class DrugDetailsResponse {

    /**
     * This is typed Object, so callers must check its runtime type before using it.
     */
    @a_2
    @c_2("AlternativeDrug")
    private Object alternativeDrug;
    @a_2
    @c_2("DrugId")
    private Integer drugId;
    @a_2
    @c_2("DrugType")
    private String drugType;
    /**
     * This stays null, not empty, until set, so check for null before iterating.
     */
    @a_2
    @c_2("Forms")
    private List<Form> forms = null;
    @a_2
    @c_2("Name")
    private String name;
    @a_2
    @c_2("UrlSlug")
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
