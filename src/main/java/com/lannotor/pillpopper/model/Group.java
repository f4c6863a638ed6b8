/*
 * Models a server-side group and holds the static calls that send group, technician, patient and
 * document requests to the server. Each request method writes an action and its fields into a
 * ServerRequest. A helper then closes the request, executes it, and turns the returned JSONObject
 * into a result, either by hand, through Gson, or through an EnumMarshaller. IOException and, in
 * most helpers, any other failure are logged and rethrown as ServerException. Group lookups go
 * through parseJSON, which rejects a group lacking an id or descriptions. Joining and leaving also
 * refresh the State's group membership from the reply.
 */
package com.lannotor.pillpopper.model;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.stream.JsonWriter;
import com.lannotor.pillpopper.android.BaseActivity;
import com.lannotor.pillpopper.android.util.AppLog;
import com.lannotor.pillpopper.android.util.AppUtils;
import com.lannotor.pillpopper.android.util.EnumMarshaller;
import com.lannotor.pillpopper.android.util.Pair;
import com.lannotor.pillpopper.android.util.ServerClient;

import java.io.IOException;
import java.io.Serializable;
import java.util.Arrays;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A group, as returned from the server's group related calls.
 */
public class Group implements Serializable {
	/**
	 * JSON keys used by both parseJSON and marshal, so a group written by marshal carries the
	 * names parseJSON reads.
	 */
	private static final String _JSON_GIVES_PREMIUM = "givesPremium";
	private static final String _JSON_GIVES_SUBSCRIPTION = "givesSubscription";
	private static final String _JSON_GROUPID = "groupId";
	private static final String _JSON_CCURL = "ccUrl";
	private static final String _JSON_CCENABLE = "ccEnable";
	private static final String _JSON_PARTNER_NAME = "technicianPartnerName";

	private static final String _JSON_RALLYHOOD_URL = "rallyhoodUrl";
	private static final String _JSON_RALLYHOOD_ENABLE = "rallyhoodEnable";		

	/**
	 * Returned by _lookupGroupCommon when the server reports no group or parseJSON rejects the
	 * data; callers tell it apart by type, and its fields keep their declared defaults.
	 */
	public static class NoSuchGroup extends Group {
		public NoSuchGroup() {
			super();
		}
	}
	/**
	 * Private, so outside code gets a Group only from parseJSON or as a NoSuchGroup.
	 */
	private Group() {}

	@Override
	public int hashCode() {
		int result = 1;
		result ^= AppUtils.safeHashCode(getGuid());
		result ^= getDescriptionSet().hashCode();
		if (_givesPremium) {
			result *= 2;
		}
		return result;
	}
	
	/**
	 * Writes the group as a single JSON object whose keys are the same constants parseJSON reads;
	 * whether null strings or false flags are written is left to AppUtils.
	 */
	public void marshal(JsonWriter jsonWriter)
	throws IOException {
		jsonWriter.beginObject();
		AppUtils.writeOptionalString(jsonWriter, _JSON_GROUPID, _guid);		
		AppUtils.writeOptionalBoolean(jsonWriter, _JSON_GIVES_PREMIUM, _givesPremium);
		AppUtils.writeOptionalBoolean(jsonWriter, _JSON_GIVES_SUBSCRIPTION, _givesSubscription);		
		AppUtils.writeOptionalString(jsonWriter,_JSON_CCURL,_ccURL);
		AppUtils.writeOptionalBoolean(jsonWriter, _JSON_CCENABLE, _ccEnable);
		
		AppUtils.writeOptionalString(jsonWriter,_JSON_RALLYHOOD_URL,_rallyhoodURL);
		AppUtils.writeOptionalBoolean(jsonWriter, _JSON_RALLYHOOD_ENABLE, _rallyhoodEnable);

		AppUtils.writeOptionalString(jsonWriter,_JSON_PARTNER_NAME,_partnerName);
		// The description set writes into the still-open object, so this call must come before
		// endObject.
		_descriptions.marshal(jsonWriter);
		jsonWriter.endObject();
	}

	/**
	 * Maps each join result to the string the server sends in "groupJoin".
	 */
	public static final EnumMarshaller<GroupJoinResult> groupJoinResultMarshaller = new EnumMarshaller<GroupJoinResult>(Arrays.asList(new Pair<GroupJoinResult,String>(GroupJoinResult.Success, "success"),
																																													 new Pair<GroupJoinResult,String>(GroupJoinResult.NoSuchGroup, "noSuchGroup"),
																																													 new Pair<GroupJoinResult,String>(GroupJoinResult.IncorrectPassword, "incorrectPassword"),
																																													 new Pair<GroupJoinResult,String>(GroupJoinResult.PasswordUsed, "passwordUsed"),
																																													 new Pair<GroupJoinResult,String>(GroupJoinResult.AlreadyMember, "alreadyMember")));

	/**
	 * Decodes the "groupLeave" string into a GroupLeaveResult; a value not in this list yields the
	 * default passed to read, which groupLeave treats as a server error.
	 */
	public static final EnumMarshaller<GroupLeaveResult> groupLeaveResultMarshaller = new EnumMarshaller<GroupLeaveResult>(Arrays.asList(new Pair<GroupLeaveResult,String>(GroupLeaveResult.Success, "success"),
																																														new Pair<GroupLeaveResult,String>(GroupLeaveResult.NotAMember, "noSuchGroup"),
																																														new Pair<GroupLeaveResult,String>(GroupLeaveResult.NoSuchGroup, "notMember")));

	/** What COULD happen if you tried to join a group */													
	public static enum GroupJoinResult {
		Success,
		NoSuchGroup,
		IncorrectPassword,
		PasswordUsed,
		AlreadyMember,
	}
	/**
	 * Outcomes of groupLeave, decoded through groupLeaveResultMarshaller.
	 */
	public static enum GroupLeaveResult {
		Success,
		NoSuchGroup,
		NotAMember,
	}
	/**
	 * The Gson-mapped fields are handled only by Gson and their accessors; the hand-written
	 * parseJSON and marshal never read or write them.
	 */
	@Expose
	@SerializedName("replayId")
	private String replayId;
	@Expose
	@SerializedName("pillpopperVersion")
	private Integer pillpopperVersion;

	public String getReplayId() {
		return replayId;
	}

	public void setReplayId(String replayId) {
		this.replayId = replayId;
	}

	public Integer getPillpopperVersion() {
		return pillpopperVersion;
	}

	public void setPillpopperVersion(Integer pillpopperVersion) {
		this.pillpopperVersion = pillpopperVersion;
	}

	/**
	 * Delegates to the description set, so it needs a group that has one.
	 */
	public boolean isDataSharing() {
		return getDescriptionSet().isDataSharing();
	}

	/** Updates our group membership from the jsonObject.
	 *  If the jsonObject doesn't contain the proper JSON parts, this will do nothing. */
	public static void _maybeUpdateMembership(State state, JSONObject jsonObject) {
		// parseJSONMembership returns null when the reply has no usable membership data, and then
		// the state keeps its current membership; a null state is skipped too.
		GroupList newMembership = GroupList.parseJSONMembership(jsonObject);
		if (newMembership != null && state != null) {
			state.setGroupMembership(newMembership);
		}
	}
	
	/**
	 * Requests the group user list for the given group, technician and user ids, and decodes the
	 * reply through getPatientResponse.
	 */
	public static OutPatientUsers getPatient(ServerClient pillpopperServer, Context context, String groupId, String technicianId, String userId)
			throws ServerClient.ServerException {

		try {
			// Fields go into the request's JsonWriter first; the response helper closes the
			// request before executing it, so nothing can be added after that call.
			ServerClient.ServerRequest request = pillpopperServer.new ServerRequest();
			AppUtils.writeOptionalString(request.getJsonWriter(),"action", "groupUserList");
			AppUtils.writeOptionalString(request.getJsonWriter(),"groupId", groupId);
			AppUtils.writeOptionalString(request.getJsonWriter(),"technicianId", technicianId);
			AppUtils.writeOptionalString(request.getJsonWriter(),"userId", userId);
			return getPatientResponse(pillpopperServer, request);
		} catch (IOException e) {
			AppLog.error("got json exception on group operation: %s", e.getMessage());
			throw new ServerClient.ServerException();
		}
	}

	/**
	 * Logs a technician in by id and password; medTechnicianLoginResponse builds the result and
	 * decides its shape by whether the reply has a groupId.
	 */
	public static MedTechnician medTechnicianLogin(ServerClient pillpopperServer, Context context, String medTechId, String medTechPassword)
			throws ServerClient.ServerException {

		try {
			ServerClient.ServerRequest request = pillpopperServer.new ServerRequest();
			AppUtils.writeOptionalString(request.getJsonWriter(),"action", "LoginTechnician");
			AppUtils.writeOptionalString(request.getJsonWriter(),"technicianLoginId", medTechId);
			AppUtils.writeOptionalString(request.getJsonWriter(),"technicianLoginPassword", medTechPassword);
			return medTechnicianLoginResponse(pillpopperServer, request);
		} catch (IOException e) {
			AppLog.error("got json exception on group operation: %s", e.getMessage());
			throw new ServerClient.ServerException();
		}
	}

	/**
	 * Sends a patient name for the given hardware and user ids and returns the server's reply
	 * decoded by Gson.
	 */
	public static OutPatientUsers addPatientName(ServerClient pillpopperServer, String hardwareId, String userId,
												 String patientName)
			throws ServerClient.ServerException {

		try {
			ServerClient.ServerRequest request = pillpopperServer.new ServerRequest();
			AppUtils.writeOptionalString(request.getJsonWriter(), "action", "patientName");
			AppUtils.writeOptionalString(request.getJsonWriter(), "hardwareId", hardwareId);
			AppUtils.writeOptionalString(request.getJsonWriter(), "userId", userId);
			AppUtils.writeOptionalString(request.getJsonWriter(), "patientName", patientName);
			return getAddPatientResponse(pillpopperServer, request);
		} catch (IOException e) {
			AppLog.error("got json exception on group operation: %s", e.getMessage());
			throw new ServerClient.ServerException();
		}
	}

	/**
	 * Requests the document list for a user; the reply is decoded into MedicalDocuments by the
	 * shared helper.
	 */
	public static MedicalDocuments medicalrecordsDocuments(ServerClient pillpopperServer, Context context,
														   String userId)
			throws ServerClient.ServerException {
		try {
			ServerClient.ServerRequest request = pillpopperServer.new ServerRequest();
			AppUtils.writeOptionalString(request.getJsonWriter(), "action", "documents");
			AppUtils.writeOptionalString(request.getJsonWriter(), "userId", userId);
			return medicalrecordsDocumentsResponse(pillpopperServer, request);
		} catch (IOException e) {
			AppLog.error("got json exception on group operation: %s", e.getMessage());
			throw new ServerClient.ServerException();
		}
	}

	/**
	 * Uses the same response helper as the document list, so the download reply is decoded into
	 * the same MedicalDocuments type.
	 */
	public static MedicalDocuments downloadMedicalrecordsDocuments(ServerClient pillpopperServer, Context context,
																   String docId)
			throws ServerClient.ServerException {
		try {
			ServerClient.ServerRequest request = pillpopperServer.new ServerRequest();
			AppUtils.writeOptionalString(request.getJsonWriter(), "action", "downloadDocument");
			AppUtils.writeOptionalString(request.getJsonWriter(), "docId", docId);
			return medicalrecordsDocumentsResponse(pillpopperServer, request);
		} catch (IOException e) {
			AppLog.error("got json exception on group operation: %s", e.getMessage());
			throw new ServerClient.ServerException();
		}
	}

	/**
	 * Builds a MedTechnician by hand. technicianId, technicianInfo and message must be present in
	 * every reply. A reply without groupId gets empty strings for the group, user, hardware and
	 * group type fields. A missing required key throws JSONException, which the general catch
	 * turns into ServerException.
	 */
	private static MedTechnician medTechnicianLoginResponse(ServerClient pillpopperServer, ServerClient.ServerRequest request)
			throws ServerClient.ServerException {
		try {
			// Closing finishes the request body; executeRequest is called only on the finished
			// request.
			request.close();
			JSONObject jsonObject = pillpopperServer.executeRequest(request);

			// When groupId is present, userId, hardwareId and groupType must also be present, or
			// getString throws.
			if (jsonObject.has("groupId"))
			{
				MedTechnician medTechnician = new MedTechnician(jsonObject.getString("technicianId"),
						jsonObject.getBoolean("technicianInfo"),
						jsonObject.getString("message"),
						jsonObject.getString("groupId"),
						jsonObject.getString("userId"),
						jsonObject.getString("hardwareId"),
						jsonObject.getString("groupType"));
				return medTechnician;
			} else {
				MedTechnician medTechnician = new MedTechnician(jsonObject.getString("technicianId"),
						jsonObject.getBoolean("technicianInfo"),
						jsonObject.getString("message"),
						"",
						"",
						"",
						"");
				return medTechnician;
			}
		} catch (IOException e) {
			AppLog.error("got json exception on group operation: %s", e.getMessage());

			throw new ServerClient.ServerException();
		} catch (Exception ex) {
			AppLog.error("got json exception on group operation: %s", ex.getMessage());

			throw new ServerClient.ServerException();
		}
	}

	/**
	 * Goes through the reply's string form so Gson can map the org.json object onto
	 * OutPatientUsers; keys with no matching field are ignored, and missing keys leave fields at
	 * their defaults.
	 */
	private static OutPatientUsers getPatientResponse(ServerClient pillpopperServer, ServerClient.ServerRequest request)
			throws ServerClient.ServerException {
		try {
			request.close();
			JSONObject jsonObject = pillpopperServer.executeRequest(request);
			OutPatientUsers patientUsers = new Gson().fromJson(jsonObject.toString(), OutPatientUsers.class);
			return patientUsers;
		} catch (IOException e) {
			AppLog.error("got json exception on group operation: %s", e.getMessage());

			throw new ServerClient.ServerException();
		} catch (Exception ex) {
			AppLog.error("got json exception on group operation: %s", ex.getMessage());

			throw new ServerClient.ServerException();
		}
	}

	/**
	 * Same steps as getPatientResponse, used by addPatientName.
	 */
	private static OutPatientUsers getAddPatientResponse(ServerClient pillpopperServer, ServerClient.ServerRequest request)
			throws ServerClient.ServerException {
		try {
			request.close();
			JSONObject jsonObject = pillpopperServer.executeRequest(request);
			OutPatientUsers patientUsers = new Gson().fromJson(jsonObject.toString(), OutPatientUsers.class);
			return patientUsers;
		} catch (IOException e) {
			AppLog.error("got json exception on group operation: %s", e.getMessage());

			throw new ServerClient.ServerException();
		} catch (Exception ex) {
			AppLog.error("got json exception on group operation: %s", ex.getMessage());

			throw new ServerClient.ServerException();
		}
	}

	/**
	 * Serves both the document list and the download call, with the same Gson decoding as the
	 * patient helpers.
	 */
	private static MedicalDocuments medicalrecordsDocumentsResponse(ServerClient pillpopperServer,
																	ServerClient.ServerRequest request)
			throws ServerClient.ServerException {
		try {
			request.close();
			JSONObject jsonObject = pillpopperServer.executeRequest(request);
			MedicalDocuments medicalDocuments = new Gson().fromJson(jsonObject.toString(), MedicalDocuments.class);
			return medicalDocuments;
		} catch (IOException e) {
			AppLog.error("got json exception on group operation: %s", e.getMessage());

			throw new ServerClient.ServerException();
		} catch (Exception ex) {
			AppLog.error("got json exception on group operation: %s", ex.getMessage());

			throw new ServerClient.ServerException();
		}
	}

	/**
	 * Sends the group id, password and nickname, then decodes "groupJoin". Only for Success does
	 * it copy sync preferences from the reply into the state. It then checks the result and
	 * refreshes membership. An absent or unmapped groupJoin value becomes ServerException, which
	 * is raised after the preference step.
	 */
	public static GroupJoinResult groupJoin(ServerClient pillpopperServer, State state, Group group, String groupPassword, String nickName, BaseActivity _thisActivity)
			throws ServerClient.ServerException {
		try {
			ServerClient.ServerRequest request = pillpopperServer.new ServerRequest();
			AppUtils.writeOptionalString(request.getJsonWriter(),"action", "GroupJoin");
			AppUtils.writeOptionalString(request.getJsonWriter(),"groupId", group.getGuid());
			AppUtils.writeOptionalString(request.getJsonWriter(),"password", groupPassword);
			AppUtils.writeOptionalString(request.getJsonWriter(),"Nickname", nickName);
			request.close();
			JSONObject jsonObject = pillpopperServer.executeRequest(request);
			// Null is the default returned when the field is missing or its string is not in
			// groupJoinResultMarshaller.
			GroupJoinResult groupJoin = groupJoinResultMarshaller.read(jsonObject, "groupJoin", null);
			if (null != state && groupJoin == GroupJoinResult.Success) {
				// Preference parsing is best effort: any failure, such as an entry without "key"
				// or "value", is printed and ignored, so the join result is still returned.
				try {
					AppLog.info("DoseHistoryDays-----context-----"+state.getDoseHistoryDays());

					// Get the Sync preferences from the response
					JSONArray syncPreferences = AppUtils.optJSONArray(jsonObject,"syncPreferences");

					// If SynPreferences not null
					if (syncPreferences != null) {

						// Iterator to loop through the array
						for (int i = 0; i < syncPreferences.length(); i++) {

							// Get the JSONObject
							JSONObject syncJSONObject = syncPreferences.getJSONObject(i);
							// Get key of each object
							String strJsonKeyName = syncJSONObject.getString("key");

							// if key equals with 'doseHistoryDays'
							if (strJsonKeyName.equals("doseHistoryDays")) {

								// Get value of each key
								String doseHistoryDays = syncJSONObject.getString("value");

								// The value is text and may be fractional: "7.6" parses to 7.6 and
								// is stored as 8 days. Non-numeric text throws
								// NumberFormatException, which the outer catch swallows, skipping
								// all later entries. An empty value leaves the state unchanged.
								if (doseHistoryDays != null && !doseHistoryDays.equals("")) {

									// Store the value in the state
									state.setDoseHistoryDays((long) Math.round(Double.parseDouble(doseHistoryDays)));
									AppLog.info("DoseHistoryDays----------"+state.getDoseHistoryDays());
								}
							}

							// if key equals with 'showActionInNotification'
							if (strJsonKeyName.equals("showActionInNotification")) {

								// Get value of each key
								String showActionInNotification = syncJSONObject.getString("value");

								// Boolean.valueOf gives true only for "true" in any letter case,
								// so "yes" or "1" store false.
								if (showActionInNotification != null && !showActionInNotification.equals("")) {

									// Store the value in the state
									state.setShowActionInNotification(Boolean.valueOf(showActionInNotification));
									AppLog.info("showActionInNotification----------"+state.getShowActionInNotification());
								}
							}

							// if key equals with 'earlyDoseWarning'
							if (strJsonKeyName.equals("earlyDoseWarning")) {

								// Get value of each key
								String earlyDoseWarning = syncJSONObject.getString("value");

								// Same parsing rule: any text other than a case-insensitive "true"
								// turns the early dose warning off.
								if (earlyDoseWarning != null && !earlyDoseWarning.equals("")) {

									// Store the value in the state
									state.setWarnOnEarlyDose(Boolean.valueOf(earlyDoseWarning));
									AppLog.info("earlyDoseWarning----------"+state.getWarnOnEarlyDose());
								}
							}
						}
					}
				} catch(Exception ex){
					ex.printStackTrace();
				}
			}
			// Checked after the preference step, which runs only for Success, so a null result
			// never changes the preferences in the state.
			if (groupJoin == null) {
				AppLog.info("Server returned GroupJoin response that did not have a valid groupJoin field");
				throw new ServerClient.ServerException();
			}
			// Membership is refreshed for every decoded result, not only Success, whenever the
			// reply carries membership data.
			_maybeUpdateMembership(state, jsonObject);
			return groupJoin;
		} catch (IOException e) {
			AppLog.error("got json exception trying to join group: %s", e.getMessage());
			throw new ServerClient.ServerException();
		}
	}

	/**
	 * Follows the groupJoin pattern without a password or preferences: an absent or unmapped
	 * "groupLeave" value becomes ServerException; otherwise membership is refreshed from the
	 * reply.
	 */
	public static GroupLeaveResult groupLeave(ServerClient pillpopperServer, State state, Group group)
	throws ServerClient.ServerException {
		try {
			ServerClient.ServerRequest request = pillpopperServer.new ServerRequest();
			AppUtils.writeOptionalString(request.getJsonWriter(),"action", "GroupLeave");
			AppUtils.writeOptionalString(request.getJsonWriter(),"groupId", group.getGuid());
			request.close();
			JSONObject jsonObject = pillpopperServer.executeRequest(request);
			GroupLeaveResult groupLeave = groupLeaveResultMarshaller.read(jsonObject, "groupLeave", null);
			if (groupLeave == null) {
				AppLog.info("Server returned GroupLeave response that did not have a valid groupLeave field");
				throw new ServerClient.ServerException();
			}
			_maybeUpdateMembership(state, jsonObject);
			return groupLeave;
		}
		catch (IOException e)
		{
			AppLog.error("got json exception trying to join group: %s", e.getMessage());
			throw new ServerClient.ServerException();
		}
	}
	
	/**
	 * Shared tail of both lookups. It sends the request, reads the nested "groupInfo" object, and
	 * returns NoSuchGroup when groupFound is 0 or parseJSON rejects the data. A found group has
	 * its logos fetched before returning. A missing groupInfo or groupFound key throws
	 * JSONException, which is reported as ServerException.
	 */
	private static Group _lookupGroupCommon(ServerClient pillpopperServer, Context context, ServerClient.ServerRequest request)
	throws ServerClient.ServerException {
		try {
			request.close();
			JSONObject jsonObject = pillpopperServer.executeRequest(request);
			jsonObject = jsonObject.getJSONObject("groupInfo");
			// Any nonzero groupFound, not only 1, counts as found.
			if (jsonObject.getInt("groupFound") == 0) {
				AppLog.info("Got result; groupFound=0");
				return new NoSuchGroup();
			}
			else {
				Group group = Group.parseJSON(jsonObject);
				if (group == null) {
					return new NoSuchGroup();
				}
				else {
					AppLog.error("Found group %s, guid %s, gp=%s", group._descriptions.getLocalDescription().getDisplayName(), group._guid, Boolean.valueOf(group._givesPremium).toString());
					// Logos are fetched through the same server client and context before the
					// group is handed back.
					group.getDescriptionSet().retrieveLogos(pillpopperServer, context);
					return group;
				}
			}
		}
		catch (IOException e)
		{
			AppLog.error("got json exception on group operation: %s", e.getMessage());
			throw new ServerClient.ServerException();
		}
		catch (JSONException e)
		{
			AppLog.error("got json exception on group operation: %s", e.getMessage());
			throw new ServerClient.ServerException();
		}
	}
	
	/**
	 * Looks the group up by name and leaves sending and parsing to _lookupGroupCommon.
	 */
	public static Group lookupGroupOnServerByName(ServerClient pillpopperServer, Context context, String groupName)
	throws ServerClient.ServerException  {
		try {
			ServerClient.ServerRequest request = pillpopperServer.new ServerRequest();
			AppUtils.writeOptionalString(request.getJsonWriter(),"action", "GroupInfoByName");
			AppUtils.writeOptionalString(request.getJsonWriter(),"groupName", groupName);
			return _lookupGroupCommon(pillpopperServer, context, request);
		} catch (IOException e) {
			AppLog.error("got json exception on group operation: %s", e.getMessage());
			throw new ServerClient.ServerException();
		}
	}
	/**
	 * Looks the group up by its id; the rest is the same as the lookup by name.
	 */
	public static Group lookupGroupOnServerByGuid(ServerClient pillpopperServer, Context context, String groupGuid)
	throws ServerClient.ServerException  {
		try {
			ServerClient.ServerRequest request = pillpopperServer.new ServerRequest();
			AppUtils.writeOptionalString(request.getJsonWriter(),"action", "GroupInfoById");
			AppUtils.writeOptionalString(request.getJsonWriter(),"groupId", groupGuid);
			return _lookupGroupCommon(pillpopperServer, context, request);
		}
		catch (IOException e)
		{
			AppLog.error("got json exception trying to look up group: %s", e.getMessage());
			throw new ServerClient.ServerException();
		}
	}
	
	public String getGuid() {
		return _guid;
	}
	
	/**
	 * Builds a Group from a server object. Optional keys are copied only when present and
	 * non-null; otherwise the fields keep their declared defaults (false or an empty string). The
	 * group is rejected with null when groupId or the descriptions are missing.
	 */
	public static Group parseJSON(JSONObject jsonObject) {
		Group group = new Group();
		group._guid = AppUtils.optTrimmedString(jsonObject, _JSON_GROUPID);
		// Defaults to true, so a reply without givesPremium is treated as giving premium, while
		// givesSubscription defaults to false.
		group._givesPremium = AppUtils.optBoolean(jsonObject, _JSON_GIVES_PREMIUM, true);
		group._givesSubscription = AppUtils.optBoolean(jsonObject, _JSON_GIVES_SUBSCRIPTION, false);
		group._descriptions = GroupDescriptionSet.parseAllJSONDescriptions(jsonObject);
		// A failure in the optional fields is printed and swallowed; fields not yet set keep their
		// defaults, and the group is not rejected for it.
		try {
			if(AppUtils.hasNonNull(jsonObject, _JSON_CCENABLE))
			group._ccEnable = AppUtils.optBoolean(jsonObject, _JSON_CCENABLE, false);
			if (AppUtils.hasNonNull(jsonObject, _JSON_CCURL ))
				group._ccURL = AppUtils.optTrimmedString(jsonObject, _JSON_CCURL );
			
			if(AppUtils.hasNonNull(jsonObject, _JSON_RALLYHOOD_ENABLE))
				group._rallyhoodEnable = AppUtils.optBoolean(jsonObject, _JSON_RALLYHOOD_ENABLE, false);
			if (AppUtils.hasNonNull(jsonObject, _JSON_RALLYHOOD_URL))
				group._rallyhoodURL = AppUtils.optTrimmedString(jsonObject, _JSON_RALLYHOOD_URL );		
			
			
			if (AppUtils.hasNonNull(jsonObject, _JSON_PARTNER_NAME ))
				group._partnerName = AppUtils.optTrimmedString(jsonObject, _JSON_PARTNER_NAME );
			
			
			
		}
		catch (Exception ex){ex.printStackTrace();}
		// Only the guid and the description set are required; a null from parseAllJSONDescriptions
		// alone rejects the whole group.
		if (group._guid == null || group._descriptions == null) {
			AppLog.info("got badly formed group");
			return null;
		}
		else {
			return group;
		}
	}

	public boolean givesPremium() {
		return _givesPremium;
	}

	public boolean givesSubscription() { return _givesSubscription; }
	
	public GroupDescriptionSet getDescriptionSet() {
		return _descriptions;
	}

	public boolean getCCEnable(){		
		return _ccEnable;
	}
	
	public String getCCURL(){
		return _ccURL;
	}
	
	public boolean getRallyhoodEnableBool(){		
		return _rallyhoodEnable;
	}
	
	public String getRallyhoodURL(){
		return _rallyhoodURL;
	}
	
	public String getPartnerName(){
		return _partnerName;
	}

	public GroupInfo getGroupInfo() {
		return groupInfo;
	}

	public void setGroupInfo(GroupInfo groupInfo) {
		this.groupInfo = groupInfo;
	}

	/**
	 * Set only through Gson or setGroupInfo; _lookupGroupCommon reads a "groupInfo" object from
	 * the reply but never stores it here.
	 */
	@Expose
	@SerializedName("groupInfo")
	private GroupInfo groupInfo;
	private String _guid;
	/**
	 * Public and mutable, unlike the other fields, and it also feeds hashCode.
	 */
	public boolean _givesPremium;
	
	long serialVersionUID= 7526472295622776157L;
	
	private boolean _givesSubscription;
	private GroupDescriptionSet _descriptions;

	/**
	 * These defaults remain when parseJSON finds the key absent or null, and marshal writes them
	 * as they are.
	 */
	private boolean _ccEnable = false;

	private String _ccURL = "";

	private boolean _rallyhoodEnable = false;

	private String _rallyhoodURL = "";

	private String _partnerName = "";

	
}
