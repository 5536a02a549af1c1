package com.yy.sdk.proto.lbs;

/**
 * How a login to the lbs proves the account: the cookie of an earlier login, the password, a pin
 * code sent by sms, or a pin code that also resets the password.
 */
public enum LoginLbsAuthType {
    COOKIE,
    PASSWD,
    PIN_CODE,
    PINCODE_RESET
}
