/*
 * One-method callback interface; the state arrives as a plain int.
 */
package com.yy.sdk.linkd;

/**
 * Told each time the linkd connection state changes (LinkdManager.STATE_IDLE, STATE_CONNECTING or
 * STATE_CONNECTED).
 */
public interface RoomLinkListener {
    void onLinkdConnStat(int state);
}
