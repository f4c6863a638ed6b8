/*
 * Serializable holder for one dependant's profile, contact and status details, filled and read
 * through plain getters and setters with no checks or conversion. Every field is a String except
 * the boolean selection flag, and each String stays null until its setter runs. It carries no Gson
 * annotations, so Gson, if used on it, would map the Java field names as they stand.
 */
package com.lannotor.pillpopper.model;

import java.io.Serializable;

public class Dependant implements Serializable {

    long serialVersionUID = 7526472295622776157L;

    private String name;
    private String email;
    private String status;
    private String guid;
    private String mobile;
    private String pharmacyId;
    private String dodid;
    /**
     * Dates such as date and dob are kept as raw Strings, and no format is checked or parsed here.
     */
    private String date;
    private String userImage;
    /**
     * Defaults to false and is reached through isSelected() and setSelected(), so tools that
     * follow JavaBeans naming see a property called selected rather than isSelected.
     */
    private boolean isSelected;
    private String firstName;
    private String lastName;
    private String dob;
    private String userType;
    /**
     * Kept apart from guid: the two identifiers are set independently, and nothing here keeps them
     * consistent.
     */
    private String userProfileId;
    /**
     * Stored exactly as given, with no parsing or validation of its contents.
     */
    private String currentPermissions;

    public String getCurrentPermissions() {
        return currentPermissions;
    }

    public void setCurrentPermissions(String currentPermissions) {
        this.currentPermissions = currentPermissions;
    }

    public String getUserProfileId() {
        return userProfileId;
    }

    public void setUserProfileId(String userProfileId) {
        this.userProfileId = userProfileId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPharmacyId() {
        return pharmacyId;
    }

    public void setPharmacyId(String pharmacyId) {
        this.pharmacyId = pharmacyId;
    }

    public String getDodid() {
        return dodid;
    }

    public void setDodid(String dodid) {
        this.dodid = dodid;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getUserImage() {
        return userImage;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }
}
