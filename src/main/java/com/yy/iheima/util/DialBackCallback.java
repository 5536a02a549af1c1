/*
 * Builds a dial-back number once a phone location lookup ends and sends it for checking. A city
 * from onResult is saved and mapped to an area code, while onComplete uses the saved area code.
 * The dial number is made of 0086, the area code without its leading zero and the remote number.
 * It goes to PhoneNumUtil.checkNumber with a DialBackVerifyCallback, which places the call if the
 * check passes.
 */
package com.yy.iheima.util;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.yy.iheima.BaseActivity;
import com.yy.iheima.status.ErrorCodes;
import com.yy.iheima.util.location.PhoneResult;
import com.yy.iheima.util.lookup.PhoneLookup.PhoneResultCallback;

import sg.bigo.R;

final class DialBackCallback implements PhoneResultCallback {
    final Activity activity;
    final ErrorCodes callback;
    final String phone;
    final boolean freeCheck;
    
    DialBackCallback(Activity activity, ErrorCodes callback, String phone, boolean freeCheck) {
        this.activity = activity;
        this.callback = callback;
        this.phone = phone;
        this.freeCheck = freeCheck;
    }
    
    @Override
    public void onResult(PhoneResult result) {
        startDialBack(result.city);
    }
    
    @Override
    public void onComplete() {
        startDialBack((String)null);
        if (activity instanceof BaseActivity) {
            ((BaseActivity)activity).dismissProgressDialog();
        }
    }
    
    private void startDialBack(String city) {
        String localAreaCode;
        if (city == null) {
            localAreaCode = AreaCodeHelper.getSavedAreaCode(activity);
        } else {
            AreaCodeHelper.saveLocation(activity, city);
            localAreaCode = AreaCodeHelper.queryAreaCodeByCity(activity, city);
        }
        // With no area code the user is told the location is unknown, and the callback receives
        // -15 instead of a call.
        if(TextUtils.isEmpty(localAreaCode)) {
            Toast.makeText(activity, R.string.chat_p2p_dialback_unknown_location,
                    Toast.LENGTH_SHORT).show();
            CallUtils.notifyResult(callback, -15);
        } else {
            String country = PhoneNumUtil.getCountryCode(activity);
            // Example: area code "010" and phone "008612345678" give area "10", remote "12345678"
            // and dialNumber "00861012345678".
            String area = localAreaCode.startsWith("0") ? localAreaCode.substring(1) : localAreaCode;
            String remote = phone;
            // drop an existing 0086 prefix so it is not added twice
            if (phone.startsWith("0086")) {
                remote = remote.substring(4);
            }
            String dialNumber = "0086" + area + remote;
            String displayNumber = "0086";
            // With country code 86 the display number drops the 0086 prefix and keeps the area
            // code's leading zero. The earlier example shows as "01012345678" here and as
            // "008601012345678" in any other country.
            if(country != null && country.equalsIgnoreCase("86")) {
                displayNumber = "";
            }
            displayNumber += localAreaCode + remote;
            PhoneNumUtil.checkNumber(activity, dialNumber,
                    new DialBackVerifyCallback(this, dialNumber, displayNumber));
        }
    }
}
