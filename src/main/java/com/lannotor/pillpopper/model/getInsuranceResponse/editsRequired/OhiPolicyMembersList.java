/*
 * Holds one element of the ohiPolicyMembersList array inside OhiPolicyholderInfoList; Gson creates
 * one instance per array entry while parsing the parent. It carries five primitive boolean flags
 * about a covered member and one id string, each behind a getter and setter that neither validate
 * nor copy.
 */
package com.lannotor.pillpopper.model.getInsuranceResponse.editsRequired;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings({"unused"})
public class OhiPolicyMembersList implements Serializable {

    long serialVersionUID = 7526472295622776177L;

    // Absent keys leave these flags false, so a missing value and an explicit false look the same
    // to callers.
    @SerializedName("memberDob")
    @Expose
    private boolean memberDob;
    @SerializedName("memberFirstName")
    @Expose
    private boolean memberFirstName;
    @SerializedName("memberLastName")
    @Expose
    private boolean memberLastName;
    @SerializedName("memberRelationshipToSponsor")
    @Expose
    private boolean memberRelationshipToSponsor;
    @SerializedName("memberSsn")
    @Expose
    private boolean memberSsn;
    // Null when the entry carries no id; nothing here checks its format or its uniqueness across
    // entries.
    @SerializedName("ohiPolicyMembersGuid")
    @Expose
    private String ohiPolicyMembersGuid;

    public boolean getMemberDob() {
        return memberDob;
    }

    public void setMemberDob(boolean memberDob) {
        this.memberDob = memberDob;
    }

    public boolean getMemberFirstName() {
        return memberFirstName;
    }

    public void setMemberFirstName(boolean memberFirstName) {
        this.memberFirstName = memberFirstName;
    }

    public boolean getMemberLastName() {
        return memberLastName;
    }

    public void setMemberLastName(boolean memberLastName) {
        this.memberLastName = memberLastName;
    }

    public boolean getMemberRelationshipToSponsor() {
        return memberRelationshipToSponsor;
    }

    public void setMemberRelationshipToSponsor(boolean memberRelationshipToSponsor) {
        this.memberRelationshipToSponsor = memberRelationshipToSponsor;
    }

    public boolean getMemberSsn() {
        return memberSsn;
    }

    public void setMemberSsn(boolean memberSsn) {
        this.memberSsn = memberSsn;
    }

    public String getOhiPolicyMembersGuid() {
        return ohiPolicyMembersGuid;
    }

    public void setOhiPolicyMembersGuid(String ohiPolicyMembersGuid) {
        this.ohiPolicyMembersGuid = ohiPolicyMembersGuid;
    }
}
