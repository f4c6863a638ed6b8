/*
 * Carries one prescription card's identifiers and insurer contact details as Strings, mapped to
 * JSON keys by Gson annotations and accessed through plain getters and setters with no validation.
 * Because it implements Serializable, instances can also pass through Java object streams.
 */
package com.lannotor.pillpopper.model.ohiInformationRequest;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PrescriptionIdCardInfo implements Serializable{
    /**
     * Java serialization reads this static final long even though it is package-private; changing
     * the value makes streams written with the old value fail to deserialize with
     * InvalidClassException.
     */
    static final long serialVersionUID = 7526472295622776187L;

    /**
     * Every field is a String with no format check, so identifiers such as rxBin and rxPCN keep
     * any leading zeros and are stored exactly as received.
     */
    @Expose
    @SerializedName("rxPolicyId")
    private String rxPolicyId;
    @Expose
    @SerializedName("rxBin")
    private String rxBin;
    @Expose
    @SerializedName("rxPCN")
    private String rxPCN;
    @Expose
    @SerializedName("rxInsuranceCompanyName")
    private String rxInsuranceCompanyName;
    @Expose
    @SerializedName("rxInsuranceCompanyTelNo")
    private String rxInsuranceCompanyTelNo;
    @Expose
    @SerializedName("rxInsuranceCompanyAddress")
    private String rxInsuranceCompanyAddress;
    @Expose
    @SerializedName("prescriptionIdCardGuid")
    private String prescriptionIdCardGuid;

    /**
     * Getters return null for any key missing from the parsed JSON.
     */
    public String getPrescriptionIdCardGuid() {
        return prescriptionIdCardGuid;
    }

    public String getRxBin() {
        return rxBin;
    }

    public String getRxInsuranceCompanyAddress() {
        return rxInsuranceCompanyAddress;
    }

    public String getRxInsuranceCompanyName() {
        return rxInsuranceCompanyName;
    }

    public String getRxInsuranceCompanyTelNo() {
        return rxInsuranceCompanyTelNo;
    }

    public String getRxPCN() {
        return rxPCN;
    }

    public String getRxPolicyId() {
        return rxPolicyId;
    }

    public void setPrescriptionIdCardGuid(String prescriptionIdCardGuid) {
        this.prescriptionIdCardGuid = prescriptionIdCardGuid;
    }

    public void setRxBin(String rxBin) {
        this.rxBin = rxBin;
    }

    public void setRxInsuranceCompanyAddress(String rxInsuranceCompanyAddress) {
        this.rxInsuranceCompanyAddress = rxInsuranceCompanyAddress;
    }

    public void setRxInsuranceCompanyName(String rxInsuranceCompanyName) {
        this.rxInsuranceCompanyName = rxInsuranceCompanyName;
    }

    public void setRxInsuranceCompanyTelNo(String rxInsuranceCompanyTelNo) {
        this.rxInsuranceCompanyTelNo = rxInsuranceCompanyTelNo;
    }

    public void setRxPCN(String rxPCN) {
        this.rxPCN = rxPCN;
    }

    public void setRxPolicyId(String rxPolicyId) {
        this.rxPolicyId = rxPolicyId;
    }
}
