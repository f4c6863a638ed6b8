/*
 * Holds one prescription order as Gson reads it from JSON, Room stores it as a row in the
 * PrescriptionDetails table keyed by orderId, and Android passes it between components as a
 * Parcelable. Each field's @SerializedName gives its JSON key, and the plain getters and setters
 * copy values with no checks. The user profile and the two lists are stored by Room through type
 * converters, and they cross a Parcel as Gson JSON strings. writeToParcel and the protected Parcel
 * constructor must read and write in the same order, and CREATOR joins the two.
 */
package com.lannotor.pillpopper.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

import com.lannotor.pillpopper.android.util.database.prescriptionTable.typeConverters.MessageTimelineListConverter;
import com.lannotor.pillpopper.android.util.database.prescriptionTable.typeConverters.OrderHistoryListConverter;
import com.lannotor.pillpopper.android.util.database.prescriptionTable.typeConverters.UserProfileConverter;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Room builds one column per field. The three converter-backed fields each fit in a single column
 * instead of a table of their own.
 */
@Entity(tableName = "PrescriptionDetails")
public class Result implements Parcelable {

    /**
     * UserProfileConverter turns the nested profile to and from one column value. Without it, Room
     * would not know how to store a PrescriptionResult.UserProfile.
     */
    @Expose
    @SerializedName("userProfile")
    @TypeConverters(UserProfileConverter.class)
    private PrescriptionResult.UserProfile userProfile;

    @Expose
    @SerializedName("endDate")
    private String endDate;
    @Expose
    @SerializedName("frequencyPeriod")
    private String frequencyPeriod;
    @Expose
    @SerializedName("frequencyUnit")
    private String frequencyUnit;
    /**
     * This is a primitive int, so a JSON document with no numberOfRefillsRemaining key leaves it
     * at 0. That case can't be told apart from a real zero.
     */
    @Expose
    @SerializedName("numberOfRefillsRemaining")
    private int numberOfRefillsRemaining;
    @Expose
    @SerializedName("pharmacyAddress")
    private String pharmacyAddress;
    @Expose
    @SerializedName("pharmacyCode")
    private int pharmacyCode;
    @Expose
    @SerializedName("pharmacyCodeset")
    private String pharmacyCodeset;
    @Expose
    @SerializedName("pharmacyDescription")
    private String pharmacyDescription;
    @Expose
    @SerializedName("pharmacyPhoneNumberOffice")
    private String pharmacyPhoneNumberOffice;
    @Expose
    @SerializedName("pickupTime")
    private String pickupTime;
    @Expose
    @SerializedName("priority")
    private String priority;
    @Expose
    @SerializedName("productCodeSystem")
    private String productCodeSystem;
    @Expose
    @SerializedName("productCodeSystemName")
    private String productCodeSystemName;
    @Expose
    @SerializedName("rateQuantity")
    private String rateQuantity;
    @Expose
    @SerializedName("rateUnits")
    private String rateUnits;
    /**
     * Like the other int fields, this has no null state; a missing rxNumber reads back as 0.
     */
    @Expose
    @SerializedName("rxNumber")
    private int rxNumber;
    @Expose
    @SerializedName("senderType")
    private String senderType;
    /**
     * This is a boxed Integer, so null means "not sent". writeToParcel keeps that by writing a
     * presence byte before the value.
     */
    @Expose
    @SerializedName("id")
    private Integer id;
    @Expose
    @SerializedName("userid")
    private Integer userid;
    @Expose
    @SerializedName("msg")
    private String msg;
    @Expose
    @SerializedName("status")
    private String status;
    @Expose
    @SerializedName("statusNote")
    private String statusNote;
    @Expose
    @SerializedName("updatedBy")
    private String updatedBy;
    @Expose
    @SerializedName("createdOn")
    private String createdOn;
    @Expose
    @SerializedName("updatedOn")
    private String updatedOn;
    /**
     * Room needs a String primary key to be non-null. The no-arg constructor leaves orderId null,
     * so JSON or setOrderId must fill it before the row is written. Rows are unique per orderId.
     */
    @Expose
    @SerializedName("orderId")
    @NonNull
    @PrimaryKey
    private String orderId;
    @Expose
    @SerializedName("orderSource")
    private String orderSource;
    /**
     * This is nullable like id, and it crosses a Parcel behind its own presence byte. A missing
     * dose stays null rather than turning into 0.0.
     */
    @Expose
    @SerializedName("doseQuantity")
    private Double doseQuantity;
    @Expose
    @SerializedName("doseUnits")
    private String doseUnits;
    @Expose
    @SerializedName("productCode")
    private String productCode;
    @Expose
    @SerializedName("productName")
    private String productName;
    @Expose
    @SerializedName("startDate")
    private String startDate;
    @Expose
    @SerializedName("medicationName")
    private String medicationName;
    @Expose
    @SerializedName("pickupLocation")
    private String pickupLocation;
    /**
     * This starts as null while messageTimeLine starts as an empty list. Callers of
     * getOrderHistory must handle null when neither JSON nor the setter supplied a list.
     */
    @Expose
    @SerializedName("orderHistory")
    @TypeConverters(OrderHistoryListConverter.class)
    private List<PrescriptionResult.OrderHistoryList> orderHistory = null;
    @Expose
    @SerializedName("pharmacyId")
    private String pharmacyId;
    @Expose
    @SerializedName("pharmacyAddressId")
    private String pharmacyAddressId;
    @Expose
    @SerializedName("statusReason")
    private String statusReason;
    /**
     * prn has three states: null, true and false. The Parcel code encodes these as three different
     * byte values.
     */
    @Expose
    @SerializedName("prn")
    private Boolean prn;

    /**
     * This starts empty, so a freshly built Result returns an empty list rather than null until
     * something replaces it.
     */
    @TypeConverters(MessageTimelineListConverter.class)
    @Expose
    @SerializedName("messageTimeLine")
    private List<MessageTimeLine> messageTimeLine = new ArrayList<>();

    /**
     * Room and Gson both need a no-argument way to create an instance before filling in fields.
     * Every field keeps its declared default here, including a null orderId.
     */
    public Result() {
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public Double getDoseQuantity() {
        return doseQuantity;
    }

    public String getDoseUnits() {
        return doseUnits;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getFrequencyPeriod() {
        return frequencyPeriod;
    }

    public String getFrequencyUnit() {
        return frequencyUnit;
    }

    public Integer getId() {
        return id;
    }

    public String getMedicationName() {
        return medicationName;
    }

    /**
     * This returns the held list itself, so adding to or removing from the result changes this
     * object's timeline.
     */
    public List<MessageTimeLine> getMessageTimeLine() {
        return messageTimeLine;
    }

    public String getMsg() {
        return msg;
    }

    public int getNumberOfRefillsRemaining() {
        return numberOfRefillsRemaining;
    }

    /**
     * This may return null, because the field starts as null and a Parcel round trip of a null
     * list also yields null.
     */
    public List<PrescriptionResult.OrderHistoryList> getOrderHistory() {
        return orderHistory;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrderSource() {
        return orderSource;
    }

    public String getPharmacyAddress() {
        return pharmacyAddress;
    }

    public String getPharmacyAddressId() {
        return pharmacyAddressId;
    }

    public int getPharmacyCode() {
        return pharmacyCode;
    }

    public String getPharmacyCodeset() {
        return pharmacyCodeset;
    }

    public String getPharmacyDescription() {
        return pharmacyDescription;
    }

    public String getPharmacyId() {
        return pharmacyId;
    }

    public String getPharmacyPhoneNumberOffice() {
        return pharmacyPhoneNumberOffice;
    }

    public String getPickupLocation() {
        return pickupLocation;
    }

    public String getPickupTime() {
        return pickupTime;
    }

    public String getPriority() {
        return priority;
    }

    public Boolean getPrn() {
        return prn;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getProductCodeSystem() {
        return productCodeSystem;
    }

    public String getProductCodeSystemName() {
        return productCodeSystemName;
    }

    public String getProductName() {
        return productName;
    }

    public String getRateQuantity() {
        return rateQuantity;
    }

    public String getRateUnits() {
        return rateUnits;
    }

    public int getRxNumber() {
        return rxNumber;
    }

    public String getSenderType() {
        return senderType;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getStatus() {
        return status;
    }

    public String getStatusNote() {
        return statusNote;
    }

    public String getStatusReason() {
        return statusReason;
    }

    public String getUpdatedBy() {
        return updatedBy;
    }

    public String getUpdatedOn() {
        return updatedOn;
    }

    public PrescriptionResult.UserProfile getUserProfile() {
        return userProfile;
    }

    public Integer getUserid() {
        return userid;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public void setDoseQuantity(Double doseQuantity) {
        this.doseQuantity = doseQuantity;
    }

    public void setDoseUnits(String doseUnits) {
        this.doseUnits = doseUnits;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setFrequencyPeriod(String frequencyPeriod) {
        this.frequencyPeriod = frequencyPeriod;
    }

    public void setFrequencyUnit(String frequencyUnit) {
        this.frequencyUnit = frequencyUnit;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setMedicationName(String medicationName) {
        this.medicationName = medicationName;
    }

    /**
     * Passing null is accepted and replaces the empty default. A later writeToParcel then sends
     * the JSON text "null", and the reader restores it as null.
     */
    public void setMessageTimeLine(List<MessageTimeLine> messageTimeLine) {
        this.messageTimeLine = messageTimeLine;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setNumberOfRefillsRemaining(int numberOfRefillsRemaining) {
        this.numberOfRefillsRemaining = numberOfRefillsRemaining;
    }

    /**
     * The list is stored as given, with no copy, so later changes by the caller show through
     * getOrderHistory.
     */
    public void setOrderHistory(List<PrescriptionResult.OrderHistoryList> orderHistory) {
        this.orderHistory = orderHistory;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrderSource(String orderSource) {
        this.orderSource = orderSource;
    }

    public void setPharmacyAddress(String pharmacyAddress) {
        this.pharmacyAddress = pharmacyAddress;
    }

    public void setPharmacyAddressId(String pharmacyAddressId) {
        this.pharmacyAddressId = pharmacyAddressId;
    }

    public void setPharmacyCode(int pharmacyCode) {
        this.pharmacyCode = pharmacyCode;
    }

    public void setPharmacyCodeset(String pharmacyCodeset) {
        this.pharmacyCodeset = pharmacyCodeset;
    }

    public void setPharmacyDescription(String pharmacyDescription) {
        this.pharmacyDescription = pharmacyDescription;
    }

    public void setPharmacyId(String pharmacyId) {
        this.pharmacyId = pharmacyId;
    }

    public void setPharmacyPhoneNumberOffice(String pharmacyPhoneNumberOffice) {
        this.pharmacyPhoneNumberOffice = pharmacyPhoneNumberOffice;
    }

    public void setPickupLocation(String pickupLocation) {
        this.pickupLocation = pickupLocation;
    }

    public void setPickupTime(String pickupTime) {
        this.pickupTime = pickupTime;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public void setPrn(Boolean prn) {
        this.prn = prn;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public void setProductCodeSystem(String productCodeSystem) {
        this.productCodeSystem = productCodeSystem;
    }

    public void setProductCodeSystemName(String productCodeSystemName) {
        this.productCodeSystemName = productCodeSystemName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setRateQuantity(String rateQuantity) {
        this.rateQuantity = rateQuantity;
    }

    public void setRateUnits(String rateUnits) {
        this.rateUnits = rateUnits;
    }

    public void setRxNumber(int rxNumber) {
        this.rxNumber = rxNumber;
    }

    public void setSenderType(String senderType) {
        this.senderType = senderType;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStatusNote(String statusNote) {
        this.statusNote = statusNote;
    }

    public void setStatusReason(String statusReason) {
        this.statusReason = statusReason;
    }

    public void setUpdatedBy(String updatedBy) {
        this.updatedBy = updatedBy;
    }

    public void setUpdatedOn(String updatedOn) {
        this.updatedOn = updatedOn;
    }

    public void setUserProfile(PrescriptionResult.UserProfile userProfile) {
        this.userProfile = userProfile;
    }

    public void setUserid(Integer userid) {
        this.userid = userid;
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild Result objects from a
     * Parcel. createFromParcel hands the Parcel to the protected constructor, which must consume
     * exactly what writeToParcel produced.
     */
    public static final Creator<Result> CREATOR = new Creator<Result>() {
        @Override
        public Result createFromParcel(Parcel in) {
            return new Result(in);
        }

        @Override
        public Result[] newArray(int size) {
            // Android uses this when it unparcels a Result[]. It only allocates the array, and the
            // slots stay null until filled.
            return new Result[size];
        }
    };

    /**
     * Writes values in a fixed order that Result(Parcel) reads back one for one. Adding, dropping
     * or reordering a write without the matching read shifts every later value. Fields not written
     * here do not cross a Parcel and arrive as null or zero. These include the rate fields, the
     * pharmacy code, codeset and description, pickupTime and priority.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // A nullable Integer is written as a marker byte, 0 for null or 1 for present, followed by
        // the int only when present. The reader checks the marker first. For example, id 42 writes
        // 1 then 42, and a null id writes only 0.
        if (this.id == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(this.id);
        }
        parcel.writeString(this.orderId);
        parcel.writeString(this.senderType);
        if (this.userid == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(this.userid);
        }
        parcel.writeString(this.msg);
        parcel.writeString(this.status);
        parcel.writeString(this.statusNote);
        parcel.writeString(this.updatedBy);
        parcel.writeString(this.createdOn);
        parcel.writeString(this.updatedOn);
        parcel.writeString(this.orderSource);
        // This is the same marker scheme for the Double. A null dose writes a single 0 byte and no
        // double, so the next read is doseUnits.
        if (this.doseQuantity == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeDouble(this.doseQuantity);
        }
        parcel.writeString(this.doseUnits);
        parcel.writeString(this.productCode);
        parcel.writeString(this.productName);
        parcel.writeString(this.startDate);
        parcel.writeString(this.medicationName);
        parcel.writeString(this.pickupLocation);
        parcel.writeString(this.pharmacyId);
        parcel.writeString(this.pharmacyAddressId);
        parcel.writeString(this.statusReason);
        // prn's three states fit in one byte: null is 0, true is 1, false is 2. The reader maps 0
        // back to null and any other byte to whether it equals 1, so 2 becomes false.
        parcel.writeByte((byte) (prn == null ? 0 : prn ? 1 : 2));
        parcel.writeString(this.endDate);
        parcel.writeString(this.frequencyPeriod);
        parcel.writeString(this.frequencyUnit);
        parcel.writeString(this.pharmacyAddress);
        parcel.writeString(this.pharmacyPhoneNumberOffice);
        // These two ints are written with no marker because they are primitives and can't be null.
        parcel.writeInt(this.numberOfRefillsRemaining);
        parcel.writeInt(this.rxNumber);
        // The nested profile and lists are not Parcelable here, so Gson turns each into one JSON
        // string. A null value becomes the text "null", which reads back as null.
        Gson gson = new Gson();
        parcel.writeString(gson.toJson(this.userProfile));
        parcel.writeString(gson.toJson(this.orderHistory));
        parcel.writeString(gson.toJson(this.messageTimeLine));
    }

    /**
     * Returning 0 tells Android the Parcel carries no file descriptors or other special objects.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This must read every value in exactly the order writeToParcel wrote it. A read of the wrong
     * type or in the wrong place shifts all later values.
     */
    protected Result(Parcel parcel) {
        // The user profile and both lists travel as JSON strings at the end of the Parcel, so an
        // unparcelled Result holds what the sender held.
        orderHistory=null;
        // The JSON reads at the end of this constructor overwrite both defaults, so the list
        // fields end up holding whatever the sender had, null included.
        messageTimeLine = new ArrayList<>();
        // A marker of 0 means the writer skipped the int, so nothing more is read for id. Any
        // other marker is followed by the int.
        if (parcel.readByte() == 0) {
            this.id = null;
        } else {
            this.id = parcel.readInt();
        }
        this.orderId = parcel.readString();
        this.senderType = parcel.readString();
        if (parcel.readByte() == 0) {
            this.userid = null;
        } else {
            this.userid = parcel.readInt();
        }
        this.msg = parcel.readString();
        this.status = parcel.readString();
        this.statusNote = parcel.readString();
        this.updatedBy = parcel.readString();
        this.createdOn = parcel.readString();
        this.updatedOn = parcel.readString();
        this.orderSource = parcel.readString();
        // doseQuantity has a marker byte too. Reading a double after a 0 marker would consume
        // bytes that belong to doseUnits.
        if (parcel.readByte() == 0) {
            this.doseQuantity = null;
        } else {
            this.doseQuantity = parcel.readDouble();
        }
        this.doseUnits = parcel.readString();
        this.productCode = parcel.readString();
        this.productName = parcel.readString();
        this.startDate = parcel.readString();
        this.medicationName = parcel.readString();
        this.pickupLocation = parcel.readString();
        this.pharmacyId = parcel.readString();
        this.pharmacyAddressId = parcel.readString();
        this.statusReason = parcel.readString();
        // The byte is kept in a local so it can be tested twice without reading the Parcel a
        // second time. A value of 0 gives null, 1 gives true and 2 gives false.
        byte tmpPrn = parcel.readByte();
        prn = tmpPrn == 0 ? null : tmpPrn == 1;
        this.endDate = parcel.readString();
        this.frequencyPeriod = parcel.readString();
        this.frequencyUnit = parcel.readString();
        this.pharmacyAddress = parcel.readString();
        this.pharmacyPhoneNumberOffice = parcel.readString();
        // These ints come straight off the Parcel with no marker, in the same order writeToParcel
        // put them.
        this.numberOfRefillsRemaining = parcel.readInt();
        this.rxNumber = parcel.readInt();
        // The three JSON strings are read in the order they were written: profile, then order
        // history, then message timeline.
        Gson gson = new Gson();
        this.userProfile = gson.fromJson(parcel.readString(), PrescriptionResult.UserProfile.class);
        // The anonymous TypeToken subclass captures the full generic list type, so Gson builds
        // PrescriptionResult.OrderHistoryList elements instead of generic maps.
        this.orderHistory = gson.fromJson(parcel.readString(),
                new TypeToken<List<PrescriptionResult.OrderHistoryList>>() {}.getType());
        // As with orderHistory, the TypeToken gives Gson the element type MessageTimeLine, and the
        // JSON text "null" yields a null list.
        this.messageTimeLine = gson.fromJson(parcel.readString(),
                new TypeToken<List<MessageTimeLine>>() {}.getType());
    }
}
