/*
 * Handles the choice in the relogin dialog between resetting the password by email or by phone.
 * The email choice opens ResetPwByEmailActivity. The phone choice stores the account's formatted
 * phone and its region, then opens FillPhoneNumberActivity with operation 2, the same target that
 * ResetPwSmsOptionCallback uses. The dialog is dismissed after any click, including clicks on
 * views that are neither option.
 */
package com.yy.iheima.login;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import com.yy.iheima.outlets.ConfigOutlets;
import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.iheima.util.CountryManager;
import com.yy.iheima.util.PhoneNumUtil;

class ReloginDialogClickListener implements View.OnClickListener {
    final ReloginActivity activity;
    final TextView emailView;
    final TextView phoneView;
    final AlertDialog dialog;

    ReloginDialogClickListener(ReloginActivity activity, TextView emailView, TextView phoneView, AlertDialog dialog) {
        this.activity = activity;
        this.emailView = emailView;
        this.phoneView = phoneView;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (v == emailView) {
            Intent i = new Intent(activity, ResetPwByEmailActivity.class);
            activity.startActivity(i);
        } else if (v == phoneView) {
            // Mode 0 is Context.MODE_PRIVATE. The editor is committed even when reading the phone
            // fails, and in that case nothing is written.
            SharedPreferences.Editor edt = activity.getSharedPreferences("app_status", 0).edit();
            try {
                edt.putString("phoneno", ConfigOutlets.getFormattedPhone());
            } catch (YYServiceUnboundException e) {
                e.printStackTrace();
            }
            edt.commit();
            String regionCode = null;
            Pair<String, String> p = null;
            try {
                p = PhoneNumUtil.splitPhone(activity.getApplicationContext(), ConfigOutlets.getFormattedPhone());
            } catch (YYServiceUnboundException e2) {
                e2.printStackTrace();
            }
            // Continues only if the first part of the split is non-empty; that part is parsed as a
            // numeric country calling code.
            if (!(p == null || TextUtils.isEmpty((CharSequence) p.first))) {
                try {
                    regionCode = PhoneNumUtil.getRegionCodeForCountryCode(Integer.valueOf(Integer.parseInt((String) p.first)).intValue());
                } catch (NumberFormatException e3) {
                }
            }
            // When no region is found, saveCountryCode is not called and the stored country stays
            // unchanged.
            if (!TextUtils.isEmpty(regionCode)) {
                CountryManager.saveCountryCode(activity, regionCode);
            }
            Intent intent = new Intent(activity, FillPhoneNumberActivity.class);
            intent.putExtra("extra_operation", 2);
            activity.startActivity(intent);
        }
        dialog.dismiss();
    }
}
