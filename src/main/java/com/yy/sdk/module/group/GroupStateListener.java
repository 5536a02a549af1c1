/*
 * Declares registration of a GroupEventListener2, plus connect and disconnect notifications.
 */
package com.yy.sdk.module.group;

public interface GroupStateListener {
    void addListener(GroupEventListener2 groupEventListener2);

    void onConnected();

    void onDisconnected();
}
