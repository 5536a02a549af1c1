package com.yy.iheima.util;

import android.content.Context;
import android.text.TextUtils;

import com.yy.iheima.BaseActivity;
import com.yy.iheima.util.lookup.PhoneLookup;
import com.yy.iheima.util.location.PhoneResult;

/**
 * Turns a location lookup into a full dialable number and hands it to the listener under the same
 * key. PhoneLookup answers once: with the located city, or with onComplete when none came.
 */
final class CountryCodePhoneCallback implements PhoneLookup.PhoneResultCallback {
    final Context context;
    final CallUtils.NumberResolveListener callback;
    final String key;
    final String countryCode;

    CountryCodePhoneCallback(Context context, CallUtils.NumberResolveListener callback, String key, String countryCode) {
        this.context = context;
        this.callback = callback;
        this.key = key;
        this.countryCode = countryCode;
    }

    @Override
    public void onResult(PhoneResult result) {
        // The city field of the result is what gets resolved to an area code.
        final String phone = result.city;
        resolvePhone(phone);
    }

    @Override
    public void onComplete() {
        // Without a located city the number is resolved from the saved area code.
        resolvePhone((String) null);
        if (this.context instanceof BaseActivity) {
            ((BaseActivity) this.context).dismissProgressDialog();
        }
    }

    private void resolvePhone(String phone) {
        String areaCode;
        if (phone == null) {
            areaCode = AreaCodeHelper.getSavedAreaCode(this.context);
        } else {
            // The city is stored before lookup, so later completions without a city can fall back
            // to it.
            AreaCodeHelper.saveLocation(this.context, phone);
            areaCode = AreaCodeHelper.queryAreaCodeByCity(this.context, phone);
        }
        // An empty or null area code is reported as an empty number rather than a partial one.
        if (TextUtils.isEmpty(areaCode)) {
            this.callback.onResolved(this.key, "");
            return;
        }
        String code = areaCode;
        if (code.startsWith("0")) {
            code = code.substring(1);
        }
        // 0086 + area code without its leading 0 + the number without its own 0086 prefix
        String callFullNumber = "0086" + code + (this.countryCode.startsWith("0086") ? this.countryCode.substring(4) : this.countryCode);
        this.callback.onResolved(this.key, callFullNumber);
    }
}
