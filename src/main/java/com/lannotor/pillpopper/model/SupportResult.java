/*
 * Holds one support message record that Gson fills from the JSON keys named in each
 * @SerializedName, and that Android can pass between components inside a Parcel. The Parcel
 * constructor reads fields in the same order that writeToParcel writes them, so the two methods
 * and CREATOR work as a set: writeToParcel flattens the object, and CREATOR later calls the Parcel
 * constructor to rebuild it. Strings are written directly, while each Boolean is packed into one
 * byte that also keeps null. Getters and setters give plain access with no checks.
 */
package com.lannotor.pillpopper.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SupportResult implements Parcelable {

    /**
     * Identifies the message record; the Parcel holds it as the first string, so it must stay
     * first in both writeToParcel and the Parcel constructor.
     */
    @Expose
    @SerializedName("orderMessagingGuid")
    private String orderMessagingGuid;
    @Expose
    @SerializedName("ehrMedicationOrderId")
    private String ehrMedicationOrderId;
    @Expose
    @SerializedName("senderId")
    private String senderId;
    @Expose
    @SerializedName("senderType")
    private String senderType;
    @Expose
    @SerializedName("receiverId")
    private String receiverId;
    @Expose
    @SerializedName("receiverType")
    private String receiverType;
    @Expose
    @SerializedName("msg")
    private String msg;
    @Expose
    @SerializedName("ehrPatientId")
    private String ehrPatientId;
    @Expose
    @SerializedName("ehrPatientMRN")
    private String ehrPatientMRN;
    @Expose
    @SerializedName("createdOn")
    private String createdOn;
    @Expose
    @SerializedName("updatedOn")
    private String updatedOn;
    @Expose
    @SerializedName("source")
    private String source;
    /**
     * Boxed Boolean, so a missing JSON key leaves it null, and the byte encoding used for
     * parceling keeps that null apart from false.
     */
    @Expose
    @SerializedName("isRead")
    private Boolean isRead;
    @Expose
    @SerializedName("type")
    private String type;
    @Expose
    @SerializedName("supportId")
    private String supportId;
    @Expose
    @SerializedName("pharmacyName")
    private String pharmacyName;
    @Expose
    @SerializedName("facilityName")
    private String facilityName;
    @Expose
    @SerializedName("medName")
    private String medName;
    @Expose
    @SerializedName("supportStatus")
    private String supportStatus;
    /**
     * Same three-state Boolean as isRead; null, true and false each survive a round trip through a
     * Parcel.
     */
    @Expose
    @SerializedName("doNotRespond")
    private Boolean doNotRespond;
    @Expose
    @SerializedName("sentToPharmacy")
    private Boolean sentToPharmacy;
    @Expose
    @SerializedName("notified")
    private Boolean notified;

    /**
     * Reads the twenty-two values in exactly the order writeToParcel writes them, with four single
     * bytes mixed in among the strings. Adding, removing or moving a field in only one of the two
     * methods shifts every later read and fills fields with the wrong values.
     */
    protected SupportResult(Parcel in) {
        orderMessagingGuid = in.readString();
        ehrMedicationOrderId = in.readString();
        senderId = in.readString();
        senderType = in.readString();
        receiverId = in.readString();
        receiverType = in.readString();
        msg = in.readString();
        ehrPatientId = in.readString();
        ehrPatientMRN = in.readString();
        createdOn = in.readString();
        updatedOn = in.readString();
        source = in.readString();
        // Byte 0 means the value was null, 1 means true, and any other value means false. For
        // example, false is written as 2, and the read gives 2 == 0 false, then 2 == 1 false, so
        // isRead becomes false.
        byte tmpIsRead = in.readByte();
        isRead = tmpIsRead == 0 ? null : tmpIsRead == 1;
        type = in.readString();
        supportId = in.readString();
        pharmacyName = in.readString();
        facilityName = in.readString();
        medName = in.readString();
        supportStatus = in.readString();
        byte tmpDoNotRespond = in.readByte();
        doNotRespond = tmpDoNotRespond == 0 ? null : tmpDoNotRespond == 1;
        byte tmpSentToPharmacy = in.readByte();
        sentToPharmacy = tmpSentToPharmacy == 0 ? null : tmpSentToPharmacy == 1;
        byte tmpNotified = in.readByte();
        notified = tmpNotified == 0 ? null : tmpNotified == 1;
    }

    /**
     * Any new field must be written here at the same position where the Parcel constructor reads
     * it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderMessagingGuid);
        dest.writeString(ehrMedicationOrderId);
        dest.writeString(senderId);
        dest.writeString(senderType);
        dest.writeString(receiverId);
        dest.writeString(receiverType);
        dest.writeString(msg);
        dest.writeString(ehrPatientId);
        dest.writeString(ehrPatientMRN);
        dest.writeString(createdOn);
        dest.writeString(updatedOn);
        dest.writeString(source);
        // Packs the Boolean into one byte as 0 for null, 1 for true and 2 for false. A plain
        // boolean write could not carry null.
        dest.writeByte((byte) (isRead == null ? 0 : isRead ? 1 : 2));
        dest.writeString(type);
        dest.writeString(supportId);
        dest.writeString(pharmacyName);
        dest.writeString(facilityName);
        dest.writeString(medName);
        dest.writeString(supportStatus);
        // These three Booleans are written back to back after supportStatus, matching the three
        // byte reads at the end of the constructor.
        dest.writeByte((byte) (doNotRespond == null ? 0 : doNotRespond ? 1 : 2));
        dest.writeByte((byte) (sentToPharmacy == null ? 0 : sentToPharmacy ? 1 : 2));
        dest.writeByte((byte) (notified == null ? 0 : notified ? 1 : 2));
    }

    /**
     * Leaves every field null, and Gson can use it to create an instance before filling the fields
     * from JSON.
     */
    public SupportResult() {
    }

    @Override
    public int describeContents() {
        // Zero means the parceled data holds no file descriptors.
        return 0;
    }

    /**
     * The platform looks up this public static field by name to rebuild instances from a Parcel,
     * so it must keep this exact name and modifiers.
     */
    public static final Creator<SupportResult> CREATOR = new Creator<SupportResult>() {
        @Override
        public SupportResult createFromParcel(Parcel in) {
            return new SupportResult(in);
        }

        @Override
        public SupportResult[] newArray(int size) {
            // Returns an array whose slots are all null, sized for the platform to fill when it
            // reads a list of these objects.
            return new SupportResult[size];
        }
    };

    public String getCreatedOn() {
        return createdOn;
    }

    public Boolean getDoNotRespond() {
        return doNotRespond;
    }

    public String getEhrMedicationOrderId() {
        return ehrMedicationOrderId;
    }

    public String getEhrPatientId() {
        return ehrPatientId;
    }

    public String getEhrPatientMRN() {
        return ehrPatientMRN;
    }

    public String getFacilityName() {
        return facilityName;
    }

    public String getMedName() {
        return medName;
    }

    public String getMsg() {
        return msg;
    }

    public Boolean getNotified() {
        return notified;
    }

    public String getOrderMessagingGuid() {
        return orderMessagingGuid;
    }

    public String getPharmacyName() {
        return pharmacyName;
    }

    /**
     * Reads the isRead field, which maps to the JSON key "isRead", and may return null as well as
     * true or false.
     */
    public Boolean getRead() {
        return isRead;
    }

    public String getReceiverId() {
        return receiverId;
    }

    public String getReceiverType() {
        return receiverType;
    }

    public String getSenderId() {
        return senderId;
    }

    public String getSenderType() {
        return senderType;
    }

    public Boolean getSentToPharmacy() {
        return sentToPharmacy;
    }

    public String getSource() {
        return source;
    }

    public String getSupportId() {
        return supportId;
    }

    public String getSupportStatus() {
        return supportStatus;
    }

    public String getType() {
        return type;
    }

    public String getUpdatedOn() {
        return updatedOn;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public void setDoNotRespond(Boolean doNotRespond) {
        this.doNotRespond = doNotRespond;
    }

    public void setEhrMedicationOrderId(String ehrMedicationOrderId) {
        this.ehrMedicationOrderId = ehrMedicationOrderId;
    }

    public void setEhrPatientId(String ehrPatientId) {
        this.ehrPatientId = ehrPatientId;
    }

    public void setEhrPatientMRN(String ehrPatientMRN) {
        this.ehrPatientMRN = ehrPatientMRN;
    }

    public void setFacilityName(String facilityName) {
        this.facilityName = facilityName;
    }

    public void setMedName(String medName) {
        this.medName = medName;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setNotified(Boolean notified) {
        this.notified = notified;
    }

    public void setOrderMessagingGuid(String orderMessagingGuid) {
        this.orderMessagingGuid = orderMessagingGuid;
    }

    public void setPharmacyName(String pharmacyName) {
        this.pharmacyName = pharmacyName;
    }

    public void setRead(Boolean read) {
        isRead = read;
    }

    public void setReceiverId(String receiverId) {
        this.receiverId = receiverId;
    }

    public void setReceiverType(String receiverType) {
        this.receiverType = receiverType;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public void setSenderType(String senderType) {
        this.senderType = senderType;
    }

    public void setSentToPharmacy(Boolean sentToPharmacy) {
        this.sentToPharmacy = sentToPharmacy;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setSupportId(String supportId) {
        this.supportId = supportId;
    }

    public void setSupportStatus(String supportStatus) {
        this.supportStatus = supportStatus;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUpdatedOn(String updatedOn) {
        this.updatedOn = updatedOn;
    }
}
