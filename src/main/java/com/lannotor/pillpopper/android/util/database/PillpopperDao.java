/*
 * Stores prescription, dependents, order history, med-friend and message data in a Room database
 * and reads it back as model objects. Each write method wraps one EntityInsertionAdapter call in a
 * transaction. The adapter binds the entity's fields, by position, into an INSERT OR REPLACE
 * statement, and nested lists, maps and objects are flattened to strings by the converter fields.
 * Each delete method runs a reusable DELETE-all statement in its own transaction. Each read method
 * binds any argument into a pooled query, copies the cursor columns onto a new model object
 * through the same converters, and releases the cursor and query in a finally block. All fields
 * are final and set in the constructor; the adapters, statements and converters they hold are
 * reused across calls.
 */
package com.lannotor.pillpopper.android.util.database;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.lannotor.pillpopper.android.util.database.dependentsTable.DependentsConverter;
import com.lannotor.pillpopper.android.util.database.prescriptionTable.typeConverters.CaregiverListConverter;
import com.lannotor.pillpopper.android.util.database.prescriptionTable.typeConverters.MedFriendListConverter;
import com.lannotor.pillpopper.android.util.database.prescriptionTable.typeConverters.MessageDataListConverter;
import com.lannotor.pillpopper.android.util.database.prescriptionTable.typeConverters.MessageSupportDataMapConverter;
import com.lannotor.pillpopper.android.util.database.prescriptionTable.typeConverters.MessageTimelineListConverter;
import com.lannotor.pillpopper.android.util.database.prescriptionTable.typeConverters.OrderHistoryListConverter;
import com.lannotor.pillpopper.android.util.database.prescriptionTable.typeConverters.PillpopperResponseConverter;
import com.lannotor.pillpopper.android.util.database.prescriptionTable.typeConverters.UserProfileConverter;
import com.lannotor.pillpopper.model.AllMedFriend;
import com.lannotor.pillpopper.model.DependentsResponse;
import com.lannotor.pillpopper.model.GetMedFriends;
import com.lannotor.pillpopper.model.MessageResponse;
import com.lannotor.pillpopper.model.MessageSupportResponse;
import com.lannotor.pillpopper.model.Prescription;
import com.lannotor.pillpopper.model.PrescriptionResult;
import com.lannotor.pillpopper.model.Result;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements PrescriptionDao against a single RoomDatabase supplied at construction. Every method
 * runs its SQL synchronously on the calling thread and returns only when the work is finished.
 */
public final class PillpopperDao implements PrescriptionDao {
  /**
   * The one database that every adapter, statement and transaction in this class uses. Each write
   * method begins and ends its transaction on this object, so the transaction and the adapter's
   * statement always refer to the same connection.
   */
  private final RoomDatabase database;

  /**
   * Writes one Prescription row. Its bind step turns the nested prescription result into text
   * through prescriptionResultConverter.
   */
  private final EntityInsertionAdapter<Prescription> prescriptionInsertionAdapter;

  /**
   * Writes one DependentsResponse row, with the dependents collection stored as a single text
   * column.
   */
  private final EntityInsertionAdapter<DependentsResponse> dependentsResponseInsertionAdapter;

  /**
   * Writes a Result into the PrescriptionDetails table. The class name and the table name differ,
   * so match them carefully when editing the SQL.
   */
  private final EntityInsertionAdapter<Result> resultInsertionAdapter;

  /**
   * Writes a PrescriptionResult into the OrderHistory table. getOrderHistory reads those rows back
   * as PrescriptionResult objects.
   */
  private final EntityInsertionAdapter<PrescriptionResult> prescriptionResultInsertionAdapter;

  /**
   * Writes an AllMedFriend into the MedFriend table. Two of its columns are produced by
   * converters.
   */
  private final EntityInsertionAdapter<AllMedFriend> allMedFriendInsertionAdapter;

  /**
   * Writes a MessageResponse into the Messages table.
   */
  private final EntityInsertionAdapter<MessageResponse> messageResponseInsertionAdapter;

  /**
   * Writes a MessageSupportResponse into the SupportMessages table, with its support_keys map
   * stored as text.
   */
  private final EntityInsertionAdapter<MessageSupportResponse> messageSupportResponseInsertionAdapter;

  /**
   * Writes a GetMedFriends into the med_friends table. That table is separate from the MedFriend
   * table written by allMedFriendInsertionAdapter.
   */
  private final EntityInsertionAdapter<GetMedFriends> getMedFriendsInsertionAdapter;

  /**
   * Used in both directions for Prescription: myResultsToStoredString on insert and
   * storedStringToResult on read. The two calls must stay inverse to each other, or a stored row
   * will not read back as it was written.
   */
  private final Prescription.ResultConverter prescriptionResultConverter = new Prescription.ResultConverter();

  /**
   * Turns the dependents collection into text on insert (serialize) and back again on read
   * (deserialize).
   */
  private final DependentsConverter dependentsListConverter = new DependentsConverter();

  /**
   * Used by both the PrescriptionDetails and the OrderHistory mappings, so both tables store the
   * user profile in the same text form.
   */
  private final UserProfileConverter userProfileConverter = new UserProfileConverter();

  /**
   * Converts the order history list for both tables. It writes the orderHistory column of
   * PrescriptionDetails and the orderHistoryList column of OrderHistory.
   */
  private final OrderHistoryListConverter orderHistoryConverter = new OrderHistoryListConverter();

  /**
   * Converts the message timeline list; it is shared by the PrescriptionDetails and OrderHistory
   * mappings.
   */
  private final MessageTimelineListConverter messageTimeLineConverter = new MessageTimelineListConverter();

  /**
   * Converts the medFriends list of AllMedFriend to text and back.
   */
  private final MedFriendListConverter medFriendsConverter = new MedFriendListConverter();

  /**
   * Converts the caregivers list of AllMedFriend to text and back.
   */
  private final CaregiverListConverter caregiversConverter = new CaregiverListConverter();

  /**
   * Converts the result list of MessageResponse to text and back.
   */
  private final MessageDataListConverter messageResultConverter = new MessageDataListConverter();

  /**
   * Converts the support_keys map of MessageSupportResponse to text and back.
   */
  private final MessageSupportDataMapConverter supportKeysConverter = new MessageSupportDataMapConverter();

  /**
   * Each of the seven statements below empties one table entirely; none of them has a WHERE
   * clause. Room compiles each one once and reuses it through acquire and release.
   */
  private final SharedSQLiteStatement deletePrescriptionStatement;

  private final SharedSQLiteStatement deleteDependentsResponseStatement;

  private final SharedSQLiteStatement deletePrescriptionDetailsStatement;

  private final SharedSQLiteStatement deleteOrderHistoryStatement;

  private final SharedSQLiteStatement deleteMedFriendStatement;

  private final SharedSQLiteStatement deleteMessagesStatement;

  private final SharedSQLiteStatement deleteSupportMessagesStatement;

  /**
   * Builds every adapter and statement against the given database. The SQL text is only requested
   * later, when an insert or acquire first needs a compiled statement, so constructing this class
   * does not touch the database.
   */
  public PillpopperDao(RoomDatabase __db) {
    this.database = __db;
    // Placeholder n in the insert receives the value bound at index n below. The bind indices are
    // 1-based and must follow the column order in createQuery exactly.
    this.prescriptionInsertionAdapter = new EntityInsertionAdapter<Prescription>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means that a row conflicting with an existing row on a primary-key or unique
        // column replaces that row instead of failing. Calling insert twice with the same key
        // therefore overwrites the first row.
        return "INSERT OR REPLACE INTO `Prescription` (`message`,`status`,`prescriptionResult`,`id`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Prescription entity) {
        // bindString does not accept null, so each nullable getter is checked first. A missing
        // value is stored as SQL NULL.
        if (entity.getMessage() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getMessage());
        }
        if (entity.getStatus() == null) {
          statement.bindNull(2);
        } else {
          // Status is an Integer that is widened to long for binding. getPrescription narrows it
          // back with getInt.
          statement.bindLong(2, entity.getStatus());
        }
        // The converter's output is stored exactly as returned. If it returns null, the column is
        // set to NULL rather than to any text value.
        final String _tmp = prescriptionResultConverter.myResultsToStoredString(entity.getPrescriptionResult());
        if (_tmp == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, _tmp);
        }
        // id is read as a field and bound without a null check, so it always holds a number.
        // getPrescription reads it back with getInt and assigns the field directly.
        statement.bindLong(4, entity.id);
      }
    };
    // Binds the six DependentsResponse columns in createQuery order. getDependentsResponse later
    // looks rows up by the userId bound at index 5.
    this.dependentsResponseInsertionAdapter = new EntityInsertionAdapter<DependentsResponse>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `DependentsResponse` (`message`,`replayId`,`statusCode`,`pillpopperVersion`,`userId`,`dependents`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, DependentsResponse entity) {
        if (entity.getMessage() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getMessage());
        }
        // replayId is stored as text, while statusCode and pillpopperVersion below are stored as
        // integers.
        if (entity.getReplayId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getReplayId());
        }
        if (entity.getStatusCode() == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, entity.getStatusCode());
        }
        if (entity.getPillpopperVersion() == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, entity.getPillpopperVersion());
        }
        if (entity.getUserId() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getUserId());
        }
        // The whole dependents collection becomes one text value. Any change to the converter's
        // format also changes how rows already stored here are read back.
        final String _tmp = dependentsListConverter.serialize(entity.getDependents());
        if (_tmp == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, _tmp);
        }
      }
    };
    // Maps a Result onto all 41 columns of PrescriptionDetails. The indices are positional, so
    // inserting a column after statusNote would move updatedBy from 9 to 10 and every later index
    // by one. The bind calls and the placeholder list would both have to change together.
    this.resultInsertionAdapter = new EntityInsertionAdapter<Result>(__db) {
      @Override
      public String createQuery() {
        // The statement has 41 column names and 41 placeholders. If the two counts differ, SQLite
        // rejects the statement when it is compiled.
        return "INSERT OR REPLACE INTO `PrescriptionDetails` (`id`,`orderId`,`senderType`,`userid`,`msg`,`userProfile`,`status`,`statusNote`,`updatedBy`,`createdOn`,`updatedOn`,`orderSource`,`doseQuantity`,`doseUnits`,`rateQuantity`,`rateUnits`,`productCode`,`productCodeSystem`,`productCodeSystemName`,`productName`,`startDate`,`endDate`,`frequencyPeriod`,`frequencyUnit`,`numberOfRefillsRemaining`,`priority`,`pharmacyCode`,`pharmacyCodeset`,`pharmacyDescription`,`pharmacyAddress`,`pharmacyPhoneNumberOffice`,`medicationName`,`rxNumber`,`pickupLocation`,`pickupTime`,`orderHistory`,`messageTimeLine`,`prn`,`pharmacyId`,`pharmacyAddressId`,`statusReason`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Result entity) {
        // id here is a nullable Integer, unlike Prescription.id, so a Result without an id is
        // written with NULL in that column.
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getId());
        }
        if (entity.getOrderId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getOrderId());
        }
        if (entity.getSenderType() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getSenderType());
        }
        // userid (lowercase i) is a separate column from the orderId string above. It is bound as
        // a number.
        if (entity.getUserid() == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, entity.getUserid());
        }
        if (entity.getMsg() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getMsg());
        }
        // The user profile object is flattened to text through the converter that the OrderHistory
        // mapping also uses.
        final String _tmp = userProfileConverter.userProfileToString(entity.getUserProfile());
        if (_tmp == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, _tmp);
        }
        if (entity.getStatus() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getStatus());
        }
        if (entity.getStatusNote() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getStatusNote());
        }
        if (entity.getUpdatedBy() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getUpdatedBy());
        }
        if (entity.getCreatedOn() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getCreatedOn());
        }
        if (entity.getUpdatedOn() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getUpdatedOn());
        }
        if (entity.getOrderSource() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getOrderSource());
        }
        // doseQuantity is the only column in this table bound as a floating-point value. The read
        // side restores it with getDouble.
        if (entity.getDoseQuantity() == null) {
          statement.bindNull(13);
        } else {
          statement.bindDouble(13, entity.getDoseQuantity());
        }
        if (entity.getDoseUnits() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getDoseUnits());
        }
        // rateQuantity is bound as text, unlike doseQuantity, so the two quantities come back as
        // different Java types.
        if (entity.getRateQuantity() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.getRateQuantity());
        }
        if (entity.getRateUnits() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getRateUnits());
        }
        if (entity.getProductCode() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, entity.getProductCode());
        }
        if (entity.getProductCodeSystem() == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, entity.getProductCodeSystem());
        }
        if (entity.getProductCodeSystemName() == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, entity.getProductCodeSystemName());
        }
        if (entity.getProductName() == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, entity.getProductName());
        }
        if (entity.getStartDate() == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, entity.getStartDate());
        }
        if (entity.getEndDate() == null) {
          statement.bindNull(22);
        } else {
          statement.bindString(22, entity.getEndDate());
        }
        if (entity.getFrequencyPeriod() == null) {
          statement.bindNull(23);
        } else {
          statement.bindString(23, entity.getFrequencyPeriod());
        }
        if (entity.getFrequencyUnit() == null) {
          statement.bindNull(24);
        } else {
          statement.bindString(24, entity.getFrequencyUnit());
        }
        // numberOfRefillsRemaining is bound with no null check, so its getter returns a primitive
        // number. A value of 0 is stored as 0, not as NULL.
        statement.bindLong(25, entity.getNumberOfRefillsRemaining());
        if (entity.getPriority() == null) {
          statement.bindNull(26);
        } else {
          statement.bindString(26, entity.getPriority());
        }
        // In this table pharmacyCode is bound as a number with no null check. The OrderHistory
        // mapping binds its pharmacyCode as nullable text, so the same column name holds different
        // types in the two tables.
        statement.bindLong(27, entity.getPharmacyCode());
        if (entity.getPharmacyCodeset() == null) {
          statement.bindNull(28);
        } else {
          statement.bindString(28, entity.getPharmacyCodeset());
        }
        if (entity.getPharmacyDescription() == null) {
          statement.bindNull(29);
        } else {
          statement.bindString(29, entity.getPharmacyDescription());
        }
        if (entity.getPharmacyAddress() == null) {
          statement.bindNull(30);
        } else {
          statement.bindString(30, entity.getPharmacyAddress());
        }
        if (entity.getPharmacyPhoneNumberOffice() == null) {
          statement.bindNull(31);
        } else {
          statement.bindString(31, entity.getPharmacyPhoneNumberOffice());
        }
        if (entity.getMedicationName() == null) {
          statement.bindNull(32);
        } else {
          statement.bindString(32, entity.getMedicationName());
        }
        // rxNumber is bound as a number with no null check. getPrescriptionDetails reads it back
        // with getInt.
        statement.bindLong(33, entity.getRxNumber());
        if (entity.getPickupLocation() == null) {
          statement.bindNull(34);
        } else {
          statement.bindString(34, entity.getPickupLocation());
        }
        if (entity.getPickupTime() == null) {
          statement.bindNull(35);
        } else {
          statement.bindString(35, entity.getPickupTime());
        }
        // The order history list is stored as one text value in the orderHistory column.
        final String _tmp_1 = orderHistoryConverter.orderHistoriesToString(entity.getOrderHistory());
        if (_tmp_1 == null) {
          statement.bindNull(36);
        } else {
          statement.bindString(36, _tmp_1);
        }
        // The message timeline list is stored as one text value in column 37.
        final String _tmp_2 = messageTimeLineConverter.messageTimelinesToString(entity.getMessageTimeLine());
        if (_tmp_2 == null) {
          statement.bindNull(37);
        } else {
          statement.bindString(37, _tmp_2);
        }
        // The Boolean prn is kept as an integer. True is stored as 1, false as 0, and null as
        // NULL, so all three states survive a round trip through the table.
        final Integer _tmp_3;
        if (entity.getPrn() == null) {
          _tmp_3 = null;
        } else {
          _tmp_3 = entity.getPrn() ? 1 : 0;
        }
        if (_tmp_3 == null) {
          statement.bindNull(38);
        } else {
          statement.bindLong(38, _tmp_3);
        }
        // The last three columns, pharmacyId, pharmacyAddressId and statusReason, are nullable
        // text fields bound in the same way as the ones above.
        if (entity.getPharmacyId() == null) {
          statement.bindNull(39);
        } else {
          statement.bindString(39, entity.getPharmacyId());
        }
        if (entity.getPharmacyAddressId() == null) {
          statement.bindNull(40);
        } else {
          statement.bindString(40, entity.getPharmacyAddressId());
        }
        if (entity.getStatusReason() == null) {
          statement.bindNull(41);
        } else {
          statement.bindString(41, entity.getStatusReason());
        }
      }
    };
    // Follows the PrescriptionDetails layout, but for OrderHistory. It drops senderType and msg
    // and adds userProfileId at index 3 and archive at index 38, so the total stays at 41 columns.
    this.prescriptionResultInsertionAdapter = new EntityInsertionAdapter<PrescriptionResult>(__db) {
      @Override
      public String createQuery() {
        // Here the order history column is named orderHistoryList, not orderHistory as in
        // PrescriptionDetails. getOrderHistory looks the column up by this name.
        return "INSERT OR REPLACE INTO `OrderHistory` (`id`,`orderId`,`userProfileId`,`userid`,`userProfile`,`status`,`statusNote`,`updatedBy`,`createdOn`,`updatedOn`,`orderSource`,`doseQuantity`,`doseUnits`,`rateQuantity`,`rateUnits`,`productCode`,`productCodeSystem`,`productCodeSystemName`,`productName`,`startDate`,`endDate`,`frequencyPeriod`,`frequencyUnit`,`numberOfRefillsRemaining`,`priority`,`pharmacyCode`,`pharmacyCodeset`,`pharmacyDescription`,`pharmacyAddress`,`pharmacyPhoneNumberOffice`,`medicationName`,`rxNumber`,`pickupLocation`,`pickupTime`,`orderHistoryList`,`messageTimeLine`,`prn`,`archive`,`pharmacyId`,`pharmacyAddressId`,`statusReason`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, PrescriptionResult entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getId());
        }
        if (entity.getOrderId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getOrderId());
        }
        // userProfileId is the value that getOrderHistory filters on. Rows written with a null
        // userProfileId cannot be found by that query.
        if (entity.getUserProfileId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getUserProfileId());
        }
        if (entity.getUserid() == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, entity.getUserid());
        }
        // The same userProfileConverter as in the PrescriptionDetails mapping writes column 5
        // here.
        final String _tmp = userProfileConverter.userProfileToString(entity.getUserProfile());
        if (_tmp == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, _tmp);
        }
        if (entity.getStatus() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getStatus());
        }
        if (entity.getStatusNote() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getStatusNote());
        }
        if (entity.getUpdatedBy() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getUpdatedBy());
        }
        if (entity.getCreatedOn() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getCreatedOn());
        }
        if (entity.getUpdatedOn() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getUpdatedOn());
        }
        if (entity.getOrderSource() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getOrderSource());
        }
        if (entity.getDoseQuantity() == null) {
          statement.bindNull(12);
        } else {
          statement.bindDouble(12, entity.getDoseQuantity());
        }
        if (entity.getDoseUnits() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getDoseUnits());
        }
        if (entity.getRateQuantity() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getRateQuantity());
        }
        if (entity.getRateUnits() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.getRateUnits());
        }
        if (entity.getProductCode() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getProductCode());
        }
        if (entity.getProductCodeSystem() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, entity.getProductCodeSystem());
        }
        if (entity.getProductCodeSystemName() == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, entity.getProductCodeSystemName());
        }
        if (entity.getProductName() == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, entity.getProductName());
        }
        if (entity.getStartDate() == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, entity.getStartDate());
        }
        if (entity.getEndDate() == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, entity.getEndDate());
        }
        if (entity.getFrequencyPeriod() == null) {
          statement.bindNull(22);
        } else {
          statement.bindString(22, entity.getFrequencyPeriod());
        }
        if (entity.getFrequencyUnit() == null) {
          statement.bindNull(23);
        } else {
          statement.bindString(23, entity.getFrequencyUnit());
        }
        // As in PrescriptionDetails, the refill count is bound unconditionally because its getter
        // returns a primitive.
        statement.bindLong(24, entity.getNumberOfRefillsRemaining());
        if (entity.getPriority() == null) {
          statement.bindNull(25);
        } else {
          statement.bindString(25, entity.getPriority());
        }
        // pharmacyCode is nullable text in this table and is bound with bindString, unlike the
        // number bound in the PrescriptionDetails mapping.
        if (entity.getPharmacyCode() == null) {
          statement.bindNull(26);
        } else {
          statement.bindString(26, entity.getPharmacyCode());
        }
        if (entity.getPharmacyCodeset() == null) {
          statement.bindNull(27);
        } else {
          statement.bindString(27, entity.getPharmacyCodeset());
        }
        if (entity.getPharmacyDescription() == null) {
          statement.bindNull(28);
        } else {
          statement.bindString(28, entity.getPharmacyDescription());
        }
        if (entity.getPharmacyAddress() == null) {
          statement.bindNull(29);
        } else {
          statement.bindString(29, entity.getPharmacyAddress());
        }
        if (entity.getPharmacyPhoneNumberOffice() == null) {
          statement.bindNull(30);
        } else {
          statement.bindString(30, entity.getPharmacyPhoneNumberOffice());
        }
        if (entity.getMedicationName() == null) {
          statement.bindNull(31);
        } else {
          statement.bindString(31, entity.getMedicationName());
        }
        // rxNumber is again bound as a number with no null check.
        statement.bindLong(32, entity.getRxNumber());
        if (entity.getPickupLocation() == null) {
          statement.bindNull(33);
        } else {
          statement.bindString(33, entity.getPickupLocation());
        }
        if (entity.getPickupTime() == null) {
          statement.bindNull(34);
        } else {
          statement.bindString(34, entity.getPickupTime());
        }
        // The order history list comes from getOrderHistoryList on this entity. The same converter
        // turns it into text.
        final String _tmp_1 = orderHistoryConverter.orderHistoriesToString(entity.getOrderHistoryList());
        if (_tmp_1 == null) {
          statement.bindNull(35);
        } else {
          statement.bindString(35, _tmp_1);
        }
        final String _tmp_2 = messageTimeLineConverter.messageTimelinesToString(entity.getMessageTimeLine());
        if (_tmp_2 == null) {
          statement.bindNull(36);
        } else {
          statement.bindString(36, _tmp_2);
        }
        // Converts prn to 1, 0 or NULL, following the same rule as the PrescriptionDetails
        // mapping.
        final Integer _tmp_3;
        if (entity.getPrn() == null) {
          _tmp_3 = null;
        } else {
          _tmp_3 = entity.getPrn() ? 1 : 0;
        }
        if (_tmp_3 == null) {
          statement.bindNull(37);
        } else {
          statement.bindLong(37, _tmp_3);
        }
        // archive follows the same rule. For example, an archived order is stored as 1, and
        // getOrderHistory turns any nonzero value back into true.
        final Integer _tmp_4;
        if (entity.getArchive() == null) {
          _tmp_4 = null;
        } else {
          _tmp_4 = entity.getArchive() ? 1 : 0;
        }
        if (_tmp_4 == null) {
          statement.bindNull(38);
        } else {
          statement.bindLong(38, _tmp_4);
        }
        if (entity.getPharmacyId() == null) {
          statement.bindNull(39);
        } else {
          statement.bindString(39, entity.getPharmacyId());
        }
        if (entity.getPharmacyAddressId() == null) {
          statement.bindNull(40);
        } else {
          statement.bindString(40, entity.getPharmacyAddressId());
        }
        if (entity.getStatusReason() == null) {
          statement.bindNull(41);
        } else {
          statement.bindString(41, entity.getStatusReason());
        }
      }
    };
    // Binds the seven MedFriend columns. The two lists are stored as separate text values, one
    // from each converter.
    this.allMedFriendInsertionAdapter = new EntityInsertionAdapter<AllMedFriend>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `MedFriend` (`userId`,`medFriends`,`caregivers`,`message`,`statusCode`,`pillpopperVersion`,`replayId`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, AllMedFriend entity) {
        if (entity.getUserId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getUserId());
        }
        // The medFriends list is stored as text in column 2.
        final String _tmp = medFriendsConverter.medFriendsToString(entity.getMedFriends());
        if (_tmp == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, _tmp);
        }
        // The caregivers list is stored as text in column 3, using a different converter from the
        // medFriends list.
        final String _tmp_1 = caregiversConverter.caregiversToString(entity.getCaregivers());
        if (_tmp_1 == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, _tmp_1);
        }
        if (entity.getMessage() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getMessage());
        }
        if (entity.getStatusCode() == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, entity.getStatusCode());
        }
        if (entity.getPillpopperVersion() == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, entity.getPillpopperVersion());
        }
        if (entity.getReplayId() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getReplayId());
        }
      }
    };
    // Binds the four Messages columns. The result list is flattened to text in column 4.
    this.messageResponseInsertionAdapter = new EntityInsertionAdapter<MessageResponse>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `Messages` (`userId`,`message`,`status`,`result`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, MessageResponse entity) {
        if (entity.getUserId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getUserId());
        }
        if (entity.getMessage() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getMessage());
        }
        if (entity.getStatus() == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, entity.getStatus());
        }
        // The converter's text form of the message data list is what getMessages later parses
        // back.
        final String _tmp = messageResultConverter.messageDataToString(entity.getResult());
        if (_tmp == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, _tmp);
        }
      }
    };
    // Binds the four SupportMessages columns. The support_keys map is flattened to text in column
    // 4.
    this.messageSupportResponseInsertionAdapter = new EntityInsertionAdapter<MessageSupportResponse>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `SupportMessages` (`userId`,`message`,`status`,`support_keys`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, MessageSupportResponse entity) {
        if (entity.getUserId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getUserId());
        }
        if (entity.getMessage() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getMessage());
        }
        if (entity.getStatus() == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, entity.getStatus());
        }
        // The support_keys map is stored as text. getSupportMessages parses it back with
        // stringToMessageSupportDataMap.
        final String _tmp = supportKeysConverter.messageSupportDataMapToString(entity.getSupport_keys());
        if (_tmp == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, _tmp);
        }
      }
    };
    // Binds the two med_friends columns: the userId and the whole response object as text.
    this.getMedFriendsInsertionAdapter = new EntityInsertionAdapter<GetMedFriends>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `med_friends` (`userId`,`pillpopperResponse`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, GetMedFriends entity) {
        if (entity.getUserId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getUserId());
        }
        // This converter is called through static methods, unlike the other converters, which are
        // instance fields of this class. No converter instance is created for it.
        final String _tmp = PillpopperResponseConverter.pillpopperResponseToString(entity.getPillpopperResponse());
        if (_tmp == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, _tmp);
        }
      }
    };
    // Empties the Prescription table. deletePrescriptions acquires this statement and releases it
    // around each run.
    this.deletePrescriptionStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The statement has no placeholders, so nothing is bound before it runs.
        final String _query = "DELETE FROM Prescription";
        return _query;
      }
    };
    // Empties the DependentsResponse table for all users at once, not just one userId.
    this.deleteDependentsResponseStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM DependentsResponse";
        return _query;
      }
    };
    // Empties PrescriptionDetails, removing the rows for every orderId.
    this.deletePrescriptionDetailsStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM PrescriptionDetails";
        return _query;
      }
    };
    // Empties OrderHistory for every userProfileId.
    this.deleteOrderHistoryStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM OrderHistory";
        return _query;
      }
    };
    // Empties the MedFriend table. It does not touch the med_friends table that saveMedFriends
    // writes.
    this.deleteMedFriendStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM MedFriend";
        return _query;
      }
    };
    // Empties the Messages table for every userId.
    this.deleteMessagesStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Messages";
        return _query;
      }
    };
    // Empties the SupportMessages table for every userId.
    this.deleteSupportMessagesStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM SupportMessages";
        return _query;
      }
    };
  }

  /**
   * Returns the rowid that SQLite reports for the written row, boxed as a Long. When the insert
   * replaces an existing row, the value reflects the newly written row.
   */
  @Override
  public Long insertPrescription(final Prescription prescription) {
    // Room throws here if this thread carries a suspending transaction's context without being
    // inside that transaction. This stops the blocking call from running on a connection it cannot
    // use.
    this.database.assertNotSuspendingTransaction();
    // The insert runs inside its own transaction. If the caller already holds one, this becomes a
    // nested transaction and commits only when the outer transaction does.
    this.database.beginTransaction();
    try {
      final Long _result = prescriptionInsertionAdapter.insertAndReturnId(prescription);
      // This line must come after the insert. If the insert throws, it is skipped and
      // endTransaction rolls the write back.
      this.database.setTransactionSuccessful();
      return _result;
    } finally {
      // Runs on both success and failure. It commits only if the transaction was marked
      // successful; otherwise it rolls back.
      this.database.endTransaction();
    }
  }

  /**
   * Writes one dependents response and returns its rowid. The transaction pattern is the same as
   * in insertPrescription.
   */
  @Override
  public Long insertDependents(final DependentsResponse dependentsResponse) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      // The adapter binds all six columns and executes the insert before the transaction is marked
      // successful.
      final Long _result = dependentsResponseInsertionAdapter.insertAndReturnId(dependentsResponse);
      this.database.setTransactionSuccessful();
      return _result;
    } finally {
      this.database.endTransaction();
    }
  }

  /**
   * Writes one support message response and returns its rowid from inside its own transaction.
   */
  @Override
  public Long insertSupportMessage(final MessageSupportResponse messageResponse) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      final Long _result = messageSupportResponseInsertionAdapter.insertAndReturnId(messageResponse);
      this.database.setTransactionSuccessful();
      return _result;
    } finally {
      this.database.endTransaction();
    }
  }

  /**
   * Writes one Result into PrescriptionDetails and returns its rowid. If any bind call throws, the
   * transaction rolls back.
   */
  @Override
  public Long insertResult(final Result prescriptionDetails) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      final Long _result = resultInsertionAdapter.insertAndReturnId(prescriptionDetails);
      this.database.setTransactionSuccessful();
      return _result;
    } finally {
      this.database.endTransaction();
    }
  }

  /**
   * Writes one PrescriptionResult into OrderHistory and returns its rowid. To add several orders,
   * callers call this once per order, and each call gets its own transaction.
   */
  @Override
  public Long insertPrescriptionResult(final PrescriptionResult prescriptionDetails) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      final Long _result = prescriptionResultInsertionAdapter.insertAndReturnId(prescriptionDetails);
      this.database.setTransactionSuccessful();
      return _result;
    } finally {
      this.database.endTransaction();
    }
  }

  /**
   * Writes one AllMedFriend into MedFriend and returns its rowid.
   */
  @Override
  public Long insertMedFriend(final AllMedFriend allMedFriend) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      final Long _result = allMedFriendInsertionAdapter.insertAndReturnId(allMedFriend);
      this.database.setTransactionSuccessful();
      return _result;
    } finally {
      this.database.endTransaction();
    }
  }

  /**
   * Writes one MessageResponse into Messages and returns its rowid.
   */
  @Override
  public Long insertMessage(final MessageResponse messageResponse) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      final Long _result = messageResponseInsertionAdapter.insertAndReturnId(messageResponse);
      this.database.setTransactionSuccessful();
      return _result;
    } finally {
      this.database.endTransaction();
    }
  }

  /**
   * Uses insert rather than insertAndReturnId, so the caller gets no rowid back. The write is
   * otherwise committed or rolled back like the other inserts.
   */
  @Override
  public void saveMedFriends(final GetMedFriends getMedFriends) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      getMedFriendsInsertionAdapter.insert(getMedFriends);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  /**
   * Returns the number of rows removed. The count is 0 when the table was already empty.
   */
  @Override
  public int deletePrescriptions() {
    this.database.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction begins. If another call is still
    // holding it, Room compiles a fresh statement instead of waiting.
    final SupportSQLiteStatement _stmt = deletePrescriptionStatement.acquire();
    this.database.beginTransaction();
    try {
      // executeUpdateDelete reports how many rows the DELETE changed. With no WHERE clause, that
      // is every row in the table.
      final int _result = _stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
      return _result;
    } finally {
      this.database.endTransaction();
      // The release comes after endTransaction so the statement goes back for reuse whether the
      // delete succeeded or threw. If release were skipped, every later call would compile a new
      // statement.
      deletePrescriptionStatement.release(_stmt);
    }
  }

  /**
   * Empties DependentsResponse in one transaction and returns the count of removed rows.
   */
  @Override
  public int deleteDependents() {
    this.database.assertNotSuspendingTransaction();
    // This statement belongs to deleteDependentsResponseStatement and is returned to it in the
    // finally block below.
    final SupportSQLiteStatement _stmt = deleteDependentsResponseStatement.acquire();
    this.database.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
      return _result;
    } finally {
      this.database.endTransaction();
      deleteDependentsResponseStatement.release(_stmt);
    }
  }

  /**
   * Empties PrescriptionDetails in one transaction and returns the count of removed rows.
   */
  @Override
  public int deletePrescriptionDetails() {
    this.database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = deletePrescriptionDetailsStatement.acquire();
    this.database.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
      return _result;
    } finally {
      this.database.endTransaction();
      deletePrescriptionDetailsStatement.release(_stmt);
    }
  }

  /**
   * Empties OrderHistory and returns the count of removed rows. After this call, getOrderHistory
   * returns an empty list for any userProfileId.
   */
  @Override
  public int deleteOrderHistory() {
    this.database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = deleteOrderHistoryStatement.acquire();
    this.database.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
      return _result;
    } finally {
      this.database.endTransaction();
      deleteOrderHistoryStatement.release(_stmt);
    }
  }

  /**
   * Empties MedFriend and returns the count of removed rows. After this call, getMedFriend returns
   * null for any userId.
   */
  @Override
  public int deleteMedFriends() {
    this.database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = deleteMedFriendStatement.acquire();
    this.database.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
      return _result;
    } finally {
      this.database.endTransaction();
      deleteMedFriendStatement.release(_stmt);
    }
  }

  /**
   * Empties Messages and returns the count of removed rows.
   */
  @Override
  public int deleteMessages() {
    this.database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = deleteMessagesStatement.acquire();
    this.database.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
      return _result;
    } finally {
      this.database.endTransaction();
      deleteMessagesStatement.release(_stmt);
    }
  }

  /**
   * Empties SupportMessages and returns the count of removed rows.
   */
  @Override
  public int deleteSupportMessages() {
    this.database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = deleteSupportMessagesStatement.acquire();
    this.database.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
      return _result;
    } finally {
      this.database.endTransaction();
      deleteSupportMessagesStatement.release(_stmt);
    }
  }

  /**
   * Reads one Prescription row, or returns null if the table is empty. LIMIT 1 makes SQLite stop
   * after the first row it produces; which row that is depends on SQLite's scan order, because
   * there is no ORDER BY.
   */
  @Override
  public Prescription getPrescription() {
    final String _sql = "SELECT * FROM Prescription LIMIT 1";
    // The query has no placeholders, so it is acquired with an argument count of 0. The query
    // object comes from Room's pool and must be released once the read is done.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    this.database.assertNotSuspendingTransaction();
    // Passing false means the cursor is read directly instead of being copied into memory first.
    // The null argument means the query cannot be cancelled.
    final Cursor _cursor = androidx.room.util.DBUtil.query(this.database, _statement, false, null);
    try {
      // Each column index is looked up by name, and the lookup throws if the column is missing. A
      // schema that lacks a column therefore fails here, before any row is read.
      final int _cursorIndexOfMessage = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "message");
      final int _cursorIndexOfStatus = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfPrescriptionResult = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "prescriptionResult");
      final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final Prescription _result;
      // If moveToFirst returns false, the table had no rows and the method returns null instead of
      // an empty object.
      if (_cursor.moveToFirst()) {
        _result = new Prescription();
        final String _tmpMessage;
        if (_cursor.isNull(_cursorIndexOfMessage)) {
          _tmpMessage = null;
        } else {
          _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
        }
        _result.setMessage(_tmpMessage);
        final Integer _tmpStatus;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmpStatus = null;
        } else {
          _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        }
        _result.setStatus(_tmpStatus);
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfPrescriptionResult)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfPrescriptionResult);
        }
        // The stored text, or null for a NULL column, goes through the converter that
        // insertPrescription used. The converter's return value is set on the result unchanged.
        _result.setPrescriptionResult(prescriptionResultConverter.storedStringToResult(_tmp));
        // id is read with getInt and assigned directly because the field holds a primitive number.
        _result.id = _cursor.getInt(_cursorIndexOfId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the query is released, and both happen even if the mapping
      // throws. The query object must not be used after release because the pool can hand it to
      // another call.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the first DependentsResponse stored for the given userId, or null if there is none.
   */
  @Override
  public DependentsResponse getDependentsResponse(final String userId) {
    final String _sql = "SELECT * FROM DependentsResponse WHERE userId = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // Query arguments are 1-based; this query has a single placeholder.
    int _argIndex = 1;
    // A null userId is bound as NULL, but in SQL, userId = NULL is never true. A null argument
    // therefore matches no rows and the method returns null.
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(this.database, _statement, false, null);
    try {
      final int _cursorIndexOfMessage = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "message");
      final int _cursorIndexOfReplayId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "replayId");
      final int _cursorIndexOfStatusCode = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "statusCode");
      final int _cursorIndexOfPillpopperVersion = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "pillpopperVersion");
      final int _cursorIndexOfUserId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfDependents = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "dependents");
      final DependentsResponse _result;
      if (_cursor.moveToFirst()) {
        _result = new DependentsResponse();
        final String _tmpMessage;
        if (_cursor.isNull(_cursorIndexOfMessage)) {
          _tmpMessage = null;
        } else {
          _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
        }
        _result.setMessage(_tmpMessage);
        final String _tmpReplayId;
        if (_cursor.isNull(_cursorIndexOfReplayId)) {
          _tmpReplayId = null;
        } else {
          _tmpReplayId = _cursor.getString(_cursorIndexOfReplayId);
        }
        _result.setReplayId(_tmpReplayId);
        final Integer _tmpStatusCode;
        if (_cursor.isNull(_cursorIndexOfStatusCode)) {
          _tmpStatusCode = null;
        } else {
          _tmpStatusCode = _cursor.getInt(_cursorIndexOfStatusCode);
        }
        _result.setStatusCode(_tmpStatusCode);
        final Integer _tmpPillpopperVersion;
        if (_cursor.isNull(_cursorIndexOfPillpopperVersion)) {
          _tmpPillpopperVersion = null;
        } else {
          _tmpPillpopperVersion = _cursor.getInt(_cursorIndexOfPillpopperVersion);
        }
        _result.setPillpopperVersion(_tmpPillpopperVersion);
        final String _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        }
        _result.setUserId(_tmpUserId);
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfDependents)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfDependents);
        }
        // The dependents text is rebuilt into a collection by the same converter instance that
        // insertDependents used to serialise it.
        _result.setDependents(dependentsListConverter.deserialize(_tmp));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Finds the PrescriptionDetails row for an orderId. There is no LIMIT, but only the first
   * returned row is mapped, so any further rows with the same orderId are ignored.
   */
  @Override
  public Result getPrescriptionDetails(final String orderId) {
    // orderId is compared as text, matching the bindString call in the insert adapter.
    final String _sql = "SELECT * FROM PrescriptionDetails WHERE orderId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (orderId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, orderId);
    }
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(this.database, _statement, false, null);
    try {
      // All 41 column indices are resolved once, before the first row is read. The mapping below
      // then reads by index instead of by name.
      final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfOrderId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "orderId");
      final int _cursorIndexOfSenderType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "senderType");
      final int _cursorIndexOfUserid = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "userid");
      final int _cursorIndexOfMsg = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "msg");
      final int _cursorIndexOfUserProfile = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "userProfile");
      final int _cursorIndexOfStatus = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfStatusNote = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "statusNote");
      final int _cursorIndexOfUpdatedBy = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "updatedBy");
      final int _cursorIndexOfCreatedOn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "createdOn");
      final int _cursorIndexOfUpdatedOn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "updatedOn");
      final int _cursorIndexOfOrderSource = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "orderSource");
      final int _cursorIndexOfDoseQuantity = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "doseQuantity");
      final int _cursorIndexOfDoseUnits = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "doseUnits");
      final int _cursorIndexOfRateQuantity = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "rateQuantity");
      final int _cursorIndexOfRateUnits = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "rateUnits");
      final int _cursorIndexOfProductCode = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "productCode");
      final int _cursorIndexOfProductCodeSystem = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "productCodeSystem");
      final int _cursorIndexOfProductCodeSystemName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "productCodeSystemName");
      final int _cursorIndexOfProductName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "productName");
      final int _cursorIndexOfStartDate = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "startDate");
      final int _cursorIndexOfEndDate = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "endDate");
      final int _cursorIndexOfFrequencyPeriod = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "frequencyPeriod");
      final int _cursorIndexOfFrequencyUnit = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "frequencyUnit");
      final int _cursorIndexOfNumberOfRefillsRemaining = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "numberOfRefillsRemaining");
      final int _cursorIndexOfPriority = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
      final int _cursorIndexOfPharmacyCode = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "pharmacyCode");
      final int _cursorIndexOfPharmacyCodeset = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "pharmacyCodeset");
      final int _cursorIndexOfPharmacyDescription = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "pharmacyDescription");
      final int _cursorIndexOfPharmacyAddress = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "pharmacyAddress");
      final int _cursorIndexOfPharmacyPhoneNumberOffice = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "pharmacyPhoneNumberOffice");
      final int _cursorIndexOfMedicationName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "medicationName");
      final int _cursorIndexOfRxNumber = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "rxNumber");
      final int _cursorIndexOfPickupLocation = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "pickupLocation");
      final int _cursorIndexOfPickupTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "pickupTime");
      final int _cursorIndexOfOrderHistory = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "orderHistory");
      final int _cursorIndexOfMessageTimeLine = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "messageTimeLine");
      final int _cursorIndexOfPrn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "prn");
      final int _cursorIndexOfPharmacyId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "pharmacyId");
      final int _cursorIndexOfPharmacyAddressId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "pharmacyAddressId");
      final int _cursorIndexOfStatusReason = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "statusReason");
      final Result _result;
      // If no row has this orderId, moveToFirst fails and the caller receives null.
      if (_cursor.moveToFirst()) {
        _result = new Result();
        final Integer _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          // id and userid are read with getInt only after the null check, so a stored NULL becomes
          // a null Integer rather than 0.
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        _result.setId(_tmpId);
        final String _tmpOrderId;
        if (_cursor.isNull(_cursorIndexOfOrderId)) {
          _tmpOrderId = null;
        } else {
          _tmpOrderId = _cursor.getString(_cursorIndexOfOrderId);
        }
        _result.setOrderId(_tmpOrderId);
        final String _tmpSenderType;
        if (_cursor.isNull(_cursorIndexOfSenderType)) {
          _tmpSenderType = null;
        } else {
          _tmpSenderType = _cursor.getString(_cursorIndexOfSenderType);
        }
        _result.setSenderType(_tmpSenderType);
        final Integer _tmpUserid;
        if (_cursor.isNull(_cursorIndexOfUserid)) {
          _tmpUserid = null;
        } else {
          _tmpUserid = _cursor.getInt(_cursorIndexOfUserid);
        }
        _result.setUserid(_tmpUserid);
        final String _tmpMsg;
        if (_cursor.isNull(_cursorIndexOfMsg)) {
          _tmpMsg = null;
        } else {
          _tmpMsg = _cursor.getString(_cursorIndexOfMsg);
        }
        _result.setMsg(_tmpMsg);
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfUserProfile)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfUserProfile);
        }
        // The profile text is passed to stringToUserProfile even when it is null, so that
        // converter receives null whenever the column was empty.
        _result.setUserProfile(userProfileConverter.stringToUserProfile(_tmp));
        final String _tmpStatus;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmpStatus = null;
        } else {
          _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        }
        _result.setStatus(_tmpStatus);
        final String _tmpStatusNote;
        if (_cursor.isNull(_cursorIndexOfStatusNote)) {
          _tmpStatusNote = null;
        } else {
          _tmpStatusNote = _cursor.getString(_cursorIndexOfStatusNote);
        }
        _result.setStatusNote(_tmpStatusNote);
        final String _tmpUpdatedBy;
        if (_cursor.isNull(_cursorIndexOfUpdatedBy)) {
          _tmpUpdatedBy = null;
        } else {
          _tmpUpdatedBy = _cursor.getString(_cursorIndexOfUpdatedBy);
        }
        _result.setUpdatedBy(_tmpUpdatedBy);
        final String _tmpCreatedOn;
        if (_cursor.isNull(_cursorIndexOfCreatedOn)) {
          _tmpCreatedOn = null;
        } else {
          _tmpCreatedOn = _cursor.getString(_cursorIndexOfCreatedOn);
        }
        _result.setCreatedOn(_tmpCreatedOn);
        final String _tmpUpdatedOn;
        if (_cursor.isNull(_cursorIndexOfUpdatedOn)) {
          _tmpUpdatedOn = null;
        } else {
          _tmpUpdatedOn = _cursor.getString(_cursorIndexOfUpdatedOn);
        }
        _result.setUpdatedOn(_tmpUpdatedOn);
        final String _tmpOrderSource;
        if (_cursor.isNull(_cursorIndexOfOrderSource)) {
          _tmpOrderSource = null;
        } else {
          _tmpOrderSource = _cursor.getString(_cursorIndexOfOrderSource);
        }
        _result.setOrderSource(_tmpOrderSource);
        final Double _tmpDoseQuantity;
        if (_cursor.isNull(_cursorIndexOfDoseQuantity)) {
          _tmpDoseQuantity = null;
        } else {
          // doseQuantity is read with getDouble, the counterpart of the bindDouble call on insert.
          _tmpDoseQuantity = _cursor.getDouble(_cursorIndexOfDoseQuantity);
        }
        _result.setDoseQuantity(_tmpDoseQuantity);
        final String _tmpDoseUnits;
        if (_cursor.isNull(_cursorIndexOfDoseUnits)) {
          _tmpDoseUnits = null;
        } else {
          _tmpDoseUnits = _cursor.getString(_cursorIndexOfDoseUnits);
        }
        _result.setDoseUnits(_tmpDoseUnits);
        final String _tmpRateQuantity;
        if (_cursor.isNull(_cursorIndexOfRateQuantity)) {
          _tmpRateQuantity = null;
        } else {
          _tmpRateQuantity = _cursor.getString(_cursorIndexOfRateQuantity);
        }
        _result.setRateQuantity(_tmpRateQuantity);
        final String _tmpRateUnits;
        if (_cursor.isNull(_cursorIndexOfRateUnits)) {
          _tmpRateUnits = null;
        } else {
          _tmpRateUnits = _cursor.getString(_cursorIndexOfRateUnits);
        }
        _result.setRateUnits(_tmpRateUnits);
        final String _tmpProductCode;
        if (_cursor.isNull(_cursorIndexOfProductCode)) {
          _tmpProductCode = null;
        } else {
          _tmpProductCode = _cursor.getString(_cursorIndexOfProductCode);
        }
        _result.setProductCode(_tmpProductCode);
        final String _tmpProductCodeSystem;
        if (_cursor.isNull(_cursorIndexOfProductCodeSystem)) {
          _tmpProductCodeSystem = null;
        } else {
          _tmpProductCodeSystem = _cursor.getString(_cursorIndexOfProductCodeSystem);
        }
        _result.setProductCodeSystem(_tmpProductCodeSystem);
        final String _tmpProductCodeSystemName;
        if (_cursor.isNull(_cursorIndexOfProductCodeSystemName)) {
          _tmpProductCodeSystemName = null;
        } else {
          _tmpProductCodeSystemName = _cursor.getString(_cursorIndexOfProductCodeSystemName);
        }
        _result.setProductCodeSystemName(_tmpProductCodeSystemName);
        final String _tmpProductName;
        if (_cursor.isNull(_cursorIndexOfProductName)) {
          _tmpProductName = null;
        } else {
          _tmpProductName = _cursor.getString(_cursorIndexOfProductName);
        }
        _result.setProductName(_tmpProductName);
        final String _tmpStartDate;
        if (_cursor.isNull(_cursorIndexOfStartDate)) {
          _tmpStartDate = null;
        } else {
          _tmpStartDate = _cursor.getString(_cursorIndexOfStartDate);
        }
        _result.setStartDate(_tmpStartDate);
        final String _tmpEndDate;
        if (_cursor.isNull(_cursorIndexOfEndDate)) {
          _tmpEndDate = null;
        } else {
          _tmpEndDate = _cursor.getString(_cursorIndexOfEndDate);
        }
        _result.setEndDate(_tmpEndDate);
        final String _tmpFrequencyPeriod;
        if (_cursor.isNull(_cursorIndexOfFrequencyPeriod)) {
          _tmpFrequencyPeriod = null;
        } else {
          _tmpFrequencyPeriod = _cursor.getString(_cursorIndexOfFrequencyPeriod);
        }
        _result.setFrequencyPeriod(_tmpFrequencyPeriod);
        final String _tmpFrequencyUnit;
        if (_cursor.isNull(_cursorIndexOfFrequencyUnit)) {
          _tmpFrequencyUnit = null;
        } else {
          _tmpFrequencyUnit = _cursor.getString(_cursorIndexOfFrequencyUnit);
        }
        _result.setFrequencyUnit(_tmpFrequencyUnit);
        final int _tmpNumberOfRefillsRemaining;
        // The refill count is read with no null check because the setter takes a primitive int.
        _tmpNumberOfRefillsRemaining = _cursor.getInt(_cursorIndexOfNumberOfRefillsRemaining);
        _result.setNumberOfRefillsRemaining(_tmpNumberOfRefillsRemaining);
        final String _tmpPriority;
        if (_cursor.isNull(_cursorIndexOfPriority)) {
          _tmpPriority = null;
        } else {
          _tmpPriority = _cursor.getString(_cursorIndexOfPriority);
        }
        _result.setPriority(_tmpPriority);
        final int _tmpPharmacyCode;
        // In this table pharmacyCode is read as an int, matching the numeric bind in
        // resultInsertionAdapter.
        _tmpPharmacyCode = _cursor.getInt(_cursorIndexOfPharmacyCode);
        _result.setPharmacyCode(_tmpPharmacyCode);
        final String _tmpPharmacyCodeset;
        if (_cursor.isNull(_cursorIndexOfPharmacyCodeset)) {
          _tmpPharmacyCodeset = null;
        } else {
          _tmpPharmacyCodeset = _cursor.getString(_cursorIndexOfPharmacyCodeset);
        }
        _result.setPharmacyCodeset(_tmpPharmacyCodeset);
        final String _tmpPharmacyDescription;
        if (_cursor.isNull(_cursorIndexOfPharmacyDescription)) {
          _tmpPharmacyDescription = null;
        } else {
          _tmpPharmacyDescription = _cursor.getString(_cursorIndexOfPharmacyDescription);
        }
        _result.setPharmacyDescription(_tmpPharmacyDescription);
        final String _tmpPharmacyAddress;
        if (_cursor.isNull(_cursorIndexOfPharmacyAddress)) {
          _tmpPharmacyAddress = null;
        } else {
          _tmpPharmacyAddress = _cursor.getString(_cursorIndexOfPharmacyAddress);
        }
        _result.setPharmacyAddress(_tmpPharmacyAddress);
        final String _tmpPharmacyPhoneNumberOffice;
        if (_cursor.isNull(_cursorIndexOfPharmacyPhoneNumberOffice)) {
          _tmpPharmacyPhoneNumberOffice = null;
        } else {
          _tmpPharmacyPhoneNumberOffice = _cursor.getString(_cursorIndexOfPharmacyPhoneNumberOffice);
        }
        _result.setPharmacyPhoneNumberOffice(_tmpPharmacyPhoneNumberOffice);
        final String _tmpMedicationName;
        if (_cursor.isNull(_cursorIndexOfMedicationName)) {
          _tmpMedicationName = null;
        } else {
          _tmpMedicationName = _cursor.getString(_cursorIndexOfMedicationName);
        }
        _result.setMedicationName(_tmpMedicationName);
        final int _tmpRxNumber;
        // rxNumber is read as an int with no null check, matching its unconditional numeric bind.
        _tmpRxNumber = _cursor.getInt(_cursorIndexOfRxNumber);
        _result.setRxNumber(_tmpRxNumber);
        final String _tmpPickupLocation;
        if (_cursor.isNull(_cursorIndexOfPickupLocation)) {
          _tmpPickupLocation = null;
        } else {
          _tmpPickupLocation = _cursor.getString(_cursorIndexOfPickupLocation);
        }
        _result.setPickupLocation(_tmpPickupLocation);
        final String _tmpPickupTime;
        if (_cursor.isNull(_cursorIndexOfPickupTime)) {
          _tmpPickupTime = null;
        } else {
          _tmpPickupTime = _cursor.getString(_cursorIndexOfPickupTime);
        }
        _result.setPickupTime(_tmpPickupTime);
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfOrderHistory)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfOrderHistory);
        }
        // The orderHistory column is parsed back into a list. Its text came from
        // orderHistoriesToString on insert.
        _result.setOrderHistory(orderHistoryConverter.stringToOrderHistories(_tmp_1));
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfMessageTimeLine)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfMessageTimeLine);
        }
        // The message timeline text is parsed back through the same converter instance that wrote
        // it.
        _result.setMessageTimeLine(messageTimeLineConverter.stringToMessageTimelines(_tmp_2));
        // prn is read in two steps: first as a nullable Integer, then as a Boolean. This keeps a
        // NULL column separate from a stored 0.
        final Integer _tmp_3;
        if (_cursor.isNull(_cursorIndexOfPrn)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getInt(_cursorIndexOfPrn);
        }
        final Boolean _tmpPrn;
        if (_tmp_3 == null) {
          _tmpPrn = null;
        } else {
          // Any nonzero value counts as true, not only 1. For example, a stored 2 reads back as
          // true, and 0 reads back as false.
          _tmpPrn = _tmp_3 != 0;
        }
        _result.setPrn(_tmpPrn);
        final String _tmpPharmacyId;
        if (_cursor.isNull(_cursorIndexOfPharmacyId)) {
          _tmpPharmacyId = null;
        } else {
          _tmpPharmacyId = _cursor.getString(_cursorIndexOfPharmacyId);
        }
        _result.setPharmacyId(_tmpPharmacyId);
        final String _tmpPharmacyAddressId;
        if (_cursor.isNull(_cursorIndexOfPharmacyAddressId)) {
          _tmpPharmacyAddressId = null;
        } else {
          _tmpPharmacyAddressId = _cursor.getString(_cursorIndexOfPharmacyAddressId);
        }
        _result.setPharmacyAddressId(_tmpPharmacyAddressId);
        final String _tmpStatusReason;
        if (_cursor.isNull(_cursorIndexOfStatusReason)) {
          _tmpStatusReason = null;
        } else {
          _tmpStatusReason = _cursor.getString(_cursorIndexOfStatusReason);
        }
        _result.setStatusReason(_tmpStatusReason);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the first Messages row for the userId, or null if there is none. As in the other user
   * lookups, a null userId matches nothing.
   */
  @Override
  public MessageResponse getMessages(final String userId) {
    // There is no LIMIT; if the table holds more than one row for a userId, only the first is
    // mapped.
    final String _sql = "SELECT * FROM Messages WHERE userId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(this.database, _statement, false, null);
    try {
      final int _cursorIndexOfUserId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfMessage = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "message");
      final int _cursorIndexOfStatus = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfResult = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "result");
      final MessageResponse _result;
      if (_cursor.moveToFirst()) {
        _result = new MessageResponse();
        final String _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        }
        _result.setUserId(_tmpUserId);
        final String _tmpMessage;
        if (_cursor.isNull(_cursorIndexOfMessage)) {
          _tmpMessage = null;
        } else {
          _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
        }
        _result.setMessage(_tmpMessage);
        final Integer _tmpStatus;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmpStatus = null;
        } else {
          _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        }
        _result.setStatus(_tmpStatus);
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfResult)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfResult);
        }
        // The result column text is turned back into the message data list by stringToMessageData.
        _result.setResult(messageResultConverter.stringToMessageData(_tmp));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the first SupportMessages row for the userId, or null if no row matches.
   */
  @Override
  public MessageSupportResponse getSupportMessages(final String userId) {
    final String _sql = "SELECT * FROM SupportMessages WHERE userId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(this.database, _statement, false, null);
    try {
      final int _cursorIndexOfUserId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfMessage = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "message");
      final int _cursorIndexOfStatus = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      // The column is named support_keys, with an underscore, and the name here must match the one
      // in the insert.
      final int _cursorIndexOfSupportKeys = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "support_keys");
      final MessageSupportResponse _result;
      if (_cursor.moveToFirst()) {
        _result = new MessageSupportResponse();
        final String _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        }
        _result.setUserId(_tmpUserId);
        final String _tmpMessage;
        if (_cursor.isNull(_cursorIndexOfMessage)) {
          _tmpMessage = null;
        } else {
          _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
        }
        _result.setMessage(_tmpMessage);
        final Integer _tmpStatus;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmpStatus = null;
        } else {
          _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        }
        _result.setStatus(_tmpStatus);
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfSupportKeys)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfSupportKeys);
        }
        // The support_keys text is parsed back into its map form by the converter instance that
        // wrote it.
        _result.setSupport_keys(supportKeysConverter.stringToMessageSupportDataMap(_tmp));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Reads the med_friends table, not MedFriend. The lowercase SQL and the missing space before the
   * placeholder make no difference to how SQLite runs it.
   */
  @Override
  public GetMedFriends getMedFriends(final String userID) {
    final String _sql = "select * from med_friends WHERE userId =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userID);
    }
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(this.database, _statement, false, null);
    try {
      final int _cursorIndexOfUserId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfPillpopperResponse = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "pillpopperResponse");
      final GetMedFriends _result;
      if (_cursor.moveToFirst()) {
        _result = new GetMedFriends();
        final String _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        }
        _result.setUserId(_tmpUserId);
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfPillpopperResponse)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfPillpopperResponse);
        }
        // The response object is rebuilt through a static converter call, as on the write side in
        // saveMedFriends.
        _result.setPillpopperResponse(PillpopperResponseConverter.stringToPillpopperResponse(_tmp));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the first MedFriend row for the userId, or null if none matches.
   */
  @Override
  public AllMedFriend getMedFriend(final String userId) {
    final String _sql = "SELECT * FROM MedFriend WHERE userId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(this.database, _statement, false, null);
    try {
      final int _cursorIndexOfUserId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfMedFriends = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "medFriends");
      final int _cursorIndexOfCaregivers = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "caregivers");
      final int _cursorIndexOfMessage = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "message");
      final int _cursorIndexOfStatusCode = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "statusCode");
      final int _cursorIndexOfPillpopperVersion = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "pillpopperVersion");
      final int _cursorIndexOfReplayId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "replayId");
      final AllMedFriend _result;
      if (_cursor.moveToFirst()) {
        _result = new AllMedFriend();
        final String _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        }
        _result.setUserId(_tmpUserId);
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfMedFriends)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfMedFriends);
        }
        // The medFriends text and the caregivers text are parsed by separate converters. A change
        // to one converter's format does not affect the other column.
        _result.setMedFriends(medFriendsConverter.stringToMedFriends(_tmp));
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfCaregivers)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfCaregivers);
        }
        // The caregivers text is rebuilt into a list by stringToCaregivers, the inverse of
        // caregiversToString.
        _result.setCaregivers(caregiversConverter.stringToCaregivers(_tmp_1));
        final String _tmpMessage;
        if (_cursor.isNull(_cursorIndexOfMessage)) {
          _tmpMessage = null;
        } else {
          _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
        }
        _result.setMessage(_tmpMessage);
        final Integer _tmpStatusCode;
        if (_cursor.isNull(_cursorIndexOfStatusCode)) {
          _tmpStatusCode = null;
        } else {
          _tmpStatusCode = _cursor.getInt(_cursorIndexOfStatusCode);
        }
        _result.setStatusCode(_tmpStatusCode);
        final Integer _tmpPillpopperVersion;
        if (_cursor.isNull(_cursorIndexOfPillpopperVersion)) {
          _tmpPillpopperVersion = null;
        } else {
          _tmpPillpopperVersion = _cursor.getInt(_cursorIndexOfPillpopperVersion);
        }
        _result.setPillpopperVersion(_tmpPillpopperVersion);
        final String _tmpReplayId;
        if (_cursor.isNull(_cursorIndexOfReplayId)) {
          _tmpReplayId = null;
        } else {
          _tmpReplayId = _cursor.getString(_cursorIndexOfReplayId);
        }
        _result.setReplayId(_tmpReplayId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every OrderHistory row whose userProfileId matches, in SQLite's row order. When
   * nothing matches, the result is an empty list, never null.
   */
  @Override
  public List<PrescriptionResult> getOrderHistory(final String userProfileId) {
    // A null userProfileId binds NULL, which no row can equal, so the result is then an empty
    // list.
    final String _sql = "SELECT * FROM OrderHistory WHERE userProfileId =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userProfileId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userProfileId);
    }
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(this.database, _statement, false, null);
    try {
      final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfOrderId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "orderId");
      final int _cursorIndexOfUserProfileId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "userProfileId");
      final int _cursorIndexOfUserid = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "userid");
      final int _cursorIndexOfUserProfile = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "userProfile");
      final int _cursorIndexOfStatus = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfStatusNote = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "statusNote");
      final int _cursorIndexOfUpdatedBy = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "updatedBy");
      final int _cursorIndexOfCreatedOn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "createdOn");
      final int _cursorIndexOfUpdatedOn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "updatedOn");
      final int _cursorIndexOfOrderSource = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "orderSource");
      final int _cursorIndexOfDoseQuantity = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "doseQuantity");
      final int _cursorIndexOfDoseUnits = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "doseUnits");
      final int _cursorIndexOfRateQuantity = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "rateQuantity");
      final int _cursorIndexOfRateUnits = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "rateUnits");
      final int _cursorIndexOfProductCode = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "productCode");
      final int _cursorIndexOfProductCodeSystem = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "productCodeSystem");
      final int _cursorIndexOfProductCodeSystemName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "productCodeSystemName");
      final int _cursorIndexOfProductName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "productName");
      final int _cursorIndexOfStartDate = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "startDate");
      final int _cursorIndexOfEndDate = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "endDate");
      final int _cursorIndexOfFrequencyPeriod = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "frequencyPeriod");
      final int _cursorIndexOfFrequencyUnit = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "frequencyUnit");
      final int _cursorIndexOfNumberOfRefillsRemaining = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "numberOfRefillsRemaining");
      final int _cursorIndexOfPriority = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
      final int _cursorIndexOfPharmacyCode = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "pharmacyCode");
      final int _cursorIndexOfPharmacyCodeset = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "pharmacyCodeset");
      final int _cursorIndexOfPharmacyDescription = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "pharmacyDescription");
      final int _cursorIndexOfPharmacyAddress = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "pharmacyAddress");
      final int _cursorIndexOfPharmacyPhoneNumberOffice = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "pharmacyPhoneNumberOffice");
      final int _cursorIndexOfMedicationName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "medicationName");
      final int _cursorIndexOfRxNumber = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "rxNumber");
      final int _cursorIndexOfPickupLocation = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "pickupLocation");
      final int _cursorIndexOfPickupTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "pickupTime");
      // The name looked up here, orderHistoryList, must match the column that
      // prescriptionResultInsertionAdapter writes.
      final int _cursorIndexOfOrderHistoryList = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "orderHistoryList");
      final int _cursorIndexOfMessageTimeLine = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "messageTimeLine");
      final int _cursorIndexOfPrn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "prn");
      final int _cursorIndexOfArchive = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "archive");
      final int _cursorIndexOfPharmacyId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "pharmacyId");
      final int _cursorIndexOfPharmacyAddressId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "pharmacyAddressId");
      final int _cursorIndexOfStatusReason = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "statusReason");
      // The list is presized with getCount. For example, 3 matching rows give a capacity of 3 and
      // three add calls, with no resizing.
      final List<PrescriptionResult> _result = new ArrayList<PrescriptionResult>(_cursor.getCount());
      // A fresh cursor starts before the first row. The first moveToNext lands on row one, and the
      // loop runs once per row, or not at all if there are none.
      while(_cursor.moveToNext()) {
        final PrescriptionResult _item;
        // A new PrescriptionResult is built for each row, so no object is shared between list
        // entries.
        _item = new PrescriptionResult();
        final Integer _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final String _tmpOrderId;
        if (_cursor.isNull(_cursorIndexOfOrderId)) {
          _tmpOrderId = null;
        } else {
          _tmpOrderId = _cursor.getString(_cursorIndexOfOrderId);
        }
        _item.setOrderId(_tmpOrderId);
        final String _tmpUserProfileId;
        if (_cursor.isNull(_cursorIndexOfUserProfileId)) {
          _tmpUserProfileId = null;
        } else {
          _tmpUserProfileId = _cursor.getString(_cursorIndexOfUserProfileId);
        }
        _item.setUserProfileId(_tmpUserProfileId);
        final Integer _tmpUserid;
        if (_cursor.isNull(_cursorIndexOfUserid)) {
          _tmpUserid = null;
        } else {
          _tmpUserid = _cursor.getInt(_cursorIndexOfUserid);
        }
        _item.setUserid(_tmpUserid);
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfUserProfile)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfUserProfile);
        }
        _item.setUserProfile(userProfileConverter.stringToUserProfile(_tmp));
        final String _tmpStatus;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmpStatus = null;
        } else {
          _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        }
        _item.setStatus(_tmpStatus);
        final String _tmpStatusNote;
        if (_cursor.isNull(_cursorIndexOfStatusNote)) {
          _tmpStatusNote = null;
        } else {
          _tmpStatusNote = _cursor.getString(_cursorIndexOfStatusNote);
        }
        _item.setStatusNote(_tmpStatusNote);
        final String _tmpUpdatedBy;
        if (_cursor.isNull(_cursorIndexOfUpdatedBy)) {
          _tmpUpdatedBy = null;
        } else {
          _tmpUpdatedBy = _cursor.getString(_cursorIndexOfUpdatedBy);
        }
        _item.setUpdatedBy(_tmpUpdatedBy);
        final String _tmpCreatedOn;
        if (_cursor.isNull(_cursorIndexOfCreatedOn)) {
          _tmpCreatedOn = null;
        } else {
          _tmpCreatedOn = _cursor.getString(_cursorIndexOfCreatedOn);
        }
        _item.setCreatedOn(_tmpCreatedOn);
        final String _tmpUpdatedOn;
        if (_cursor.isNull(_cursorIndexOfUpdatedOn)) {
          _tmpUpdatedOn = null;
        } else {
          _tmpUpdatedOn = _cursor.getString(_cursorIndexOfUpdatedOn);
        }
        _item.setUpdatedOn(_tmpUpdatedOn);
        final String _tmpOrderSource;
        if (_cursor.isNull(_cursorIndexOfOrderSource)) {
          _tmpOrderSource = null;
        } else {
          _tmpOrderSource = _cursor.getString(_cursorIndexOfOrderSource);
        }
        _item.setOrderSource(_tmpOrderSource);
        final Double _tmpDoseQuantity;
        if (_cursor.isNull(_cursorIndexOfDoseQuantity)) {
          _tmpDoseQuantity = null;
        } else {
          _tmpDoseQuantity = _cursor.getDouble(_cursorIndexOfDoseQuantity);
        }
        _item.setDoseQuantity(_tmpDoseQuantity);
        final String _tmpDoseUnits;
        if (_cursor.isNull(_cursorIndexOfDoseUnits)) {
          _tmpDoseUnits = null;
        } else {
          _tmpDoseUnits = _cursor.getString(_cursorIndexOfDoseUnits);
        }
        _item.setDoseUnits(_tmpDoseUnits);
        final String _tmpRateQuantity;
        if (_cursor.isNull(_cursorIndexOfRateQuantity)) {
          _tmpRateQuantity = null;
        } else {
          _tmpRateQuantity = _cursor.getString(_cursorIndexOfRateQuantity);
        }
        _item.setRateQuantity(_tmpRateQuantity);
        final String _tmpRateUnits;
        if (_cursor.isNull(_cursorIndexOfRateUnits)) {
          _tmpRateUnits = null;
        } else {
          _tmpRateUnits = _cursor.getString(_cursorIndexOfRateUnits);
        }
        _item.setRateUnits(_tmpRateUnits);
        final String _tmpProductCode;
        if (_cursor.isNull(_cursorIndexOfProductCode)) {
          _tmpProductCode = null;
        } else {
          _tmpProductCode = _cursor.getString(_cursorIndexOfProductCode);
        }
        _item.setProductCode(_tmpProductCode);
        final String _tmpProductCodeSystem;
        if (_cursor.isNull(_cursorIndexOfProductCodeSystem)) {
          _tmpProductCodeSystem = null;
        } else {
          _tmpProductCodeSystem = _cursor.getString(_cursorIndexOfProductCodeSystem);
        }
        _item.setProductCodeSystem(_tmpProductCodeSystem);
        final String _tmpProductCodeSystemName;
        if (_cursor.isNull(_cursorIndexOfProductCodeSystemName)) {
          _tmpProductCodeSystemName = null;
        } else {
          _tmpProductCodeSystemName = _cursor.getString(_cursorIndexOfProductCodeSystemName);
        }
        _item.setProductCodeSystemName(_tmpProductCodeSystemName);
        final String _tmpProductName;
        if (_cursor.isNull(_cursorIndexOfProductName)) {
          _tmpProductName = null;
        } else {
          _tmpProductName = _cursor.getString(_cursorIndexOfProductName);
        }
        _item.setProductName(_tmpProductName);
        final String _tmpStartDate;
        if (_cursor.isNull(_cursorIndexOfStartDate)) {
          _tmpStartDate = null;
        } else {
          _tmpStartDate = _cursor.getString(_cursorIndexOfStartDate);
        }
        _item.setStartDate(_tmpStartDate);
        final String _tmpEndDate;
        if (_cursor.isNull(_cursorIndexOfEndDate)) {
          _tmpEndDate = null;
        } else {
          _tmpEndDate = _cursor.getString(_cursorIndexOfEndDate);
        }
        _item.setEndDate(_tmpEndDate);
        final String _tmpFrequencyPeriod;
        if (_cursor.isNull(_cursorIndexOfFrequencyPeriod)) {
          _tmpFrequencyPeriod = null;
        } else {
          _tmpFrequencyPeriod = _cursor.getString(_cursorIndexOfFrequencyPeriod);
        }
        _item.setFrequencyPeriod(_tmpFrequencyPeriod);
        final String _tmpFrequencyUnit;
        if (_cursor.isNull(_cursorIndexOfFrequencyUnit)) {
          _tmpFrequencyUnit = null;
        } else {
          _tmpFrequencyUnit = _cursor.getString(_cursorIndexOfFrequencyUnit);
        }
        _item.setFrequencyUnit(_tmpFrequencyUnit);
        final int _tmpNumberOfRefillsRemaining;
        // The refill count is read as a primitive int, as in getPrescriptionDetails.
        _tmpNumberOfRefillsRemaining = _cursor.getInt(_cursorIndexOfNumberOfRefillsRemaining);
        _item.setNumberOfRefillsRemaining(_tmpNumberOfRefillsRemaining);
        final String _tmpPriority;
        if (_cursor.isNull(_cursorIndexOfPriority)) {
          _tmpPriority = null;
        } else {
          _tmpPriority = _cursor.getString(_cursorIndexOfPriority);
        }
        _item.setPriority(_tmpPriority);
        // Here pharmacyCode is read as nullable text, matching the bindString call in
        // prescriptionResultInsertionAdapter, not the numeric read used for PrescriptionDetails.
        final String _tmpPharmacyCode;
        if (_cursor.isNull(_cursorIndexOfPharmacyCode)) {
          _tmpPharmacyCode = null;
        } else {
          _tmpPharmacyCode = _cursor.getString(_cursorIndexOfPharmacyCode);
        }
        _item.setPharmacyCode(_tmpPharmacyCode);
        final String _tmpPharmacyCodeset;
        if (_cursor.isNull(_cursorIndexOfPharmacyCodeset)) {
          _tmpPharmacyCodeset = null;
        } else {
          _tmpPharmacyCodeset = _cursor.getString(_cursorIndexOfPharmacyCodeset);
        }
        _item.setPharmacyCodeset(_tmpPharmacyCodeset);
        final String _tmpPharmacyDescription;
        if (_cursor.isNull(_cursorIndexOfPharmacyDescription)) {
          _tmpPharmacyDescription = null;
        } else {
          _tmpPharmacyDescription = _cursor.getString(_cursorIndexOfPharmacyDescription);
        }
        _item.setPharmacyDescription(_tmpPharmacyDescription);
        final String _tmpPharmacyAddress;
        if (_cursor.isNull(_cursorIndexOfPharmacyAddress)) {
          _tmpPharmacyAddress = null;
        } else {
          _tmpPharmacyAddress = _cursor.getString(_cursorIndexOfPharmacyAddress);
        }
        _item.setPharmacyAddress(_tmpPharmacyAddress);
        final String _tmpPharmacyPhoneNumberOffice;
        if (_cursor.isNull(_cursorIndexOfPharmacyPhoneNumberOffice)) {
          _tmpPharmacyPhoneNumberOffice = null;
        } else {
          _tmpPharmacyPhoneNumberOffice = _cursor.getString(_cursorIndexOfPharmacyPhoneNumberOffice);
        }
        _item.setPharmacyPhoneNumberOffice(_tmpPharmacyPhoneNumberOffice);
        final String _tmpMedicationName;
        if (_cursor.isNull(_cursorIndexOfMedicationName)) {
          _tmpMedicationName = null;
        } else {
          _tmpMedicationName = _cursor.getString(_cursorIndexOfMedicationName);
        }
        _item.setMedicationName(_tmpMedicationName);
        final int _tmpRxNumber;
        // rxNumber is read as a primitive int with no null check.
        _tmpRxNumber = _cursor.getInt(_cursorIndexOfRxNumber);
        _item.setRxNumber(_tmpRxNumber);
        final String _tmpPickupLocation;
        if (_cursor.isNull(_cursorIndexOfPickupLocation)) {
          _tmpPickupLocation = null;
        } else {
          _tmpPickupLocation = _cursor.getString(_cursorIndexOfPickupLocation);
        }
        _item.setPickupLocation(_tmpPickupLocation);
        final String _tmpPickupTime;
        if (_cursor.isNull(_cursorIndexOfPickupTime)) {
          _tmpPickupTime = null;
        } else {
          _tmpPickupTime = _cursor.getString(_cursorIndexOfPickupTime);
        }
        _item.setPickupTime(_tmpPickupTime);
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfOrderHistoryList)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfOrderHistoryList);
        }
        _item.setOrderHistoryList(orderHistoryConverter.stringToOrderHistories(_tmp_1));
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfMessageTimeLine)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfMessageTimeLine);
        }
        _item.setMessageTimeLine(messageTimeLineConverter.stringToMessageTimelines(_tmp_2));
        final Integer _tmp_3;
        if (_cursor.isNull(_cursorIndexOfPrn)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getInt(_cursorIndexOfPrn);
        }
        final Boolean _tmpPrn;
        if (_tmp_3 == null) {
          _tmpPrn = null;
        } else {
          // As for prn in getPrescriptionDetails, any nonzero integer means true and a NULL column
          // stays null.
          _tmpPrn = _tmp_3 != 0;
        }
        _item.setPrn(_tmpPrn);
        // archive follows the same rule as prn: NULL gives null, 0 gives false, and any other
        // value gives true.
        final Integer _tmp_4;
        if (_cursor.isNull(_cursorIndexOfArchive)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getInt(_cursorIndexOfArchive);
        }
        final Boolean _tmpArchive;
        if (_tmp_4 == null) {
          _tmpArchive = null;
        } else {
          _tmpArchive = _tmp_4 != 0;
        }
        _item.setArchive(_tmpArchive);
        final String _tmpPharmacyId;
        if (_cursor.isNull(_cursorIndexOfPharmacyId)) {
          _tmpPharmacyId = null;
        } else {
          _tmpPharmacyId = _cursor.getString(_cursorIndexOfPharmacyId);
        }
        _item.setPharmacyId(_tmpPharmacyId);
        final String _tmpPharmacyAddressId;
        if (_cursor.isNull(_cursorIndexOfPharmacyAddressId)) {
          _tmpPharmacyAddressId = null;
        } else {
          _tmpPharmacyAddressId = _cursor.getString(_cursorIndexOfPharmacyAddressId);
        }
        _item.setPharmacyAddressId(_tmpPharmacyAddressId);
        final String _tmpStatusReason;
        if (_cursor.isNull(_cursorIndexOfStatusReason)) {
          _tmpStatusReason = null;
        } else {
          _tmpStatusReason = _cursor.getString(_cursorIndexOfStatusReason);
        }
        _item.setStatusReason(_tmpStatusReason);
        // The item is added only after all 41 columns are set, so a mapping exception leaves no
        // half-filled object in the list.
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // No type converters have to be supplied from outside for this DAO.
  public static List<Class<?>> emptyClassList() {
    // Collections.emptyList returns a shared immutable list, so a caller that tries to add to it
    // gets an UnsupportedOperationException.
    return Collections.emptyList();
  }
}
