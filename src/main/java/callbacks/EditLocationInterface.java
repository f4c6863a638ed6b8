package callbacks;

/**
 * Receives the ZIP code and search radius (miles) the user entered in the location dialog.
 */
public interface EditLocationInterface {
	void onZipChanged(String selectedZipcode, String selectedRadius);
}
