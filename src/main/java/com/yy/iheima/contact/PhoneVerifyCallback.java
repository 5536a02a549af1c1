/*
 * Completes one lookup step after number validation: updates the shared batch and the row, then
 * reports completion to the activity.
 */
package com.yy.iheima.contact;

import com.yy.iheima.util.PhoneNumUtil;

class PhoneVerifyCallback implements PhoneNumUtil.PhoneValidationCallback {

    final PhoneLookupCallback parent;
    final String              phone;
    final String              name;

    PhoneVerifyCallback(PhoneLookupCallback parent2, String phone2, String name2) {
        this.parent = parent2;
        this.phone = phone2;
        this.name = name2;
    }

    @Override
    public void onValidated(boolean isValid) {
        // A valid number joins the batch's phone list and becomes the row's normalized phone. An
        // invalid one maps the name to -1 in rateMap, and the row keeps its original phone.
        if (isValid) {
            this.parent.progress.phones.add(this.phone);
            this.parent.row.normalizedPhone = this.phone;
        } else {
            this.parent.activity.rateMap.put(this.name, Integer.valueOf(-1));
            this.parent.row.normalizedPhone = this.parent.row.phone;
        }
        // Both outcomes count as done, so pendingCount rises by one whatever the result.
        this.parent.progress.pendingCount++;
        this.parent.activity.onRateLookupDone(this.parent.progress, this.parent.index);
    }
}
