package com.lannotor.pillpopper.model;

import com.google.gson.stream.JsonWriter;
import com.lannotor.pillpopper.android.util.AppLog;
import com.lannotor.pillpopper.android.util.AppUtils;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Collection of groups to which this user belongs.
 */
@SuppressWarnings("javadoc")
public class GroupList implements Iterable<Group> {

    private static String _JSON_MEMBERSHIP_LIST = "groupMembership";
    private List<Group> _groupList = new LinkedList<Group>();

    public static GroupList parseJSONMembership(JSONObject startEvent) {
        JSONArray groupArr;
        Group memBlob;
        GroupList memList;

        // Returns null when "groupMembership" is missing or null. A JSONException partway through
        // instead returns the groups parsed so far.
        if (!AppUtils.hasNonNull(startEvent, _JSON_MEMBERSHIP_LIST)) {
            return null;
        }

        memList = new GroupList();

        try {
           groupArr = startEvent.getJSONArray(_JSON_MEMBERSHIP_LIST);

            for (int jj = 0; jj < groupArr.length(); jj++) {
                JSONObject guidBlobJSON = groupArr.getJSONObject(jj);
                memBlob = Group.parseJSON(guidBlobJSON);

                // Entries that Group.parseJSON rejects are dropped, so size() can be smaller than
                // the JSON array.
                if (memBlob != null) {
                    memList._groupList.add(memBlob);
                }
            }
        } catch (JSONException e) {
            AppLog.log("Got exception parsing membership list: %s", e.toString());
        }

        return memList;
    }

    @Override
    public boolean equals(Object aThat) {
        if ( this == aThat ) return true;
        if ( !(aThat instanceof GroupList) ) return false;

        GroupList rhs = (GroupList)aThat;
        if ((_groupList.size() == 0) && (rhs._groupList.size() == 0)) {
            return true;
        }

        // Past the size check, the lists are equal when they marshal to the same JSON, so every
        // field of every group counts, in the order the server lists them.
        if (_groupList.size() != rhs._groupList.size()) { return false; }

        return _marshalled().equals(rhs._marshalled());
    }

    private String _marshalled() {
        StringWriter buffer = new StringWriter();
        try {
            JsonWriter jsonWriter = new JsonWriter(buffer);
            jsonWriter.beginObject();
            marshal(jsonWriter);
            jsonWriter.endObject();
            jsonWriter.flush();
        } catch (IOException e) {
            AppLog.log("Couldn't marshal group list: %s", e.getMessage());
        }
        return buffer.toString();
    }

    /**
     * Return the group for the index given, if one is present in this list.
     * Returns null otherwise.
     */
    public Group get(int ndx) {
        // An out-of-range index gives null instead of throwing. get on a LinkedList walks the
        // list, so it is linear.
        if (ndx < 0 || ndx >= _groupList.size()) {
            return null;
        }
        return _groupList.get(ndx);
    }

    /**
     * Get the underlying/associated group flag for CCEnable for this group.
     *
     * (Really only useful if there is just a single underlying group.)
     *
     * @return True if CCEnable is on for the any of the underlying groups.
     */
    public boolean getCCEnable() {
        // An empty list gives false.
        boolean ccEnable = false;

        for (Group group : _groupList) {
            ccEnable = group.getCCEnable();
            if (ccEnable) {
                // *any* of the underlying groups need to have this set to be true.
                break;
            }
        }
        return ccEnable;
    }

    /**
     * Return the common underlying group's CCEnable URL.
     *
     * If there are no associated groups with a non-null, non-empty CCUrl, return the empty string.
     *
     * When multiple groups are associated with the UI, this will return the first non-empty URL encountered.
     *
     * @return The CC Enable URL
     */
    public String getCCUrl() {
        // Groups are scanned in list order, and the first non-empty URL wins.
        for (Group group : _groupList) {
            String ccURL = group.getCCURL();
            if ((ccURL != null) && (!ccURL.equals(""))) {
                return ccURL;
            }
       }

        return "";
    }

    /**
     *  Return the partner name of the first group in this list.
     *
     * @return The partner name of the first group, or "" if there is no group or it has no partner name.
     */
    public String getPartnerName() {
        // Only the first group is consulted. A later group's name is never used, even when the
        // first group has none.
        Iterator<Group> groupIter = _groupList.iterator();
        if (groupIter.hasNext()) {
            String partnerName = groupIter.next().getPartnerName();
            if ((partnerName != null) && (!partnerName.equals(""))) {
                return partnerName;
            }
        }

        return "";
    }

    /**
     * Return whether any underlying group from this list permits RallyHood.
     *
     * @return True if at least one group in the list has RallyHood enabled.
     */
    public boolean getRallyhoodEnable() {
        boolean rallyhoodEnable = false;

        for (Group group : _groupList) {
            rallyhoodEnable = group.getRallyhoodEnableBool();
            if (rallyhoodEnable) {
				// One is enough
				break;
			}
		}

		return rallyhoodEnable;
	}

	/**
	 * Return the common underlying group's RallyHood URL. If there are no associated groups with a non-null,
	 * non-empty RallyHood URL, return the empty string. When multiple groups are associated with the UI, this will
	 * return the first non-empty URL encountered.
	 * 
	 * @return The RallyHood URL
	 */
	public String getRallyhoodUrl() {
		for (Group group : _groupList) {
			String rallyhoodURL = group.getRallyhoodURL();
			if ((rallyhoodURL != null) && (!rallyhoodURL.equals(""))) {
				return rallyhoodURL;
			}
		}

		return "";
	}

	/**
	 * Return any addenda to the TOS for the underlying groups.
	 * 
	 * The TOS addenda is chosen for the locale in which the user is operating.
	 */
    public String getTosAddenda() {
        String groupDescript;
        StringBuilder builder = new StringBuilder();

        for (Group group : _groupList) {
            groupDescript = group.getDescriptionSet().getLocalDescription().getTosAddendum();
            if (groupDescript != null) {
                // Only include non-null addenda.
                builder.append(groupDescript);
                // Every non-null addendum is followed by "\n<p>", so a non-empty result ends with
                // that separator. An empty list gives "".
                builder.append("\n<p>");
            }
        }

        return builder.toString();
    }

    public boolean givesPremium() {
        for (Group group : _groupList) {
            // A group that gives only a subscription still counts as giving premium here.
            if (group.givesPremium() || group.givesSubscription()) { return true; }
        }

        return false;
    }

    public boolean givesSubscription() {
        for (Group group : _groupList) {
            if (group.givesSubscription()) { return true; }
        }

        return false;
    }

    @Override
    public int hashCode(){
        // Starting at 1 and XORing means an empty list hashes to 1, and the same groups in any
        // order hash the same.
        int hval = 1;
        for (Group group : _groupList) {
            hval ^= group.hashCode();
        }

        return hval;
    }

    /**
     * Does this group have data sharing enabled?
     * @return True if data sharing is enabled.
     */
    public boolean isDataSharing() {
        for (Group g : this) {
            if (g.isDataSharing()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Return whether leaving this group which we're a member of will lose us our premium status.
     *
     * @return boolean indicating whether leaving the group will cause the user to lose their premium status.
     */
    public boolean leavingGroupWillLosePremium(Group leavingGroup) {
        // In order to lose premium status, we'll lose it, only if
        //  1. this is giving us premium.
        //  2. the group we're leaving is giving us premium.
        //  3. the group we're leaving is the *only* group giving premium.
        boolean losePremium = false;

        // this.givesPremium() is also true for subscription-only groups.
        if ((leavingGroup.givesPremium()) && (this.givesPremium())) {
            // So those first 2 are satisfied.
            for (Group group : _groupList) {
                // Check each group other than this one.  If none of them give premium, we lose it.
                if ((group.givesPremium()) && (!group.getGuid().equalsIgnoreCase(leavingGroup.getGuid()))) {
                    // This is a group other than the one we're leaving which gives us premium.
                    // We don't lose it.
                    return false;
                }
            }
            // So a) we're being given premium at the moment,
            //    b) this group is one which gives premium, and
            //    c) none of the other groups we're in gives premium,
            // Therefore, we'd lose it.
            losePremium = true;
        }

        return losePremium;

    }

    /**
     * Marshal this group list to JSON.
     */
    public void marshal(JsonWriter jsonWriter) throws IOException {
        // Writes a name followed by an array, so the writer must already be inside an open object.
        // The key is the same one parseJSONMembership reads.
        jsonWriter.name(_JSON_MEMBERSHIP_LIST);
        jsonWriter.beginArray();
        for (Group grp : this) {
            grp.marshal(jsonWriter);
        }

        jsonWriter.endArray();
    }

    /**
     * @return boolean indicating whether joining the giving group will cause the user to gain their premium status.
     */
    public boolean joiningGroupWillGainPremium(Group group) {

        // True only when no current group gives premium or a subscription and the joining group
        // gives premium.
        if(!this.givesPremium() && group.givesPremium()){
            return true;
        }
        return false;
    }
    /**
     * Return the number of groups in this list.
     */
    public int size() {
        return this._groupList.size();
    }


    public void clear() { _groupList.clear();}

    @Override
    public Iterator<Group> iterator() {
        // This is the backing list's own iterator, so calling remove() on it changes this list.
        return _groupList.iterator();
    }
}
