package com.lannotor.pillpopper.android.view;

import android.widget.Toast;

import com.lannotor.pillpopper.R;
import com.lannotor.pillpopper.android.BaseActivity;

/**
 * The short notice the drug list shows when medications exist but no dose is overdue.
 */
public class DrugListNotice {
	public static void show(BaseActivity activity) {
		if (activity.isFinishing())
			return;
		Toast.makeText(activity, R.string.drug_list_no_overdue, Toast.LENGTH_SHORT).show();
	}
}
