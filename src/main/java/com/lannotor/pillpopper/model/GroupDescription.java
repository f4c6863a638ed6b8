/*
 * Holds one group description parsed from server JSON, along with an optional logo built from its
 * logo guid. parseJSON fills the four text fields from trimmed optional strings and creates the
 * CachedImage. retrieveLogo asks that image to fetch itself from the server, and getLogoDrawable
 * reads it back; both do nothing or return null when there is no logo. marshal writes the same
 * four keys that parseJSON reads.
 */
package com.lannotor.pillpopper.model;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.google.gson.stream.JsonWriter;
import com.lannotor.pillpopper.android.util.AppUtils;
import com.lannotor.pillpopper.android.util.ServerClient;

import java.io.IOException;

import org.json.JSONObject;

/** A single description of a group, including whether its data is shared. */
public class GroupDescription {

	private static final String _JSON_DISPLAYNAME = "displayName";
	private static final String _JSON_DESCRIPTION = "description";
	private static final String _JSON_TOS_ADDENDUM = "tosAddendum";
	private static final String _JSON_LOGO_GUID = "logoGuid";
	
	/**
	 * XORs the four string hashes into a start value of 1, with safeHashCode handling nulls; the
	 * logo object is left out, so the result depends only on the parsed strings.
	 */
	@Override
	public int hashCode() {
		int result = 1;
		result ^= AppUtils.safeHashCode(_displayName);
		result ^= AppUtils.safeHashCode(_description);
		result ^= AppUtils.safeHashCode(_tosAddendum);
		result ^= AppUtils.safeHashCode(_logoGuid);
		return result;
	}
	
	public void marshal(JsonWriter jsonWriter) 
	throws IOException {
		jsonWriter.beginObject();
		AppUtils.writeOptionalString(jsonWriter, _JSON_DISPLAYNAME, _displayName);
		AppUtils.writeOptionalString(jsonWriter, _JSON_DESCRIPTION, _description);
		AppUtils.writeOptionalString(jsonWriter, _JSON_TOS_ADDENDUM, _tosAddendum);
		AppUtils.writeOptionalString(jsonWriter, _JSON_LOGO_GUID, _logoGuid);
		jsonWriter.endObject();
	}
	
	public String getDisplayName() {
		return _displayName;
	}

	public String getDescription() {
		return _description;
	}

	public Drawable getLogoDrawable(Context context) {
		if (_logo == null) {
			return null;
		}
		else {
			return _logo.getImageDrawable(context);
		}
	}

	/** If this is not null, the group is data sharing **/
	public String getTosAddendum() {
		return _tosAddendum;
	}

	/**
	 * Only a null addendum counts as not sharing; any non-null value, even an empty one, counts as
	 * data sharing.
	 */
	public boolean isDataSharing() {
		return !(_tosAddendum == null);
	}

	/**
	 * Does nothing when CachedImage.create produced no image for this description.
	 */
	public void retrieveLogo(ServerClient server, Context context) {
		if (_logo != null) {
			_logo.retrieveFromServer(server, context);
		}
	}
	
	public static GroupDescription parseJSON(JSONObject jsonObject) {
		GroupDescription description = new GroupDescription();
		description._displayName = AppUtils.optTrimmedString(jsonObject, _JSON_DISPLAYNAME);
		description._description = AppUtils.optTrimmedString(jsonObject, _JSON_DESCRIPTION);
		description._tosAddendum = AppUtils.optTrimmedString(jsonObject, _JSON_TOS_ADDENDUM);
		description._logoGuid = AppUtils.optTrimmedString(jsonObject, _JSON_LOGO_GUID);
		// The logo is derived from the guid once, at parse time; if create returns null, the
		// description has no logo for its whole life.
		description._logo = CachedImage.create(description._logoGuid);
		return description;
	}

	private String _logoGuid;
	private String _displayName;
	private String _description;
	private String _tosAddendum; // If this string is not null, it is Data Sharing-type group //
	private CachedImage _logo;
}
