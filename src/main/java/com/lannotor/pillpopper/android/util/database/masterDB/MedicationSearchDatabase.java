package com.lannotor.pillpopper.android.util.database.masterDB;

import android.content.Context;

import androidx.room.Room;

import com.lannotor.pillpopper.android.util.DrugSearchResults;
import com.lannotor.pillpopper.android.view.PickListView;
import com.lannotor.pillpopper.model.masterData.Medication;

import java.util.ArrayList;
import java.util.List;

/**
 * Read-only lookups against the master drug database shipped as an asset; each instance builds its
 * own Room handle.
 */
public class MedicationSearchDatabase {

	private DosepharmMasterDatabase database;

	public MedicationSearchDatabase(Context context) {
		// Room copies the asset into place only when no database file of this name exists yet, so
		// the name and asset path must stay paired.
		database = Room.databaseBuilder(context, DosepharmMasterDatabase.class, "AndroidFDADatabase")
				.fallbackToDestructiveMigration()
				.createFromAsset("databases/AndroidFDADatabase.sqlitedb")
				.fallbackToDestructiveMigration().build();
	}

	/**
	 * Search the FDA database for rows that match the given search sequence,
	 * using the given search type to dictate what's in the result.
	 *
	 * @param constraint
	 *            the value to match, this should be a medication name
	 * @param searchType
	 *            a value from DrugSearchResults.SearchType
	 * @return a list of FDA database rows that meet the criteria
	 * @throws Exception
	 *             any problem querying the database
	 */
	public List<Medication> searchMedications(CharSequence constraint, DrugSearchResults.SearchType searchType) throws Exception {
		// Appends a trailing percent sign, so "asp" becomes the prefix pattern "asp%"; "%%" is the
		// format escape for it. A null constraint becomes "null%".
		final String searchText = String.format("%s%%", constraint);

		// A null searchType throws NullPointerException here. Any type other than OTC or Rx
		// searches names across all types.
		switch (searchType) {
			case DRUG_SEARCH_OTC:
				return database.getMedicationDao().searchMedicationsByType(searchText, "OTC");
			case DRUG_SEARCH_RX:
				return database.getMedicationDao().searchMedicationsByType(searchText, "Rx");
			default:
				return database.getMedicationDao().searchMedicationsByName(searchText);
		}
	}

	/**
	 * Wraps each match as a pick-list item labelled with the entry's toString().
	 */
	public List<PickListView.ListItem> searchPickItems(
			DrugSearchResults fdaDrugDatabase, CharSequence constraint) throws Exception {
		String searchText = constraint.toString();

		ArrayList<PickListView.ListItem> resultList = new ArrayList<>();

		new ArrayList<>();

		// The search text is passed as given, with no wildcard added. The label is the brand name
		// when it equals the text ignoring case, otherwise the generic name.
		for(Medication result : database.getMedicationDao().searchMedicationsByName(searchText)){
			DrugSearchResults.DrugEntry entry = fdaDrugDatabase.createDrugEntry(
					(result.getBrandName().equalsIgnoreCase(searchText) ? result.getBrandName() : result.getGenericName()),
					result);
			PickListView.ListItem item = new PickListView.ListItem(entry.toString(), entry);
			resultList.add(item);
		}

		return resultList;
	}

	public List<DrugSearchResults.DrugEntry> searchDrugEntries(
			DrugSearchResults fdaDrugDatabase, CharSequence constraint) throws Exception {
		String searchText = constraint.toString();

		ArrayList<DrugSearchResults.DrugEntry> resultList = new ArrayList<>();

		new ArrayList<>();

		// Same labelling rule as searchPickItems, but returns the bare entries.
		for(Medication result : database.getMedicationDao().searchMedicationsByName(searchText)){
			DrugSearchResults.DrugEntry entry = fdaDrugDatabase.createDrugEntry(
					(result.getBrandName().equalsIgnoreCase(searchText) ? result.getBrandName() : result.getGenericName()),
					result);
			resultList.add(entry);
		}

		return resultList;
	}

}
