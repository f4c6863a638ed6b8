/*
 * Carries one message record between Android components through a Parcel. writeToParcel writes the
 * fields in a fixed order, and the Parcel constructor, reached through CREATOR, reads them back in
 * that same order. A Parcel stores values by position with no field names, so the write and read
 * sequences must always change together. Strings travel as they are, the nullable isRead Boolean
 * is packed into a three-state byte, and the two primitive flags travel as 0/1 bytes.
 */
package com.lannotor.pillpopper.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MessageData implements Parcelable {

    /**
     * Fields are package-private and have no Gson annotations. Their declaration order has no
     * effect on parceling; only the write and read sequences below matter.
     */
    String ehrMedicationOrderId;

    String senderId;

    String senderType;

    String orderMessagingGuid;

    String receiverId;

    String receiverType;

    String msg;

    String ehrPatientId;

    String ehrPatientMRN;

    String createdOn;

    String updatedOn;

    String source;

    /**
     * Boxed so it can hold null as a third state besides true and false. The Parcel code keeps all
     * three states intact.
     */
    Boolean isRead;

    String type;

    String pharmacyName;

    String facilityName;

    String supportId;

    String supportStatus;

    String medName;
    boolean sentToPharmacy;
    boolean notified;

    /**
     * Reads in exactly the order writeToParcel writes: orderMessagingGuid first, then
     * ehrMedicationOrderId, and medName before supportId, which differs from the declaration
     * order. Swapping any two reads shifts every later value into the wrong field without any
     * error. The constructor is protected, so code outside this package gets instances through
     * CREATOR.createFromParcel or a subclass.
     */
    protected MessageData (Parcel in) {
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
        // Decodes the three-state byte: 0 gives null, 1 gives true, and any other value gives
        // false. For example, false is written as 2 and read back as tmpIsRead 2. That is not 0,
        // so 2 == 1 is evaluated and yields false.
        byte tmpIsRead = in.readByte();
        isRead = tmpIsRead == 0 ? null : tmpIsRead == 1;
        type = in.readString();
        pharmacyName = in.readString();
        facilityName = in.readString();
        medName = in.readString();
        supportId = in.readString();
        supportStatus = in.readString();
        // Any non-zero byte reads as true, which matches the 1/0 written for these two flags.
        sentToPharmacy = in.readByte() != 0;
        notified = in.readByte() != 0;
    }

    /**
     * The static field the Android framework looks up on Parcelable types to rebuild instances.
     * createFromParcel hands the Parcel to the protected constructor.
     */
    public static final Creator<MessageData> CREATOR = new Creator<MessageData>() {
        @Override
        public MessageData createFromParcel (Parcel in) {
            return new MessageData(in);
        }

        // Allocates a typed array of the requested size with every slot null, for Parcels that
        // hold arrays of these objects.
        @Override
        public MessageData[] newArray (int size) {
            return new MessageData[size];
        }
    };

    public String getCreatedOn () {
        return createdOn;
    }

    public String getEhrMedicationOrderId () {
        return ehrMedicationOrderId;
    }

    public String getEhrPatientId () {
        return ehrPatientId;
    }

    public String getEhrPatientMRN () {
        return ehrPatientMRN;
    }

    public String getFacilityName () {
        return facilityName;
    }

    public String getMedName () {
        return medName;
    }

    public String getMsg () {
        return msg;
    }

    public String getOrderMessagingGuid () {
        return orderMessagingGuid;
    }

    public String getPharmacyName () {
        return pharmacyName;
    }

    public Boolean getRead () {
        return isRead;
    }

    public String getReceiverId () {
        return receiverId;
    }

    public String getReceiverType () {
        return receiverType;
    }

    public String getSenderId () {
        return senderId;
    }

    public String getSenderType () {
        return senderType;
    }

    public String getSource () {
        return source;
    }

    public String getSupportId () {
        return supportId;
    }

    public String getSupportStatus () {
        return supportStatus;
    }

    public String getType () {
        return type;
    }

    public String getUpdatedOn () {
        return updatedOn;
    }

    public boolean isNotified () {
        return notified;
    }

    public boolean isSentToPharmacy () {
        return sentToPharmacy;
    }

    public void setCreatedOn (String createdOn) {
        this.createdOn = createdOn;
    }

    public void setEhrMedicationOrderId (String ehrMedicationOrderId) {
        this.ehrMedicationOrderId = ehrMedicationOrderId;
    }

    public void setEhrPatientId (String ehrPatientId) {
        this.ehrPatientId = ehrPatientId;
    }

    public void setEhrPatientMRN (String ehrPatientMRN) {
        this.ehrPatientMRN = ehrPatientMRN;
    }

    public void setFacilityName (String facilityName) {
        this.facilityName = facilityName;
    }

    public void setMedName (String medName) {
        this.medName = medName;
    }

    public void setMsg (String msg) {
        this.msg = msg;
    }

    public void setNotified (boolean notified) {
        this.notified = notified;
    }

    public void setOrderMessagingGuid (String orderMessagingGuid) {
        this.orderMessagingGuid = orderMessagingGuid;
    }

    public void setPharmacyName (String pharmacyName) {
        this.pharmacyName = pharmacyName;
    }

    public void setRead (Boolean read) {
        isRead = read;
    }

    public void setReceiverId (String receiverId) {
        this.receiverId = receiverId;
    }

    public void setReceiverType (String receiverType) {
        this.receiverType = receiverType;
    }

    public void setSenderId (String senderId) {
        this.senderId = senderId;
    }

    public void setSenderType (String senderType) {
        this.senderType = senderType;
    }

    public void setSentToPharmacy (boolean sentToPharmacy) {
        this.sentToPharmacy = sentToPharmacy;
    }

    public void setSource (String source) {
        this.source = source;
    }

    public void setSupportId (String supportId) {
        this.supportId = supportId;
    }

    public void setSupportStatus (String supportStatus) {
        this.supportStatus = supportStatus;
    }

    public void setType (String type) {
        this.type = type;
    }

    public void setUpdatedOn (String updatedOn) {
        this.updatedOn = updatedOn;
    }

    /**
     * Returns 0 because none of the written fields is a file descriptor.
     */
    @Override
    public int describeContents () {
        return 0;
    }

    @Override
    public void writeToParcel (Parcel dest, int flags) {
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
        // Encodes null as 0, true as 1 and false as 2, so null survives the round trip. A plain
        // 1/0 encoding would merge null with false.
        dest.writeByte((byte) (isRead == null ? 0 : isRead ? 1 : 2));
        dest.writeString(type);
        dest.writeString(pharmacyName);
        dest.writeString(facilityName);
        dest.writeString(medName);
        dest.writeString(supportId);
        dest.writeString(supportStatus);
        dest.writeByte((byte) (sentToPharmacy ? 1 : 0));
        dest.writeByte((byte) (notified ? 1 : 0));
    }
}
