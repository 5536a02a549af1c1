/*
 * Plain int constants; the private constructor means the class is never instantiated. For example,
 * getCallResult(ACCOUNT_PURCHASED, KIND_SURPLUS) sends the ints 3 and 3.
 */
package com.yy.sdk.dialback;

/**
 * The two arguments of IDialbackCallManager.getCallResult: which credit account (the monthly free
 * bonus, the lasting bonus or the purchased credit) and which of its values (total, used or left,
 * for international calls or for calls within India).
 */
public final class DialbackConstants {
    public static final int ACCOUNT_FREE = 1;
    public static final int ACCOUNT_LASTING = 2;
    public static final int ACCOUNT_PURCHASED = 3;

    public static final int KIND_TOTAL = 1;
    public static final int KIND_USED = 2;
    public static final int KIND_SURPLUS = 3;
    /**
     * The India kinds continue the numbering at 4 to 6, after the three general kinds.
     */
    public static final int KIND_INDIA_TOTAL = 4;
    public static final int KIND_INDIA_USED = 5;
    public static final int KIND_INDIA_SURPLUS = 6;

    private DialbackConstants() {
    }
}
