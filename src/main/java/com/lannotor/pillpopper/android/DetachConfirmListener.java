/*
 * On confirmation, asks the owning ViewDevicesActivity to detach the chosen device, using the
 * activity and device held by the DetachClickListener.
 */
package com.lannotor.pillpopper.android;

import com.lannotor.pillpopper.android.view.DialogHelper;

class DetachConfirmListener implements DialogHelper.ConfirmedListener {
    final DetachClickListener clickListener;

    @Override
    public void onConfirmed() {
        // A non-null argument makes sendDeviceRequest send a DetachDevice action instead of
        // fetching the list.
        clickListener.activity.sendDeviceRequest(clickListener.device.getHardwareId());
    }

    DetachConfirmListener(final DetachClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
