/*
 * Declares the Room database holding the Medication table at schema version 6. MedicationDao is
 * its only access point.
 */
package com.lannotor.pillpopper.android.util.database.masterDB;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.lannotor.pillpopper.model.masterData.Medication;

@Database(entities = {Medication.class}, version = 6, exportSchema = false)
public abstract class DosepharmMasterDatabase extends RoomDatabase {
    public static final String DATABASE_NAME = "AndroidFDADatabase";
    public static final String DATABASE_FILE_NAME = "AndroidFDADatabase.sqlitedb";

    public abstract MedicationDao getMedicationDao();
}
