/*
 * RawDataCallback for the registration check on FillPhoneNumberActivity. onData is routed to
 * onDataWithCode with code 0. That method checks that the activity is still running and restores
 * the next button's label. It then toasts an error, opens LoginBySmsActivity in register mode, or
 * builds the already-registered dialog, whose two buttons get BackToLoginClickListener and
 * ContinueRegisterClickListener. The activity's lastState records the outcome of the last
 * successful check.
 */
package com.yy.iheima.login;

import android.app.Dialog;
import android.content.Intent;
import android.os.IBinder;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.yy.iheima.util.CallStatusUtil;
import com.yy.sdk.callback.RawDataCallback;

import sg.bigo.R;

/**
 * Answer of the server whether the number is already registered. A new number goes on to the
 * code screen; a registered one gets a choice between logging in and signing up again.
 */
class RegisterResultCallback implements RawDataCallback {
    final FillPhoneNumberActivity activity;
    final String phone;

    RegisterResultCallback(FillPhoneNumberActivity activity, String phone) {
        this.activity = activity;
        this.phone = phone;
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    @Override
    public void onData(byte[] data) {
        // Plain data is treated as a successful reply, so the same rules apply to it.
        onDataWithCode(0, data);
    }

    /** Code 0 with no data: not registered; with data: registered; another code: the check failed. */
    @Override
    public void onDataWithCode(int code, byte[] data) {
        // A screen that is no longer running gets nothing, not even the button label reset.
        if (!activity.isRunning()) {
            return;
        }
        // The label is reset before any branch, so it is restored on errors too.
        activity.nextButton.setText(activity.getString(R.string.register_get_now));
        if (code != 0) {
            Toast.makeText(activity, CallStatusUtil.getErrorMessage(activity, code), Toast.LENGTH_LONG).show();
            return;
        }
        // Example: code 0 with a null or zero-length array counts as not registered; one byte or
        // more counts as registered.
        boolean registered = data != null && data.length > 0;
        // 1 for registered, 0 for new; this is set only when the check succeeded.
        activity.lastState = registered ? 1 : 0;
        if (!registered) {
            Intent intent = new Intent(activity, LoginBySmsActivity.class);
            intent.putExtra("extra_country_code", activity.selectedCountry.code);
            intent.putExtra("extra_phone", phone);
            intent.putExtra("extra_from", FillPhoneNumberActivity.OPERATION_REGISTER);
            activity.startActivity(intent);
            return;
        }
        View view = View.inflate(activity, R.layout.layout_already_register_tip, null);
        Dialog dialog = new Dialog(activity, R.style.AlertDialog);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        ((TextView) view.findViewById(R.id.tv_title)).setText(R.string.tip_register_step_title);
        // The number is put into the tip text, and the activity highlights it there.
        String tip = activity.getString(R.string.tip_register_step_info, phone);
        ((TextView) view.findViewById(R.id.tv_register_tip)).setText(activity.highlightText(tip, phone));
        ((Button) view.findViewById(R.id.btn_back)).setText(R.string.tip_register_again_btn_back_login);
        view.findViewById(R.id.btn_back).setOnClickListener(new BackToLoginClickListener(activity, dialog, phone));
        ((Button) view.findViewById(R.id.btn_register)).setText(R.string.tip_register_again_btn_continue_reg);
        view.findViewById(R.id.btn_register).setOnClickListener(
                new ContinueRegisterClickListener(activity, view, dialog, phone));
        dialog.show();
    }
}
