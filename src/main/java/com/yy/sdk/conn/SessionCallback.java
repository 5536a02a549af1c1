/*
 * Single-method interface: whoever holds the task calls cancel to stop it.
 */
package com.yy.sdk.conn;

/**
 * A piece of work tied to the current linkd session, cancelled when the session ends or is
 * replaced.
 */
public interface SessionCallback {
    void cancel();
}
