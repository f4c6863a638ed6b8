/*
 * Holds the nested prescriptionIdCardInfo object of one OhiPolicyholderInfoList entry, filled by
 * Gson in the same parse that builds its parent. Six primitive boolean flags cover the card's BIN,
 * PCN, policy id and the insurer's name, address and telephone, next to one id string. Each has a
 * getter and setter that store values unchanged.
 */
package com.lannotor.pillpopper.model.getInsuranceResponse.editsRequired;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings({"unused"})
public class PrescriptionIdCardInfo implements Serializable {

    long serialVersionUID = 7526472295622776187L;

    // Null when the JSON lacks the key, otherwise the string as received.
    @SerializedName("prescriptionIdCardGuid")
    @Expose
    private String prescriptionIdCardGuid;
    // A missing key leaves each flag below false, the same as an explicit false.
    @SerializedName("rxBin")
    @Expose
    private boolean rxBin;
    @SerializedName("rxInsuranceCompanyAddress")
    @Expose
    private boolean rxInsuranceCompanyAddress;
    @SerializedName("rxInsuranceCompanyName")
    @Expose
    private boolean rxInsuranceCompanyName;
    @SerializedName("rxInsuranceCompanyTelNo")
    @Expose
    private boolean rxInsuranceCompanyTelNo;
    // Gson matches the exact key rxPCN, case included, so a JSON key spelled rxPcn would leave
    // this flag false.
    @SerializedName("rxPCN")
    @Expose
    private boolean rxPCN;
    @SerializedName("rxPolicyId")
    @Expose
    private boolean rxPolicyId;

    public String getPrescriptionIdCardGuid() {
        return prescriptionIdCardGuid;
    }

    public void setPrescriptionIdCardGuid(String prescriptionIdCardGuid) {
        this.prescriptionIdCardGuid = prescriptionIdCardGuid;
    }

    public boolean getRxBin() {
        return rxBin;
    }

    public void setRxBin(boolean rxBin) {
        this.rxBin = rxBin;
    }

    public boolean getRxInsuranceCompanyAddress() {
        return rxInsuranceCompanyAddress;
    }

    public void setRxInsuranceCompanyAddress(boolean rxInsuranceCompanyAddress) {
        this.rxInsuranceCompanyAddress = rxInsuranceCompanyAddress;
    }

    public boolean getRxInsuranceCompanyName() {
        return rxInsuranceCompanyName;
    }

    public void setRxInsuranceCompanyName(boolean rxInsuranceCompanyName) {
        this.rxInsuranceCompanyName = rxInsuranceCompanyName;
    }

    public boolean getRxInsuranceCompanyTelNo() {
        return rxInsuranceCompanyTelNo;
    }

    public void setRxInsuranceCompanyTelNo(boolean rxInsuranceCompanyTelNo) {
        this.rxInsuranceCompanyTelNo = rxInsuranceCompanyTelNo;
    }

    public boolean getRxPCN() {
        return rxPCN;
    }

    public void setRxPCN(boolean rxPCN) {
        this.rxPCN = rxPCN;
    }

    public boolean getRxPolicyId() {
        return rxPolicyId;
    }

    public void setRxPolicyId(boolean rxPolicyId) {
        this.rxPolicyId = rxPolicyId;
    }
}
