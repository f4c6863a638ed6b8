package com.lannotor.pillpopper.android.util;

import android.app.Application;

import androidx.room.Room;

import com.lannotor.pillpopper.android.util.database.DosepharmDatabase;
import com.lannotor.pillpopper.model.PillpopperTime;

public class PillpopperApplication extends Application {
    private DosepharmDatabase database;

	/**
	 * One buffer for the whole process. Each entry is the time, a space, the text and a newline,
	 * and nothing here ever clears it.
	 */
	static StringBuilder debugLog = new StringBuilder();

	public static void log(String str) {
        try {
			debugLog.append(PillpopperTime.getDebugString(PillpopperTime.now()));
			debugLog.append(" ");
			debugLog.append(str);
			debugLog.append("\n");
		} catch (Exception e) {
		    // Failures while logging are printed and never reach the caller.
		    e.printStackTrace();
		}
	}

	@Override
	public void onCreate() {
        super.onCreate();
        // Each part is set up in its own try, so one that throws is only printed and leaves the
        // others set. If the database fails, getDatabase returns null.
        try {
            // Branch SDK setup
            io.branch.referral.Branch.enableLogging();

            io.branch.referral.Branch.enableTestMode();

            io.branch.referral.Branch.getAutoInstance(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            database = Room.databaseBuilder(getApplicationContext(), DosepharmDatabase.class, "db_dosepharm")
                    .allowMainThreadQueries()
                    .build();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Push messages and their token need the default FirebaseApp, read from the resources.
            com.google.firebase.FirebaseApp.initializeApp(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public DosepharmDatabase getDatabase() {
        return database;
    }
}
