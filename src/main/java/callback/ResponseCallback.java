package callback;

import com.lannotor.pillpopper.android.util.DrugUnmarshalException;

import org.json.JSONObject;

/**
 * Receives the reply of an asynchronous server request. Exactly one of the two methods is called;
 * the returned value is left for the caller's own use and is ignored by the server client.
 */
public interface ResponseCallback {

	/**
	 * Called with the server's JSON reply (null for replies that carry no JSON, such as blob
	 * transfers).
	 */
	Object onSuccess(JSONObject response) throws DrugUnmarshalException;

	/**
	 * Called when the request fails; the cause may be null when the server sent no body.
	 */
	Object onFailure(Throwable cause);
}
