package com.lannotor.pillpopper.model.ohiInformationRequest;

import java.io.Serializable;

import l3.a_2;
import l3.c_2;

/**
 * Holds one prescription card's details as plain strings; nothing is checked or trimmed. Each
 * getter returns null until its setter runs. Because the class is Serializable, any field added
 * here must also be of a serializable type, or writing an instance out fails.
 */
public class PrescriptionIdCardInfo implements Serializable{
    long serialVersionUID = 7526472295622776187L;

    @a_2
    @c_2("rxPolicyId")
    private String rxPolicyId;
    @a_2
    @c_2("rxBin")
    private String rxBin;
    @a_2
    @c_2("rxPCN")
    private String rxPCN;
    @a_2
    @c_2("rxInsuranceCompanyName")
    private String rxInsuranceCompanyName;
    @a_2
    @c_2("rxInsuranceCompanyTelNo")
    private String rxInsuranceCompanyTelNo;
    @a_2
    @c_2("rxInsuranceCompanyAddress")
    private String rxInsuranceCompanyAddress;
    @a_2
    @c_2("prescriptionIdCardGuid")
    private String prescriptionIdCardGuid;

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
