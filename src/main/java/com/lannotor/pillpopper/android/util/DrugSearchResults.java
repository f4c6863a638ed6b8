package com.lannotor.pillpopper.android.util;

import com.lannotor.pillpopper.model.masterData.Medication;

/**
 * Results of a search in the bundled medication list: each entry is the name the user picked and
 * the medication row it came from.
 */
public class DrugSearchResults {

	/**
	 * Which medications a search covers.
	 */
	public enum SearchType {
		DRUG_SEARCH_ALL,
		DRUG_SEARCH_OTC,
		DRUG_SEARCH_RX
	}

	public static class DrugEntry {
		private final String name;
		private final Medication medication;

		DrugEntry(String name, Medication medication) {
			this.name = name;
			this.medication = medication;
		}

		public Medication getMedication() {
			return medication;
		}

		/**
		 * The drug name as shown and as it becomes the drug's name.
		 */
		@Override
		public String toString() {
			return name;
		}
	}

	public DrugEntry createDrugEntry(String name, Medication medication) {
		return new DrugEntry(name, medication);
	}
}
