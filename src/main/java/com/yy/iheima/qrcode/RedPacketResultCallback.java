/*
 * Handles the red-packet claim outcome. Each result or status first dismisses the activity's
 * progress dialog. The numeric code is then turned into a localized message, shown in the result
 * dialog built by DialBackUtils.
 */
package com.yy.iheima.qrcode;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.yy.iheima.chat.call.DialBackUtils;
import com.yy.sdk.dialback.RedPacketResListener;

import sg.bigo.R;

class RedPacketResultCallback implements RedPacketResListener {
    final QRCodeRedPacketActivity activity;
    final Context context;

    RedPacketResultCallback(QRCodeRedPacketActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    @Override
    public void onRedPacketResult(int remainTime, int status, String errorMsg) throws RemoteException {
        activity.dismissProgressDialog();
        // Only a successful claim asks the result dialog to close the screen.
        boolean isClose = false;
        switch (status) {
            case 0:
                isClose = true;
                // remainTime is in seconds and shown in minutes with truncation, so 300 shows 5
                // and 119 shows 1.
                errorMsg = context.getString(R.string.qr_red_packet_get_success, remainTime / 60);
                // Only success also triggers the activity's handoff.
                activity.onHandoffRequested();
                break;
            case 1:
                errorMsg = context.getString(R.string.qr_red_packet_send_out);
                break;
            case 2:
                errorMsg = context.getString(R.string.qr_red_packet_obsolate);
                break;
            case 3:
                errorMsg = context.getString(R.string.qr_red_packet_not_exist);
                break;
            case 4:
                // keep the message from the server
                break;
            case 5:
                errorMsg = context.getString(R.string.qr_red_packet_already_get);
                break;
            case 6:
                errorMsg = context.getString(R.string.qr_red_packet_phone_no_bind);
                break;
            case -1:
                errorMsg = context.getString(R.string.qr_red_packet_server_error);
                break;
            // Unknown codes keep the server's message when it has one and fall back to the generic
            // unknown-error text otherwise.
            default:
                if (TextUtils.isEmpty(errorMsg)) {
                    errorMsg = context.getString(R.string.qr_red_packet_unknow_error);
                }
                break;
        }
        DialBackUtils.showRedPacketResultDialog(activity.context, errorMsg, isClose);
    }

    @Override
    public void onStatus(int status) throws RemoteException {
        activity.dismissProgressDialog();
        String msg = null;
        // Status 13 means the request timed out and 30 that no phone is bound; every other status
        // gets the generic failure text and never closes the screen.
        switch (status) {
            case 13:
                msg = context.getString(R.string.qr_red_packet_getting_time_out);
                break;
            case 30:
                msg = context.getString(R.string.qr_red_packet_phone_no_bind);
                break;
            default:
                msg = context.getString(R.string.error_failed);
                break;
        }
        DialBackUtils.showRedPacketResultDialog(activity.context, msg, false);
    }

}
