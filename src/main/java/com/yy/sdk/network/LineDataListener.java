/*
 * Implemented by offline readers; ConnectionManager passes the offline type as uri and delivers
 * only non-empty batches.
 */
package com.yy.sdk.network;

import com.yy.sdk.protocol.offline.OfflineMessage;

import java.util.List;

/**
 * Receives the messages that were kept for the user while offline, in batches per uri.
 */
public interface LineDataListener {
    void onOfflineData(int uri, List<OfflineMessage> messages);
}
