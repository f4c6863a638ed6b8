/*
 * Runs the drug-name text entry screen on top of InputTextActivity and adds a row that opens a
 * drug database search. startEditDrugName launches it with a hint chosen by premium status.
 * onCreate wires the search row through a PremiumViewController, whose premium state changes
 * re-run updateDrugName. A search launched with searchRequestCode returns in onActivityResult,
 * which copies the chosen entry into the result intent under keySelectedDrugVariant and finishes;
 * callers read that entry with getSelectedDrugVariant.
 */
package com.lannotor.pillpopper.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lannotor.pillpopper.android.util.DrugSearchResults;
import com.lannotor.pillpopper.android.util.FeatureClickListener;
import com.lannotor.pillpopper.android.util.IntentExtras;
import com.lannotor.pillpopper.android.util.PremiumViewController;
import com.lannotor.pillpopper.android.view.LabelledTextView;
import com.lannotor.pillpopper.R;

public class EditDrugNameActivity extends InputTextActivity
{
	/**
	 * Request code for the database search; onActivityResult acts only on results carrying this
	 * code.
	 */
	private static final int	searchRequestCode     = 1;
	/**
	 * Extra key written in onActivityResult and read by getSelectedDrugVariant, so both sides must
	 * use this same key.
	 */
	private static final String keySelectedDrugVariant = "KEY_SELECTED_DRUG_VARIANT";

	private PremiumViewController drugNameController;
	private LabelledTextView	  drugNameView;

	/**
	 * Shows the search row when intentExtras reports premium features and hides it otherwise; runs
	 * at the end of onCreate and again on every premium state change reported by the controller.
	 */
	private void updateDrugName()
	{
		if (this.intentExtras.hasPremiumFeatures())
		{
			this.drugNameController.makeVisible(this.drugNameView);
			this.drugNameController.setPremiumEnabled(this.drugNameView, this.intentExtras.hasPremiumFeatures());
		}
		else
		{
			this.drugNameController.hideView(this.drugNameView);
		}
	}

	public static void startEditDrugName(BaseActivity act, String drugName, int requestCode)
	{
		// Premium users get the search hint and others the plain name hint.
		final String pickSearch = act.getAppContext().hasPremiumFeatures() ? act.getString(R.string.drugNameSearchHint) :
												 act.getString(R.string.drugNameHint);

		InputTextActivity.startInputText(act, act.getString(R.string.editDrugNameTitle), drugName,
		                                pickSearch, requestCode, EditDrugNameActivity.class);
	}

	public static DrugSearchResults.DrugEntry getSelectedDrugVariant(BaseActivity act, Intent data)
	{
		try
		{
			// Returns null when the extras can't be decoded, so callers must handle a missing
			// variant.
			return act.intentExtras.fromIntent(act, data)
			                                .get(EditDrugNameActivity.keySelectedDrugVariant,
					                                  DrugSearchResults.DrugEntry.class);
		}
		catch (IntentExtras.ExtrasException e)
		{
			return null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled searches and other request codes leave the screen open for typed input.
		if (resultCode == Activity.RESULT_OK && requestCode == EditDrugNameActivity.searchRequestCode)
		{
			final DrugSearchResults.DrugEntry selectedVariant =
					DrugDatabaseNameSearchActivity.getSelectedDrug(this.activity, data);

			try
			{
				// The same data intent is returned with the selected entry added; if storing fails
				// the intent is still returned as OK, so the caller may find no variant in it.
				this.intentExtras.fromIntent(this.activity, data)
				        .put(EditDrugNameActivity.keySelectedDrugVariant,
						             selectedVariant);

				this.activity.setResult(Activity.RESULT_OK, data);
			}
			catch (IntentExtras.ExtrasException e)
			{
				// ignore failures
				this.activity.setResult(Activity.RESULT_OK, data);
			}

			// Finishing here ends the name editor as soon as a database entry is picked, without
			// going back to text entry.
			this.activity.finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		this.drugNameController = new PremiumViewController(this)
		{
			@Override
			public void onPremiumStateChanged()
			{
				updateDrugName();
			}
		};

		this.drugNameView = this.findViewById(R.id.drugNameSearch);
		this.drugNameController.makeVisible(this.drugNameView);
		// The row shows a fixed label rather than a drug name; tapping it starts the search with
		// searchRequestCode.
		this.drugNameView.setValue(this.getString(R.string.searchDrugDatabase));
		this.drugNameView.showValueOnly();
		this.drugNameController.setSelectListener(this.drugNameView,
		                                          new FeatureClickListener(this.activity)
		                                          {
			                                          @Override
			                                          public void onFeatureClick(View v)
			                                          {
				                                          DrugDatabaseNameSearchActivity.startSearch(
						                                          EditDrugNameActivity.this.activity,
						                                          EditDrugNameActivity.searchRequestCode);
			                                          }
		                                          });

		// Applies the premium rule now, which hides the row again for non-premium users after the
		// unconditional makeVisible above.
		this.updateDrugName();

		this.setInputEnabled(true);
	}
}
