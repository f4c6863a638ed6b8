/*
 * Represents one attached device built from a JSON object, and wraps the two server calls that
 * list and detach such devices. Both calls write an action into a ServerRequest, close it, send
 * it, and turn the reply's "deviceList" array into Device objects through parseDeviceList.
 * Detaching goes through executeRequest, while listing goes through sendAsyncRequest with a
 * callback whose return value becomes the result. Callers order lists with getComparator and label
 * entries with getFormattedFriendlyName, and both single out the device whose hardware id matches
 * this one.
 */
package com.lannotor.pillpopper.model;

import android.content.Context;

import com.lannotor.pillpopper.android.BaseActivity;
import com.lannotor.pillpopper.android.util.AppLog;
import com.lannotor.pillpopper.android.util.AppUtils;
import com.lannotor.pillpopper.android.util.DeviceIdentity;
import com.lannotor.pillpopper.android.util.DrugUnmarshalException;
import com.lannotor.pillpopper.android.util.ServerClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.lannotor.pillpopper.R;

import callback.ResponseCallback;

public class Device {

    private static final String _JSON_DEVICELIST = "deviceList";
    private static final String _JSON_FRIENDLYNAME = "friendlyName";
    private static final String _JSON_HARDWARE_ID = "hardwareId";
    private static final String _JSON_LAST_SEEN = "lastSeen";

    private final String _friendlyName;
    private final String _hardwareId;
    private final PillpopperTime _lastSeen;

    public Device(JSONObject jsonDevice) {
        _friendlyName = AppUtils.optTrimmedString(jsonDevice, _JSON_FRIENDLYNAME);
        _hardwareId = AppUtils.optTrimmedString(jsonDevice, _JSON_HARDWARE_ID);
        _lastSeen = PillpopperTime.parseJSON(jsonDevice, _JSON_LAST_SEEN);
    }

    /**
     * Sends a DetachDevice action naming the hardware id, then returns the list parsed from the
     * reply, or null when the reply has no deviceList array or holds a non-object entry. Any
     * IOException is logged and replaced by a bare ServerException, so its message survives only
     * in the log.
     */
    public static ArrayList<Device> detachDeviceOnServer(ServerClient pillpopperServer, String hardwareIdToDetach) throws ServerClient.ServerException {
        try {
            ServerClient.ServerRequest request = pillpopperServer.new ServerRequest();
            AppUtils.writeOptionalString(request.getJsonWriter(), "action", "DetachDevice");
            AppUtils.writeOptionalString(request.getJsonWriter(), "hardwareToDetach", hardwareIdToDetach);
            request.close();

            return parseDeviceList(pillpopperServer.executeRequest(request));
        } catch (IOException e) {
            AppLog.error("got json exception trying to detach device: %s", e.getMessage());
            throw new ServerClient.ServerException();
        }
    }

    public static ArrayList<Device> getDeviceListFromServer(ServerClient pillpopperServer) throws ServerClient.ServerException {
        try {
            ServerClient.ServerRequest request = pillpopperServer.new ServerRequest();
            AppUtils.writeOptionalString(request.getJsonWriter(), "action", "GetAttachedDevices");
            request.close();

            Object result =
                    pillpopperServer.sendAsyncRequest(request, "GetAttachedDevices", new ResponseCallback() {
                        @Override
                        public Object onFailure(Throwable x) {
                            return x;
                        }

                        @Override
                        public Object onSuccess(JSONObject jsonResponse) throws DrugUnmarshalException {
                            return parseDeviceList(jsonResponse);
                        }
                    });
            // onFailure returns the Throwable and parseDeviceList may return null, so anything
            // that is not an ArrayList maps to null; a failed call and a reply without a list both
            // come back as null.
            return (result instanceof ArrayList ?(ArrayList<Device>) result : null);
        } catch (IOException e) {
            AppLog.error("got json exception trying to get device list: %s", e.getMessage());
            throw new ServerClient.ServerException();
        }
    }

    /**
     * Returns null when the key is missing and an empty list for an empty array. If any entry is
     * not a JSON object, the whole list becomes null: with three entries where the second is a
     * string, getJSONObject(1) throws and the first device is discarded as well.
     */
    public static ArrayList<Device> parseDeviceList(JSONObject jsonResponse) {
        JSONArray jsonDevices = AppUtils.optJSONArray(jsonResponse, _JSON_DEVICELIST);
        if (jsonDevices == null) {
            return null;
        }
        ArrayList<Device> deviceList = new ArrayList<Device>(jsonDevices.length());
        try {
            for (int i = 0; i < jsonDevices.length(); i++) {
                deviceList.add(new Device(jsonDevices.getJSONObject(i)));
            }
        } catch (JSONException e) {
            AppLog.warn("malformed json device list!");
            return null;
        }
        return deviceList;
    }

    //////////////////////////////////////////////////////////
    // accessors

    public String getFormattedFriendlyName(BaseActivity act){
        StringBuilder name = new StringBuilder();
        String friendlyName=null;
        //If it is this device
        if(isThisDevice(act.getContext())){
            friendlyName = act.getState().getFriendlyName();
        }else{
            friendlyName = _friendlyName;
        }
        if(friendlyName==null)
            name.append(act.getString(R.string.defaultDeviceName));
        else
            name.append(friendlyName);
        //If it is this device
        if(isThisDevice(act.getContext())){
            //add the string
            name.append(" ");
            name.append(act.getString(R.string.thisDeviceLabel));
        }
        return name.toString();
    }

    public static Comparator<Device> getComparator(final Context appContext) {
        return new Comparator<Device>() {
            private Comparator<String> _alphabeticalComparator = AppUtils.stringComparator();

            @Override
            public int compare(Device lhs, Device rhs) {
                // This device sorts ahead of every other device. Other devices sort by their raw
                // server friendly names using AppUtils.stringComparator, not by their formatted
                // names.
                if (lhs.isThisDevice(appContext))
                    return -1;
                else if (rhs.isThisDevice(appContext))
                    return 1;
                else
                    return _alphabeticalComparator.compare(lhs._friendlyName, rhs._friendlyName);
            }
        };
    }

    public String getHardwareId() {
        return _hardwareId;
    }

    public PillpopperTime getLastSeenTime() {
        return _lastSeen;
    }

    /**
     * The comparison ignores case, so ids that differ only in letter case still count as this
     * device.
     */
    public boolean isThisDevice(Context appContext) {
        return _hardwareId.equalsIgnoreCase(DeviceIdentity.getHardwareId(appContext));
    }
}
