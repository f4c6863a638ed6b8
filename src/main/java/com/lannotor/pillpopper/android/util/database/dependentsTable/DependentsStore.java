/*
 * Opens the DosepharmDatabase file and wraps the dependents calls of PrescriptionDao.
 * saveDependents writes in an AsyncTask, while getDependents reads on the calling thread.
 */
package com.lannotor.pillpopper.android.util.database.dependentsTable;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import androidx.room.Room;

import com.lannotor.pillpopper.android.util.database.DosepharmDatabase;
import com.lannotor.pillpopper.model.DependentsResponse;

public class DependentsStore {

    private DosepharmDatabase database;
    private String databaseName = "db_dosepharm";

    /**
     * fallbackToDestructiveMigration lets Room drop and recreate every table when the stored
     * version differs from 7 and no migration is given, so cached rows are lost on upgrade.
     */
    public DependentsStore(Context context) {
        database = Room.databaseBuilder(
                context, DosepharmDatabase.class,
                databaseName
        ).fallbackToDestructiveMigration().build();
    }

    /**
     * saveDependents returns before the row is written, so a getDependents called right after may
     * not see it. The anonymous task keeps a reference to this store until it finishes.
     */
    @SuppressLint("StaticFieldLeak")
    public void saveDependents(final DependentsResponse dependentsResponse) {
        // The insert runs on a background thread.
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {
                database.getPrescriptionDao().insertDependents(dependentsResponse);
                return null;
            }
        }.execute();
    }

    /**
     * Returns the dependents stored for the given user.
     */
    public DependentsResponse getDependents(String userId) {
        return database.getPrescriptionDao().getDependentsResponse(userId);
    }

}
