/*
 * Keeps the app's login, profile, pharmacy and session values in one private SharedPreferences
 * file, named by PREFERENCE_NAME, through a single Editor that the constructor creates and every
 * setter reuses. Most setters put one key and call commit, which writes to disk before returning.
 * The med-friends methods instead store a Gson JSON string and write with apply. Getters read
 * straight from the preferences object and return "" for most missing strings, null for a few, and
 * fixed defaults for numbers and flags. resetAll blanks a chosen set of keys by calling setters,
 * and hasValidSession combines the stored access token with the time written by setTokenTime.
 */
package com.lannotor.pillpopper.android.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.lannotor.pillpopper.model.GetMedFriends;

/**
 * This class is used to read and write as SharedPreferences
 */
public class DoseCastPreferences {

    /**
     * Every instance opens the file under this name, so separate instances read and write the same
     * stored data.
     */
    private static final String PREFERENCE_NAME = "DOSECAST_PREFERENCE";
    /**
     * getInstance caches an instance here, but the constructor is public, so callers can still
     * create other instances that work on the same file.
     */
    private static DoseCastPreferences instance = null;
    private SharedPreferences preferences;
    /**
     * One editor is kept for the life of the instance, so a commit or apply writes every change
     * put on it since the last write, including changes made by other setters.
     */
    private SharedPreferences.Editor editor;

    public DoseCastPreferences(Context context) {
        preferences = context.getSharedPreferences(PREFERENCE_NAME,
                Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    /**
     * Only the first call uses its context; later calls ignore the argument and return the cached
     * instance.
     */
    public static DoseCastPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new DoseCastPreferences(context);
        }
        return instance;
    }

    /**
     * "accountId" is its own key, separate from "loggedInAccountId" and "oldAccountId", so setting
     * one leaves the other two unchanged.
     */
    public void setAccountId(String accountId) {
        editor.putString("accountId", accountId);
        editor.commit();
    }

    public String getAccountId() {
        return this.preferences.getString("accountId", "");
    }

    /**
     * Writes the same "username" key as setUsername, so getUsername returns whichever of the two
     * ran last; resetAll blanks this key through this method.
     */
    public void setLoginUsername(String username) {
        editor.putString("username", username);
        editor.commit();
    }

    /**
     * Defaults to null rather than "", so callers can tell a list that was never stored from one
     * stored as an empty string.
     */
    public String getDrugList() {
        return preferences.getString("_drugList", null);
    }

    public void setDrugList(String drug) {
        editor.putString("_drugList", drug);
        editor.commit();
    }

    public void setPharmacyLocation(String pharmacyLocation) {
        editor.putString("pharmacyLocation", pharmacyLocation);
        editor.commit();
    }

    public String getUserDob() {
        return this.preferences.getString("userDob", "");
    }

    public void setUserDob(String dob) {
        editor.putString("userDob", dob);
        editor.commit();
    }

    public String getUserGender() {
        return this.preferences.getString("userGender", "");
    }

    public void setUserGender(String gender) {
        editor.putString("userGender", gender);
        editor.commit();
    }

    public String getUserFirstName() {
        return this.preferences.getString("userFirstName", "");
    }

    public void setUserFirstName(String firstName) {
        editor.putString("userFirstName", firstName);
        editor.commit();
    }

    public String getUserLastName() {
        return this.preferences.getString("userLastName", "");
    }

    public void setUserLastName(String lastName) {
        editor.putString("userLastName", lastName);
        editor.commit();
    }

    public String getSelectedPatientName() {
        return this.preferences.getString("SelectedPatientName", "");
    }

    public void setSelectedPatientName(String selectedPatientName) {
        editor.putString("SelectedPatientName", selectedPatientName);
        editor.commit();
    }

    public String getSelectedPatientGuid() {
        return this.preferences.getString("SelectedPatientGuid", "");
    }

    public void setSelectedPatientGuid(String patientGuid) {
        editor.putString("SelectedPatientGuid", patientGuid);
        editor.commit();
    }

    /**
     * The out-patient keys (SelectedOutPatientGuid, technicianIdOutPatient, outPatientGroupId) are
     * stored apart from their in-patient counterparts, and writing one never changes the other.
     */
    public void setSelectedOutPatientGuid(String patientGuid) {
        editor.putString("SelectedOutPatientGuid", patientGuid);
        editor.commit();
    }

    public String getSelectedOutPatientGuid() {
        return this.preferences.getString("SelectedOutPatientGuid", "");
    }

    public String getUserEmailId() {
        return this.preferences.getString("userEmailId", "");
    }

    public void setUserEmailId(String emailId) {
        editor.putString("userEmailId", emailId);
        editor.commit();
    }

    public String getUserMobileNumber() {
        return this.preferences.getString("userMobileNumber", "");
    }

    public void setUserMobileNumber(String mobile) {
        editor.putString("userMobileNumber", mobile);
        editor.commit();
    }

    public void setTechnicianId(String technicianId) {
        editor.putString("technicianId", technicianId);
        editor.commit();
    }

    public void setTechnicianIdOutPatient(String technicianId) {
        editor.putString("technicianIdOutPatient", technicianId);
        editor.commit();
    }

    public String getTechnicianIdOutPatient() {
        return this.preferences.getString("technicianIdOutPatient", "");
    }

    public String getTechnicianId() {
        return this.preferences.getString("technicianId", "");
    }

    public void setTechnicianName(String technicianName) {
        editor.putString("technicianName", technicianName);
        editor.commit();
    }

    /**
     * A stored shift is read back by getShift, which falls back to 5 when nothing has been
     * written.
     */
    public void setShift(int shift) {
        editor.putInt("shift", shift);
        editor.commit();
    }

    public void setShiftName(String shiftName) {
        editor.putString("shiftName", shiftName);
        editor.commit();
    }

    public int getShift() {
        return this.preferences.getInt("shift", 5);
    }

    public String getShiftName() {
        return this.preferences.getString("shiftName", "");
    }

    public void setLoggedInAccountId(String e2AccountId) {
        editor.putString("loggedInAccountId", e2AccountId);
        editor.commit();
    }

    public String getLoggedInAccountId() {
        return this.preferences.getString("loggedInAccountId", "");
    }

    public String getTechnicianName() {
        return this.preferences.getString("technicianName", "");
    }

    /**
     * Writes empty strings, false and -1 instead of removing keys, and each setter commits on its
     * own, so this is a series of separate disk writes. Keys that are not listed here, such as
     * jwtAccessToken, the user's names, the technician and group ids, and the med-friends JSON,
     * keep their values.
     */
    public void resetAll() {
        this.setUserVersion("");
        this.setPharmacyLocation("");
        this.setLoggedInAccountId("");
        this.setOhiInfo("");
        this.setZipCode("");
        this.setOldAccountId("");
        this.setUserVersion("");
        this.setNotiMessage("");
        this.setSelectedPatientGuid("");
        this.setNotiMessage("");
        // -1 equals the default that hasValidSession reads for token_time, and it fails that
        // method's tokenTime > 0 test, so the session counts as invalid even though jwtAccessToken
        // itself is left in place.
        this.setTokenTime(-1);
        this.setPharmacyList("");
        this.setLoginUsername("");
        this.setUserProfileId("");
        this.setOnboardingStatus(false);
        // After this, getUserLoggedIn returns false, the same result as on a fresh install.
        this.setUserLoggedIn(false);
    }

    public void setUserId(String userId) {
        editor.putString("userId", userId);
        editor.commit();
    }

    public String getUserId() {
        return this.preferences.getString("userId", "");
    }

    public void setGroupId(String groupId) {
        editor.putString("groupId", groupId);
        editor.commit();
    }

    public void setOutPatientGroupId(String groupId) {
        editor.putString("outPatientGroupId", groupId);
        editor.commit();
    }

    public void setGuestMode(boolean guestMode) {
        editor.putBoolean("guestMode", guestMode);
        editor.commit();
    }

    public boolean isGuestMode() {
        return this.preferences.getBoolean("guestMode", false);
    }

    public void setInitialDownloadAfterClientLogout(boolean guestMode) {
        editor.putBoolean("isInitialDownloadAfterClientLogout", guestMode);
        editor.commit();
    }

    public boolean isInitialDownloadAfterClientLogout() {
        return this.preferences.getBoolean("isInitialDownloadAfterClientLogout", false);
    }

    public void setGroupExpiredNeedToShowPopUp(boolean guestMode) {
        editor.putBoolean("isGroupExpiredAndNeedToShowPopUp", guestMode);
        editor.commit();
    }

    public boolean isGroupExpiredAndNeedToShowPopUp() {
        return this.preferences.getBoolean("isGroupExpiredAndNeedToShowPopUp", false);
    }

    /**
     * The argument is a boxed Boolean that putBoolean unboxes, so passing null throws a
     * NullPointerException before anything is stored.
     */
    public void setUserLoggedIn(Boolean isLogin) {
        editor.putBoolean("isUserLoggedIn", isLogin);
        editor.commit();
    }

    public Boolean getUserLoggedIn() {
        return this.preferences.getBoolean("isUserLoggedIn", false);
    }

    public String getGroupId() {
        return this.preferences.getString("groupId", "");
    }

    public String getOutPatientGroupId() {
        return this.preferences.getString("outPatientGroupId", "");
    }

    public void setGroupJoinTime(long joinTime) {
        editor.putLong("group_join_time", joinTime);
        editor.commit();
    }

    /**
     * -1 means no join time has been stored.
     */
    public long getGroupJoinTime() {
        return this.preferences.getLong("group_join_time", -1);
    }

    /**
     * Removes backslashes from the stored value before returning it, except for very short values.
     */
    public String getPharmacyLocation() {
        String value = this.preferences.getString("pharmacyLocation", "");
        // Only values longer than two characters are changed, and every backslash is removed; for
        // example, a stored {\"id\":7} comes back as {"id":7}, while "" or "ab" are returned
        // unchanged.
        if (null != value && value.length() > 2) {
            value = value.replace("\\", "");
        }
        return value;
    }

    public void setJwtAccessToken(String jwtAccessToken) {
        editor.putString("jwtAccessToken", jwtAccessToken);
        editor.commit();
    }

    public String getJwtAccessToken() {
        return this.preferences.getString("jwtAccessToken", "");
    }

    /**
     * Stores the value under "jwtRefreshToken", whatever the parameter is called; no getter for
     * this key appears here.
     */
    public void setJwtRefreshToken(String jwtAccessToken) {
        editor.putString("jwtRefreshToken", jwtAccessToken);
        editor.commit();
    }

    public void setActionType(String type) {
        editor.putString("actionType", type);
        editor.commit();
    }

    public String getActionType() {
        return this.preferences.getString("actionType", "");
    }

    public void setUserPharmacyId(String userPharmacyId) {
        editor.putString("userPharmacyId", userPharmacyId);
        editor.commit();
    }

    public String getUserPharmacyId() {
        return this.preferences.getString("userPharmacyId", "");
    }

    public void setUserPharmacyName(String userPharmacyName) {
        editor.putString("userPharmacyName", userPharmacyName);
        editor.commit();
    }

    public String getUserPharmacyName() {
        return this.preferences.getString("userPharmacyName", "");
    }

    public void setProfileImageBase64(String profileImageBase64) {
        editor.putString("profileImageBase64", profileImageBase64);
        editor.commit();
    }

    public String getProfileImageBase64() {
        return this.preferences.getString("profileImageBase64", "");
    }

    public void setUserVersion(String version) {
        editor.putString("userVersion", version);
        editor.commit();
    }

    public String getUserVersion() {
        return this.preferences.getString("userVersion", "");
    }

    public void setUsername(String username) {
        editor.putString("username", username);
        editor.commit();
    }

    public String getUsername() {
        return this.preferences.getString("username", "");
    }

    public void setPharmacyName(String pharmacyName) {
        editor.putString("pharmacyName", pharmacyName);
        editor.commit();
    }

    public String getPharmacyName() {
        return this.preferences.getString("pharmacyName", "");
    }

    public void setFirstTime(boolean firstTime) {
        editor.putBoolean("firsttime", firstTime);
        editor.commit();
    }

    public void setPharmacyList(String pharmacyList) {
        editor.putString("pharmacyList", pharmacyList);
        editor.commit();
    }

    public String getPharmacyList() {
        return this.preferences.getString("pharmacyList", "");
    }

    public void setZipCode(String zipcode) {
        editor.putString("ZipCode", zipcode);
        editor.commit();
    }

    public String getZipCode() {
        return this.preferences.getString("ZipCode", "");
    }

    public void setOhiInfo(String ohiInfo) {
        editor.putString("OHI_INFO", ohiInfo);
        editor.commit();
    }

    public void setOnboardingStatus(boolean onboardingStatus) {
        editor.putBoolean("onboardingStatus", onboardingStatus);
        editor.commit();
    }

    public boolean getOnboardingStatus() {
        return this.preferences.getBoolean("onboardingStatus", false);
    }

    public String getNotiMessage() {
        return this.preferences.getString("notiMessage", "");
    }

    public void setNotiMessage(String notiMessage) {
        editor.putString("notiMessage", notiMessage);
        editor.commit();
    }

    /**
     * hasValidSession reads this value as SystemClock.elapsedRealtime milliseconds. A wall-clock
     * value such as System.currentTimeMillis is far larger than elapsed realtime, so it would give
     * a negative age and the session would never count as valid.
     */
    public void setTokenTime(long tokenTime) {
        editor.putLong("token_time", tokenTime);
        editor.commit();
    }

    public boolean isRedirection() {
        return this.preferences.getBoolean("isRedirection", false);
    }

    public void setRedirection(boolean value) {
        editor.putBoolean("isRedirection", value);
        editor.commit();
    }

    public String getOldAccountId() {
        return this.preferences.getString("oldAccountId", "");
    }

    public void setOldAccountId(String value) {
        editor.putString("oldAccountId", value);
        editor.commit();
    }

    public void setDob(String value) {
        editor.putString("dob", value);
        editor.commit();
    }

    public void setLastEmail(String value) {
        editor.putString("LastEmail", value);
        editor.commit();
    }

    public String getLastEmail() {
        return this.preferences.getString("LastEmail", "");
    }

    public void setLastPassword(String value) {
        editor.putString("LastPassword", value);
        editor.commit();

    }

    public boolean isBatteryOptimizeDialog() {
        return this.preferences.getBoolean("batteryOptimizeDialog", false);
    }

    public void setBatteryOptimizeDialog(boolean value) {
        editor.putBoolean("batteryOptimizeDialog", value);
        editor.commit();
    }

    public void setFcmToken(String value) {
        editor.putString("FCMToken", value);
        editor.commit();
    }

    public String getFcmToken() {
        return this.preferences.getString("FCMToken", "");
    }

    public void setPatientType(String value) {
        editor.putString("patientType", value);
        editor.commit();
    }

    public String getPatientType() {
        return this.preferences.getString("patientType", "");
    }

    public void setUserProfileId(String value) {
        editor.putString("userProfileId", value);
        editor.commit();
    }

    public void setCountryCode(String value) {
        editor.putString("countryCode", value);
        editor.commit();
    }

    public String getCountryCode() {
        return this.preferences.getString("countryCode", "");
    }

    public void setHardwareId(String value) {
        editor.putString("hardwareId", value);
        editor.commit();
    }

    public String getHardwareId() {
        return this.preferences.getString("hardwareId", "");
    }

    public void setOldHardwareId(String value) {
        editor.putString("OldHardwareId", value);
        editor.commit();
    }

    public String getOldHardwareId() {
        return this.preferences.getString("OldHardwareId", "");
    }

    public void setUserProfileImageBase64(String value) {
        editor.putString("UserProfileImageBase64", value);
        editor.commit();
    }

    /**
     * Serializes the object with a new Gson. If serialization throws StackOverflowError, the empty
     * string stays in json and is stored in place of the object.
     */
    public void setMedFriends(GetMedFriends getMedFriendsObject) {
        Gson gson = new Gson();
        String json = "";
        try {
            json = gson.toJson(getMedFriendsObject);
        } catch (StackOverflowError e) {
            // serialization failed; an empty value is stored instead
        }
        // apply updates the in-memory preferences at once and writes to disk in the background,
        // unlike the commit used by the other setters. It also writes any other changes still
        // pending on the shared editor.
        editor.putString("getMedFriendsObject", json).apply();
    }

    public void clearMedFriends() {
        // Removes the key instead of storing an empty value, so getMedFriends falls back to its
        // null default.
        editor.remove("getMedFriendsObject").apply();
    }

    /**
     * Rebuilds the object from the stored JSON on each call. Gson returns null both for the null
     * default and for the empty string that setMedFriends stores after a failed serialization, so
     * callers must handle null. Changes to the returned object are not saved until it is passed
     * back to setMedFriends.
     */
    public GetMedFriends getMedFriends() {
        Gson gson = new Gson();
        String jsonText = preferences.getString("getMedFriendsObject", null);
        return gson.fromJson(jsonText, GetMedFriends.class);
    }

    public void setDodId(String value) {
        editor.putString("dodId", value);
        editor.commit();
    }

    public String getDodId() {
        return this.preferences.getString("dodId", "");
    }

    public String getEmailIdHash() {
        return this.preferences.getString("emailIdHash", "");
    }

    public void setEmailIdHash(String value) {
        editor.putString("emailIdHash", value);
        editor.commit();
    }

    public void setProfileStatus(boolean value) {
        editor.putBoolean("ProfileStatus", value);
        editor.commit();
    }

    /**
     * Like getDrugList, this defaults to null rather than "" when nothing has been stored.
     */
    public String getEarliestAlarm() {
        return preferences.getString("EarliestAlarm", null);
    }

    public void setEarliestAlarm(String earliest) {
        editor.putString("EarliestAlarm", earliest);
        editor.commit();
    }

    /**
     * Email verification is stored as an int, not a boolean, so callers decide what each value
     * means.
     */
    public void setEmailVerified(int value) {
        editor.putInt("EmailVerified", value);
        editor.commit();
    }


    /**
     * Whether a sign-in token is stored and was received (setTokenTime, in elapsed-realtime
     * milliseconds) less than SESSION_LIFETIME_MS ago in this boot.
     */
    public boolean hasValidSession() {
        // getJwtAccessToken returns "" when no token is stored, and the trim check below rejects
        // that value as well as a token made only of spaces.
        String token = getJwtAccessToken();
        long tokenTime = this.preferences.getLong("token_time", -1);
        // Both values are elapsed-realtime milliseconds since boot. For example, a tokenTime of
        // 1,000,000 read when the clock shows 2,000,000 gives an age of 1,000,000 ms, about 16.7
        // minutes.
        long age = android.os.SystemClock.elapsedRealtime() - tokenTime;
        // In that example the age is below 3,300,000 ms (55 minutes), so the result is true. After
        // a reboot the clock restarts below the stored time, so the age is negative and the result
        // is false. A tokenTime of -1, whether never set or written by resetAll, fails the
        // tokenTime > 0 test.
        return token != null && !token.trim().isEmpty() && tokenTime > 0 && age >= 0 && age < SESSION_LIFETIME_MS;
    }

    /**
     * Sign-in tokens are treated as expired a little before their one hour is up.
     */
    private static final long SESSION_LIFETIME_MS = 55 * 60 * 1000L;

    public void setPreviousUsername(String value) {
        editor.putString("previousUsername", value);
        editor.commit();
    }

    public void setPreviousDob(String value) {
        editor.putString("previousDob", value);
        editor.commit();
    }

    public void setPreviousProfileImage(String value) {
        editor.putString("previousProfileImage", value);
        editor.commit();
    }

    /**
     * "deviceToken" is a different key from "FCMToken", so this setter and setFcmToken do not
     * update each other.
     */
    public void setDeviceToken(String value) {
        editor.putString("deviceToken", value);
        editor.commit();
    }

    /**
     * "technicianLoginId" and "technicianUserId" are stored apart from "technicianId", and
     * getTechnicianId does not read either of them.
     */
    public void setTechnicianLoginId(String value) {
        editor.putString("technicianLoginId", value);
        editor.commit();
    }

    public void setTechnicianUserId(String value) {
        editor.putString("technicianUserId", value);
        editor.commit();
    }
}
