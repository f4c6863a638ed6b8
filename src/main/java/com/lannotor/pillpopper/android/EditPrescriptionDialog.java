/*
 * Lets the user change a prescription through five cascading spinners (drug, form, strength,
 * package and quantity), each filled from the nested DrugDetailsResponse lists under the current
 * choice one level up. Constructor values preselect the matching rows. Each spinner's selection
 * callback records its index and value, then repopulates the next spinner, whose own callback
 * continues the chain. The indices are shared fields read by every populate method, so a level
 * must be set before the ones beneath it. Confirm validates an Other quantity and passes the
 * current values to the DrugSelectionListener.
 */
package com.lannotor.pillpopper.android;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.lannotor.pillpopper.R;

import com.lannotor.pillpopper.android.adapter.BrandGenericAdapter;
import com.lannotor.pillpopper.model.RxSaver.BrandGenericPrescriptionModel;
import com.lannotor.pillpopper.model.RxSaver.DrugDetailsResponse;
import com.lannotor.pillpopper.model.RxSaver.Form;
import com.lannotor.pillpopper.model.RxSaver.PackageDescription;
import com.lannotor.pillpopper.model.RxSaver.Quantity;
import com.lannotor.pillpopper.model.RxSaver.Strength;

import java.util.ArrayList;
import java.util.List;

import callbacks.DrugSelectionListener;

public class EditPrescriptionDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemSelectedListener {

	private Spinner drugSpinner, formSpinner, strengthSpinner, packageSpinner, quantitySpinner;
	private EditText customQuantityField;
	private CardView customQuantityCard;
	private TextView confirmButton, cancelButton;
	/**
	 * Path into drugDetails for the current selection: drug, then form, strength, package and
	 * quantity. Each populate method reads every index above its level, so they must be set top
	 * down.
	 */
	private int drugIndex = 0, formIndex = 0, strengthIndex = 0,
			packageIndex = 0, quantityIndex = 0;
	/**
	 * Only the package and quantity callbacks assign these, so they keep their empty defaults
	 * until those callbacks have run.
	 */
	private String quantityValue = "", packageDescription = "", ndcCode = "";
	final String LOG_TAG = "EditPrescriptionDialog";
	/**
	 * Begin as the prescription being edited, are used by the populate methods to preselect
	 * matching rows, and are then overwritten as selections change.
	 */
	private String drugName, drugType, formName, strengthValue, packageValue,
			quantityLabel, customQuantity;
	public Activity activity;
	private List<DrugDetailsResponse> drugDetails;
	private DrugSelectionListener listener;
	/**
	 * Rows shown in the drug spinner: a header row before each non-empty section, then that
	 * section's names.
	 */
	private ArrayList<BrandGenericPrescriptionModel> drugItems = new ArrayList<>();
	private ArrayList<String> brandNames = new ArrayList<>();
	private ArrayList<String> genericNames = new ArrayList<>();
	private ArrayList<String> formNames = new ArrayList<>();
	private ArrayList<String> strengthNames = new ArrayList<>();
	private ArrayList<String> packageNames = new ArrayList<>();
	private ArrayList<String> quantityNames = new ArrayList<>();
	/**
	 * Per-level count of selection callbacks. The first callback at a level keeps the child
	 * spinner's preselected row; every later one resets the child to its first row, so a user
	 * change does not carry a stale preselection down.
	 */
	private int packageSelectionCount = 0, formSelectionCount = 0, strengthSelectionCount = 0, drugSelectionCount = 0;

	public EditPrescriptionDialog(Activity activity, DrugSelectionListener editPrescriptionInterface,
								  List<DrugDetailsResponse> drugDetails, String drugName, String drugType, String formName,
								  String strength, String packageValue, String quantityLabel, String customQuantity) {
		super(activity);
		this.activity = activity;
		this.drugDetails = drugDetails;
		listener = editPrescriptionInterface;
		this.drugName = drugName;
		this.drugType = drugType;
		this.formName = formName;
		this.strengthValue = strength;
		this.packageValue = packageValue;
		this.quantityLabel = quantityLabel;
		this.customQuantity = customQuantity;
	}

	/**
	 * Case-insensitive linear search returning the first matching position or -1; the four helpers
	 * below do the same over their own lists. findText must not be null, since equalsIgnoreCase is
	 * called on it.
	 */
	private static int findDrugIndex(List<DrugDetailsResponse> list, String findText) {
		int selectedIndex = 0;
		for (DrugDetailsResponse drugModel : list) {
			if (findText.equalsIgnoreCase(drugModel.getName())) {
				return selectedIndex;
			}
			selectedIndex++;
		}
		return -1;
	}

	private static int findFormIndex(List<Form> list, String findText) {
		int selectedIndex = 0;
		for (Form formModel : list) {
			if (findText.equalsIgnoreCase(formModel.getForm())) {
				return selectedIndex;
			}
			selectedIndex++;
		}
		return -1;
	}

	private static int findPackageIndex(List<PackageDescription> list, String findText) {
		int selectedIndex = 0;
		for (PackageDescription packageModel : list) {
			if (findText.equalsIgnoreCase(packageModel.getValue())) {
				return selectedIndex;
			}
			selectedIndex++;
		}
		return -1;
	}

	private static int findQuantityIndex(List<Quantity> list, String findText) {
		int selectedIndex = 0;
		for (Quantity quantityModel : list) {
			if (findText.equalsIgnoreCase(quantityModel.getLabel())) {
				return selectedIndex;
			}
			selectedIndex++;
		}
		return -1;
	}

	private static int findStrengthIndex(List<Strength> list, String findText) {
		int selectedIndex = 0;
		for (Strength strengthModel : list) {
			if (findText.equalsIgnoreCase(strengthModel.getStrength())) {
				return selectedIndex;
			}
			selectedIndex++;
		}
		return -1;
	}

	/**
	 * Lists the current drug's forms and moves formIndex to the row equal to formName, ignoring
	 * case; the loop keeps going, so with repeated names the last match wins.
	 */
	private void populateForms() {
		formNames.clear();
		for (int i = 0; i < drugDetails.get(drugIndex).getForms().size(); i++) {
			String formValue = drugDetails.get(drugIndex).getForms().get(i).getForm();
			if (formValue.equalsIgnoreCase(formName)) {
				formIndex = i;
			}
			formNames.add(formValue);
		}
		ArrayAdapter formAdapter = new ArrayAdapter<>(activity,
				R.layout.spinner_item, formNames);
		formSpinner.setAdapter(formAdapter);
		// Position 0 needs no call, since a new adapter starts on its first row.
		if (formIndex > 0)
			formSpinner.setSelection(formIndex);
	}

	/**
	 * Needs drugIndex, formIndex and strengthIndex to be valid for the current data, and
	 * preselects the row matching packageValue as populateForms does for forms.
	 */
	private void populatePackages() {
		packageNames.clear();
		for (int i = 0; i < drugDetails.get(drugIndex).getForms().get(formIndex)
				.getStrengths().get(strengthIndex).getPackageDescriptions().size(); i++) {
			String packagingValue = drugDetails.get(drugIndex).getForms().get(formIndex)
					.getStrengths().get(strengthIndex).getPackageDescriptions().get(i).getValue();
			if (packagingValue.equalsIgnoreCase(packageValue)) {
				packageIndex = i;
			}
			packageNames.add(packagingValue);
		}
		ArrayAdapter packageAdapter = new ArrayAdapter<>(activity,
				R.layout.spinner_item, packageNames);
		packageSpinner.setAdapter(packageAdapter);
		if (packageIndex > 0)
			packageSpinner.setSelection(packageIndex);
	}

	private void populateQuantities() {
		boolean hasQuantity = false;
		quantityNames.clear();
		for (int i = 0; i < drugDetails.get(drugIndex).getForms().get(formIndex)
				.getStrengths().get(strengthIndex).getPackageDescriptions().get(packageIndex)
				.getQuantities().size(); i++) {
			String quantityValue = drugDetails.get(drugIndex).getForms().get(formIndex)
					.getStrengths().get(strengthIndex).getPackageDescriptions().get(packageIndex)
					.getQuantities().get(i).getLabel();
			if (quantityValue.equalsIgnoreCase(quantityLabel)) {
				quantityIndex = i;
				hasQuantity = true;
			}
			quantityNames.add(quantityValue);
		}
		// When the saved label is not offered but an Other row is, Other is chosen and the custom
		// field is filled: saved label 45 Tablets against rows 30 Tablets, 90 Tablets, Other gives
		// quantityIndex 2.
		if (!hasQuantity && quantityNames.contains("Other")) {
			quantityIndex = quantityNames.indexOf("Other");
			customQuantityField.setText(customQuantity);
		}
		ArrayAdapter quantityAdapter = new ArrayAdapter<>(activity,
				R.layout.spinner_item, quantityNames);
		quantitySpinner.setAdapter(quantityAdapter);
		// The upper bound keeps an index carried over from a longer earlier list from being
		// applied.
		if (quantityIndex > 0 && quantityIndex < quantityNames.size())
			quantitySpinner.setSelection(quantityIndex);
		// The custom card follows whichever row ended up selected, not only the Other fallback
		// above.
		if (quantitySpinner.getSelectedItem().toString().equalsIgnoreCase("Other")) {
			customQuantityCard.setVisibility(View.VISIBLE);
		} else {
			customQuantityCard.setVisibility(View.GONE);
		}
	}

	private void populateStrengths() {
		strengthNames.clear();
		for (int i = 0; i < drugDetails.get(drugIndex).getForms()
				.get(formIndex).getStrengths().size(); i++) {
			String strengthValue = drugDetails.get(drugIndex).getForms().get(formIndex)
					.getStrengths().get(i).getStrength();
			if (strengthValue.equalsIgnoreCase(this.strengthValue)) {
				strengthIndex = i;
			}
			strengthNames.add(strengthValue);
		}
		ArrayAdapter strengthAdapter = new ArrayAdapter<>(activity,
				R.layout.spinner_item, strengthNames);
		strengthSpinner.setAdapter(strengthAdapter);
		if (strengthIndex > 0)
			strengthSpinner.setSelection(strengthIndex);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.cancel_button) {
			dismiss();
		} else if (view.getId() == R.id.confirm_button) {
			// The empty check comes first, so parseInt never sees an empty string; an Other row
			// with an empty or zero entry keeps the dialog open with an error.
			if (quantitySpinner.getSelectedItem().toString().equalsIgnoreCase("Other") &&
					(customQuantityField.getText().toString().equalsIgnoreCase("")
							|| Integer.parseInt(customQuantityField.getText().toString()) == 0)) {
				customQuantityField.requestFocus();
				customQuantityField.setError(getContext().getString(R.string.enter_quantity_error));
			} else {
				if (quantitySpinner.getSelectedItem().toString().equalsIgnoreCase("Other")) {
					quantityValue = customQuantityField.getText().toString();
					// Builds the label from the entry, a space, the upper-cased form and a suffix
					// resource: 45 with form Tablet gives 45 TABLET followed by that suffix.
					quantityLabel = customQuantityField.getText().toString() + " "
							+ formSpinner.getSelectedItem().toString().toUpperCase() + getContext().getResources()
							.getString(R.string.quantity_label_suffix);
				}
				// Sends the fields as the selection callbacks last left them, then closes.
				listener.onDrugSelected(drugName, drugType, strengthValue, quantityValue, quantityLabel,
						packageDescription, ndcCode, formName, packageValue);
				dismiss();
			}

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.edit_prescription_dialog);
		drugSpinner = findViewById(R.id.drug_spinner);
		formSpinner = findViewById(R.id.form_spinner);
		strengthSpinner = findViewById(R.id.strength_spinner);
		packageSpinner = findViewById(R.id.package_spinner);
		quantitySpinner = findViewById(R.id.quantity_spinner);
		customQuantityField = findViewById(R.id.custom_quantity_edit_text);
		customQuantityCard = findViewById(R.id.custom_quantity_card);
		cancelButton = findViewById(R.id.cancel_button);
		confirmButton = findViewById(R.id.confirm_button);
		cancelButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		// Only a drug type equal to GENERIC, ignoring case, counts as generic; every other type
		// lands in the brand list.
		for (int i = 0; i < drugDetails.size(); i++) {
			if (drugDetails.get(i).getDrugType().equalsIgnoreCase("GENERIC")) {
				genericNames.add(drugDetails.get(i).getName());
			} else {
				brandNames.add(drugDetails.get(i).getName());
			}
		}

		// Tracks the spinner row of the drug being edited, counting header rows: with generics A,
		// B and brands C, D the rows are header, A, B, header, C, D, so B maps to 1 + 1 = 2 and D
		// to 1 + 2 + 2 = 5.
		int selectedDrugTypeIndex = -1;
		if (genericNames.size() > 0)
			drugItems.add(new BrandGenericPrescriptionModel(true, "Generic Prescriptions"));
		for (int i = 0; i < genericNames.size(); i++) {
			if (drugType.equalsIgnoreCase("generic") && drugName.equalsIgnoreCase(genericNames.get(i))) {
				selectedDrugTypeIndex = i + 1;
			}
			drugItems.add(new BrandGenericPrescriptionModel(false, genericNames.get(i)));
		}
		if (brandNames.size() > 0)
			drugItems.add(new BrandGenericPrescriptionModel(true, "Brand - Name Prescriptions"));
		for (int i = 0; i < brandNames.size(); i++) {
			if (!drugType.equalsIgnoreCase("generic") && drugName.equalsIgnoreCase(brandNames.get(i))) {
				// The added 2 skips both headers; with no generics only the brand header comes
				// first, so it is 1.
				selectedDrugTypeIndex = i + genericNames.size() + (genericNames.size() > 0 ? 2 : 1);
			}
			drugItems.add(new BrandGenericPrescriptionModel(false, brandNames.get(i)));
		}

		BrandGenericAdapter adapter = new BrandGenericAdapter(activity, R.layout.spinner_item, drugItems);
		drugSpinner.setAdapter(adapter);
		// With no match, row 1 is the first name after the leading header.
		if (selectedDrugTypeIndex != -1)
			drugSpinner.setSelection(selectedDrugTypeIndex);
		else
			drugSpinner.setSelection(1);

		// Start from the drug at the current index; the spinner listener updates these on selection.
		drugName = drugDetails.get(drugIndex).getName();
		drugType = drugDetails.get(drugIndex).getDrugType();
		// Listeners go on only after the drug rows and selection exist; the first drug callback
		// fills the form spinner, whose callback fills strengths, and so on down to quantities.
		drugSpinner.setOnItemSelectedListener(this);
		formSpinner.setOnItemSelectedListener(this);
		strengthSpinner.setOnItemSelectedListener(this);
		packageSpinner.setOnItemSelectedListener(this);
		quantitySpinner.setOnItemSelectedListener(this);
		this.getWindow().setBackgroundDrawableResource(R.drawable.dialog_background);
	}

	@Override
	public void onItemSelected(AdapterView<?> adapterView, View view,
			int selectedIndex, long id) {
		// The row is mapped back to drugDetails by name, so if names repeat the first matching
		// drug wins.
		if (adapterView.getId() == R.id.drug_spinner) {
			String selectedName = drugItems.get(selectedIndex).getName();
			drugIndex = findDrugIndex(drugDetails, selectedName);

			drugName = drugDetails.get(drugIndex).getName();
			drugType = drugDetails.get(drugIndex).getDrugType();
			populateForms();
			if (drugSelectionCount > 0 && formNames.size() > 0) {
				formSpinner.setSelection(0);
			}
			drugSelectionCount++;
		} else if (adapterView.getId() == R.id.form_spinner) {
			// formNames follows the model's order, so the search returns selectedIndex again
			// unless form names repeat.
			String selectedName = formNames.get(selectedIndex);
			formIndex = findFormIndex(drugDetails.get(drugIndex).getForms(), selectedName);
			formName = formNames.get(formIndex);
			populateStrengths();
			if (formSelectionCount > 0 && strengthNames.size() > 0) {
				strengthSpinner.setSelection(0);
			}
			formSelectionCount++;
		} else if (adapterView.getId() == R.id.strength_spinner) {
			String selectedName = strengthNames.get(selectedIndex);
			strengthIndex = findStrengthIndex(drugDetails.get(drugIndex).getForms().get(formIndex)
					.getStrengths(), selectedName);
			strengthValue = strengthNames.get(strengthIndex);
			populatePackages();
			if (strengthSelectionCount > 0 && packageNames.size() > 0) {
				packageSpinner.setSelection(0);
			}
			strengthSelectionCount++;
		} else if (adapterView.getId() == R.id.package_spinner) {
			String selectedName = packageNames.get(selectedIndex);
			packageIndex = findPackageIndex(drugDetails.get(drugIndex).getForms().get(formIndex)
					.getStrengths().get(strengthIndex).getPackageDescriptions(), selectedName);
			// Besides the display value, the chosen package's PDA and NDC are kept for the confirm
			// callback.
			packageDescription = drugDetails.get(drugIndex).getForms().get(formIndex)
					.getStrengths().get(strengthIndex).getPackageDescriptions().get(packageIndex).getPDA();
			ndcCode = drugDetails.get(drugIndex).getForms().get(formIndex)
					.getStrengths().get(strengthIndex).getPackageDescriptions().get(packageIndex).getNDC();
			packageValue = packageNames.get(packageIndex);
			populateQuantities();
			if (packageSelectionCount > 0 && quantityNames.size() > 0) {
				quantitySpinner.setSelection(0);
				// Clearing the saved custom quantity stops later quantity rebuilds from refilling
				// the custom field with it.
				customQuantity = "";
			}
			packageSelectionCount++;
		} else {
			// Any spinner other than the four above is treated as the quantity spinner.
			String selectedName = quantityNames.get(selectedIndex);
			quantityIndex = findQuantityIndex(drugDetails.get(drugIndex).getForms().get(formIndex)
					.getStrengths().get(strengthIndex).getPackageDescriptions().get(packageIndex)
					.getQuantities(), selectedName);
			// The value sent on confirm comes from getQuantity, while the visible row text is
			// getLabel.
			quantityValue = drugDetails.get(drugIndex).getForms().get(formIndex)
					.getStrengths().get(strengthIndex).getPackageDescriptions().get(packageIndex)
					.getQuantities().get(quantityIndex).getQuantity();
			quantityLabel = drugDetails.get(drugIndex).getForms().get(formIndex)
					.getStrengths().get(strengthIndex).getPackageDescriptions().get(packageIndex)
					.getQuantities().get(quantityIndex).getLabel();
			if (quantitySpinner.getSelectedItem().toString().equalsIgnoreCase("Other")) {
				customQuantityCard.setVisibility(View.VISIBLE);
			} else {
				customQuantityCard.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> adapterView) {

	}

}
