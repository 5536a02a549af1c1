/*
 * Handles a tap in the country list. A tap on the placeholder entry starts loading more countries
 * into the same list. A tap on a country returns its ISO code to the caller, closes the screen and
 * reports the selection.
 */
package com.yy.iheima.login;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.yy.iheima.stat.StatReporter;
import com.yy.iheima.util.Country;

class CountryItemClickListener implements AdapterView.OnItemClickListener {
    final CountrySelectionActivity activity;

    CountryItemClickListener(CountrySelectionActivity countrySelectionActivity) {
        this.activity = countrySelectionActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        CountryItem countryItem = (CountryItem) adapterView.getAdapter().getItem(i);
        // An item whose data is the LoadCountryTask.LOCK marker is not a country. It starts a
        // LoadCountryTask with false, using the activity's adapter and country list.
        if (countryItem.data == LoadCountryTask.LOCK) {
            new LoadCountryTask(this.activity, this.activity.adapter, this.activity.allCountries).execute(new Boolean[]{false});
        } else {
            this.activity.selectedCountry = (Country) countryItem.data;
            // Null data leaves the screen open and reports nothing.
            if (this.activity.selectedCountry != null) {
                Intent intent = new Intent();
                // fromSource 1 targets the intent at FillPhoneNumberActivity and 2 at
                // ReloginActivity. Any other value returns the intent with no class set, still
                // carrying the code.
                if (this.activity.fromSource == 1) {
                    intent.setClass(this.activity, FillPhoneNumberActivity.class);
                } else if (this.activity.fromSource == 2) {
                    intent.setClass(this.activity, ReloginActivity.class);
                }
                intent.putExtra("extra_country_iso", this.activity.selectedCountry.code);
                // -1 is Activity.RESULT_OK, so the caller receives a successful result holding
                // extra_country_iso.
                this.activity.setResult(-1, intent);
                this.activity.finish();
                StatReporter.reportEvent("SelCountry_Confirm", this.activity.selectedCountry.code);
            }
        }
    }
}
