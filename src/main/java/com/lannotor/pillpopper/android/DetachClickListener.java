/*
 * Asks the user to confirm before a device is detached. On click it shows a yes/no question naming
 * the device's formatted friendly name, and passes itself to a DetachConfirmListener. That
 * listener reads this object's activity and device fields to run the detach.
 */
package com.lannotor.pillpopper.android;

import com.lannotor.pillpopper.R;
import android.view.View;

import com.lannotor.pillpopper.android.view.DialogHelper;
import com.lannotor.pillpopper.model.Device;

class DetachClickListener implements View.OnClickListener {
    final ViewDevicesActivity activity;
    final Device device;

    @Override
    public void onClick(View view) {
        // The localized format string gets the device's display name in its placeholder, so each
        // row's question names its own device.
        DialogHelper.showQuestion(activity.currentActivity, String.format(activity.getString(R.string.detach_device_confirm_format),
                device.getFormattedFriendlyName(activity.currentActivity)),
                new DetachConfirmListener(this));
    }

    DetachClickListener(final ViewDevicesActivity activity, final Device device) {
        this.activity = activity;
        this.device = device;
    }
}
