/*
 * Takes the rating-dialog value opened by DoseCountEditListenerAlt after a dose is taken from the
 * overdue dialog. A changed count is written to the drug list as a dated note, and the drug's
 * units-per-dose data is replaced. In both branches the dialog in OverdueDoseDialog.currentDialog
 * is cancelled if one is set.
 */
package com.lannotor.pillpopper.android.view;

import android.content.Intent;

import com.lannotor.pillpopper.model.DoseFieldType;
import com.lannotor.pillpopper.model.PillpopperTime;

import com.lannotor.pillpopper.R;

class DoseCountEditCallbackAlt implements PopupDialogs.RatingListener {
    final DoseCountEditListenerAlt owner;

	DoseCountEditCallbackAlt(final DoseCountEditListenerAlt owner) {
		this.owner = owner;
	}

	@Override
	public void onRated(double doseCount) {
		if(owner.drug.getUnitsConsumedPerDose() != doseCount) {
            String reminderDoseDescriptionFormat = owner.drugListActivity.getString(R.string.dose_count_changed_note);
            // The old count's unit word is chosen before the drug is updated, so a change from 1.0
            // to 3 reads as one singular unit becoming "3" plural units.
            String notes = String.format(reminderDoseDescriptionFormat, owner.drug.getName(), owner.drug.getDoseData().getDrugType().getUnitsPerDoseFieldType().getDisplayString(owner.drug.getUnitsPerDoseData(),false ), (1.0 == owner.drug.getUnitsConsumedPerDose()) ?
                    owner.drugListActivity.getString(R.string.dose_unit_singular) :
                    owner.drugListActivity.getString(R.string.dose_unit_plural), OverdueDoseDialog.formatDoseCount(doseCount ),
                    (1.0 == doseCount) ?
                            owner.drugListActivity.getString(R.string.dose_unit_singular) :
                            owner.drugListActivity.getString(R.string.dose_unit_plural));
            // The entry time is in whole seconds, e.g. 1,700,000,000,123 ms becomes 1,700,000,000.
            PillpopperTime entryTime = new PillpopperTime(System.currentTimeMillis()/1000L);
            owner.drugList.changeDoseCount(owner.drugGuid, entryTime, notes,null);
            Intent intent = new Intent();
            intent.putExtra("KEY_RETURN_VALUE", doseCount);
            // The count travels under KEY_RETURN_VALUE in an Intent, which is the form
            // DoseFieldType.getEditedValue takes; its result becomes the drug's new units-per-dose
            // data.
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
