/*
 * Holds one medication order as it arrives in JSON and as Room stores it in the OrderHistory
 * table, keyed by orderId. Gson fills each field marked with Expose from the JSON key named in its
 * SerializedName, and Room reads and writes the same fields through the getters and setters. The
 * order's message timeline, status history list and user profile are nested objects that Room
 * cannot store in a column by itself, so each goes through the converter class named on it. No
 * method here validates or derives anything: every getter returns its field as stored and every
 * setter replaces it.
 */
package com.lannotor.pillpopper.model;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

import com.lannotor.pillpopper.android.util.database.prescriptionTable.typeConverters.MessageTimelineListConverter;
import com.lannotor.pillpopper.android.util.database.prescriptionTable.typeConverters.OrderHistoryListConverter;
import com.lannotor.pillpopper.android.util.database.prescriptionTable.typeConverters.UserProfileConverter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Room maps this class to the OrderHistory table, not to a table named after the class. Because it
 * is Serializable, every non-transient field, including the nested lists and profile, must itself
 * be serializable for an instance to be written out.
 */
@Entity(tableName = "OrderHistory")
public class PrescriptionResult implements Serializable {


    /**
     * Fixed serialization version; changing it makes instances serialized under the old value fail
     * to deserialize with an InvalidClassException.
     */
    static final long serialVersionUID = 42L;

    /**
     * Primary key of the OrderHistory table, so two orders with the same orderId compete for one
     * row. NonNull is needed because Room rejects a nullable String primary key.
     */
    @PrimaryKey
    @NonNull
    @Expose
    @SerializedName("orderId")
    private String orderId;

    /**
     * Boxed Boolean, so an order whose JSON lacks this key keeps null rather than false; readers
     * must handle true, false and null.
     */
    @Expose
    @SerializedName("archive")
    private Boolean archive;

    /**
     * createdOn, like startDate, endDate, updatedOn and pickupTime, is kept as the raw string from
     * the JSON; nothing in this class parses or compares these values.
     */
    @Expose
    @SerializedName("createdOn")
    private String createdOn;

    /**
     * A Double rather than a double, so a missing dose stays null. Its unit is held separately in
     * doseUnits.
     */
    @Expose
    @SerializedName("doseQuantity")
    private Double doseQuantity;

    @Expose
    @SerializedName("doseUnits")
    private String doseUnits;

    @Expose
    @SerializedName("endDate")
    private String endDate;

    /**
     * The frequency is split across two strings, and rateQuantity below is a String while
     * doseQuantity is a Double, so any arithmetic on them must parse the strings first.
     */
    @Expose
    @SerializedName("frequencyPeriod")
    private String frequencyPeriod;

    @Expose
    @SerializedName("frequencyUnit")
    private String frequencyUnit;

    /**
     * Numeric id that is separate from orderId, which is the key Room uses; because it is boxed it
     * may be null.
     */
    @Expose
    @SerializedName("id")
    private Integer id;

    @Expose
    @SerializedName("medicationName")
    private String medicationName;

    /**
     * Primitive int, so when the JSON omits this key the field keeps its default of 0. That cannot
     * be told apart from an order that really has 0 refills left.
     */
    @Expose
    @SerializedName("numberOfRefillsRemaining")
    private int numberOfRefillsRemaining;

    @Expose
    @SerializedName("orderSource")
    private String orderSource;

    @Expose
    @SerializedName("pharmacyAddress")
    private String pharmacyAddress;

    @Expose
    @SerializedName("pharmacyAddressId")
    private String pharmacyAddressId;

    @Expose
    @SerializedName("pharmacyDescription")
    private String pharmacyDescription;

    @Expose
    @SerializedName("pharmacyId")
    private String pharmacyId;

    @Expose
    @SerializedName("pharmacyPhoneNumberOffice")
    private String pharmacyPhoneNumberOffice;
    @Expose
    @SerializedName("priority")
    private String priority;

    /**
     * Boxed like archive, so an absent prn value reads back as null.
     */
    @Expose
    @SerializedName("prn")
    private Boolean prn;

    @Expose
    @SerializedName("productCode")
    private String productCode;

    @Expose
    @SerializedName("productCodeSystem")
    private String productCodeSystem;

    @Expose
    @SerializedName("productCodeSystemName")
    private String productCodeSystemName;

    @Expose
    @SerializedName("productName")
    private String productName;

    @Expose
    @SerializedName("rateQuantity")
    private String rateQuantity;

    @Expose
    @SerializedName("rateUnits")
    private String rateUnits;

    /**
     * Also a primitive int: an order with no rxNumber in its JSON reads back as 0.
     */
    @Expose
    @SerializedName("rxNumber")
    private int rxNumber;

    @Expose
    @SerializedName("startDate")
    private String startDate;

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
    @SerializedName("updatedOn")
    private String updatedOn;

    @Expose
    @SerializedName("pharmacyCode")
    private String pharmacyCode;
    @Expose
    @SerializedName("pharmacyCodeset")
    private String pharmacyCodeset;
    @Expose
    @SerializedName("pickupLocation")
    private String pickupLocation;
    @Expose
    @SerializedName("pickupTime")
    private String pickupTime;
    @Expose
    @SerializedName("statusReason")
    private String statusReason;
    /**
     * Unlike every other instance field, it has no Expose or SerializedName annotation, so a Gson
     * instance that handles only exposed fields skips it. Room still stores it as a column.
     */
    private String userProfileId;

    /**
     * An Integer that is kept apart from userProfileId and from the profile's userProfileGuid; no
     * code here links the three.
     */
    @Expose
    @SerializedName("userid")
    private Integer userid;

    /**
     * Starts as an empty list, so a new instance, or one that Gson builds from JSON lacking this
     * key, returns an empty list instead of null. Room stores the list through
     * MessageTimelineListConverter.
     */
    @Expose
    @SerializedName("messageTimeLine")
    @TypeConverters(MessageTimelineListConverter.class)
    private List<MessageTimeLine> messageTimeLine = new ArrayList<>();
    /**
     * Same pattern as messageTimeLine, using OrderHistoryListConverter; each element is one status
     * entry of the OrderHistoryList type below.
     */
    @Expose
    @SerializedName("orderHistoryList")
    @TypeConverters(OrderHistoryListConverter.class)
    private List<OrderHistoryList> orderHistoryList = new ArrayList<>();

    /**
     * Has no initialiser, so unlike the two lists it stays null until the JSON or a caller
     * supplies a profile. Room stores it through UserProfileConverter.
     */
    @Expose
    @SerializedName("userProfile")
    @TypeConverters(UserProfileConverter.class)
    private UserProfile userProfile;




    public Boolean getArchive() {
        return archive;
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
     * Returns the field itself, not a copy, so adding to or clearing the returned list changes
     * this order's timeline directly.
     */
    public List<MessageTimeLine> getMessageTimeLine() {
        return messageTimeLine;
    }

    /**
     * Returns 0 both for a real zero and for a value missing from the JSON, as noted on the field.
     */
    public int getNumberOfRefillsRemaining() {
        return numberOfRefillsRemaining;
    }

    /**
     * Like getMessageTimeLine, hands out the live list held by this order.
     */
    public List<OrderHistoryList> getOrderHistoryList() {
        return orderHistoryList;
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

    public String getPharmacyCode() {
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

    public UserProfile getUserProfile() {
        return userProfile;
    }

    public String getUserProfileId() {
        return userProfileId;
    }

    public Integer getUserid() {
        return userid;
    }

    public void setArchive(Boolean archive) {
        this.archive = archive;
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
     * Replaces the list reference outright. Passing null drops the empty-list default, so later
     * calls to getMessageTimeLine return null.
     */
    public void setMessageTimeLine(List<MessageTimeLine> messageTimeLine) {
        this.messageTimeLine = messageTimeLine;
    }

    public void setNumberOfRefillsRemaining(int numberOfRefillsRemaining) {
        this.numberOfRefillsRemaining = numberOfRefillsRemaining;
    }

    /**
     * Same rule as setMessageTimeLine: the given list, or null, becomes the stored value.
     */
    public void setOrderHistoryList(List<OrderHistoryList> orderHistoryList) {
        this.orderHistoryList = orderHistoryList;
    }

    /**
     * Room matches rows by this value, so after a change an update or delete acts on the row with
     * the new orderId, not on the old one.
     */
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

    public void setPharmacyCode(String pharmacyCode) {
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

    public void setUserProfile(UserProfile userProfile) {
        this.userProfile = userProfile;
    }

    public void setUserProfileId(String userProfileId) {
        this.userProfileId = userProfileId;
    }

    public void setUserid(Integer userid) {
        this.userid = userid;
    }

    /**
     * One entry in an order's status history: its status, note, who updated it, when it was
     * created and a medicationOrderId. It is a non-static inner class, so each instance is bound
     * to an enclosing PrescriptionResult and is created as outer.new OrderHistoryList().
     */
    public class OrderHistoryList implements Serializable {

        @Expose
        @SerializedName("id")
        @PrimaryKey
        private Integer id;

        /**
         * An Integer, while the enclosing class keys orders by the String orderId; no code here
         * converts between the two.
         */
        @Expose
        @SerializedName("medicationOrderId")
        private Integer medicationOrderId;

        @Expose
        @SerializedName("createdOn")
        private String createdOn;

        @Expose
        @SerializedName("status")
        private String status;

        @Expose
        @SerializedName("statusNote")
        private String statusNote;

        @Expose
        @SerializedName("updatedBy")
        private String updatedBy;

        public String getCreatedOn() {
            return createdOn;
        }

        public Integer getId() {
            return id;
        }

        public Integer getMedicationOrderId() {
            return medicationOrderId;
        }

        public String getStatus() {
            return status;
        }

        public String getStatusNote() {
            return statusNote;
        }

        public String getUpdatedBy() {
            return updatedBy;
        }

        public void setCreatedOn(String createdOn) {
            this.createdOn = createdOn;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public void setMedicationOrderId(Integer medicationOrderId) {
            this.medicationOrderId = medicationOrderId;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setStatusNote(String statusNote) {
            this.statusNote = statusNote;
        }

        public void setUpdatedBy(String updatedBy) {
            this.updatedBy = updatedBy;
        }
    }


    /**
     * Profile of the user on the order. Each of dob, email, first name, last name and mobile is
     * held twice, as a plain value and as a separate hash field. Like OrderHistoryList, it is a
     * non-static inner class tied to an enclosing PrescriptionResult.
     */
    public class UserProfile implements Serializable {
        @Expose
        @SerializedName("dob")
        private String dob;

        @Expose
        @SerializedName("dobHash")
        private String dobHash;

        @Expose
        @SerializedName("emailid")
        private String emailid;

        @Expose
        @SerializedName("emailidHash")
        private String emailidHash;

        @Expose
        @SerializedName("firstName")
        private String firstName;

        @Expose
        @SerializedName("firstNameHash")
        private String firstNameHash;

        @Expose
        @SerializedName("lastName")
        private String lastName;

        @Expose
        @SerializedName("lastNameHash")
        private String lastNameHash;

        @Expose
        @SerializedName("mobile")
        private String mobile;

        @Expose
        @SerializedName("mobileHash")
        private String mobileHash;

        @Expose
        @SerializedName("userProfileGuid")
        private String userProfileGuid;

        public String getDob() {
            return dob;
        }

        public String getDobHash() {
            return dobHash;
        }

        public String getEmailid() {
            return emailid;
        }

        public String getEmailidHash() {
            return emailidHash;
        }

        public String getFirstName() {
            return firstName;
        }

        public String getFirstNameHash() {
            return firstNameHash;
        }

        public String getLastName() {
            return lastName;
        }

        public String getLastNameHash() {
            return lastNameHash;
        }

        public String getMobile() {
            return mobile;
        }

        public String getMobileHash() {
            return mobileHash;
        }

        public String getUserProfileGuid() {
            return userProfileGuid;
        }

        /**
         * Setting dob leaves dobHash unchanged. Every plain setter is independent of its hash
         * counterpart, so the pairs match only if the caller sets both.
         */
        public void setDob(String dob) {
            this.dob = dob;
        }

        public void setDobHash(String dobHash) {
            this.dobHash = dobHash;
        }

        public void setEmailid(String emailid) {
            this.emailid = emailid;
        }

        public void setEmailidHash(String emailidHash) {
            this.emailidHash = emailidHash;
        }

        public void setFirstName(String firstName) {
            this.firstName = firstName;
        }

        public void setFirstNameHash(String firstNameHash) {
            this.firstNameHash = firstNameHash;
        }

        public void setLastName(String lastName) {
            this.lastName = lastName;
        }

        public void setLastNameHash(String lastNameHash) {
            this.lastNameHash = lastNameHash;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setMobileHash(String mobileHash) {
            this.mobileHash = mobileHash;
        }

        public void setUserProfileGuid(String userProfileGuid) {
            this.userProfileGuid = userProfileGuid;
        }
    }

}
