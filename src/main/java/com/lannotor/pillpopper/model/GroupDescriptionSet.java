package com.lannotor.pillpopper.model;

import android.content.Context;

import com.google.gson.stream.JsonWriter;
import com.lannotor.pillpopper.android.util.AppLog;
import com.lannotor.pillpopper.android.util.AppUtils;
import com.lannotor.pillpopper.android.util.ServerClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map.Entry;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class GroupDescriptionSet.  <br/>
 * A description set for a customizable group.<br/>
 * <br/>
 * A customizable group is one that has descriptive resources that should be downloaded and cached.<br/>
 * These include internationalized images, descriptive text, and information on legal matters.<br/>
 * <br/>
 * This class is the top level -- it encompasses all of the various languages under which an authored group is available.<br/>
 */
@SuppressWarnings("javadoc")
public class GroupDescriptionSet {
    private final static String _JSON_DESCRIPTIONS          = "descriptions";

    private static String _DEFAULT_LANG = "en";
    private HashMap<String, GroupDescription> _descriptions= new HashMap<String, GroupDescription>();

    private GroupDescriptionSet() { /* prevent outside instantiation */}

    /**
     * Create a new description set and parse it all at once.
     */
	public static GroupDescriptionSet parseAllJSONDescriptions(JSONObject jsonGroupInfo) {
        GroupDescriptionSet descriptionSet;
        JSONObject jsonLangDescripts;
        GroupDescription groupDescription;

        // Returns null, not an empty set, when "descriptions" is missing or null, so callers must
        // check for null.
        if (!AppUtils.hasNonNull(jsonGroupInfo, _JSON_DESCRIPTIONS)) {
            return null;
        }

        descriptionSet = new GroupDescriptionSet();

        try {
            // Each key of this object is taken as a language code, and its value is that
            // language's description.
            jsonLangDescripts = jsonGroupInfo.getJSONObject(_JSON_DESCRIPTIONS);
            Iterator<String> allLangIter = jsonLangDescripts.keys();
            while (allLangIter.hasNext()) {
                String langTok = allLangIter.next();
                // One language entry that is not an object throws here and discards the whole set
                // through the catch below.
                JSONObject langJSON = jsonLangDescripts.getJSONObject(langTok);
                groupDescription = GroupDescription.parseJSON(langJSON);
                // A language whose description does not parse is skipped, and the rest are still
                // kept.
                if (groupDescription != null) {
                    // Set the in memory struct here.
                    descriptionSet._descriptions.put(langTok, groupDescription);
                }
            }
        } catch (JSONException e) {
            AppLog.log("Error parsing group description info!");
            return null;
        }

        // Null is returned for an empty result, so a set that is handed out always holds at least
        // one language, and list.get(0) below relies on that.
        if (descriptionSet._descriptions.size() == 0) {
            AppLog.log("Error: got group description block with no languages!");
            return null;
        }

        return descriptionSet;
    }

    /**
     * Return whichever description is desired for this user: the one for the current locale's language,
     * else the default language's, else any one.
     */
    public GroupDescription getLocalDescription() {
		// Fallback order: the device language first, then "en", then any entry at all.
		String lang = Locale.getDefault().getLanguage();
		GroupDescription localDesc = null;
		
		if (_descriptions.containsKey(lang)) {
			localDesc = _descriptions.get(lang);
		} else if (_descriptions.containsKey(_DEFAULT_LANG)) {
			localDesc = _descriptions.get(_DEFAULT_LANG);
		} else {
			// HashMap order is unspecified, so which entry is "any one" is not fixed.
			ArrayList<GroupDescription> list = AppUtils.toArrayList(_descriptions.values());
			localDesc = list.get(0);
		}

		return localDesc;
	}

    public boolean isDataSharing() {
        for (GroupDescription desc : _descriptions.values()) {
            if (desc.isDataSharing()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Writes a name followed by an object, so the writer must already be inside an open object.
     * The keys written are the same language codes that parseAllJSONDescriptions reads back.
     */
    public void marshal(JsonWriter jsonWriter) throws IOException {
        jsonWriter.name(_JSON_DESCRIPTIONS);
        jsonWriter.beginObject();

        // Languages are written in HashMap iteration order, not in the order they were parsed.
        for (Entry<String, GroupDescription> entBlob : _descriptions.entrySet()) {
            jsonWriter.name(entBlob.getKey());
            entBlob.getValue().marshal(jsonWriter);

        }

        jsonWriter.endObject();
    }

    /**
     * Go through the descriptions and make sure all logos have been cached.
     */
    public void retrieveLogos(ServerClient serverClient, Context context) {
        for (Entry<String, GroupDescription> entry : this._descriptions.entrySet()) {
            entry.getValue().retrieveLogo(serverClient, context);
        }
    }

    @Override
    public int hashCode(){
        // XOR does not depend on order, so the same pairs give the same hash whatever the
        // iteration order.
        int hval = 1;
        for (Entry<String, GroupDescription> ent : _descriptions.entrySet()) {
            hval ^= ent.getKey().hashCode();
            hval ^= ent.getValue().hashCode();
        }

        return hval;
    }
}
