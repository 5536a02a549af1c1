/*
 * Forwards event codes as bare Messages, with only the what field set, to whichever Messenger was
 * last given. setMessenger(null) silences it, and a failed send is logged rather than thrown.
 */
package com.lorlator.mobile.video;

import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.lorlator.mobile.util.Logger;

/** Sends the video engine's events to the messenger of the bound YYVideo; dropped while none. */
public class MessageSender {
    /** Same code as YYVideo.MSG_NEW_IMAGE: a decoded frame is waiting in BufferPool. */
    private static final int MSG_NEW_IMAGE = 6001;
    private volatile Messenger messenger;

    public void setMessenger(Messenger messenger) {
        this.messenger = messenger;
    }

    public void sendMessage(int what) {
        // The volatile field is read once, so the null check and the send use the same messenger
        // even if setMessenger runs in between.
        Messenger m = messenger;
        if (m == null) {
            return;
        }
        try {
            m.send(Message.obtain(null, what));
        } catch (RemoteException e) {
            Logger.e("yy-video", "send message " + what + " failed", e);
        }
    }

    public void notifyFrameDecoded() {
        sendMessage(MSG_NEW_IMAGE);
    }
}
