/*
 * Status codes for onError: OK is 0 and failures run from -1 to -16, declared in name order rather
 * than numeric order. Implementers receive one of these values through onError.
 */
package com.yy.iheima.status;

public interface ErrorCodes {
    public static final int ERROR_1 = -1;
    public static final int ERROR_10 = -10;
    public static final int ERROR_11 = -11;
    public static final int ERROR_12 = -12;
    public static final int ERROR_13 = -13;
    public static final int ERROR_14 = -14;
    public static final int ERROR_15 = -15;
    public static final int ERROR_16 = -16;
    public static final int ERROR_2 = -2;
    public static final int ERROR_3 = -3;
    public static final int ERROR_4 = -4;
    public static final int ERROR_5 = -5;
    public static final int ERROR_6 = -6;
    public static final int ERROR_7 = -7;
    public static final int ERROR_8 = -8;
    public static final int ERROR_9 = -9;
    public static final int OK = 0;

    /**
     * The parameter is a plain int, so the type does not limit it to the constants above.
     */
    void onError(int i);
}
