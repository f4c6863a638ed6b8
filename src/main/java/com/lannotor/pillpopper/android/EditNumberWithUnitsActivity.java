/*
 * Edits one numeric dose field with a unit, as configured by a DoseFieldType_NumericWithUnits, and
 * returns the edited DoubleAndString to the caller. start passes the field config, initial value
 * and allowRemove flag through intentExtras. onCreate decodes them, preferring partially edited
 * data from saved state; after that, the number input, the unit picker result and the remove
 * button each replace the shared currentData. finishWithResult packs currentData under
 * keyReturnedData for getReturnedData to read, and onSaveInstanceState stores it so an edit
 * survives recreation.
 */
package com.lannotor.pillpopper.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lannotor.pillpopper.android.util.IntentExtras;
import com.lannotor.pillpopper.android.view.DialogHelper;
import com.lannotor.pillpopper.android.view.LabelledTextViewDrugName;
import com.lannotor.pillpopper.android.view.NumberInputView;
import com.lannotor.pillpopper.android.view.PickListView;
import com.lannotor.pillpopper.model.DoseFieldType_NumericWithUnits;
import com.lannotor.pillpopper.model.DoubleAndString;
import com.lannotor.pillpopper.R;

public class EditNumberWithUnitsActivity extends BaseActivity
{
	private static final String keyFieldConfig         = "KEY_FIELD_CONFIG";
	private static final String keyInitialData         = "KEY_INITIAL_DATA";
	private static final String keyAllowRemove         = "KEY_ALLOW_REMOVE";
	private static final String keyPartiallyEditedData = "KEY_PARTIALLY_EDITED_DATA";
	private static final String keyReturnedData        = "KEY_RETURNED_DATA";

	/**
	 * Request code for the unit picker, matched in onActivityResult.
	 */
	private static final int requestCodePickUnit = 1;

	private DoseFieldType_NumericWithUnits fieldConfig;
	private DoubleAndString              currentData;
	private TextView                       valueText;

	/**
	 * Shared exit for both save and remove; if currentData can't be stored the result becomes
	 * CANCELED, and the screen finishes in both cases.
	 */
	private void finishWithResult()
	{
		final Intent intent = new Intent();
		try
		{
			this.intentExtras.fromIntent(this, intent).put(EditNumberWithUnitsActivity.keyReturnedData, this.currentData);
			this.activity.setResult(RESULT_OK, intent);
		}
		catch (IntentExtras.ExtrasException e)
		{
			this.activity.setResult(RESULT_CANCELED, intent);
		}
		this.activity.finish();
	}

	/**
	 * Values below 1e-8, including negatives, bypass the config formatter and show "0 " plus the
	 * unit, with "NA" shown as no unit: 0 with "mg" gives "0 mg" and with "NA" gives "0 ". Other
	 * values use the field config's getDisplayString.
	 */
	private void updateValueText()
	{
		if (this.currentData.getDouble() < 0.00000001)
		{
			final String unitName = this.currentData.getString().equals("NA") ? "" : this.currentData.getString();
			final String value = "0 " + unitName;
			final String unit = this.currentData.getString().equals("NA") ? "" : this.currentData.getString();
			this.valueText.setText("0 " + unit);
		}
		else
		{
			this.valueText.setText(this.fieldConfig.getDisplayString(this.currentData, false));
		}
	}

	public static void start(BaseActivity act, DoseFieldType_NumericWithUnits fieldConfig,
	                         DoubleAndString currentData, Boolean allowRemove, int requestCode)
	{
		// If any extra can't be stored, the activity isn't started and the caller gets no result.
		final Intent intent = new Intent(act, EditNumberWithUnitsActivity.class);
		try
		{
			act.intentExtras.fromIntent(act, intent)
			                         .put(EditNumberWithUnitsActivity.keyFieldConfig, fieldConfig)
			                         .put(EditNumberWithUnitsActivity.keyInitialData, currentData)
			                         .put(EditNumberWithUnitsActivity.keyAllowRemove, allowRemove);
			act.startActivityForResult(intent, requestCode);
		}
		catch (IntentExtras.ExtrasException e)
		{
			// ignore failures to start the activity
		}
	}

	/**
	 * Returns null when decoding fails.
	 */
	public static DoubleAndString getReturnedData(BaseActivity act, Intent fromActivityResult)
	{
		try
		{
			return act.intentExtras.fromIntent(act, fromActivityResult)
			                             .get(EditNumberWithUnitsActivity.keyReturnedData, DoubleAndString.class);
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
		// Only a confirmed unit pick replaces the unit, keeping the number; the text is refreshed
		// after any result.
		if (resultCode == Activity.RESULT_OK &&
		    requestCode == EditNumberWithUnitsActivity.requestCodePickUnit)
			this.currentData = new DoubleAndString(this.currentData.getDouble(),
			                                                        PickListActivity.getResultString(this, data));
		this.updateValueText();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.editNumberWithUnits);

		final Boolean allowRemove;

		try
		{
			final IntentExtras extras = this.intentExtras.fromIntent(this, this.getIntent());
			// The config and allowRemove always come from the launch intent, even after
			// recreation; only the edited value comes from saved state.
			this.fieldConfig = extras.get(EditNumberWithUnitsActivity.keyFieldConfig,
			                                                            DoseFieldType_NumericWithUnits.class);
			allowRemove = extras.get(EditNumberWithUnitsActivity.keyAllowRemove, Boolean.class);

			if (savedInstanceState == null)
			{
				this.currentData = extras.get(EditNumberWithUnitsActivity.keyInitialData, DoubleAndString.class);
			}
			else
			{
				// When recreating, any edited data will be in the instance state
				this.currentData = this.intentExtras.fromBundle(this, savedInstanceState)
				                                                .get(EditNumberWithUnitsActivity.keyPartiallyEditedData,
						                                                   DoubleAndString.class);
			}
		}
		catch (IntentExtras.ExtrasException e)
		{
			// the activity cannot be shown without its parameters
			this.finish();
			return;
		}

		final TextView message = this.findViewById(R.id.toolbarTitle);
		message.setVisibility(View.VISIBLE);
		message.setText(this.fieldConfig.getConfigDescription());

		final TextView heading = this.findViewById(R.id.fieldHeading);
		heading.setText(this.fieldConfig.getConfigDescription());

		this.valueText = this.findViewById(R.id.fieldValueText);

		final ImageButton saveButton = this.findViewById(R.id.saveButton);
		saveButton.setColorFilter(this.getColor(R.color.toolbarIcon));
		saveButton.setVisibility(View.VISIBLE);

		this.setupButton(0, R.id.saveButton, new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				EditNumberWithUnitsActivity.this.finishWithResult();
			}
		});

		this.setupButton(R.id.backButton, 0, new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				EditNumberWithUnitsActivity.this.activity.finish();
			}
		});

		final Button deleteButton = this.findViewById(R.id.removeButton);
		// Without remove permission the button is dropped from the layout; otherwise a tap asks
		// for confirmation, naming the field.
		if(!allowRemove)
			deleteButton.setVisibility(View.GONE);
		else
		((Button) this.findViewById(R.id.removeButton)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Activity activity = EditNumberWithUnitsActivity.this.activity;
				DialogHelper.showQuestion(activity, String.format(activity.getString(R.string.removeFieldQuestion),
						EditNumberWithUnitsActivity.this.fieldConfig.getConfigDescription()), new DialogHelper.ConfirmedListener()
				{
					@Override
					public void onConfirmed()
					{
						// delete the field
						EditNumberWithUnitsActivity.this.currentData = null;
						// Removal is sent as a null currentData through the same result path as
						// save.
						EditNumberWithUnitsActivity.this.finishWithResult();
					}
				});
			}
		});

		final LabelledTextViewDrugName unitsView =
				this.findViewById(R.id.unitsView);
		// The unit picker is offered only when there are at least two units; with one or none the
		// row is hidden and the unit stays as given.
		if (this.fieldConfig.getUnitList().size() <= 1)
			unitsView.setVisibility(View.GONE);
		else
			unitsView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Opens the picker with the current unit preselected; the choice comes back in
					// onActivityResult under requestCodePickUnit.
					PickListActivity.builder(EditNumberWithUnitsActivity.this.activity,
							                             PickListView.fromStrings(EditNumberWithUnitsActivity.this.fieldConfig.getUnitList()),
							                             EditNumberWithUnitsActivity.requestCodePickUnit)
					                        .setTitle(EditNumberWithUnitsActivity.this.getString(
							                       R.string.selectUnitTitle)).setPrompt(R.string.selectUnitPrompt)
					                        .setSelected(EditNumberWithUnitsActivity.this.currentData.getString()).start();
				}
			});

		final NumberInputView valueInput = this.findViewById(R.id.fieldValueInput);
		// Digit limits come from the field config, so the input can't take more digits than the
		// field allows.
		valueInput.setDigitCount(this.fieldConfig.getWholeDigits(), this.fieldConfig.getFracDigits());
		valueInput.setNumber(this.currentData.getDouble());
		valueInput.setNumberChangedListener
				(new NumberInputView.NumberChangedListener()
				{
					@Override
					public void onNumberChanged(double number)
					{
						// a unit of "NA" is kept as an empty unit string
						String finalUnitString = "";
						if (!EditNumberWithUnitsActivity.this.currentData.getString().equals("NA")) {
							finalUnitString = EditNumberWithUnitsActivity.this.currentData.getString();
						}
						// Each change builds a new value that carries the unit forward, e.g. 2.5
						// with unit "NA" becomes 2.5 with an empty unit.
						EditNumberWithUnitsActivity.this.currentData = new DoubleAndString (number,finalUnitString);
						EditNumberWithUnitsActivity.this.updateValueText();
					}
				});

		this.updateValueText();
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);

		try
		{
			// Stored under keyPartiallyEditedData, the key onCreate reads back when
			// savedInstanceState is present.
			this.intentExtras.fromBundle(this, outState)
			        .put(EditNumberWithUnitsActivity.keyPartiallyEditedData,
					           this.currentData);
		}
		catch (IntentExtras.ExtrasException e)
		{
			// ignore failures to save the edited data
		}
	}
}
