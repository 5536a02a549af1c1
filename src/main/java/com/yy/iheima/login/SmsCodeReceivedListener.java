/*
 * Passes each received SMS to the SMS login screen's parseSmsContent, together with the pending
 * template, and returns whether parsing accepted it.
 */
package com.yy.iheima.login;

class SmsCodeReceivedListener implements SmsObserverHelper.SmsResultListener {
    final LoginBySmsActivity activity;

    SmsCodeReceivedListener(LoginBySmsActivity loginBySmsActivity) {
        this.activity = loginBySmsActivity;
    }

    @Override
    public boolean onSmsReceived(String str, long j) {
        // messages older than the start time are ignored
        if (j <= 0 || this.activity.startTime <= 0 || this.activity.startTime <= j) {
            if (this.activity.parseSmsContent(str, this.activity.pendingCode)) {
                return true;
            }
            return false;
        }
        return false;
    }
}
