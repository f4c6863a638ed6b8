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

import l3.JsonExpose;
import l3.JsonKey;

@Entity(tableName = "OrderHistory")
public class PrescriptionResult implements Serializable {


    /**
     * Changing this value makes instances serialized under the old value fail to deserialize with
     * InvalidClassException.
     */
    static final long serialVersionUID = 42L;

    /**
     * Room requires a non-null primary key, so an order without an orderId cannot be stored. A
     * second object with the same orderId collides with the existing row. The DAO's conflict
     * strategy decides what happens then.
     */
    @PrimaryKey
    @NonNull
    @JsonExpose
    @JsonKey("orderId")
    private String orderId;

    @JsonExpose
    @JsonKey("archive")
    private Boolean archive;

    /**
     * All date and time fields in this class are kept as the raw strings received. Nothing here
     * parses or checks them.
     */
    @JsonExpose
    @JsonKey("createdOn")
    private String createdOn;

    @JsonExpose
    @JsonKey("doseQuantity")
    private Double doseQuantity;

    @JsonExpose
    @JsonKey("doseUnits")
    private String doseUnits;

    @JsonExpose
    @JsonKey("endDate")
    private String endDate;

    @JsonExpose
    @JsonKey("frequencyPeriod")
    private String frequencyPeriod;

    @JsonExpose
    @JsonKey("frequencyUnit")
    private String frequencyUnit;

    @JsonExpose
    @JsonKey("id")
    private Integer id;

    @JsonExpose
    @JsonKey("medicationName")
    private String medicationName;

    /**
     * A primitive int, unlike the wrapper types around it. It can never be null, so an unset count
     * reads as 0 and looks the same as a real zero. rxNumber behaves the same way.
     */
    @JsonExpose
    @JsonKey("numberOfRefillsRemaining")
    private int numberOfRefillsRemaining;

    @JsonExpose
    @JsonKey("orderSource")
    private String orderSource;

    @JsonExpose
    @JsonKey("pharmacyAddress")
    private String pharmacyAddress;

    @JsonExpose
    @JsonKey("pharmacyAddressId")
    private String pharmacyAddressId;

    @JsonExpose
    @JsonKey("pharmacyDescription")
    private String pharmacyDescription;

    @JsonExpose
    @JsonKey("pharmacyId")
    private String pharmacyId;

    @JsonExpose
    @JsonKey("pharmacyPhoneNumberOffice")
    private String pharmacyPhoneNumberOffice;
    @JsonExpose
    @JsonKey("priority")
    private String priority;

    @JsonExpose
    @JsonKey("prn")
    private Boolean prn;

    @JsonExpose
    @JsonKey("productCode")
    private String productCode;

    @JsonExpose
    @JsonKey("productCodeSystem")
    private String productCodeSystem;

    @JsonExpose
    @JsonKey("productCodeSystemName")
    private String productCodeSystemName;

    @JsonExpose
    @JsonKey("productName")
    private String productName;

    /**
     * Held as text, while doseQuantity is a Double. Callers must parse it themselves and handle
     * values that are not numbers.
     */
    @JsonExpose
    @JsonKey("rateQuantity")
    private String rateQuantity;

    @JsonExpose
    @JsonKey("rateUnits")
    private String rateUnits;

    @JsonExpose
    @JsonKey("rxNumber")
    private int rxNumber;

    @JsonExpose
    @JsonKey("startDate")
    private String startDate;

    @JsonExpose
    @JsonKey("status")
    private String status;

    @JsonExpose
    @JsonKey("statusNote")
    private String statusNote;

    @JsonExpose
    @JsonKey("updatedBy")
    private String updatedBy;

    @JsonExpose
    @JsonKey("updatedOn")
    private String updatedOn;

    @JsonExpose
    @JsonKey("pharmacyCode")
    private String pharmacyCode;
    @JsonExpose
    @JsonKey("pharmacyCodeset")
    private String pharmacyCodeset;
    @JsonExpose
    @JsonKey("pickupLocation")
    private String pickupLocation;
    @JsonExpose
    @JsonKey("pickupTime")
    private String pickupTime;
    @JsonExpose
    @JsonKey("statusReason")
    private String statusReason;
    private String userProfileId;

    @JsonExpose
    @JsonKey("userid")
    private Integer userid;

    /**
     * Room cannot store a list in one column by itself, so the converter turns the whole list into
     * a single column value. The list starts empty, so a new object returns a non-null list.
     * setMessageTimeLine still accepts null and stores it as is.
     */
    @JsonExpose
    @JsonKey("messageTimeLine")
    @TypeConverters(MessageTimelineListConverter.class)
    private List<MessageTimeLine> messageTimeLine = new ArrayList<>();
    /**
     * Stored the same way as messageTimeLine, through its own converter. It starts as an empty
     * list, but a setter call can leave it null.
     */
    @JsonExpose
    @JsonKey("orderHistoryList")
    @TypeConverters(OrderHistoryListConverter.class)
    private List<OrderHistoryList> orderHistoryList = new ArrayList<>();

    /**
     * Stored as a single column through UserProfileConverter. It stays null until set, so callers
     * must check it before reading profile fields.
     */
    @JsonExpose
    @JsonKey("userProfile")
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
     * Returns the live list, not a copy. Adding or removing entries through it changes this object
     * and what is later written to the database.
     */
    public List<MessageTimeLine> getMessageTimeLine() {
        return messageTimeLine;
    }

    public int getNumberOfRefillsRemaining() {
        return numberOfRefillsRemaining;
    }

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
     * Keeps the caller's list itself, without copying. Later changes to that list show up here.
     */
    public void setMessageTimeLine(List<MessageTimeLine> messageTimeLine) {
        this.messageTimeLine = messageTimeLine;
    }

    public void setNumberOfRefillsRemaining(int numberOfRefillsRemaining) {
        this.numberOfRefillsRemaining = numberOfRefillsRemaining;
    }

    public void setOrderHistoryList(List<OrderHistoryList> orderHistoryList) {
        this.orderHistoryList = orderHistoryList;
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
     * A non-static inner class, so every instance holds a reference to its enclosing
     * PrescriptionResult. It can only be created through an outer instance (outer.new
     * OrderHistoryList()). Entries reach the database only as part of orderHistoryList, through
     * OrderHistoryListConverter.
     */
    public class OrderHistoryList {

        @JsonExpose
        @JsonKey("id")
        @PrimaryKey
        private Integer id;

        @JsonExpose
        @JsonKey("medicationOrderId")
        private Integer medicationOrderId;

        @JsonExpose
        @JsonKey("createdOn")
        private String createdOn;

        @JsonExpose
        @JsonKey("status")
        private String status;

        @JsonExpose
        @JsonKey("statusNote")
        private String statusNote;

        @JsonExpose
        @JsonKey("updatedBy")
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
     * Also a non-static inner class tied to an outer instance. Each personal value has a matching
     * Hash field. This class stores both as given and never computes or compares a hash, so
     * keeping each pair consistent is up to whoever sets them.
     */
    public class UserProfile {
        @JsonExpose
        @JsonKey("dob")
        private String dob;

        @JsonExpose
        @JsonKey("dobHash")
        private String dobHash;

        @JsonExpose
        @JsonKey("emailid")
        private String emailid;

        @JsonExpose
        @JsonKey("emailidHash")
        private String emailidHash;

        @JsonExpose
        @JsonKey("firstName")
        private String firstName;

        @JsonExpose
        @JsonKey("firstNameHash")
        private String firstNameHash;

        @JsonExpose
        @JsonKey("lastName")
        private String lastName;

        @JsonExpose
        @JsonKey("lastNameHash")
        private String lastNameHash;

        @JsonExpose
        @JsonKey("mobile")
        private String mobile;

        @JsonExpose
        @JsonKey("mobileHash")
        private String mobileHash;

        @JsonExpose
        @JsonKey("userProfileGuid")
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
