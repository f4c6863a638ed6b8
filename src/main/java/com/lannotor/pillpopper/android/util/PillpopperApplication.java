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
        // Any exception during setup is only printed, so database can stay null and getDatabase
        // can then return null.
        try {
            super.onCreate();

            // Branch SDK setup
            io.branch.referral.j_2.Q();

            io.branch.referral.j_2.M();

            io.branch.referral.j_2.c0(this);
            database = Room.databaseBuilder(getApplicationContext(), DosepharmDatabase.class, "db_dosepharm")
                    .e()
                    .f();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public DosepharmDatabase getDatabase() {
        return database;
    }
}
