/*
 * Defers a network-flags event of two byte/boolean pairs: run logs one info line, then passes
 * type, audio, voice and sdk in that order to module.onNetworkFlagsChanged.
 */
package com.yy.sdk.outlet;

import android.os.RemoteException;

import com.yy.sdk.util.Logger;

class LoginChatRoomTask implements Runnable {
    final boolean audio;
    final boolean sdk;
    final byte type;
    final byte voice;
    final GroupEventDispatcher dispatcher;

    /**
     * Parameters alternate byte and boolean, and run reuses exactly this order.
     */
    LoginChatRoomTask(GroupEventDispatcher dispatcher, byte type, boolean audio, byte voice, boolean sdk) {
        this.dispatcher = dispatcher;
        this.type = type;
        this.audio = audio;
        this.voice = voice;
        this.sdk = sdk;
    }

    @Override
    public void run() {
        try {
            Logger.i("GroupEventDispatcher", "grouplet onLoginChatRoom");
            this.dispatcher.module.onNetworkFlagsChanged(this.type, this.audio, this.voice, this.sdk);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
