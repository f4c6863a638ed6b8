/*
 * Holds one covered member of a policy as six Gson-mapped strings; despite the List in its name,
 * each instance is a single entry, and OhiPolicyholderInfoList keeps a List of them. Dates and the
 * SSN are kept as raw strings, with no parsing or checks.
 */
package com.lannotor.pillpopper.model.ohiInformationRequest;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OhiPolicyMembersList implements Serializable {

    /**
     * Being static final, this is the real serialization version; changing it makes previously
     * serialized member objects fail to deserialize with an InvalidClassException.
     */
    private static final long serialVersionUID=7526472295622776177L;

    @Expose
    @SerializedName("ohiPolicyMembersGuid")
    private String ohiPolicyMembersGuid;

    @Expose
    @SerializedName("memberFirstName")
    private String memberFirstName;

    @Expose
    @SerializedName("memberLastName")
    private String memberLastName;

    @Expose
    @SerializedName("memberSsn")
    private String memberSsn;

    @Expose
    @SerializedName("memberDob")
    private String memberDob;

    @Expose
    @SerializedName("memberRelationshipToSponsor")
    private String memberRelationshipToSponsor;

    public String getMemberDob() {
        return memberDob;
    }

    public String getMemberFirstName() {
        return memberFirstName;
    }

    public String getMemberLastName() {
        return memberLastName;
    }

    /**
     * Returns the relationship text as given in the JSON; no set of allowed values is enforced
     * here.
     */
    public String getMemberRelationshipToSponsor() {
        return memberRelationshipToSponsor;
    }

    public String getMemberSsn() {
        return memberSsn;
    }

    public String getOhiPolicyMembersGuid() {
        return ohiPolicyMembersGuid;
    }

    public void setMemberDob(String memberDob) {
        this.memberDob = memberDob;
    }

    public void setMemberFirstName(String memberFirstName) {
        this.memberFirstName = memberFirstName;
    }

    public void setMemberLastName(String memberLastName) {
        this.memberLastName = memberLastName;
    }

    public void setMemberRelationshipToSponsor(String memberRelationshipToSponsor) {
        this.memberRelationshipToSponsor = memberRelationshipToSponsor;
    }

    public void setMemberSsn(String memberSsn) {
        this.memberSsn = memberSsn;
    }

    public void setOhiPolicyMembersGuid(String ohiPolicyMembersGuid) {
        this.ohiPolicyMembersGuid = ohiPolicyMembersGuid;
    }
}
