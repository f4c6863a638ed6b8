/*
 * Stores and reads prescription, order-history, message and med-friend records through the
 * prescription DAO of a Room database. Each insert method wraps one DAO write in a one-shot
 * AsyncTask and starts it at once. The method therefore returns before the row is written and
 * reports no result or error to the caller. The get methods call the DAO on the caller's thread
 * and return its result directly, so a read issued right after an insert may not yet see the new
 * row.
 */
package com.lannotor.pillpopper.android.util.database.prescriptionTable;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import androidx.room.Room;

import com.lannotor.pillpopper.android.util.database.DosepharmDatabase;
import com.lannotor.pillpopper.model.AllMedFriend;
import com.lannotor.pillpopper.model.GetMedFriends;
import com.lannotor.pillpopper.model.MessageResponse;
import com.lannotor.pillpopper.model.MessageSupportResponse;
import com.lannotor.pillpopper.model.Prescription;
import com.lannotor.pillpopper.model.PrescriptionResult;
import com.lannotor.pillpopper.model.Result;

import java.util.List;

public class PrescriptionStore {

	/**
	 * Built once per store instance; every method here reaches the tables through this database's
	 * prescription DAO.
	 */
	private DosepharmDatabase database;
	private String databaseName = "db_dosepharm";

	public PrescriptionStore(Context context) {
		// When the schema version changes without a migration path, the destructive fallback drops
		// and recreates the tables, so stored prescriptions, messages and med friends are lost
		// instead of the open failing. No allowMainThreadQueries is set, so Room rejects the
		// synchronous get methods below if they run on the main thread.
		database = Room.databaseBuilder(context, DosepharmDatabase.class, databaseName)
				.fallbackToDestructiveMigration().build();
	}

	/**
	 * Register the GetMedFriends
	 *
	 * @param getMedFriends GetMedFriends
	 */
	public void insertGetMedFriends(final GetMedFriends getMedFriends) {
		// A local task class moves the write off the calling thread. execute() uses AsyncTask's
		// default serial executor, so writes started from these insert methods run one at a time,
		// in the order they were started.
		class saveGetMedFriendsResp extends AsyncTask<Object, Object, Object> {
			@Override
			protected Object doInBackground(Object... objects) {
				database.getPrescriptionDao().saveMedFriends(getMedFriends);
				return null;
			}
		}
		saveGetMedFriendsResp rt = new saveGetMedFriendsResp();
		rt.execute();
	}

	/**
	 * Register the AllMedFriend
	 *
	 * @param allMedFriend AllMedFriend
	 */
	@SuppressLint("StaticFieldLeak")
	public void insertAllMedFriend(final AllMedFriend allMedFriend) {
		class saveAllMedFriendResp extends AsyncTask<Void, Void, Void> {
			@Override
			protected Void doInBackground(Void... voids) {
				database.getPrescriptionDao().insertMedFriend(allMedFriend);
				return null;
			}
		}
		saveAllMedFriendResp st = new saveAllMedFriendResp();
		st.execute();
	}

	/**
	 * Register the MessageResponse
	 *
	 * @param messageResponse MessageResponse
	 */
	@SuppressLint("StaticFieldLeak")
	public void insertMessageResponse(final MessageResponse messageResponse) {
		class saveMessageResponse extends AsyncTask<Void, Void, Void> {
			@Override
			protected Void doInBackground(Void... voids) {
				database.getPrescriptionDao().insertMessage(messageResponse);
				return null;
			}
		}
		saveMessageResponse rmt = new saveMessageResponse();
		rmt.execute();
	}

	/**
	 * Register the Result
	 *
	 * @param result Result
	 */
	@SuppressLint("StaticFieldLeak")
	public void insertResult(final Result result) {
		class saveResult extends AsyncTask<Void, Void, Void> {
			@Override
			protected Void doInBackground(Void... voids) {
				database.getPrescriptionDao().insertResult(result);
				return null;
			}
		}
		saveResult rt = new saveResult();
		rt.execute();
	}

	/**
	 * Register the PrescriptionResult list
	 *
	 * @param prescriptionResults list of PrescriptionResult
	 */
	@SuppressLint("StaticFieldLeak")
	public void insertPrescriptionResults(final List<PrescriptionResult> prescriptionResults) {
		class savePrescriptionResults extends AsyncTask<Void, Void, Void> {
			@Override
			protected Void doInBackground(Void... voids) {
				// Each row is written with its own DAO call, in list order. An empty list writes
				// nothing, and a failure stops the loop, leaving rows already written in place.
				for(PrescriptionResult prescriptionResult : prescriptionResults) {
					database.getPrescriptionDao().insertPrescriptionResult(prescriptionResult);
				}
				return null;
			}
		}
		savePrescriptionResults st = new savePrescriptionResults();
		st.execute();
	}

	/**
	 * Register the MessageSupportResponse
	 *
	 * @param messageSupportResponse MessageSupportResponse
	 */
	@SuppressLint("StaticFieldLeak")
	public void insertMessageSupportResponse(final MessageSupportResponse messageSupportResponse) {
		class saveMessageSupportResponse extends AsyncTask<Void, Void, Void> {
			@Override
			protected Void doInBackground(Void... voids) {
				database.getPrescriptionDao().insertSupportMessage(messageSupportResponse);
				return null;
			}
		}
		saveMessageSupportResponse rst = new saveMessageSupportResponse();
		rst.execute();
	}

	/**
	 * Register the Prescription
	 *
	 * @param prescription Prescription
	 */
	@SuppressLint("StaticFieldLeak")
	public void insertPrescription(final Prescription prescription) {
		class savePrescription extends AsyncTask<Void, Void, Void> {
			@Override
			protected Void doInBackground(Void... voids) {
				database.getPrescriptionDao().insertPrescription(prescription);
				return null;
			}
		}
		savePrescription sp = new savePrescription();
		sp.execute();
	}

	/**
	 * The get methods are synchronous reads that return whatever the DAO query yields for the
	 * given key, with no caching or thread switch in this class.
	 */
	public AllMedFriend getAllMedFriend(String userId) {
		return database.getPrescriptionDao().getMedFriend(userId);
	}

	public GetMedFriends getGetMedFriends(String userId) {
		return database.getPrescriptionDao().getMedFriends(userId);
	}

	public MessageResponse getMessageResponse(String userId) {
		return database.getPrescriptionDao().getMessages(userId);
	}

	public List<PrescriptionResult> getPrescriptionResults(String userProfileId) {
		return database.getPrescriptionDao().getOrderHistory(userProfileId);
	}

	public Prescription getPrescription(String userId) {
		return database.getPrescriptionDao().getPrescription();
	}

	public Result getResult(String orderId) {
		return database.getPrescriptionDao().getPrescriptionDetails(orderId);
	}

	public MessageSupportResponse getMessageSupportResponse(String userId) {
		return database.getPrescriptionDao().getSupportMessages(userId);
	}

}
