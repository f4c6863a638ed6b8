/*
 * Room DAO over the tables of DosepharmDatabase. For most tables it pairs an insert that replaces
 * a row with a clashing primary key, a lookup by order, profile or user id, and a DELETE that
 * empties the whole table. Queries name tables such as PrescriptionDetails, OrderHistory and
 * SupportMessages rather than class names, so the table names set on the entities must match these
 * strings. Callers get it from DosepharmDatabase.getPrescriptionDao, as DependentsStore does.
 */
package com.lannotor.pillpopper.android.util.database;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.lannotor.pillpopper.model.AllMedFriend;
import com.lannotor.pillpopper.model.DependentsResponse;
import com.lannotor.pillpopper.model.GetMedFriends;
import com.lannotor.pillpopper.model.MessageResponse;
import com.lannotor.pillpopper.model.MessageSupportResponse;
import com.lannotor.pillpopper.model.Prescription;
import com.lannotor.pillpopper.model.PrescriptionResult;
import com.lannotor.pillpopper.model.Result;

import java.util.List;

@Dao
public interface PrescriptionDao {

    /**
     * LIMIT 1 returns a single row even when several are stored, and with no ORDER BY which one is
     * not fixed. An empty table gives null.
     */
    @Query("SELECT * FROM Prescription LIMIT 1")
    Prescription getPrescription();

    /**
     * REPLACE deletes any row with the same primary key and inserts the new one. The returned Long
     * is the row id of the inserted row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Long insertPrescription(Prescription prescription);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Long insertResult(Result result);


    /**
     * Gives null when no row has this orderId. If several match, only the first is mapped.
     */
    @Query("SELECT * FROM PrescriptionDetails WHERE orderId = :orderId")
    Result getPrescriptionDetails(String orderId);

    /**
     * Returns the number of rows removed, so 0 means the table was already empty.
     */
    @Query("DELETE FROM Prescription")
    int deletePrescriptions();

    @Query("DELETE FROM PrescriptionDetails")
    int deletePrescriptionDetails();


    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Long insertPrescriptionResult(PrescriptionResult prescription);

    /**
     * Returns an empty list, not null, when the profile has no rows.
     */
    @Query("SELECT * FROM OrderHistory WHERE userProfileId =:userProfileId")
    List<PrescriptionResult> getOrderHistory(String userProfileId);

    @Query("DELETE FROM OrderHistory")
    int deleteOrderHistory();

    /**
     * Reads the MedFriend table, which holds AllMedFriend rows and is separate from med_friends
     * read by getMedFriends.
     */
    @Query("SELECT * FROM MedFriend WHERE userId = :userId")
    AllMedFriend getMedFriend(String userId);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Long insertMedFriend(AllMedFriend allMedFriend);

    @Query("DELETE FROM MedFriend")
    int deleteMedFriends();

    @Query("SELECT * FROM Messages WHERE userId = :userId")
    MessageResponse getMessages(String userId);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Long insertMessage(MessageResponse pillpopperResponse);

    @Query("DELETE FROM Messages")
    int deleteMessages();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Long insertSupportMessage(MessageSupportResponse supportMessageResponse);

    @Query("SELECT * FROM SupportMessages WHERE userId = :userId")
    MessageSupportResponse getSupportMessages(String userId);

    @Query("DELETE FROM SupportMessages")
    int deleteSupportMessages();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Long insertDependents(DependentsResponse dependentsResponse);

    /**
     * LIMIT 1 picks one row if the same userId is stored more than once.
     */
    @Query("SELECT * FROM DependentsResponse WHERE userId = :userId LIMIT 1")
    DependentsResponse getDependentsResponse(String userId);

    @Query("DELETE FROM DependentsResponse")
    int deleteDependents();

    /**
     * Reads med_friends, which holds GetMedFriends rows. The parameter is userID and must match
     * the :userID placeholder exactly.
     */
    @Query("select * from med_friends WHERE userId =:userID")
    GetMedFriends getMedFriends(String userID);

    /**
     * Returns nothing, unlike the other inserts, so the caller cannot learn the row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void saveMedFriends(GetMedFriends jsonBean);
}
