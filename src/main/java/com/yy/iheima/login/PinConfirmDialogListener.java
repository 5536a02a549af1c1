/*
 * Serves both as the click handler of the send-code confirmation and as the AppInfo callback of
 * the code request it starts. A positive click shows a progress dialog and calls LbsCalls.getPin.
 * The answer arrives in onGetPINSucceed or onGetPINFailed; each closes the dialog, then either
 * opens LoginBySmsActivity with the number or toasts the error.
 */
package com.yy.iheima.login;

import android.content.Intent;
import android.os.IBinder;
import android.view.View;
import android.widget.Toast;

import com.yy.iheima.outlets.LbsCalls;
import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.iheima.util.CallStatusUtil;
import com.yy.iheima.util.PhoneNumUtil;
import com.yy.sdk.lbs.AppInfo;

import sg.bigo.R;

/**
 * "We will send a code to this number": confirming asks the server for the login code (sent as
 * an SMS, the code type of a password reset) and, once it went out, opens the code screen of the
 * SMS login; a failure is told and the number screen stays.
 */
class PinConfirmDialogListener implements View.OnClickListener, AppInfo {
    final FillPhoneNumberActivity activity;
    final String phone;

    PinConfirmDialogListener(FillPhoneNumberActivity activity, String phone) {
        this.activity = activity;
        this.phone = phone;
    }

    @Override
    public void onClick(View v) {
        // The dialog is closed for any button; only the positive one goes on to request a code.
        activity.dismissDialog();
        if (v.getId() == R.id.btn_positive) {
            activity.showProgressDialog(R.string.please_wait);
            try {
                // The number is converted to a long for the request, 2 is passed as the code type,
                // and this object receives the answer.
                LbsCalls.getPin(PhoneNumUtil.phoneToLong(phone), 2, this);
            } catch (YYServiceUnboundException e) {
                e.printStackTrace();
                // With the service unbound no answer will come, so the progress dialog is closed
                // here.
                activity.dismissProgressDialog();
            }
        }
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    @Override
    public void onGetPINSucceed(int seq, String smsTemplate, int replyType) {
        activity.dismissProgressDialog();
        Intent intent = new Intent(activity, LoginBySmsActivity.class);
        // The country code is read from the activity when the answer arrives, not when the click
        // happened.
        intent.putExtra("extra_country_code", activity.selectedCountry.code);
        intent.putExtra("extra_phone", phone);
        intent.putExtra("extra_from", FillPhoneNumberActivity.OPERATION_LOGIN_BY_SMS);
        activity.startActivity(intent);
    }

    @Override
    public void onGetPINFailed(int seq, int reason) {
        activity.dismissProgressDialog();
        Toast.makeText(activity, CallStatusUtil.getErrorMessage(activity, reason), Toast.LENGTH_LONG).show();
    }
}
