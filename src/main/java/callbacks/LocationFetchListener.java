package callbacks;

/**
 * Asked by the location dialog to find the device's current location again.
 */
public interface LocationFetchListener {
	void retryLocation();
}
