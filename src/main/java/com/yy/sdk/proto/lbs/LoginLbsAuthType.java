/*
 * Maps each login proof to a fixed byte, 1 to 4, with none of them 0. getValue returns the byte
 * that LoginLbsReq.authType carries.
 */
package com.yy.sdk.proto.lbs;

/**
 * How a login to the lbs proves the account: the cookie of an earlier login, the password, a pin
 * code sent by sms, or a pin code that also resets the password. getValue is the byte on the wire.
 */
public enum LoginLbsAuthType {
    COOKIE((byte) 1),
    PASSWD((byte) 2),
    PIN_CODE((byte) 3),
    PINCODE_RESET((byte) 4);

    /**
     * Stored per constant instead of taken from ordinal(), so reordering the constants does not
     * change the wire byte.
     */
    private final byte value;

    LoginLbsAuthType(byte value) {
        this.value = value;
    }

    public byte getValue() {
        return value;
    }
}
