package callbacks;

/**
 * Receives the drug, strength, quantity and package the user chose in the prescription dialog.
 */
public interface DrugSelectionListener {
	void onDrugSelected(String selectedDrugName, String selectedDrugType, String selectedStrength,
						String selectedQuantity, String selectedQuantityLabel, String selectedPDA,
						String selectedNDC, String selectedForm, String selectedPackaging);
}
