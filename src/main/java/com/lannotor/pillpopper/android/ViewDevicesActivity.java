/*
 * Lists the devices attached to the signed-in account and lets the user rename this device or
 * detach any device. sendDeviceRequest is the only path to the server. With null it asks for
 * GetAttachedDevices; with a hardware id it sends DetachDevice. In both cases the response's
 * device list replaces the shared devices list in place, and DeviceAdapter draws rows from that
 * same list. Row buttons lead either through DetachClickListener and DetachConfirmListener back
 * into sendDeviceRequest, or to InputTextActivity for a rename, whose result arrives in
 * onActivityResult.
 */
package com.lannotor.pillpopper.android;

import com.lannotor.pillpopper.R;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lannotor.pillpopper.android.util.AppUtils;
import com.lannotor.pillpopper.android.util.DeviceIdentity;
import com.lannotor.pillpopper.android.util.ServerClient;
import com.lannotor.pillpopper.android.view.DialogHelper;
import com.lannotor.pillpopper.android.view.ServerTaskRunner;
import com.lannotor.pillpopper.model.Device;
import com.lannotor.pillpopper.model.PillpopperTime;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONObject;

import callback.ResponseCallback;

public class ViewDevicesActivity extends BaseActivity {

    private DeviceAdapter deviceAdapter;
    /**
     * Request code used when launching InputTextActivity to edit this device's friendly name.
     */
    private static final int REQUEST_FRIENDLY_NAME = 1;
    /**
     * loadingDialog is set to the same dialog as progressDialog, and the response callbacks
     * dismiss the dialog through it.
     */
    ProgressDialog progressDialog = null, loadingDialog;
    /**
     * This list instance is handed to DeviceAdapter. It must be changed in place with clear and
     * add, because reassigning it would leave the adapter showing the old list.
     */
    private ArrayList<Device> devices = new ArrayList<>();
    private ServerTaskRunner<ArrayList<Device>> currentRequest = null;

    public static void start(Activity host) {
        host.startActivity(new Intent(host.getApplicationContext(), ViewDevicesActivity.class));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The new name is saved only when InputTextActivity returned one, but the rows are redrawn
        // after any OK result.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_FRIENDLY_NAME:
                    final String updatedName = InputTextActivity.getResultText(intent);
                    if (updatedName != null) {
                        getState().setFriendlyName(updatedName);
                    }

                    break;
            }
            // Rebinding redraws the rows from the current list without contacting the server.
            refreshDevices(); // Refresh the device list
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_devices);

        TextView txtTitle = findViewById(R.id.txt_toolbar_title);
        txtTitle.setVisibility(View.VISIBLE);
        txtTitle.setText(getString(R.string.view_devices_title));

        setupBackButton(R.id.img_back);
        ((TextView) findViewById(R.id.txt_account_id)).setText(String.format(getString(R.string.account_id_format),
                AppUtils.formatGuid(getState().getAccountId())));

        deviceAdapter = new DeviceAdapter(currentActivity, devices);
        RecyclerView recyclerView = findViewById(R.id.recycler_devices);
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(deviceAdapter);

        // The initial load passes null, so the screen starts with a fetch of the device list.
        sendDeviceRequest(null);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (currentRequest != null) {
            currentRequest.clearProgressDialog();
        }
    }

    private void refreshDevices() {
        deviceAdapter.notifyDataSetChanged();
    }

    /**
     * Builds and sends one device request. Null fetches the attached devices, and a hardware id
     * detaches that device. Either reply ends by replacing the list shown on screen.
     */
    final void sendDeviceRequest(final String detachDeviceGuid) {
        if (currentRequest != null) {
            currentRequest.clearProgressDialog();
        }
        try {
            final ServerClient server = ServerClient.getInstance(currentActivity);
            final ServerClient.ServerRequest request = server.new ServerRequest();
            String action = "GetAttachedDevices";
            // Example: sendDeviceRequest("abc") writes hardwareToDetach="abc" and then
            // action="DetachDevice"; sendDeviceRequest(null) writes only
            // action="GetAttachedDevices".
            if (detachDeviceGuid == null) {
                Device.getDeviceListFromServer(server);
            } else {
                AppUtils.writeOptionalString(request.getJsonWriter(), "hardwareToDetach", detachDeviceGuid);
                action = "DetachDevice";
            }
            // Every field is written before request.close(), and the request is only sent after it
            // has been closed.
            AppUtils.writeOptionalString(request.getJsonWriter(), "action", action);

            request.close();
            // A new progress dialog is created only while the activity is not destroyed.
            if (!getActivity().isDestroyed()){
                progressDialog = ProgressDialog.show(currentActivity, "", currentActivity.getString(R.string.progress_message));
            }
            loadingDialog = progressDialog;
            // action is reassigned above, so it cannot be captured by the callback; this final
            // copy lets onSuccess know which action it is answering.
            final String actionName = action;
            server.sendAsyncRequestSafe(request, action, new ResponseCallback() {

                @Override
                public Object onSuccess(final JSONObject serverOutput) {
                    if (!getActivity().isDestroyed()){
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }


                    // A null parse result means the reply had no usable device list. The user sees
                    // an alert, and the screen closes through b().
                    final ArrayList<Device> deviceList = Device.parseDeviceList(serverOutput);
                    if (deviceList == null) {
                        DialogHelper.showAlertById(currentActivity, R.string.device_list_error,
                            () -> b());
                    }
                    else {

                        // The list is sorted with the device comparator before it is copied into
                        // the shared list, so the rows appear in that order.
                        Collections.sort(deviceList, Device.getComparator(currentActivity));
                        devices.clear();
                        for (final Device device : deviceList) {
                            devices.add(device);
                            deviceAdapter.notifyDataSetChanged();
                        }

                        // If this action was to detach and it was this device, then logout back to
                        // the landing activity.
                        if (actionName.equalsIgnoreCase("DetachDevice")) {
                            // Only detaching the phone's own hardware id logs out, and the ids are
                            // compared case-insensitively. Detaching any other device keeps the
                            // user on the refreshed list.
                            if (DeviceIdentity.getHardwareId(currentActivity).equalsIgnoreCase(detachDeviceGuid)) {
                                AppUtils.logoutToLanding(currentActivity);
                            }
                        }
                    }
                    return null;

                }

                private void b() {
                    finish();
                }

                @Override
                public Object onFailure(final Throwable err) {
                    if (!getActivity().isDestroyed()) {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                    // A failed request closes the screen without showing an alert.
                    finish();
                    return err;
                }
            });
        } catch (final ServerClient.ServerException | IOException e) {
            e.printStackTrace();
            if (!getActivity().isDestroyed()) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                DialogHelper.showAlertById(currentActivity, R.string.device_list_error,
                    () -> finish());
            }
        }
    }

    /**
     * Draws one row per Device from the list it was given, which is the activity's own devices
     * list.
     */
    class DeviceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private ArrayList<Device> devices;
        private Context context;

        public class DeviceViewHolder extends RecyclerView.ViewHolder {
            private TextView nameText;
            private TextView lastSeenText;
            private View editButton;
            private View detachButton;

            private DeviceViewHolder(View itemView) {
                super(itemView);
                nameText = itemView.findViewById(R.id.txt_device_name);
                lastSeenText = itemView.findViewById(R.id.txt_last_seen);
                editButton = itemView.findViewById(R.id.btn_edit_name);
                detachButton = itemView.findViewById(R.id.btn_detach);
            }
        }

        public DeviceAdapter(Context c, ArrayList<Device> devices) {
            this.context = c;
            this.devices = devices;
        }

        private void bindDevice(final Device device, DeviceViewHolder deviceViewHolder) {
            deviceViewHolder.nameText.setText(device.getFormattedFriendlyName(currentActivity));
            deviceViewHolder.lastSeenText.setText(String.format(getString(R.string.last_seen_format),
                    PillpopperTime.getLocalizedAdaptiveString(device.getLastSeenTime(), R.string.last_seen_time_format, currentActivity)));
            // Only the row for this phone offers rename. Other rows use INVISIBLE rather than
            // GONE, so their layout keeps the button's space.
            boolean b = device.isThisDevice(currentActivity);
            if (b) {
                deviceViewHolder.editButton.setVisibility(View.VISIBLE);
                deviceViewHolder.editButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        InputTextActivity.start(currentActivity, getString(R.string.device_name_title),
                                getState().getFriendlyName(), getString(R.string.device_name_help), REQUEST_FRIENDLY_NAME);
                    }
                });
            } else {
                deviceViewHolder.editButton.setVisibility(View.INVISIBLE);
            }

            deviceViewHolder.detachButton.setVisibility(View.VISIBLE);
            // Every row, including this phone's, can be detached; detaching this phone logs out
            // once the server confirms.
            deviceViewHolder.detachButton.setOnClickListener(new DetachClickListener(ViewDevicesActivity.this, device));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only ever returns DeviceViewHolder.
            final DeviceViewHolder deviceViewHolder = (DeviceViewHolder) holder;
            final Device device = getItem(position);
            bindDevice(device, deviceViewHolder);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View recyclerViewItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device, parent, false);
            return new DeviceViewHolder(recyclerViewItem);
        }

        @Override
        public int getItemCount() {
            return devices.size();
        }

        public Device getItem(int pos) {
            return devices.get(pos);
        }

        @Override
        public long getItemId(int position) {
            // Item ids are just positions, so a row's id changes whenever the list is re-sorted or
            // replaced.
            return position;
        }

    }

}
