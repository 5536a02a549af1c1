/*
 * Listener given to SmsObserverHelper. It skips messages timestamped before
 * ForgetPasswordActivity's firstSendTime, then asks the activity to extract the code with the
 * stored SMS template; the result tells the helper whether to stop.
 */
package com.yy.iheima.login;

/**
 * Hands an incoming SMS to the password reset, which takes the code out of it.
 */
class SmsCodeListener implements SmsObserverHelper.SmsResultListener {
    final ForgetPasswordActivity activity;

    SmsCodeListener(ForgetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onSmsReceived(String body, long time) {
        // Messages from before the first request cannot hold the code.
        if (time > 0 && activity.firstSendTime > 0 && time < activity.firstSendTime) {
            return false;
        }
        return activity.extractPinFromSms(body, activity.smsTemplate);
    }
}
