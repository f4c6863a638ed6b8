/*
 * Carries the activity, drug, drug list and guid that showDoseCountEditAlt hands over. On the
 * yes/no dialog's decline path, this opens a rating dialog with the dose-count prompt whose answer
 * goes to DoseCountEditCallbackAlt, which reads these fields.
 */
package com.lannotor.pillpopper.android.view;

import com.lannotor.pillpopper.android.DrugListActivityBase;
import com.lannotor.pillpopper.model.Drug;
import com.lannotor.pillpopper.model.DrugList;

import com.lannotor.pillpopper.R;

class DoseCountEditListenerAlt implements PopupDialogs.DeclineListener {
    final Drug drug;
    final DrugListActivityBase drugListActivity;
    final DrugList drugList;
    final String drugGuid;

    DoseCountEditListenerAlt( final DrugListActivityBase drugListActivity, final Drug drug, final DrugList drugList, final String drugGuid )
    {
        this.drugListActivity = drugListActivity;
        this.drug = drug;
        this.drugList = drugList;
        this.drugGuid = drugGuid;
    }

	@Override
	public void onDecline() {
		 PopupDialogs.showRatingDialog(
	     		this.drugListActivity.getActivity(),
	     		this.drugListActivity.getString( R.string.dose_count_prompt ),
	     		new DoseCountEditCallbackAlt(this));
	}
}
