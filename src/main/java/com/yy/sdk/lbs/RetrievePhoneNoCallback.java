package com.yy.sdk.lbs;

/**
 * Answer of the lbs request that finds the phone number bound to an account: the result code, and
 * the phone number when it is 200.
 */
public interface RetrievePhoneNoCallback {
    void onResult(int resCode, long phoneNo);
}
