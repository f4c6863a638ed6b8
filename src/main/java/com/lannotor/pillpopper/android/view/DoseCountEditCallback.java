/*
 * Handles the number the user picks in the dose-count rating dialog that DoseCountEditListener
 * opens. If the number differs from the drug's current per-dose count, it logs a change note to
 * the drug list and stores the new units on the drug. Either way it then closes the dialog held in
 * OverdueDoseDialog.currentDialog.
 */
package com.lannotor.pillpopper.android.view;

import android.content.Intent;

import com.lannotor.pillpopper.model.DoseFieldType;
import com.lannotor.pillpopper.model.PillpopperTime;

import com.lannotor.pillpopper.R;

class DoseCountEditCallback implements PopupDialogs.RatingListener {
    final DoseCountEditListener owner;

	DoseCountEditCallback(final DoseCountEditListener owner) {
		this.owner = owner;
	}

	@Override
	public void onRated(double doseCount) {
		// This is an exact double comparison, so picking 1.0 for a drug that already uses 1.0
		// skips the logging and only closes the dialog.
		if(owner.drug.getUnitsConsumedPerDose() != doseCount) {
            String reminderDoseDescriptionFormat = owner.drugListActivity.getString(R.string.dose_count_changed_note);
            // The note is built before setUnitsPerDoseData below, so its first amount and unit
            // word describe the old dose. The unit word is singular only for exactly 1.0: an old
            // 1.0 gives the singular word, and a new 2.5 gives "2.5" with the plural.
            String notes = String.format(reminderDoseDescriptionFormat, owner.drug.getName(), owner.drug.getDoseData().getDrugType().getUnitsPerDoseFieldType().getDisplayString(owner.drug.getUnitsPerDoseData(),false ), (1.0 == owner.drug.getUnitsConsumedPerDose()) ?
                    owner.drugListActivity.getString(R.string.dose_unit_singular) :
                    owner.drugListActivity.getString(R.string.dose_unit_plural), OverdueDoseDialog.formatDoseCount( doseCount ),
                    (1.0 == doseCount)? owner.drugListActivity.getString(R.string.dose_unit_singular) : owner.drugListActivity.getString(R.string.dose_unit_plural));
            PillpopperTime entryTime = new PillpopperTime(System.currentTimeMillis()/1000L);
            owner.drugList.changeDoseCount(owner.drugGuid, entryTime, notes,null);
            Intent intent = new Intent();
            intent.putExtra("KEY_RETURN_VALUE", doseCount);
            owner.drug.setUnitsPerDoseData(DoseFieldType.getEditedValue(owner.drug.getDrugType().getUnitsPerDoseFieldType(), owner.drugListActivity.getActivity(), intent));
            if(null != OverdueDoseDialog.currentDialog){
                OverdueDoseDialog.currentDialog.cancel();
            }
		} else {
			if(null != OverdueDoseDialog.currentDialog){
				OverdueDoseDialog.currentDialog.cancel();
            }
        }
	}
}
