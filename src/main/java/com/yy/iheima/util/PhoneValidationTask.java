/*
 * Checks a number with libphonenumber and posts the verdict to the given Handler, where
 * ValidationResultRunnable passes it to the callback.
 */
package com.yy.iheima.util;

import android.os.Handler;

import com.google.i18n.phonenumbers.Phonenumber;

final class PhoneValidationTask implements Runnable {
    final PhoneNumUtil.PhoneValidationCallback callback;
    final Handler handler;
    final String phone;
    final String region;

    PhoneValidationTask(String phone, String region, Handler handler, PhoneNumUtil.PhoneValidationCallback callback) {
        this.phone = phone;
        this.region = region;
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public void run() {
        boolean valid = false;
        BigoLog.verbose("bigo-biz", "validPhoneNumber:" + this.phone + ", region:" + this.region);
        try {
            Phonenumber.PhoneNumber number = PhoneNumUtil.getPhoneNumberUtil().parse(this.phone, this.region);
            // A number that is not valid as a full number still passes if ShortNumberInfo accepts
            // it as a short number. region is used only when phone has no international + prefix.
            valid = PhoneNumUtil.getPhoneNumberUtil().isValidNumber(number) ? true : PhoneNumUtil.getShortNumberInfo().isValidShortNumber(number);
        } catch (Error e) {
            BigoLog.warn("bigo-biz", "validPhoneNumber error", e);
        } catch (Exception e) {
            BigoLog.warn("bigo-biz", "validPhoneNumber exception", e);
        }
        // Posted even after a failure, with valid false, so each run delivers exactly one answer.
        this.handler.post(new ValidationResultRunnable(this, valid));
    }
}
