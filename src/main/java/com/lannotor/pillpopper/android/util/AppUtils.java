package com.lannotor.pillpopper.android.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.text.Html;
import android.util.Base64;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.core.content.FileProvider;
import com.google.gson.stream.JsonWriter;
import com.lannotor.pillpopper.R;
import com.lannotor.pillpopper.android.BaseActivity;
import com.lannotor.pillpopper.android.LandingActivity;
import com.lannotor.pillpopper.android.SignupActivity;
import com.lannotor.pillpopper.android.view.DialogHelper;
import com.skjegstad.utils.BloomFilter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Helpers shared across the app: optional JSON fields, text formatting, the encryption and
 * hashing of personal data on the wire, and the session-ending screens.
 */
public class AppUtils {

	// JSON writing

	/**
	 * Writes the name and value; a null value writes nothing.
	 */
	public static void writeOptionalString(JsonWriter writer, String key, String value) throws IOException {
		if (value != null)
			writer.name(key).value(value);
	}

	public static void writeOptionalBoolean(JsonWriter writer, String key, boolean value) throws IOException {
		writer.name(key).value(value);
	}

	public static void writeOptionalLong(JsonWriter writer, String key, long value) throws IOException {
		writer.name(key).value(value);
	}

	public static void writeLongAsString(JsonWriter writer, String key, long value) throws IOException {
		writer.name(key).value(Long.toString(value));
	}

	public static void writeStringArray(JsonWriter writer, String key, Collection<String> values) throws IOException {
		writer.name(key).beginArray();
		for (String value : values)
			writer.value(value);
		writer.endArray();
	}

	/**
	 * Writes one JSON value through a JsonWriter.
	 */
	public interface Marshaller {
		void marshal(JsonWriter writer) throws IOException;
	}

	/**
	 * The JSON text the marshaller writes; null if writing fails.
	 */
	public static String marshalToJson(Marshaller marshaller) {
		StringWriter buffer = new StringWriter();
		try {
			JsonWriter writer = new JsonWriter(buffer);
			marshaller.marshal(writer);
			writer.close();
			return buffer.toString();
		} catch (IOException e) {
			AppLog.error("marshalling to JSON: %s", e.toString());
			return null;
		}
	}

	// JSON reading

	public static boolean hasNonNull(JSONObject json, String key) {
		return json != null && json.has(key) && !json.isNull(key);
	}

	/**
	 * The value as trimmed text; null when missing, null or blank.
	 */
	public static String optTrimmedString(JSONObject json, String key) {
		if (!hasNonNull(json, key))
			return null;
		return trimToNull(json.opt(key).toString());
	}

	/**
	 * Accepts true/false, 1/0 and the same as text; anything else gives the default.
	 */
	public static boolean optBoolean(JSONObject json, String key, boolean defaultValue) {
		String value = optTrimmedString(json, key);
		if (value == null)
			return defaultValue;
		if (value.equalsIgnoreCase("true") || value.equals("1"))
			return true;
		if (value.equalsIgnoreCase("false") || value.equals("0"))
			return false;
		return defaultValue;
	}

	/**
	 * The value as a whole number of at least zero; 0 when missing, negative or not a number.
	 */
	public static long optPositiveLong(JSONObject json, String key) {
		Long value = parseLongOrNull(optTrimmedString(json, key));
		return value == null || value < 0 ? 0 : value;
	}

	/**
	 * The number under the key, or under the legacy key when the key is absent; 0 when neither
	 * holds a number.
	 */
	public static long optLongWithLegacyKey(JSONObject json, String legacyKey, String key) {
		Long value = parseLongOrNull(optTrimmedString(json, key));
		if (value == null)
			value = parseLongOrNull(optTrimmedString(json, legacyKey));
		return value == null ? 0 : value;
	}

	/**
	 * The array under the key, also when it was sent as JSON text; null otherwise.
	 */
	public static JSONArray optJSONArray(JSONObject json, String key) {
		if (!hasNonNull(json, key))
			return null;
		Object value = json.opt(key);
		if (value instanceof JSONArray)
			return (JSONArray) value;
		try {
			return new JSONArray(value.toString());
		} catch (JSONException e) {
			return null;
		}
	}

	public static JSONObject optJSONObject(JSONObject json, String key) {
		if (!hasNonNull(json, key))
			return null;
		Object value = json.opt(key);
		if (value instanceof JSONObject)
			return (JSONObject) value;
		try {
			return new JSONObject(value.toString());
		} catch (JSONException e) {
			return null;
		}
	}

	public static Long parseLongOrNull(String s) {
		if (s == null)
			return null;
		try {
			return Long.valueOf(s.trim());
		} catch (NumberFormatException e) {
			try {
				return Math.round(Double.parseDouble(s.trim()));
			} catch (NumberFormatException e2) {
				return null;
			}
		}
	}

	public static Double parseDoubleOrNull(String s) {
		if (s == null)
			return null;
		try {
			return Double.valueOf(s.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	// Bloom filters of history entries, carried as Base64 of their serialized form

	public static String serializeToBase64(BloomFilter<String> filter) {
		if (filter == null)
			return null;
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(filter);
			out.close();
			return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
		} catch (IOException e) {
			AppLog.error("serializing entry set: %s", e.toString());
			return null;
		}
	}

	/**
	 * Null for null or undecodable text.
	 */
	@SuppressWarnings("unchecked")
	public static BloomFilter<String> deserializeBloomFilter(String base64) {
		if (base64 == null)
			return null;
		try {
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(base64, Base64.NO_WRAP)));
			return (BloomFilter<String>) in.readObject();
		} catch (IOException | ClassNotFoundException | ClassCastException | IllegalArgumentException e) {
			AppLog.error("reading entry set: %s", e.toString());
			return null;
		}
	}

	// Text

	public static String trimToNull(String s) {
		if (s == null)
			return null;
		s = s.trim();
		return s.isEmpty() ? null : s;
	}

	public static String cleanInput(String s) {
		return s == null ? "" : s.trim();
	}

	public static String randomGuid() {
		return UUID.randomUUID().toString();
	}

	/**
	 * A GUID as shown to the user and in logs; empty for none.
	 */
	public static String formatGuid(String guid) {
		return guid == null ? "" : guid.toUpperCase(Locale.US);
	}

	public static String formatGroupName(String groupName) {
		return groupName == null ? "" : groupName.trim();
	}

	public static String formatPatientInfo(String patientInfo) {
		return patientInfo == null ? "" : patientInfo.trim();
	}

	/**
	 * Up to three decimals, without trailing zeros: 2, 1.5, 0.125.
	 */
	public static String formatDecimal(double value) {
		return new DecimalFormat("0.###", DecimalFormatSymbols.getInstance()).format(value);
	}

	public static String formatLongOrNull(Long value) {
		return value == null ? "" : value.toString();
	}

	/**
	 * The parts that are not null or empty, separated by spaces.
	 */
	public static String joinNonEmpty(String... parts) {
		StringBuilder sb = new StringBuilder();
		for (String part : parts) {
			if (part == null || part.isEmpty())
				continue;
			if (sb.length() > 0)
				sb.append(' ');
			sb.append(part);
		}
		return sb.toString();
	}

	/**
	 * "ABCD1234EF" becomes "ABCD 1234 EF".
	 */
	public static String spaceEveryFourChars(String s) {
		if (s == null)
			return "";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			if (i > 0 && i % 4 == 0)
				sb.append(' ');
			sb.append(s.charAt(i));
		}
		return sb.toString();
	}

	/**
	 * The text with its first letter in lower case, for use inside a sentence.
	 */
	public static String decapitalize(String s) {
		if (s == null || s.isEmpty())
			return s;
		return s.substring(0, 1).toLowerCase(Locale.getDefault()) + s.substring(1);
	}

	public static boolean isValidEmail(String email) {
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
	}

	/**
	 * The local time as text for file names, such as 20240131_154500.
	 */
	public static String getTimestamp() {
		return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
	}

	public static int safeHashCode(Object o) {
		return o == null ? 0 : o.hashCode();
	}

	/**
	 * Compares ignoring case; null sorts first.
	 */
	public static Comparator<String> stringComparator() {
		return new Comparator<String>() {
			@Override
			public int compare(String a, String b) {
				if (a == null)
					return b == null ? 0 : -1;
				if (b == null)
					return 1;
				return a.compareToIgnoreCase(b);
			}
		};
	}

	public static <T> ArrayList<T> toArrayList(Collection<T> items) {
		return new ArrayList<T>(items);
	}

	public static String stackTraceString() {
		StringWriter sw = new StringWriter();
		new Throwable().printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}

	// Time zones

	/**
	 * The zone's offset from GMT now, daylight saving included.
	 */
	public static long timezoneOffsetSeconds(TimeZone tz) {
		return tz.getOffset(System.currentTimeMillis()) / 1000;
	}

	public static boolean isInDaylightTime(TimeZone tz) {
		return tz.inDaylightTime(new Date());
	}

	// Personal data on the wire: AES-encrypted, with SHA-256 digests beside it for lookups

	private static final String DATA_KEY_SETTING = "com.lannotor.pillpopper.dataKey";
	private static final int IV_LENGTH = 16;
	private static final SecureRandom random = new SecureRandom();
	private static SecretKeySpec dataKey;

	/**
	 * The data key: the SHA-256 digest of the manifest setting com.lannotor.pillpopper.dataKey,
	 * read once through the app context.
	 */
	private static synchronized SecretKeySpec _dataKey() {
		if (dataKey == null) {
			String setting = AppContext.getSetting(DATA_KEY_SETTING);
			if (setting == null)
				throw new IllegalStateException("no " + DATA_KEY_SETTING + " setting");
			dataKey = new SecretKeySpec(_digest(setting.getBytes(StandardCharsets.UTF_8)), "AES");
		}
		return dataKey;
	}

	private static byte[] _digest(byte[] data) {
		try {
			return MessageDigest.getInstance("SHA-256").digest(data);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Lower-case hex SHA-256 of the UTF-8 text; null for null.
	 */
	public static String sha256(String s) {
		if (s == null)
			return null;
		StringBuilder sb = new StringBuilder();
		for (byte b : _digest(s.getBytes(StandardCharsets.UTF_8)))
			sb.append(String.format(Locale.US, "%02x", b & 0xff));
		return sb.toString();
	}

	/**
	 * AES/CBC/PKCS5Padding with a random IV: Base64 (no line breaks) of the IV followed by the
	 * ciphertext. Null stays null. A value that cannot be encrypted (no key setting) throws
	 * JSONException, as it cannot go into the request.
	 */
	public static String encryptAes(String plain) throws JSONException {
		if (plain == null)
			return null;
		try {
			byte[] iv = new byte[IV_LENGTH];
			random.nextBytes(iv);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, _dataKey(), new IvParameterSpec(iv));
			byte[] body = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
			byte[] out = new byte[iv.length + body.length];
			System.arraycopy(iv, 0, out, 0, iv.length);
			System.arraycopy(body, 0, out, iv.length, body.length);
			return Base64.encodeToString(out, Base64.NO_WRAP);
		} catch (GeneralSecurityException | IllegalStateException e) {
			throw new JSONException("cannot encrypt: " + e.getMessage());
		}
	}

	/**
	 * Reverses encryptAes. Text that is not such a ciphertext (a value stored in the clear) is
	 * returned as it is.
	 */
	public static String decryptAes(String encrypted) {
		if (encrypted == null || encrypted.isEmpty())
			return encrypted;
		try {
			byte[] in = Base64.decode(encrypted, Base64.NO_WRAP);
			if (in.length <= IV_LENGTH || (in.length - IV_LENGTH) % 16 != 0)
				return encrypted;
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, _dataKey(), new IvParameterSpec(in, 0, IV_LENGTH));
			return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException | GeneralSecurityException e) {
			return encrypted;
		}
	}

	// Device

	/**
	 * A partial wake lock of the app (not yet held); null when the power service is unavailable.
	 */
	public static PowerManager.WakeLock newWakeLock(AppContext appContext) {
		PowerManager pm = (PowerManager) appContext.getAndroidContext().getSystemService(Context.POWER_SERVICE);
		return pm == null ? null : pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "pillpopper:sync");
	}

	/**
	 * Whether this runs on an emulator image.
	 */
	public static boolean isSimulator() {
		return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
				|| Build.MODEL.contains("Emulator") || Build.PRODUCT.contains("sdk");
	}

	// Screens

	public static void hideKeyboard(Activity activity) {
		View focus = activity.getCurrentFocus();
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (focus != null && imm != null)
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
	}

	/**
	 * Puts the cursor in the field and opens the keyboard for it.
	 */
	public static void focusEditText(EditText field) {
		field.requestFocus();
		InputMethodManager imm = (InputMethodManager) field.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null)
			imm.showSoftInput(field, InputMethodManager.SHOW_IMPLICIT);
	}

	/**
	 * Opens the address in the app that handles it; throws ActivityNotFoundException when none does.
	 */
	public static void openUrl(BaseActivity activity, String url) throws ActivityNotFoundException {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	/**
	 * Offers an email with the given subject and HTML body (and the note before it), through the
	 * user's choice of app. The body is also attached under the file name, as text.
	 */
	public static void confirmAndSendEmail(BaseActivity activity, String to, String subject, CharSequence note,
										   String htmlBody, String attachmentName) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/html");
		if (to != null)
			intent.putExtra(Intent.EXTRA_EMAIL, new String[] { to });
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		String html = (note == null ? "" : note + "<br/>") + htmlBody;
		intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY));
		intent.putExtra(Intent.EXTRA_HTML_TEXT, html);
		try {
			File attachment = new File(activity.getCacheDir(), attachmentName);
			FileStorage.saveStream(new ByteArrayInputStream(htmlBody.getBytes(StandardCharsets.UTF_8)), attachment);
			intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", attachment));
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			activity.startActivity(Intent.createChooser(intent, subject));
		} catch (IOException | ActivityNotFoundException e) {
			DialogHelper.showMessageById(activity, R.string.genericError);
		}
	}

	/**
	 * Starts an email to support that carries the user's account id.
	 */
	public static void emailAccountId(BaseActivity activity) {
		String accountId = activity.getState().getAccountId();
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
		intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.account_id_format, formatGuid(accountId)));
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			DialogHelper.showMessageById(activity, R.string.genericError);
		}
	}

	/**
	 * Ends the session on this device: the local state is dropped and the landing screen opens
	 * in a new task, replacing every screen.
	 */
	public static void logoutToLanding(BaseActivity activity) {
		AppContext appContext = AppContext.getInstance(activity);
		appContext.resetState();
		DoseCastPreferences prefs = new DoseCastPreferences(activity);
		prefs.setUserLoggedIn(false);
		prefs.setGuestMode(false);
		Intent intent = new Intent(activity.getApplicationContext(), LandingActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		activity.startActivity(intent);
		activity.finish();
	}

	/**
	 * Opens account creation (the sign-up screen) for a guest; the guest's medications and
	 * history stay in place.
	 */
	public static void continueToAccountCreation(BaseActivity activity) {
		activity.startActivity(new Intent(activity, SignupActivity.class));
	}

	/**
	 * Tells the user the session has expired; OK ends it (logoutToLanding). Safe to call from any
	 * thread; does nothing without a live screen.
	 */
	public static void showRetryDialog(final BaseActivity activity) {
		if (activity == null || activity.isFinishing())
			return;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (activity.isDestroyed())
					return;
				DialogHelper.showAlert(activity, activity.getString(R.string.code110Error), new DialogHelper.ConfirmedListener() {
					@Override
					public void onConfirmed() {
						logoutToLanding(activity);
					}
				});
			}
		});
	}
}
