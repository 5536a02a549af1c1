/*
 * Maps the numeric result a login reply carries to an enum constant, and maps constants to client
 * error codes. The static block fills both tables once, when the class loads. fromValue uses the
 * value-keyed SparseArray and toErrorCode uses the enum-keyed HashMap.
 */
package com.yy.sdk.proto;

import android.util.SparseArray;

import com.yy.sdk.util.Logger;

import java.util.HashMap;
import java.util.Map;

public enum LoginResCode {
    SUCCESS(200),
    WRONG_PASSWORD(401),
    USER_NON_EXIST(404),
    RES_EOVERTIMES(453),
    PIN_WRONG(521),
    PIN_NOEXIST(524),
    INVALID_APPSECRET(526),
    INVALID_COOKIE(527),
    USER_AUTH_FAIL(528),
    APP_BLACKLIST(530),
    USER_BLACKLIST(531),
    UNKNOWN_ERROR(-1);

    private static final SparseArray<LoginResCode> sCodesByValue = new SparseArray<>();
    private static final Map<LoginResCode, Integer> sErrorCodes = new HashMap<>();
    private final int value;

    static {
        LoginResCode[] values = values();
        int length = values.length;
        for (int i = 0; i < length; i++) {
            // Each constant is registered under its own value, so fromValue(-1) finds
            // UNKNOWN_ERROR directly without logging.
            sCodesByValue.put(values[i].value, values[i]);
        }
        sErrorCodes.put(USER_NON_EXIST, Integer.valueOf(USER_NON_EXIST.value));
        sErrorCodes.put(PIN_WRONG, Integer.valueOf(PIN_WRONG.value));
        sErrorCodes.put(PIN_NOEXIST, Integer.valueOf(PIN_NOEXIST.value));
        // Some codes keep their own value (404, 521, 524, 453) and others are remapped.
        // WRONG_PASSWORD and USER_AUTH_FAIL both become 23, so the two cannot be told apart after
        // conversion.
        sErrorCodes.put(INVALID_APPSECRET, Integer.valueOf(21));
        sErrorCodes.put(INVALID_COOKIE, Integer.valueOf(22));
        sErrorCodes.put(USER_AUTH_FAIL, Integer.valueOf(23));
        sErrorCodes.put(APP_BLACKLIST, Integer.valueOf(24));
        sErrorCodes.put(USER_BLACKLIST, Integer.valueOf(25));
        sErrorCodes.put(WRONG_PASSWORD, Integer.valueOf(23));
        sErrorCodes.put(RES_EOVERTIMES, Integer.valueOf(RES_EOVERTIMES.value));
        sErrorCodes.put(UNKNOWN_ERROR, Integer.valueOf(12));
    }

    private LoginResCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    /**
     * Values with no constant are logged and fall back to UNKNOWN_ERROR. For example, 500 gives
     * UNKNOWN_ERROR, and toErrorCode then returns 12.
     */
    public static LoginResCode fromValue(int value) {
        LoginResCode type = sCodesByValue.get(value);
        if (type != null) {
            return type;
        }
        Logger.e("lorlator-lbs", "[LoginResCode]unknown LoginResCode with value " + value);
        return UNKNOWN_ERROR;
    }

    /**
     * SUCCESS has no entry in sErrorCodes, so toErrorCode(SUCCESS) and toErrorCode(null) both
     * throw IllegalArgumentException.
     */
    public static int toErrorCode(LoginResCode rescode) {
        Integer r = sErrorCodes.get(rescode);
        if (r != null) {
            return r.intValue();
        }
        throw new IllegalArgumentException("unknown LoginResCode with value " + rescode);
    }
}
