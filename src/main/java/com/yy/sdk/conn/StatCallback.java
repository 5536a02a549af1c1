/*
 * Receives one report per connect attempt, with costMs in milliseconds.
 */
package com.yy.sdk.conn;

/**
 * Told how each linkd connect attempt ended: whether it logged in, the reason when not, and how
 * long it took.
 */
public interface StatCallback {
    void onConnectStat(boolean success, int reason, long costMs);
}
