/*
 * Lets code receive server pushes by uri: each registered handler gets the pushes carrying its
 * uri.
 */
package com.yy.sdk.push;

import com.yy.sdk.protocol.LinkdHandler;

/**
 * Where the server's push messages arrive: a handler registered for a push uri gets each push of
 * that uri.
 */
public interface PushChannel {
    void registerPushHandler(int uri, LinkdHandler handler);
}
