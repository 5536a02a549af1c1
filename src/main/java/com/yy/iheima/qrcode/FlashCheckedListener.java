/*
 * Flash toggle handler for the scanner. It switches the camera light on or off to match the
 * checkbox and always reports the new checked state as a stat event.
 */
package com.yy.iheima.qrcode;

import android.widget.CompoundButton;

import com.yy.iheima.stat.StatReporter;

class FlashCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final ScanQRCodeActivity activity;

    FlashCheckedListener(ScanQRCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // While the camera is closed the light is left alone, but the stat event below is still
        // reported.
        if (activity.qrCodeView.getCameraManager().isOpen()) {
            if (isChecked) {
                activity.qrCodeView.getCameraManager().turnOnFlash();
            } else {
                activity.qrCodeView.getCameraManager().turnOffFlash();
            }
        }
        StatReporter.reportEvent("ScanQR_LIGHT", isChecked + "");
    }
}
