/*
 * Holds one support message tied to a medication order, with sender and receiver, patient,
 * pharmacy and status details, and moves it between Android components as a Parcel. The Parcel
 * constructor and writeToParcel work as a pair. They must list the fields in the same order and
 * with the same encodings, because a Parcel stores no field names and one mismatch shifts every
 * later value. Android uses CREATOR to rebuild objects. The getters and setters give plain access
 * to the same package-private fields.
 */
package com.lannotor.pillpopper.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MessageSupportData implements Parcelable {

	/**
	 * Rebuilds an object by reading values back in the order writeToParcel wrote them: thirteen
	 * strings, the isRead byte, five more strings, then the two flag bytes. groupName, groupid and
	 * supportType are not in the parcel, so they come back null.
	 */
	protected MessageSupportData(Parcel in) {
		supportId = in.readString();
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
		byte isReadVal = in.readByte();
		// Decodes the three-state byte: 0 gives null, 1 gives true, and any other value, such as
		// the 2 written for false, gives false.
		isRead = isReadVal == 0x00 ? null : isReadVal == 0x01;
		type = in.readString();
		pharmacyName = in.readString();
		facilityName = in.readString();
		medName = in.readString();
		supportStatus = in.readString();
        // Any nonzero byte reads as true; writeToParcel writes only 0 or 1 for these two flags.
        sentToPharmacy = in.readByte() != 0;
        notified = in.readByte() != 0;
	}

	/**
	 * Writes fields in the same order the Parcel constructor reads them, so a new field must be
	 * added at the same position in both methods.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(supportId);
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
		// isRead is a Boolean that may be null, so it is packed into one byte: null as 0, true as
		// 1, false as 2. For example, an unset isRead writes 0 and reads back as null, not false.
		dest.writeByte((byte) (isRead == null ? 0x00 : isRead ? 0x01 : 0x02));
		dest.writeString(type);
		dest.writeString(pharmacyName);
		dest.writeString(facilityName);
		dest.writeString(medName);
		dest.writeString(supportStatus);
        dest.writeByte((byte) (this.sentToPharmacy ? 0x01 : 0x00));
        dest.writeByte((byte) (this.notified ? 0x01 : 0x00));
	}

	/**
	 * Returns 0 because the parcel holds only strings and bytes, with no file descriptors to flag.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Android looks up this public static CREATOR field to unparcel the class; newArray only
	 * allocates an array of the given size with every slot null.
	 */
	public static final Creator<MessageSupportData> CREATOR = new Creator<MessageSupportData>() {
		@Override
		public MessageSupportData createFromParcel(Parcel in) {
			return new MessageSupportData(in);
		}

		@Override
		public MessageSupportData[] newArray(int size) {
			return new MessageSupportData[size];
		}
	};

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

	public String getFacilityName() {
		return facilityName;
	}

	public void setFacilityName(String facilityName) {
		this.facilityName = facilityName;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getGroupid() {
		return groupid;
	}

	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}

	public String getMedName() {
		return medName;
	}

	public void setMedName(String medName) {
		this.medName = medName;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public boolean isNotified() {
		return notified;
	}

	public void setNotified(boolean notified) {
		this.notified = notified;
	}

	public String getOrderMessagingGuid() {
		return orderMessagingGuid;
	}

	public void setOrderMessagingGuid(String orderMessagingGuid) {
		this.orderMessagingGuid = orderMessagingGuid;
	}

	public String getPharmacyName() {
		return pharmacyName;
	}

	public void setPharmacyName(String pharmacyName) {
		this.pharmacyName = pharmacyName;
	}

	/**
	 * Returns the boxed value, so callers must handle null as well as true and false.
	 */
	public Boolean getRead() {
		return isRead;
	}

	public void setRead(Boolean read) {
		isRead = read;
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

	public boolean isSentToPharmacy() {
		return sentToPharmacy;
	}

	public void setSentToPharmacy(boolean sentToPharmacy) {
		this.sentToPharmacy = sentToPharmacy;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getSupportId() {
		return supportId;
	}

	public void setSupportId(String supportId) {
		this.supportId = supportId;
	}

	public String getSupportStatus() {
		return supportStatus;
	}

	public void setSupportStatus(String supportStatus) {
		this.supportStatus = supportStatus;
	}

	public String getSupportType() {
		return supportType;
	}

	public void setSupportType(String supportType) {
		this.supportType = supportType;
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
	 * Sets every parceled field from its argument. groupName, groupid and supportType are not
	 * parameters, so they stay null until their setters are called. The argument order differs
	 * from the parcel order, with supportStatus last.
	 */
	public MessageSupportData(String supportId, String orderMessagingGuid, String ehrMedicationOrderId, String senderId, String senderType,
                              String receiverId, String receiverType, String msg, String ehrPatientId, String ehrPatientMRN, String createdOn,
                              String updatedOn, String source, Boolean isRead, String type, String pharmacyName, String facilityName,
                              String medName, boolean sentToPharmacy, boolean notified, String supportStatus) {
		this.supportStatus = supportStatus;
		this.supportId = supportId;
		this.orderMessagingGuid = orderMessagingGuid;
		this.ehrMedicationOrderId = ehrMedicationOrderId;
		this.senderId = senderId;
		this.senderType = senderType;
		this.receiverId = receiverId;
		this.receiverType = receiverType;
		this.msg = msg;
		this.ehrPatientId = ehrPatientId;
		this.ehrPatientMRN = ehrPatientMRN;
		this.createdOn = createdOn;
		this.updatedOn = updatedOn;
		this.source = source;
		this.isRead = isRead;
		this.type = type;
		this.pharmacyName = pharmacyName;
		this.facilityName = facilityName;
		this.medName = medName;
		this.sentToPharmacy = sentToPharmacy;
		this.notified = notified;
	}

	/**
	 * The fields are package-private, so other classes in this package can read and write them
	 * directly without the accessors.
	 */
	String supportId, orderMessagingGuid, ehrMedicationOrderId, senderId;
	String receiverId, receiverType;
	boolean notified;
    boolean sentToPharmacy;
	String groupName, groupid, ehrPatientId, ehrPatientMRN;
	String msg, createdOn, updatedOn, source, supportType, senderType;
    Boolean isRead;
    String type, pharmacyName, facilityName, medName, supportStatus;
}
