/*
 * Declares the Room database kept in the file named by DATABASE_NAME. It registers eight entity
 * classes at schema version 7, plus the converters that turn list and response fields into column
 * values. Every table is reached through the one DAO it exposes.
 */
package com.lannotor.pillpopper.android.util.database;

import androidx.room.Database;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

import com.lannotor.pillpopper.android.util.database.dependentsTable.DependentsConverter;
import com.lannotor.pillpopper.android.util.database.prescriptionTable.typeConverters.CaregiverListConverter;
import com.lannotor.pillpopper.android.util.database.prescriptionTable.typeConverters.MedFriendListConverter;
import com.lannotor.pillpopper.android.util.database.prescriptionTable.typeConverters.PillpopperResponseConverter;
import com.lannotor.pillpopper.model.AllMedFriend;
import com.lannotor.pillpopper.model.DependentsResponse;
import com.lannotor.pillpopper.model.GetMedFriends;
import com.lannotor.pillpopper.model.MessageResponse;
import com.lannotor.pillpopper.model.MessageSupportResponse;
import com.lannotor.pillpopper.model.Prescription;
import com.lannotor.pillpopper.model.PrescriptionResult;
import com.lannotor.pillpopper.model.Result;

/**
 * Room compares version 7 with the version stored in the file to decide whether to migrate. With
 * exportSchema false, no schema file is written at build time.
 */
@Database(entities = {Prescription.class, Result.class, PrescriptionResult.class, AllMedFriend.class,
        MessageResponse.class,MessageSupportResponse.class, DependentsResponse.class,GetMedFriends.class}, version = 7, exportSchema = false)
@TypeConverters({CaregiverListConverter.class,MedFriendListConverter.class,
        DependentsConverter.class, PillpopperResponseConverter.class})
public abstract class DosepharmDatabase extends RoomDatabase {

    // DependentsStore passes the same string as a literal, so both open one file.
    public static final String DATABASE_NAME = "db_dosepharm";

    public abstract PrescriptionDao getPrescriptionDao();

}
