/*
 * Finds a location label for a phone number off the calling path and shows it in a given TextView.
 * It tries RegionHelper first, then PhoneNumUtil.queryRegion, and falls back to the localized
 * unknown-location string.
 */
package com.yy.iheima.contact;

import android.text.TextUtils;
import android.widget.TextView;

import com.yy.iheima.contact.region.RegionHelper;
import com.yy.iheima.util.BigoLog;
import com.yy.iheima.util.PhoneNumUtil;
import com.yy.sdk.util.AsyncTask;

import sg.bigo.R;

class RegionLookupTask extends AsyncTask<Void, Void, String> {

    final TextView                     regionView;
    final String                       phone;
    final PhoneBookContactInfoActivity activity;

    RegionLookupTask(PhoneBookContactInfoActivity activity2, String phone2, TextView regionView2) {
        this.activity = activity2;
        this.phone = phone2;
        this.regionView = regionView2;
    }

    @Override
    protected String doInBackground(Void... params) {
        // The fallback text is read before the try block, so it is ready for every path that
        // fails.
        String unknownLocation = this.activity.getString(R.string.unknown_location);
        String location;
        try {
            RegionHelper.RegionInfo info = RegionHelper.lookupByNumber(this.activity, this.phone);
            // A null info or an empty location moves on to the second source.
            if (info != null && !TextUtils.isEmpty(info.getLocation())) {
                return info.getLocation();
            }
            location = PhoneNumUtil.queryRegion(this.activity, this.phone);
            if (!TextUtils.isEmpty(location)) {
                return location;
            }
        } catch (Exception e) {
            // An exception from either lookup is logged with its message and ends in the
            // unknown-location text, so it does not propagate.
            BigoLog.error("PhoneBookContactInfo", "queryRegionByPhone error:" + e.getMessage());
        }
        return unknownLocation;
    }

    @Override
    protected void onPostExecute(String region) {
        // The TextView given at construction receives whichever string doInBackground returned.
        this.regionView.setText(region);
    }

    @Override
    protected String getTaskName() {
        // Fixed label that identifies this task.
        return "PhoneBookContactInfoActivity##loadRegionAndShow";
    }
}
