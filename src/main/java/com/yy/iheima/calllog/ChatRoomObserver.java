/*
 * Each change calls refreshUnreadCount on the fragment, on the handler's thread. selfChange is
 * ignored, so the app's own writes count too.
 */
package com.yy.iheima.calllog;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * Counts the pending chat-room invitations again when they change.
 */
final class ChatRoomObserver extends ContentObserver {
    final CallLogFragment fragment;

    ChatRoomObserver(CallLogFragment fragment, Handler handler) {
        super(handler);
        this.fragment = fragment;
    }

    @Override
    public void onChange(boolean selfChange) {
        fragment.refreshUnreadCount();
    }
}
