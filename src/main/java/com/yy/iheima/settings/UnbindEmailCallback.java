/*
 * Receives the service result of an unbind-email request. Both outcomes log and close the progress
 * dialog. Success then shows a short toast and a dialog whose OK button is handled by
 * ConfirmClickListener, while failure shows a toast with the failure text and the reason code.
 */
package com.yy.iheima.settings;

import android.os.IBinder;
import android.os.RemoteException;
import android.widget.Toast;

import com.yy.iheima.util.BigoLog;
import com.yy.iheima.widget.dialog.CommonDialog;
import com.yy.sdk.service.ServiceCallback2;

import sg.bigo.R;

class UnbindEmailCallback implements ServiceCallback2 {
    final BindEmailUnbindActivity activity;

    UnbindEmailCallback(BindEmailUnbindActivity activity) {
        this.activity = activity;
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    @Override
    public void onSuccess() throws RemoteException {
        BigoLog.info("bigo-app", "unbind email succeed!");
        this.activity.dismissProgressDialog();
        Toast.makeText(this.activity.getApplicationContext(), R.string.setting_unbind_mail_success, 0).show();
        CommonDialog dialog = new CommonDialog(this.activity);
        dialog.setMessage(R.string.setting_unbind_mail_finished);
        // Being non-cancelable, the dialog is not dismissed by back or by touches outside it.
        dialog.setCancelable(false);
        dialog.setPositiveButton(this.activity.getText(android.R.string.ok), new ConfirmClickListener(this));
        dialog.show();
    }

    @Override
    public void onFailure(int reason) throws RemoteException {
        BigoLog.error("bigo-app", "unbind email failed, error:" + reason);
        this.activity.dismissProgressDialog();
        // No separator is added, so reason 5 gives the failure text immediately followed by "5".
        Toast.makeText(this.activity.getApplicationContext(), this.activity.getString(R.string.setting_unbind_mail_failed) + reason, 0).show();
    }
}
