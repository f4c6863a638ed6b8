/*
 * Stores each drug's history entries as JSON text in one SQLite table, keyed by drug GUID and
 * event GUID. The constructor opens a writable handle through the nested helper. Reads, deletes
 * and inserts share that handle and two statements that are compiled on first use. Inserts run on
 * a new background thread, so a read made right after an insert may not yet see the new rows. The
 * 90-day pruning method opens and closes its own connection rather than using the shared handle.
 */
package com.lannotor.pillpopper.model;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.os.Build;

import com.lannotor.pillpopper.android.util.AppLog;
import com.lannotor.pillpopper.android.util.DoseCastPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

/**
 * The history DB caches history records in a sqlite database.
 * Use for reading & writing both.
 *
 */
public class HistoryDatabase {
	private static final String _DATABASE_NAME = "HistoryEntryDatabase.db";
	/**
	 * onUpgrade does nothing, so raising this number leaves an existing table unchanged.
	 */
	private static final int _DATABASE_VERSION = 5;
	private static final String _T_HISTORY = "history";
	private static final String _C_DRUG_GUID = "drugGuid";
	private static final String _C_EVENT_GUID = "eventGuid";
	private static final String _C_EVENT_JSON = "eventJson";
	
	private static class OpenHelper extends SQLiteOpenHelper {
		public OpenHelper(Context context) {
			super(context, _DATABASE_NAME, null, _DATABASE_VERSION);
		}
		@Override public void onCreate(SQLiteDatabase db) {
			// There is no primary key or unique constraint, so inserting the same event GUID twice
			// stores two rows. Pruning relies on SQLite's implicit rowid.
			db.execSQL("CREATE TABLE " + _T_HISTORY + " (" + _C_DRUG_GUID + " TEXT," + _C_EVENT_GUID + " TEXT," + _C_EVENT_JSON + " TEXT)");
			// Builds indexes named drugGuidIdx and eventGuidIdx: the first serves lookups by drug,
			// the second deletes by event.
			for (String column : Arrays.asList(_C_DRUG_GUID, _C_EVENT_GUID)) {
				db.execSQL("CREATE INDEX " + column + "Idx ON " + _T_HISTORY + "(" + column + ")");
			}
		}
		@Override public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// nop
		}
	}
	
	/**
	 * This field is static, so each new instance replaces the context that every instance's insert
	 * thread and pruning method read.
	 */
	private static Context mContext;
	private SQLiteDatabase _db = null;
	private SQLiteStatement _insertStatement = null;
	private SQLiteStatement _deleteStatement = null;
	
	public HistoryDatabase(Context c) {
		mContext=c;
		try {
			OpenHelper oh = new OpenHelper(c);
			this._db = oh.getWritableDatabase();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void clear() {
		AppLog.log("Deleting all history entries from database");
		_db.execSQL("DELETE FROM " + _T_HISTORY);
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void deleteHistoryEntries(String drugGuid, Collection<String> eventGuids) {
		if (eventGuids.size() == 0) {
			return;
		}
		// Matches on event GUID alone; drugGuid is used only in the log line.
		if (this._deleteStatement == null) {
			this._deleteStatement = this._db.compileStatement("DELETE FROM " + _T_HISTORY + " WHERE " + _C_EVENT_GUID + " =?");
		}
		int count = 0;
		for (String s : eventGuids) {
			this._deleteStatement.bindString(1, s);
			// executeUpdateDelete returns the number of rows affected, so duplicate rows for one
			// GUID all count. It needs API 11, which is why the method carries the TargetApi
			// annotation.
			count += this._deleteStatement.executeUpdateDelete();
		}
		AppLog.log("HistoryDB: Drug %s, deleted %d entries", drugGuid, count);
	}
	
	/**
	 * Method to delete all History entries older than 90 days
	 */
	
	public void delete_90_DaysOld_HistoryEntries(){
		Cursor cursor = null;
        OpenHelper oh = new OpenHelper(mContext.getApplicationContext());
        SQLiteDatabase _db = oh.getWritableDatabase();
        try {
            // Query to get the rowids and eventJson data
            String query = "SELECT rowid, eventJson FROM " + _T_HISTORY;
            cursor = _db.rawQuery(query, null);

            // Calculate the 90-day threshold in seconds
            long currentTimeInSeconds = System.currentTimeMillis() / 1000;
            // 90 × 86,400 gives 7,776,000 seconds, which fits in an int before it is widened.
            long ninetyDaysInSeconds = 90 * 24 * 60 * 60;
            long thresholdTime = currentTimeInSeconds - ninetyDaysInSeconds;

            // List to store rowids to be deleted
            List<Long> rowIdsToDelete = new ArrayList<>();

            // Iterate over each row to check eventJson's creationDate
            while (cursor.moveToNext()) {
                long rowId = cursor.getLong(0);
                String eventJson = cursor.getString(1);

                try {
                    // Parse eventJson to fetch creationDate
                    JSONObject jsonObject = new JSONObject(eventJson);
                    // The value is compared in seconds. A missing creationDate becomes 0, which is
                    // always below the threshold, so such rows are deleted. Rows whose JSON fails
                    // to parse are skipped and therefore kept.
                    long creationDate = jsonObject.optLong("creationDate", 0);

                    // If the creation date is older than 90 days, add to deletion list
                    if (creationDate < thresholdTime) {
                        // Row ids are collected first and deleted only after the cursor has walked
                        // the whole table.
                        rowIdsToDelete.add(rowId);
                    }
                } catch (Exception e) {
                    e.printStackTrace(); // Catch any JSON parsing errors
                }
            }

            // Delete all rows based on rowIds
            Iterator<Long> iterator = rowIdsToDelete.iterator();
            while (iterator.hasNext()) {
                _db.delete(_T_HISTORY, "rowid = ?", new String[]{String.valueOf(iterator.next())});
            }

           System.out.println("DB_DELETE: Deleted " + rowIdsToDelete.size() + " old rows");

        } catch (Exception e) {
            System.out.println("DB_DELETE Error: " + e.getMessage());
        } finally {
            if (cursor != null) cursor.close();
            // Closes only this method's local connection; the instance handle stays open.
            _db.close();  // Close the database connection
        }
	}
	
	public LinkedList<HistoryEntry> getHistoryEntries(DrugTypeList drugTypeList, String drugGuid) {
		LinkedList<HistoryEntry> history = new LinkedList<HistoryEntry>();
		Cursor c = this._db.query(
					_T_HISTORY,
					new String[] { _C_EVENT_JSON },
					_C_DRUG_GUID + "=?",
					new String[] { drugGuid },
					null, null, null
				);
		// On an empty result, moveToFirst fails and isAfterLast is true, so the loop body never
		// runs. Entries that parse to null are dropped.
		for (c.moveToFirst() ; ! c.isAfterLast() ; c.moveToNext()) {
			HistoryEntry he = HistoryEntry.parseJSONString(drugTypeList, c.getString(0));
			if (he != null) {
				history.add(he);
			}
		}
		c.close();
		AppLog.log("HistoryDB: Drug %s, loaded %d entries", drugGuid, history.size());
		return history;
	}
	
	public void insertHistoryEntries(final DrugTypeList drugTypeList, final String drugGuid, Collection<HistoryEntry> history) {
		if (history.size() == 0) {
			return;
		}
		if (this._insertStatement == null) {
			this._insertStatement = this._db.compileStatement(
					"INSERT INTO " + _T_HISTORY + " (" + _C_DRUG_GUID +"," + _C_EVENT_GUID + "," + _C_EVENT_JSON + ") "
					+ " VALUES (?,?,?)");
		}
		
		// Copying lets the caller change its collection after this method returns, while the
		// thread iterates the copy.
		final Collection<HistoryEntry> entriesCopy = new LinkedList<>(history);
		
		new Thread() {
			@Override
			public void run() {
				// Locking on the shared statement keeps two insert threads from interleaving their
				// bindings. Parameter 1 stays bound across every execution in the loop.
				synchronized(_insertStatement) {
					_insertStatement.bindString(1, drugGuid);
					int count = 0;
					for (HistoryEntry he : entriesCopy) {
						PillpopperTime time = he.getEventTime();
						DoseCastPreferences userPrefs = new DoseCastPreferences(mContext);						
						// A value of -1 means no join time is set, so every entry is stored.
						// Otherwise, with a join time of 1000, an entry at 1000 is skipped and one
						// at 1001 is inserted.
						if (userPrefs.getGroupJoinTime() != -1) {
							// entries at or before the group join time (or with a placeholder time of 1) are skipped
							if (time.getGmtSeconds() != 1 && time.getGmtSeconds() > userPrefs.getGroupJoinTime()) {
								_insertStatement.bindString(2, he.getGuid());
								_insertStatement.bindString(3, he.marshalToString(drugTypeList));
								// executeInsert returns the new rowid, or -1 on failure, so only
								// successful inserts are counted.
								long index = _insertStatement.executeInsert(); 
								if (index >= 0) {
									count++;
								}
							}
						} else {
							_insertStatement.bindString(2, he.getGuid());
							_insertStatement.bindString(3, he.marshalToString(drugTypeList));
							long index = _insertStatement.executeInsert();
							if (index >= 0) {
								count++;
							}
						}
					}
					AppLog.log("HistoryDB: Drug %s, inserted %d entries", drugGuid, count);
				}
			}
		}.start();
	}	
}
