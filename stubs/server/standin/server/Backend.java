package standin.server;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/**
 * The backend, order server and blob store behind the stand-in server (StandInServer): accounts
 * and their devices, synced state, groups, device codes, technicians and patients, med friends
 * and caregivers, medical documents, support messages, pharmacies and blobs, all in memory.
 * Replies use the app's envelope contents ({"pillpopperResponse": ...} is added by the caller);
 * a failure carries errorText and a status. Part of the stand-in in stubs/server.
 */
final class Backend {

    /** Keys of the request header and of the sync call itself, not part of the synced state. */
    private static final Set<String> NOT_STATE = new HashSet<>(Arrays.asList("hardwareId", "outPatientAdmin",
            "partnerId", "language", "userId", "currentTime", "action", "Sync", "syncProtocol", "technicianId",
            "fcmNotificationToken", "sourceId", "_path"));
    /** Profile keys an account keeps as they arrive (personal values come encrypted by the app). */
    private static final List<String> PROFILE_KEYS = Arrays.asList("emailId", "emailIdHash", "firstName",
            "firstNameHash", "lastName", "lastNameHash", "gender", "genderHash", "dob", "dobHash", "countryCode",
            "countryCodeHash", "mobile", "mobileHash", "zipCode", "zipCodeHash", "DoDId", "DoDidHash",
            "cognitoUsername", "profileImage", "version");
    /** Profile keys the app reads back from a state block, as they were sent. */
    private static final List<String> STATE_PROFILE_KEYS = Arrays.asList("emailId", "dob", "mobile", "gender",
            "zipCode", "countryCode", "DoDId", "profileImage");
    private static final Set<String> ORDER_PATHS = new HashSet<>(Arrays.asList("message/getSupportMessages",
            "message/userToPharmacy", "message/sendFailedMessageToPharmacy", "pharmacy/getPharmacyList"));
    private static final String CODE_LETTERS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    private static final long DAY = 24 * 60 * 60;

    /** One device of an account. */
    private static final class Device {
        final String hardwareId;
        long lastSeen = now();
        boolean detached;
        String fcmToken;
        final Map<String, JsonObject> prefs = new LinkedHashMap<>();

        Device(String hardwareId) {
            this.hardwareId = hardwareId;
        }

        /** The name given on the device, else "Android device" and the end of its id. */
        String friendlyName() {
            JsonObject name = prefs.get("friendlyName");
            if (name != null && str(name, "value") != null && !str(name, "value").trim().isEmpty())
                return str(name, "value");
            return "Android device " + hardwareId.substring(Math.max(0, hardwareId.length() - 4));
        }
    }

    /** One account: profile as sent, synced state, devices and everything shared. */
    private static final class Account {
        final String userId = UUID.randomUUID().toString();
        final String userProfileId = UUID.randomUUID().toString();
        final long created = now();
        long lastWrite = created;
        final JsonObject profile = new JsonObject();
        final JsonObject state = new JsonObject();
        final Map<String, Device> devices = new LinkedHashMap<>();
        final Set<String> groups = new LinkedHashSet<>();
        final Map<String, String> groupNicknames = new HashMap<>();
        final List<JsonObject> medFriends = new ArrayList<>();
        final List<JsonObject> caregivers = new ArrayList<>();
        final Set<Integer> readDocuments = new HashSet<>();
        final Map<String, List<JsonObject>> messages = new LinkedHashMap<>();
        String pharmacyId;
        String patientName = "";
        String passwordHash;
        String mobileCode;
        int activated = 1;

        Device attach(String hardwareId) {
            Device device = devices.get(hardwareId);
            if (device == null) {
                device = new Device(hardwareId);
                devices.put(hardwareId, device);
            }
            device.lastSeen = now();
            return device;
        }
    }

    /** A device code: whose account it opens, until when, and whether it was redeemed. */
    private static final class Code {
        final String userId;
        final long expires;
        boolean used;

        Code(String userId, long expires) {
            this.userId = userId;
            this.expires = expires;
        }
    }

    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, JsonObject> groups = new LinkedHashMap<>();
    private final Map<String, Set<String>> usedGroupPasswords = new HashMap<>();
    private final Map<String, String> wardAccounts = new HashMap<>();
    private final List<JsonObject> technicians = new ArrayList<>();
    private final List<JsonObject> pharmacies = new ArrayList<>();
    private final List<JsonObject> documents = new ArrayList<>();
    private final Map<String, byte[]> blobs = new HashMap<>();
    private final Map<String, Code> rendezvousCodes = new HashMap<>();
    private final Map<String, Code> passKeyCodes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    /** Where this server is reached, for the addresses of the pages it serves. */
    private final String baseUrl;

    Backend(JsonObject data, String baseUrl) {
        this.baseUrl = baseUrl;
        for (JsonElement group : array(data, "groups"))
            groups.put(str(group.getAsJsonObject(), "groupId"), group.getAsJsonObject());
        for (JsonElement technician : array(data, "technicians"))
            technicians.add(technician.getAsJsonObject());
        for (JsonElement pharmacy : array(data, "pharmacies"))
            pharmacies.add(pharmacy.getAsJsonObject());
        for (JsonElement document : array(data, "documents"))
            documents.add(document.getAsJsonObject());
        if (data.has("blobs"))
            for (Map.Entry<String, JsonElement> blob : data.getAsJsonObject("blobs").entrySet())
                blobs.put(blob.getKey(), Base64.getDecoder().decode(blob.getValue().getAsString()));
    }

    static boolean handlesPath(String path) {
        return ORDER_PATHS.contains(path);
    }

    // ------------------------------------------------------------------ backend actions

    /** Answers a call to the base URL, routed by its action. */
    synchronized JsonObject action(JsonObject request) {
        String action = str(request, "action");
        if (action == null)
            return error("The request has no action", 400);
        String userId = str(request, "userId");
        String hardwareId = str(request, "hardwareId");
        Account account = userId == null ? null : accounts.get(userId);
        Device device = null;
        if (account != null && hardwareId != null && !action.equals("CreateUser")) {
            Device known = account.devices.get(hardwareId);
            if (known != null && known.detached) {
                JsonObject detached = new JsonObject();
                detached.addProperty("detached", 1);
                return detached;
            }
            device = account.attach(hardwareId);
        }
        switch (action) {
            case "CreateUser":
                return createUser(request, hardwareId);
            case "GroupInfoByName":
                return groupInfoReply(findGroupByName(str(request, "groupName")));
            case "GroupInfoById":
                return groupInfoReply(groups.get(str(request, "groupId")));
            case "LoginTechnician":
                return loginTechnician(request);
            case "SubmitRendezvousCode":
                return submitCode(request, rendezvousCodes, str(request, "rendezvousCode"), account, hardwareId, true);
            case "SubmitRendezvousPassKeyCode":
                return submitCode(request, passKeyCodes, str(request, "rendezvousPassKeyCode"), account, hardwareId, false);
            case "patientName":
                return patientName(request);
            default:
                break;
        }
        if (account == null)
            return error(userId == null ? "The request names no user" : "Unknown user " + userId, 404);
        switch (action) {
            case "Sync":
                mergeState(account, device, request);
                if (device != null && str(request, "fcmNotificationToken") != null)
                    device.fcmToken = str(request, "fcmNotificationToken");
                return stateBlock(account, device);
            case "GetState":
                return stateBlock(account, device);
            case "UpdateProfileDetails":
                keepProfile(account, request);
                if (str(request, "emailIdHash") != null)
                    deliverPendingInvitations(account, str(request, "emailIdHash"));
                if (str(request, "pharmacyId") != null && findPharmacy(str(request, "pharmacyId")) != null)
                    account.pharmacyId = str(request, "pharmacyId");
                return loginResponse(account, 100, "Profile updated");
            case "UpdateUserPharmacy":
                return updatePharmacy(account, request);
            case "UserChangePassword":
                return changePassword(account, request);
            case "SendVerificationCodeOnMobile":
                return sendMobileCode(account, request);
            case "VerifyUserProfile":
                return verifyProfile(account, request);
            case "getMedFriends":
                return medFriends(account);
            case "SendInviteForSharingProfile":
                return invite(account, request);
            case "EditPermissionsForMedFriendOrCaregiver":
                return editPermissions(account, request);
            case "deleteMedFriendOrCaregiver":
                return deleteMedFriend(account, request);
            case "AcceptMedFriendInvitationWithoutToken":
                return acceptInvitation(account, request);
            case "GroupJoin":
                return joinGroup(account, request);
            case "GroupLeave":
                return leaveGroup(account, request);
            case "GetAttachedDevices":
                return deviceList(account);
            case "DetachDevice":
                return detachDevice(account, request);
            case "GetRendezvousCode":
                return newCode(account, rendezvousCodes, "rendezvousCode", 8, DAY);
            case "GetRendezvousPassKeyCode":
                return newCode(account, passKeyCodes, "rendezvousPassKeyCode", 16, 0);
            case "groupUserList":
                return patientList(request);
            case "documents":
                return documentList(account);
            case "downloadDocument":
                return downloadDocument(account, request);
            default:
                return error("Unknown action " + action, 400);
        }
    }

    /**
     * A new account, or the existing one when the profile's email hash (or, for a guest that
     * does not ask to ignore old accounts, this device) already has one. Finding it answers 104,
     * except for a sign-in (createUserProfile false), which the app takes only with 100.
     */
    private JsonObject createUser(JsonObject request, String hardwareId) {
        String emailIdHash = str(request, "emailIdHash");
        Account account = null;
        if (emailIdHash != null && !emailIdHash.isEmpty()) {
            account = findAccount("emailIdHash", emailIdHash);
        } else if (!bool(request, "ignoreOldAccounts") && hardwareId != null) {
            for (Account candidate : accounts.values()) {
                Device device = candidate.devices.get(hardwareId);
                if (device != null && !device.detached && !candidate.profile.has("emailIdHash"))
                    account = candidate;
            }
        }
        int status = account == null || request.has("createUserProfile") && !bool(request, "createUserProfile")
                ? 100 : 104;
        if (account == null) {
            account = new Account();
            accounts.put(account.userId, account);
        }
        if (hardwareId != null)
            account.attach(hardwareId).detached = false;
        keepProfile(account, request);
        if (str(request, "pharmacyId") != null && findPharmacy(str(request, "pharmacyId")) != null)
            account.pharmacyId = str(request, "pharmacyId");
        mergeState(account, hardwareId == null ? null : account.devices.get(hardwareId), preferencesOf(request));
        if (emailIdHash != null)
            deliverPendingInvitations(account, emailIdHash);
        return loginResponse(account, status, status == 100 ? "Account created" : "Account already exists");
    }

    private void keepProfile(Account account, JsonObject request) {
        for (String key : PROFILE_KEYS)
            if (request.has(key) && !request.get(key).isJsonNull())
                account.profile.add(key, request.get(key).deepCopy());
    }

    private JsonObject loginResponse(Account account, int status, String message) {
        JsonObject response = account.profile.deepCopy();
        response.addProperty("userId", account.userId);
        response.addProperty("userProfileId", account.userProfileId);
        response.addProperty("statusCode", status);
        response.addProperty("message", message);
        response.addProperty("activated", account.activated);
        response.addProperty("changePassword", false);
        if (!response.has("version"))
            response.addProperty("version", "1");
        response.addProperty("pillpopperVersion", 2);
        if (account.pharmacyId != null) {
            response.addProperty("pharmacyId", account.pharmacyId);
            response.addProperty("pharmacyName", str(findPharmacy(account.pharmacyId), "name"));
        }
        response.addProperty("currentTime", String.valueOf(now()));
        return response;
    }

    private JsonObject updatePharmacy(Account account, JsonObject request) {
        String pharmacyId = str(request, "pharmacyId");
        if (findPharmacy(pharmacyId) == null)
            return error("No pharmacy with id " + pharmacyId, 404);
        account.pharmacyId = pharmacyId;
        mergeState(account, null, preferencesOf(request));
        JsonObject response = new JsonObject();
        response.addProperty("statusCode", 100);
        response.addProperty("message", "SUCCESS");
        response.addProperty("userId", account.userId);
        response.addProperty("activated", account.activated);
        response.addProperty("version", account.profile.has("version") ? str(account.profile, "version") : "1");
        response.addProperty("pillpopperVersion", 2);
        response.addProperty("pharmacyName", str(findPharmacy(pharmacyId), "name"));
        return response;
    }

    /** The current password hash must match once one was set; the first change sets it. */
    private JsonObject changePassword(Account account, JsonObject request) {
        String current = str(request, "currentPasswordHash");
        if (account.passwordHash != null && !account.passwordHash.equals(current))
            return error("The current password is incorrect", 105);
        String next = str(request, "newPasswordHash");
        if (next == null || next.isEmpty())
            return error("A new password is required", 400);
        account.passwordHash = next;
        JsonObject response = new JsonObject();
        response.addProperty("statusCode", 100);
        response.addProperty("message", "Password changed");
        response.addProperty("userId", account.userId);
        return response;
    }

    private JsonObject sendMobileCode(Account account, JsonObject request) {
        if (str(request, "mobile") == null || str(request, "mobile").isEmpty())
            return error("A mobile number is required", 400);
        keepProfile(account, request);
        account.mobileCode = String.format(Locale.US, "%06d", random.nextInt(1000000));
        JsonObject response = new JsonObject();
        response.addProperty("statusCode", 100);
        response.addProperty("message", "Verification code sent");
        return response;
    }

    synchronized String mobileVerificationCode(String userId) {
        Account account = accounts.get(userId);
        return account == null ? null : account.mobileCode;
    }

    private JsonObject verifyProfile(Account account, JsonObject request) {
        String code = str(request, "verificationCode");
        if (account.mobileCode == null || code == null || !account.mobileCode.equals(code.trim()))
            return error("Invalid verification code", 105);
        account.mobileCode = null;
        account.activated = 1;
        JsonObject response = new JsonObject();
        response.addProperty("statusCode", 100);
        response.addProperty("message", "Profile verified");
        response.addProperty("activated", 1);
        return response;
    }

    // ------------------------------------------------------------------ synced state

    /**
     * Merges the state a device sent into the account's: objects key by key, lists of items by
     * their "guid" (or a preference's "key"), the newer "modified" winning, lists of plain
     * values (tombstones) as a union. Preferences marked perDevice stay with the device.
     */
    private void mergeState(Account account, Device device, JsonObject request) {
        for (Map.Entry<String, JsonElement> entry : request.entrySet()) {
            if (NOT_STATE.contains(entry.getKey()) || entry.getValue().isJsonNull())
                continue;
            if (entry.getKey().equals("syncPreferences") && entry.getValue().isJsonArray()) {
                JsonArray shared = new JsonArray();
                for (JsonElement item : entry.getValue().getAsJsonArray()) {
                    if (item.isJsonObject() && device != null && bool(item.getAsJsonObject(), "perDevice")) {
                        JsonObject preference = item.getAsJsonObject();
                        JsonObject old = device.prefs.get(str(preference, "key"));
                        if (old == null || newer(preference, old))
                            device.prefs.put(str(preference, "key"), preference.deepCopy());
                    } else {
                        shared.add(item);
                    }
                }
                account.state.add("syncPreferences", merge(account.state.get("syncPreferences"), shared));
            } else {
                account.state.add(entry.getKey(), merge(account.state.get(entry.getKey()), entry.getValue()));
            }
        }
        account.lastWrite = now();
    }

    /** Only the preferences of a request that also carries other things. */
    private static JsonObject preferencesOf(JsonObject request) {
        JsonObject preferences = new JsonObject();
        for (String key : new String[] {"preferences", "syncPreferences"})
            if (request.has(key))
                preferences.add(key, request.get(key));
        return preferences;
    }

    private static JsonElement merge(JsonElement old, JsonElement incoming) {
        if (old == null || old.isJsonNull())
            return incoming.deepCopy();
        if (old.isJsonObject() && incoming.isJsonObject()) {
            JsonObject merged = old.getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : incoming.getAsJsonObject().entrySet())
                merged.add(entry.getKey(), merge(merged.get(entry.getKey()), entry.getValue()));
            return merged;
        }
        if (old.isJsonArray() && incoming.isJsonArray())
            return mergeArrays(old.getAsJsonArray(), incoming.getAsJsonArray());
        return incoming.deepCopy();
    }

    private static JsonArray mergeArrays(JsonArray old, JsonArray incoming) {
        String idKey = identityKey(old, incoming);
        JsonArray merged = new JsonArray();
        if (idKey != null) {
            Map<String, JsonElement> byId = new LinkedHashMap<>();
            for (JsonElement item : old)
                byId.put(str(item.getAsJsonObject(), idKey), item);
            for (JsonElement item : incoming) {
                String id = str(item.getAsJsonObject(), idKey);
                JsonElement existing = byId.get(id);
                if (existing == null)
                    byId.put(id, item.deepCopy());
                else if (existing.getAsJsonObject().has("modified") && item.getAsJsonObject().has("modified"))
                    byId.put(id, newer(item.getAsJsonObject(), existing.getAsJsonObject()) ? item.deepCopy() : existing);
                else
                    byId.put(id, merge(existing, item));
            }
            for (JsonElement item : byId.values())
                merged.add(item);
            return merged;
        }
        if (allPrimitive(old) && allPrimitive(incoming)) {
            Set<JsonElement> union = new LinkedHashSet<>();
            for (JsonElement item : old)
                union.add(item);
            for (JsonElement item : incoming)
                union.add(item);
            for (JsonElement item : union)
                merged.add(item);
            return merged;
        }
        return incoming.deepCopy();
    }

    /** "guid" or "key" when every item of both lists is an object holding it, else null. */
    private static String identityKey(JsonArray old, JsonArray incoming) {
        for (String key : new String[] {"guid", "key"}) {
            boolean all = old.size() + incoming.size() > 0;
            for (JsonArray list : new JsonArray[] {old, incoming})
                for (JsonElement item : list)
                    all &= item.isJsonObject() && str(item.getAsJsonObject(), key) != null;
            if (all)
                return key;
        }
        return null;
    }

    private static boolean allPrimitive(JsonArray list) {
        for (JsonElement item : list)
            if (!item.isJsonPrimitive())
                return false;
        return true;
    }

    /** Whether a's "modified" time (GMT seconds) is not older than b's. */
    private static boolean newer(JsonObject a, JsonObject b) {
        return number(a, "modified") >= number(b, "modified");
    }

    /** The account's state for one device: shared state, its own preferences, groups, times. */
    private JsonObject stateBlock(Account account, Device device) {
        JsonObject block = account.state.deepCopy();
        if (device != null && !device.prefs.isEmpty()) {
            JsonArray preferences = block.has("syncPreferences") && block.get("syncPreferences").isJsonArray()
                    ? block.getAsJsonArray("syncPreferences") : new JsonArray();
            for (JsonObject own : device.prefs.values()) {
                for (Iterator<JsonElement> it = preferences.iterator(); it.hasNext(); ) {
                    JsonElement shared = it.next();
                    if (shared.isJsonObject() && str(own, "key").equals(str(shared.getAsJsonObject(), "key")))
                        it.remove();
                }
                preferences.add(own.deepCopy());
            }
            block.add("syncPreferences", preferences);
        }
        for (String key : STATE_PROFILE_KEYS)
            if (account.profile.has(key))
                block.add(key, account.profile.get(key).deepCopy());
        block.addProperty("userId", account.userId);
        block.addProperty("currentTime", String.valueOf(now()));
        block.addProperty("writeTime", String.valueOf(account.lastWrite));
        block.addProperty("created", String.valueOf(account.created));
        block.add("groupMembership", membership(account));
        return block;
    }

    // ------------------------------------------------------------------ groups

    private JsonObject findGroupByName(String name) {
        if (name == null)
            return null;
        for (JsonObject group : groups.values()) {
            if (name.trim().equalsIgnoreCase(str(group, "name")))
                return group;
            JsonObject descriptions = group.getAsJsonObject("descriptions");
            if (descriptions != null)
                for (Map.Entry<String, JsonElement> description : descriptions.entrySet())
                    if (name.trim().equalsIgnoreCase(str(description.getValue().getAsJsonObject(), "displayName")))
                        return group;
        }
        return null;
    }

    /**
     * A group as the app reads it; premium and subscription are only what the data says. Its
     * care-circle and community pages lie on this server.
     */
    private JsonObject groupInfo(JsonObject group) {
        JsonObject info = new JsonObject();
        info.addProperty("groupId", str(group, "groupId"));
        info.addProperty("givesPremium", bool(group, "givesPremium"));
        info.addProperty("givesSubscription", bool(group, "givesSubscription"));
        info.add("descriptions", group.get("descriptions").deepCopy());
        for (String key : new String[] {"ccEnable", "rallyhoodEnable"})
            info.addProperty(key, bool(group, key));
        for (String key : new String[] {"ccUrl", "rallyhoodUrl"})
            info.addProperty(key, str(group, key) == null || str(group, key).isEmpty() ? "" : baseUrl + str(group, key));
        info.addProperty("technicianPartnerName", str(group, "technicianPartnerName") == null ? "" : str(group, "technicianPartnerName"));
        return info;
    }

    private JsonObject groupInfoReply(JsonObject group) {
        JsonObject info = group == null ? new JsonObject() : groupInfo(group);
        info.addProperty("groupFound", group == null ? 0 : 1);
        JsonObject response = new JsonObject();
        response.add("groupInfo", info);
        return response;
    }

    private JsonArray membership(Account account) {
        JsonArray list = new JsonArray();
        for (String groupId : account.groups)
            if (groups.containsKey(groupId))
                list.add(groupInfo(groups.get(groupId)));
        return list;
    }

    /**
     * Joins with the group's password, or one of its one-time passwords (each good once).
     */
    private JsonObject joinGroup(Account account, JsonObject request) {
        String groupId = str(request, "groupId");
        JsonObject group = groupId == null ? null : groups.get(groupId);
        String password = str(request, "password");
        String result;
        if (group == null) {
            result = "noSuchGroup";
        } else if (account.groups.contains(groupId)) {
            result = "alreadyMember";
        } else if (password != null && password.equals(str(group, "password"))) {
            result = "success";
        } else if (password != null && contains(array(group, "oneTimePasswords"), password)) {
            Set<String> used = usedGroupPasswords.computeIfAbsent(groupId, id -> new HashSet<>());
            result = used.add(password) ? "success" : "passwordUsed";
        } else {
            result = "incorrectPassword";
        }
        JsonObject response = new JsonObject();
        response.addProperty("groupJoin", result);
        if (result.equals("success")) {
            account.groups.add(groupId);
            account.groupNicknames.put(groupId, str(request, "Nickname"));
            JsonArray preferences = new JsonArray();
            for (JsonElement item : array(group, "syncPreferences")) {
                JsonObject preference = item.getAsJsonObject().deepCopy();
                preference.addProperty("modified", String.valueOf(now()));
                preferences.add(preference);
            }
            account.state.add("syncPreferences", merge(account.state.get("syncPreferences"), preferences));
            response.add("syncPreferences", preferences);
        }
        response.add("groupMembership", membership(account));
        return response;
    }

    private JsonObject leaveGroup(Account account, JsonObject request) {
        String groupId = str(request, "groupId");
        String result;
        // Each result under the name the app's Group.groupLeaveResultMarshaller reads it by.
        if (groupId == null || !groups.containsKey(groupId))
            result = "notMember";
        else if (!account.groups.remove(groupId))
            result = "noSuchGroup";
        else
            result = "success";
        JsonObject response = new JsonObject();
        response.addProperty("groupLeave", result);
        response.add("groupMembership", membership(account));
        return response;
    }

    // ------------------------------------------------------------------ devices and codes

    private JsonObject deviceList(Account account) {
        JsonArray list = new JsonArray();
        for (Device device : account.devices.values()) {
            if (device.detached)
                continue;
            JsonObject item = new JsonObject();
            item.addProperty("friendlyName", device.friendlyName());
            item.addProperty("hardwareId", device.hardwareId);
            item.addProperty("lastSeen", String.valueOf(device.lastSeen));
            list.add(item);
        }
        JsonObject response = new JsonObject();
        response.add("deviceList", list);
        return response;
    }

    /** Detaches a device of the account; its next call is answered "detached". */
    private JsonObject detachDevice(Account account, JsonObject request) {
        Device device = account.devices.get(str(request, "hardwareToDetach"));
        if (device == null || device.detached)
            return error("No such device is attached to this account", 404);
        device.detached = true;
        return deviceList(account);
    }

    private JsonObject newCode(Account account, Map<String, Code> codes, String key, int length, long lifetime) {
        StringBuilder code = new StringBuilder();
        do {
            code.setLength(0);
            for (int i = 0; i < length; i++)
                code.append(CODE_LETTERS.charAt(random.nextInt(CODE_LETTERS.length())));
        } while (codes.containsKey(code.toString()));
        long expires = lifetime > 0 ? now() + lifetime : 0;
        codes.put(code.toString(), new Code(account.userId, expires));
        JsonObject response = new JsonObject();
        response.addProperty(key, code.toString());
        if (expires > 0)
            response.addProperty("expires", String.valueOf(expires));
        return response;
    }

    /**
     * Redeems a device code: the device joins the code's account. A sync code is good once and
     * expires; a backup pass key can be used again.
     */
    private JsonObject submitCode(JsonObject request, Map<String, Code> codes, String submitted, Account account,
                                  String hardwareId, boolean oneTime) {
        // The screens show codes in groups of four, with spaces between.
        String key = submitted == null ? null : submitted.replace(" ", "").toUpperCase(Locale.US);
        Code code = key == null ? null : codes.get(key);
        String result;
        if (code == null || !accounts.containsKey(code.userId))
            result = "noSuchCode";
        else if (code.expires > 0 && code.expires < now())
            result = "expired";
        else if (oneTime && code.used)
            result = "alreadyUsed";
        else if (account != null && account.userId.equals(code.userId))
            result = "selfRedemption";
        else
            result = "success";
        JsonObject response = new JsonObject();
        response.addProperty("rendezvousResult", result);
        if (result.equals("success")) {
            code.used = true;
            Account target = accounts.get(code.userId);
            if (hardwareId != null)
                target.attach(hardwareId).detached = false;
            response.addProperty("userId", target.userId);
        }
        return response;
    }

    // ------------------------------------------------------------------ technicians and patients

    /**
     * A technician of a group signs in; a ward (not out-patient) group's technician is handed the
     * group's ward account and its device id.
     */
    private JsonObject loginTechnician(JsonObject request) {
        String loginId = str(request, "technicianLoginId");
        String password = str(request, "technicianLoginPassword");
        JsonObject technician = null;
        for (JsonObject candidate : technicians)
            if (loginId != null && loginId.trim().equalsIgnoreCase(str(candidate, "loginId")))
                technician = candidate;
        JsonObject response = new JsonObject();
        if (technician == null || password == null || !password.equals(str(technician, "password"))) {
            response.addProperty("technicianId", "");
            response.addProperty("technicianInfo", false);
            response.addProperty("message", "Incorrect login ID or password");
            return response;
        }
        response.addProperty("technicianId", str(technician, "technicianId"));
        response.addProperty("technicianInfo", true);
        response.addProperty("message", "Signed in");
        String groupId = str(technician, "groupId");
        JsonObject group = groupId == null ? null : groups.get(groupId);
        if (group != null) {
            Account ward = accounts.get(wardAccounts.get(groupId));
            if (ward == null) {
                ward = new Account();
                ward.groups.add(groupId);
                ward.patientName = str(group, "name");
                accounts.put(ward.userId, ward);
                wardAccounts.put(groupId, ward.userId);
                ward.attach("ward-" + groupId);
            }
            response.addProperty("groupId", groupId);
            response.addProperty("userId", ward.userId);
            response.addProperty("hardwareId", "ward-" + groupId);
            response.addProperty("groupType", str(group, "groupType") == null ? "" : str(group, "groupType"));
        }
        return response;
    }

    private JsonObject patientList(JsonObject request) {
        String groupId = str(request, "groupId");
        String technicianId = str(request, "technicianId");
        JsonObject response = new JsonObject();
        response.addProperty("groupId", groupId);
        boolean allowed = false;
        for (JsonObject technician : technicians)
            allowed |= str(technician, "technicianId").equals(technicianId) && groupId != null
                    && groupId.equals(str(technician, "groupId"));
        if (!allowed) {
            response.addProperty("success", false);
            response.addProperty("message", "This technician does not belong to the group");
            return response;
        }
        JsonArray users = new JsonArray();
        for (Account account : accounts.values()) {
            if (!account.groups.contains(groupId) || account.userId.equals(wardAccounts.get(groupId)))
                continue;
            JsonObject user = new JsonObject();
            user.addProperty("userId", account.userId);
            user.addProperty("patientName", account.patientName);
            user.addProperty("dob", account.profile.has("dob") ? str(account.profile, "dob") : "");
            Device latest = null;
            for (Device device : account.devices.values())
                if (!device.detached && (latest == null || device.lastSeen >= latest.lastSeen))
                    latest = device;
            user.addProperty("hardwareId", latest == null ? "" : latest.hardwareId);
            // The patient list shows lastSeen as a UTC "yyyy-MM-dd HH:mm:ss.S" time.
            user.addProperty("lastSeen", latest == null ? "" : java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.S")
                    .withZone(java.time.ZoneOffset.UTC).format(java.time.Instant.ofEpochSecond(latest.lastSeen)));
            users.add(user);
        }
        response.addProperty("success", true);
        response.addProperty("message", "SUCCESS");
        response.add("users", users);
        return response;
    }

    private JsonObject patientName(JsonObject request) {
        Account account = accounts.get(str(request, "userId"));
        if (account == null && str(request, "hardwareId") != null)
            for (Account candidate : accounts.values())
                if (candidate.devices.containsKey(str(request, "hardwareId")))
                    account = candidate;
        JsonObject response = new JsonObject();
        String name = str(request, "patientName");
        if (account == null || name == null || name.trim().isEmpty()) {
            response.addProperty("success", false);
            response.addProperty("message", account == null ? "No such patient" : "A name is required");
            return response;
        }
        account.patientName = name.trim();
        response.addProperty("success", true);
        response.addProperty("message", "Patient name saved");
        response.addProperty("patientName", account.patientName);
        return response;
    }

    // ------------------------------------------------------------------ medical documents

    private List<JsonObject> visibleDocuments(Account account) {
        List<JsonObject> visible = new ArrayList<>();
        for (JsonObject document : documents)
            if (str(document, "groupId") == null || account.groups.contains(str(document, "groupId")))
                visible.add(document);
        return visible;
    }

    private JsonObject documentList(Account account) {
        JsonArray list = new JsonArray();
        for (JsonObject document : visibleDocuments(account)) {
            JsonObject item = new JsonObject();
            for (String key : new String[] {"created", "docExtension", "docGuid", "docNotes", "docTitle"})
                item.addProperty(key, str(document, key));
            int docId = document.get("docId").getAsInt();
            item.addProperty("docId", docId);
            item.addProperty("isRead", account.readDocuments.contains(docId) ? 1 : 0);
            item.addProperty("userId", account.userId);
            list.add(item);
        }
        JsonObject response = new JsonObject();
        response.add("documents", list);
        response.addProperty("message", "SUCCESS");
        response.addProperty("success", true);
        response.addProperty("pillpopperVersion", 2);
        return response;
    }

    private JsonObject downloadDocument(Account account, JsonObject request) {
        String docId = str(request, "docId");
        for (JsonObject document : visibleDocuments(account)) {
            // The records screen sends the document's guid under "docId".
            if (document.get("docId").getAsString().equals(docId) || str(document, "docGuid").equals(docId)) {
                account.readDocuments.add(document.get("docId").getAsInt());
                String text = str(document, "text");
                JsonObject response = new JsonObject();
                response.addProperty("docBase64", text == null ? "" : Base64.getEncoder()
                        .encodeToString(text.getBytes(StandardCharsets.UTF_8)));
                response.addProperty("message", "SUCCESS");
                response.addProperty("success", true);
                return response;
            }
        }
        return error("No such document: " + docId, 404);
    }

    // ------------------------------------------------------------------ med friends and caregivers

    private JsonObject medFriends(Account account) {
        JsonObject response = new JsonObject();
        response.addProperty("userId", account.userId);
        response.add("medFriends", publicCopies(account.medFriends));
        response.add("caregivers", publicCopies(account.caregivers));
        response.addProperty("statusCode", 100);
        response.addProperty("message", "SUCCESS");
        return response;
    }

    /**
     * The account invites someone by email: they appear in the account's med friends as pending,
     * and the account appears in their caregivers (at once, or when they create their account).
     */
    private JsonObject invite(Account account, JsonObject request) {
        String emailHash = str(request, "inviteToEmailIdHash");
        if (emailHash == null || emailHash.isEmpty())
            return error("An email address is required", 400);
        if (emailHash.equals(str(account.profile, "emailIdHash")))
            return error("You cannot invite yourself", 400);
        for (JsonObject existing : account.medFriends)
            if (emailHash.equals(str(existing, "_emailHash")))
                return error("This person is already invited", 409);
        Account invitee = findAccount("emailIdHash", emailHash);
        long now = now();
        JsonObject entry = new JsonObject();
        entry.addProperty("userId", invitee != null ? invitee.userId : "invite-" + UUID.randomUUID());
        entry.addProperty("nickname", str(request, "nickName"));
        entry.addProperty("firstName", str(request, "inviteefirstName"));
        entry.addProperty("lastName", str(request, "inviteelastName"));
        entry.addProperty("inviteefirstName", str(request, "inviteefirstName"));
        entry.addProperty("inviteelastName", str(request, "inviteelastName"));
        entry.addProperty("status", "Pending");
        entry.addProperty("phone", str(request, "phone"));
        entry.addProperty("mobile", str(request, "phone"));
        entry.addProperty("email", str(request, "inviteToEmailId"));
        entry.addProperty("inviteeEmail", str(request, "inviteToEmailId"));
        entry.addProperty("currentPermissions", str(request, "permissions"));
        entry.addProperty("requestedPermissions", str(request, "permissions"));
        entry.addProperty("userProfileId", invitee != null ? invitee.userProfileId : "");
        entry.addProperty("_emailHash", emailHash);
        account.medFriends.add(entry);
        if (invitee != null)
            invitee.caregivers.add(inviterEntry(account, str(request, "permissions")));
        JsonObject response = new JsonObject();
        response.addProperty("statusCode", 100);
        response.addProperty("message", "Invitation sent");
        response.addProperty("userId", account.userId);
        response.addProperty("nickName", str(request, "nickName"));
        response.addProperty("permissions", str(request, "permissions"));
        response.addProperty("phone", str(request, "phone"));
        response.addProperty("inviteToEmailId", str(request, "inviteToEmailId"));
        response.addProperty("inviteToEmailIdHash", emailHash);
        response.addProperty("invitedAt", String.valueOf(now));
        response.addProperty("inviteExpiry", String.valueOf(now + 7 * DAY));
        return response;
    }

    /** How an inviter shows in the invitee's med friends. */
    private static JsonObject inviterEntry(Account inviter, String permissions) {
        JsonObject entry = new JsonObject();
        entry.addProperty("userId", inviter.userId);
        entry.addProperty("userProfileId", inviter.userProfileId);
        for (String key : new String[] {"firstName", "lastName", "dob", "gender", "mobile"})
            entry.addProperty(key, str(inviter.profile, key));
        entry.addProperty("email", str(inviter.profile, "emailId"));
        entry.addProperty("nickname", str(inviter.profile, "firstName"));
        entry.addProperty("status", "Pending");
        entry.addProperty("currentPermissions", permissions);
        entry.addProperty("requestedPermissions", permissions);
        entry.addProperty("pharmacyId", inviter.pharmacyId);
        return entry;
    }

    /** Invitations sent before the invitee had an account reach it when it is created or gets that email. */
    private void deliverPendingInvitations(Account invitee, String emailHash) {
        for (Account inviter : accounts.values()) {
            for (JsonObject entry : inviter.medFriends) {
                if (inviter != invitee && emailHash.equals(str(entry, "_emailHash"))
                        && str(entry, "userId").startsWith("invite-")) {
                    entry.addProperty("userId", invitee.userId);
                    entry.addProperty("userProfileId", invitee.userProfileId);
                    invitee.caregivers.add(inviterEntry(inviter, str(entry, "requestedPermissions")));
                }
            }
        }
    }

    private JsonObject editPermissions(Account account, JsonObject request) {
        String otherId = str(request, "medFriendOrCaregiverId");
        List<JsonObject> first = "CAREGIVER".equalsIgnoreCase(str(request, "type")) ? account.caregivers : account.medFriends;
        List<JsonObject> second = first == account.caregivers ? account.medFriends : account.caregivers;
        JsonObject entry = findEntry(first, otherId);
        if (entry == null)
            entry = findEntry(second, otherId);
        // Without an id, the med friend is the one invited with this email hash.
        for (JsonObject invited : account.medFriends)
            if (entry == null && str(request, "inviteToEmailIdHash") != null
                    && str(request, "inviteToEmailIdHash").equals(str(invited, "_emailHash")))
                entry = invited;
        if (entry == null)
            return error("No such med friend or caregiver: " + otherId, 404);
        String permissions = str(request, "permissions");
        entry.addProperty("currentPermissions", permissions);
        entry.addProperty("requestedPermissions", permissions);
        if (str(request, "nickName") != null)
            entry.addProperty("nickname", str(request, "nickName"));
        if (str(request, "updateEmailId") != null && !str(request, "updateEmailId").isEmpty())
            entry.addProperty("email", str(request, "updateEmailId"));
        if (str(request, "updatePhone") != null && !str(request, "updatePhone").isEmpty())
            entry.addProperty("phone", str(request, "updatePhone"));
        Account other = accounts.get(otherId);
        if (other != null) {
            for (List<JsonObject> list : Arrays.asList(other.medFriends, other.caregivers)) {
                JsonObject mirror = findEntry(list, account.userId);
                if (mirror != null) {
                    mirror.addProperty("currentPermissions", permissions);
                    mirror.addProperty("requestedPermissions", permissions);
                }
            }
        }
        JsonObject response = new JsonObject();
        response.addProperty("statusCode", 100);
        response.addProperty("message", "Permissions updated");
        response.addProperty("userId", account.userId);
        response.addProperty("inviteToEmailId", str(entry, "email"));
        return response;
    }

    private JsonObject deleteMedFriend(Account account, JsonObject request) {
        String otherId = str(request, "deleteUserId");
        // Without an id, the med friend is the one invited at this (encrypted) email.
        for (JsonObject invited : account.medFriends)
            if ((otherId == null || otherId.isEmpty()) && str(request, "inviteToEmailId") != null
                    && str(request, "inviteToEmailId").equals(str(invited, "inviteeEmail")))
                otherId = str(invited, "userId");
        String type = str(request, "type");
        boolean removed = false;
        if (!"CAREGIVER".equalsIgnoreCase(type))
            removed |= account.medFriends.remove(findEntry(account.medFriends, otherId));
        if (!"MEDFRIEND".equalsIgnoreCase(type) || !removed)
            removed |= account.caregivers.remove(findEntry(account.caregivers, otherId));
        if (!removed)
            return error("No such med friend or caregiver: " + otherId, 404);
        Account other = accounts.get(otherId);
        if (other != null) {
            other.medFriends.remove(findEntry(other.medFriends, account.userId));
            other.caregivers.remove(findEntry(other.caregivers, account.userId));
        }
        JsonObject response = new JsonObject();
        response.addProperty("statusCode", 100);
        response.addProperty("message", "Deleted");
        response.addProperty("deleteUserId", otherId);
        response.addProperty("type", type);
        return response;
    }

    /** Accepts a pending invitation from the inviter named by email (as stored or as its hash). */
    private JsonObject acceptInvitation(Account account, JsonObject request) {
        String inviterEmail = str(request, "inviterEmail");
        for (JsonObject entry : account.caregivers) {
            Account inviter = accounts.get(str(entry, "userId"));
            if (!"Pending".equals(str(entry, "status")) || inviter == null || inviterEmail == null)
                continue;
            if (inviterEmail.equals(str(inviter.profile, "emailId")) || inviterEmail.equals(str(inviter.profile, "emailIdHash"))
                    || inviterEmail.equals(str(entry, "email"))) {
                entry.addProperty("status", "Accepted");
                entry.addProperty("currentPermissions", str(entry, "requestedPermissions"));
                JsonObject mirror = findEntry(inviter.medFriends, account.userId);
                if (mirror != null) {
                    mirror.addProperty("status", "Accepted");
                    mirror.addProperty("currentPermissions", str(mirror, "requestedPermissions"));
                }
                JsonObject response = new JsonObject();
                response.addProperty("statusCode", 100);
                response.addProperty("message", "Invitation accepted");
                response.addProperty("type", "MEDFRIEND");
                return response;
            }
        }
        return error("No pending invitation from " + inviterEmail, 404);
    }

    private static JsonObject findEntry(List<JsonObject> list, String userId) {
        for (JsonObject entry : list)
            if (userId != null && userId.equals(str(entry, "userId")))
                return entry;
        return null;
    }

    private static JsonArray publicCopies(List<JsonObject> list) {
        JsonArray copies = new JsonArray();
        for (JsonObject entry : list) {
            JsonObject copy = entry.deepCopy();
            copy.remove("_emailHash");
            copies.add(copy);
        }
        return copies;
    }

    // ------------------------------------------------------------------ order server

    /** Answers an order-server path (support messages, pharmacy list). */
    synchronized JsonObject orderPath(String path, JsonObject request) {
        if (path.equals("pharmacy/getPharmacyList")) {
            JsonArray list = new JsonArray();
            for (JsonObject pharmacy : pharmacies)
                list.add(pharmacy.deepCopy());
            JsonObject response = new JsonObject();
            response.addProperty("status", 100);
            response.addProperty("message", "SUCCESS");
            response.add("result", list);
            return response;
        }
        if (path.equals("message/sendFailedMessageToPharmacy"))
            return resendMessage(str(request, "messageId"));
        Account account = accounts.get(str(request, "userId"));
        if (account == null)
            return error("Unknown user " + str(request, "userId"), 404);
        if (path.equals("message/getSupportMessages")) {
            JsonObject threads = new JsonObject();
            for (Map.Entry<String, List<JsonObject>> thread : account.messages.entrySet()) {
                JsonArray list = new JsonArray();
                for (JsonObject message : thread.getValue())
                    list.add(message.deepCopy());
                threads.add(thread.getKey(), list);
            }
            JsonObject response = new JsonObject();
            response.addProperty("status", 100);
            response.addProperty("message", "SUCCESS");
            response.add("result", threads);
            return response;
        }
        return sendMessage(account, request);
    }

    /**
     * Files a message in its thread (a new thread when supportId is empty). It reaches the
     * account's chosen pharmacy, or the nurses of a group it belongs to; otherwise it is kept as
     * failed, to be sent again later.
     */
    private JsonObject sendMessage(Account account, JsonObject request) {
        String msg = str(request, "msg");
        if (msg == null || msg.trim().isEmpty())
            return error("The message is empty", 400);
        String supportId = str(request, "supportId");
        if (supportId == null || supportId.isEmpty())
            supportId = "sup-" + UUID.randomUUID().toString().substring(0, 8);
        String groupName = str(request, "groupName");
        JsonObject group = groupName == null ? null : groups.containsKey(groupName) ? groups.get(groupName) : findGroupByName(groupName);
        String now = messageTime();
        JsonObject message = new JsonObject();
        message.addProperty("supportId", supportId);
        message.addProperty("orderMessagingGuid", UUID.randomUUID().toString());
        message.addProperty("ehrMedicationOrderId", "");
        message.addProperty("senderId", account.userId);
        message.addProperty("senderType", "User");
        message.addProperty("receiverId", account.pharmacyId != null ? account.pharmacyId : group != null ? str(group, "groupId") : "");
        message.addProperty("receiverType", account.pharmacyId != null ? "PHARMACY" : "GROUP");
        message.addProperty("msg", msg);
        message.addProperty("ehrPatientId", account.userId);
        message.addProperty("ehrPatientMRN", "");
        message.addProperty("createdOn", now);
        message.addProperty("updatedOn", now);
        message.addProperty("source", "APP");
        message.addProperty("isRead", true);
        message.addProperty("type", str(request, "supportType"));
        message.addProperty("pharmacyName", account.pharmacyId != null ? str(findPharmacy(account.pharmacyId), "name") : "");
        message.addProperty("facilityName", group != null ? str(group, "name") : "");
        message.addProperty("medName", "");
        message.addProperty("doNotRespond", false);
        message.addProperty("notified", false);
        message.addProperty("groupName", groupName);
        message.addProperty("groupid", group != null ? str(group, "groupId") : "");
        message.addProperty("supportType", str(request, "supportType"));
        if (str(request, "oldSupportId") != null)
            message.addProperty("oldSupportId", str(request, "oldSupportId"));
        account.messages.computeIfAbsent(supportId, id -> new ArrayList<>()).add(message);
        return deliver(account, message, group);
    }

    private JsonObject resendMessage(String messageId) {
        for (Account account : accounts.values())
            for (List<JsonObject> thread : account.messages.values())
                for (JsonObject message : thread)
                    if (messageId != null && (messageId.equals(str(message, "orderMessagingGuid"))
                            || messageId.equals(str(message, "supportId")) && !message.get("sentToPharmacy").getAsBoolean())) {
                        message.addProperty("updatedOn", messageTime());
                        return deliver(account, message, groups.get(str(message, "groupid")));
                    }
        return error("No such message: " + messageId, 404);
    }

    private JsonObject deliver(Account account, JsonObject message, JsonObject group) {
        boolean delivered = (account.pharmacyId != null && findPharmacy(account.pharmacyId) != null)
                || (group != null && account.groups.contains(str(group, "groupId")));
        message.addProperty("sentToPharmacy", delivered);
        message.addProperty("supportStatus", delivered ? "Waiting" : "Failed");
        JsonObject response = new JsonObject();
        response.addProperty("status", 100);
        response.addProperty("message", delivered ? "SUCCESS" : "Message could not be sent to Pharmacy");
        response.add("result", message.deepCopy());
        return response;
    }

    // ------------------------------------------------------------------ blobs

    synchronized byte[] putBlob(String guid, byte[] body) {
        JsonObject response = new JsonObject();
        if (guid == null || guid.isEmpty()) {
            response.add("pillpopperResponse", error("A guid is required", 400));
        } else {
            blobs.put(guid, body);
            JsonObject stored = new JsonObject();
            stored.addProperty("guid", guid);
            stored.addProperty("size", body.length);
            response.add("pillpopperResponse", stored);
        }
        return StandInServer.GSON.toJson(response).getBytes(StandardCharsets.UTF_8);
    }

    synchronized byte[] getBlob(String guid) {
        return guid == null ? null : blobs.get(guid);
    }

    // ------------------------------------------------------------------ helpers

    private JsonObject findPharmacy(String pharmacyId) {
        for (JsonObject pharmacy : pharmacies)
            if (str(pharmacy, "pharmacyId").equals(pharmacyId))
                return pharmacy;
        return null;
    }

    private Account findAccount(String profileKey, String value) {
        for (Account account : accounts.values())
            if (value.equals(str(account.profile, profileKey)))
                return account;
        return null;
    }

    static JsonObject error(String text, int status) {
        JsonObject response = new JsonObject();
        response.addProperty("errorText", text);
        response.addProperty("status", status);
        response.addProperty("statusCode", status);
        response.addProperty("message", text);
        return response;
    }

    /** A value as text, or null when absent, null or not a plain value. */
    static String str(JsonObject object, String key) {
        if (object == null || !object.has(key))
            return null;
        JsonElement value = object.get(key);
        return value.isJsonPrimitive() ? value.getAsString() : null;
    }

    /** true, "true", "yes", "1" (in any case) or a non-zero number. */
    static boolean bool(JsonObject object, String key) {
        if (object == null || !object.has(key) || !object.get(key).isJsonPrimitive())
            return false;
        JsonPrimitive value = object.getAsJsonPrimitive(key);
        if (value.isBoolean())
            return value.getAsBoolean();
        if (value.isNumber())
            return value.getAsDouble() != 0;
        String text = value.getAsString().trim().toLowerCase(Locale.US);
        return text.equals("true") || text.equals("yes") || text.equals("1");
    }

    private static double number(JsonObject object, String key) {
        try {
            return Double.parseDouble(str(object, key));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static JsonArray array(JsonObject object, String key) {
        return object != null && object.has(key) && object.get(key).isJsonArray() ? object.getAsJsonArray(key) : new JsonArray();
    }

    private static boolean contains(JsonArray list, String value) {
        for (JsonElement item : list)
            if (item.isJsonPrimitive() && item.getAsString().equals(value))
                return true;
        return false;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** A message's createdOn/updatedOn: UTC "yyyy-MM-dd'T'HH:mm:ss.S", as the message screens read it. */
    private static String messageTime() {
        return java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.S")
                .withZone(java.time.ZoneOffset.UTC).format(java.time.Instant.now());
    }
}
