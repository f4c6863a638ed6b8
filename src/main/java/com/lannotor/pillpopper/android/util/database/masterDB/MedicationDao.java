/*
 * Declares three searches on the Medication table of the master database, two by LIKE pattern and
 * one by exact name. MedicationDaoImpl implements them.
 */
package com.lannotor.pillpopper.android.util.database.masterDB;

import androidx.room.Dao;
import androidx.room.Query;

import com.lannotor.pillpopper.model.masterData.Medication;

import java.util.List;

@Dao
public interface MedicationDao {

    /**
     * The caller adds any % or _ wildcards to pattern. Without them, LIKE compares the whole
     * value, ignoring ASCII case.
     */
    @Query("SELECT * FROM Medication WHERE (brandName like :pattern or genericName like :pattern)")
    List<Medication> searchMedicationsByName(String pattern) throws Exception;

    @Query("SELECT * FROM Medication WHERE (brandName like :pattern or genericName like :pattern) AND medType=:searchType")
    List<Medication> searchMedicationsByType(String pattern, String searchType) throws Exception;

    /**
     * GROUP BY leaves one row per distinct unit, strength, form type and route among exact name
     * matches.
     */
    @Query("SELECT * FROM Medication WHERE (brandName = :searchString or genericName = :searchString) GROUP BY unit,strength,medFormType,route")
    List<Medication> searchMedications(String searchString) throws Exception;
}
