/*
 * Represents one entry in a message timeline as Gson reads it from JSON: sender and receiver,
 * patient and order ids, read and notification flags, and timestamps kept as strings. Each field
 * maps to the JSON key of the same name, and the accessors expose the values unchanged. It carries
 * the same kinds of data as MessageSupportData plus an id and notifiedOn, but it is not
 * Parcelable.
 */
package com.lannotor.pillpopper.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MessageTimeLine {

    @SerializedName("createdOn")
    @Expose
    private String createdOn;
    @SerializedName("ehrMedicationOrderId")
    @Expose
    private String ehrMedicationOrderId;
    @SerializedName("ehrPatientId")
    @Expose
    private String ehrPatientId;
    @SerializedName("ehrPatientMRN")
    @Expose
    private String ehrPatientMRN;
    /**
     * Typed as Object, like medName, pharmacyName and source, so Gson stores whatever JSON value
     * arrives: a string becomes a String, a number a Double, an object a map, and JSON null stays
     * null. Callers must check the type before treating it as text.
     */
    @SerializedName("facilityName")
    @Expose
    private Object facilityName;
    /**
     * Boxed Integer, so a reply without an id leaves it null rather than 0.
     */
    @SerializedName("id")
    @Expose
    private Integer id;
    /**
     * Boxed like notified and sentToPharmacy, so a missing key gives null, which is distinct from
     * false.
     */
    @SerializedName("isRead")
    @Expose
    private Boolean isRead;
    @SerializedName("medName")
    @Expose
    private Object medName;
    @SerializedName("msg")
    @Expose
    private String msg;
    @SerializedName("notified")
    @Expose
    private Boolean notified;
    /**
     * Kept as the raw string from the JSON; no date parsing happens here.
     */
    @SerializedName("notifiedOn")
    @Expose
    private String notifiedOn;
    @SerializedName("pharmacyName")
    @Expose
    private Object pharmacyName;
    @SerializedName("receiverId")
    @Expose
    private String receiverId;
    @SerializedName("receiverType")
    @Expose
    private String receiverType;
    @SerializedName("senderId")
    @Expose
    private String senderId;
    @SerializedName("senderType")
    @Expose
    private String senderType;
    @SerializedName("sentToPharmacy")
    @Expose
    private Boolean sentToPharmacy;
    @SerializedName("source")
    @Expose
    private Object source;
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("updatedOn")
    @Expose
    private String updatedOn;

    public String getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public String getEhrMedicationOrderId() {
        return ehrMedicationOrderId;
    }

    public void setEhrMedicationOrderId(String ehrMedicationOrderId) {
        this.ehrMedicationOrderId = ehrMedicationOrderId;
    }

    public String getEhrPatientId() {
        return ehrPatientId;
    }

    public void setEhrPatientId(String ehrPatientId) {
        this.ehrPatientId = ehrPatientId;
    }

    public String getEhrPatientMRN() {
        return ehrPatientMRN;
    }

    public void setEhrPatientMRN(String ehrPatientMRN) {
        this.ehrPatientMRN = ehrPatientMRN;
    }

    /**
     * Returns the raw Object: a String when the JSON value was a string, and null when it was JSON
     * null.
     */
    public Object getFacilityName() {
        return facilityName;
    }

    public void setFacilityName(Object facilityName) {
        this.facilityName = facilityName;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Boolean getIsRead() {
        return isRead;
    }

    public void setIsRead(Boolean isRead) {
        this.isRead = isRead;
    }

    public Object getMedName() {
        return medName;
    }

    public void setMedName(Object medName) {
        this.medName = medName;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Boolean getNotified() {
        return notified;
    }

    public void setNotified(Boolean notified) {
        this.notified = notified;
    }

    public String getNotifiedOn() {
        return notifiedOn;
    }

    public void setNotifiedOn(String notifiedOn) {
        this.notifiedOn = notifiedOn;
    }

    public Object getPharmacyName() {
        return pharmacyName;
    }

    public void setPharmacyName(Object pharmacyName) {
        this.pharmacyName = pharmacyName;
    }

    public String getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(String receiverId) {
        this.receiverId = receiverId;
    }

    public String getReceiverType() {
        return receiverType;
    }

    public void setReceiverType(String receiverType) {
        this.receiverType = receiverType;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public String getSenderType() {
        return senderType;
    }

    public void setSenderType(String senderType) {
        this.senderType = senderType;
    }

    public Boolean getSentToPharmacy() {
        return sentToPharmacy;
    }

    public void setSentToPharmacy(Boolean sentToPharmacy) {
        this.sentToPharmacy = sentToPharmacy;
    }

    public Object getSource() {
        return source;
    }

    public void setSource(Object source) {
        this.source = source;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUpdatedOn() {
        return updatedOn;
    }

    public void setUpdatedOn(String updatedOn) {
        this.updatedOn = updatedOn;
    }

    /**
     * The only constructor, filling just msg, updatedOn and senderType; every other field starts
     * null. Gson can build instances without calling it, so these three arguments matter only for
     * objects created directly in code.
     */
    public MessageTimeLine(String msg, String updatedOn,String senderType) {
        this.msg = msg;
        this.updatedOn = updatedOn;
        this.senderType = senderType;
    }
}
