/*
 * Carries a typing-status flag between peers as transparent JSON text and hands incoming
 * transparent events to UI code on the main thread. sendEditingStatus puts {"msg_editing":"1"}
 * into a string and sends it through ServiceProxy, and getEditingMessage reads that key back out
 * of received text. MsgEventListener turns both service callbacks into MsgIntTask or MsgStringTask
 * runnables and posts them to one shared main-looper Handler.
 */
package com.yy.iheima.util;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;

import com.yy.iheima.ipcoutlets.ServiceProxy;
import com.yy.sdk.module.msg.TransparentTransmitListener;

public final class MsgEditingHelper {

    private static final String KEY_MSG_EDITING = "msg_editing";

    public static final int TYPE_EDITING = 1;

    /**
     * Returns the msg_editing value for TYPE_EDITING, or "" when the key is absent (optString).
     * Returns null for any other type, or when text does not parse as a JSON object.
     */
    public static String getEditingMessage(String text, int type) {

        try {
            org.json.JSONObject jo = new org.json.JSONObject(text);
            switch (type) {
                case TYPE_EDITING:
                    return jo.optString(KEY_MSG_EDITING);
                default:
                    break;
            }
        } catch (JSONException e) {
            BigoLog.warn("bigo-chat", "parse transparent data failed:" + text, e);
        }

        return null;
    }

    public static void sendEditingStatus(int peerUid) {
        org.json.JSONObject jo = new org.json.JSONObject();

        try {
            jo.put(KEY_MSG_EDITING, String.valueOf(1));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ServiceProxy.sendTransparentMsg(peerUid, jo.toString());
    }

    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public abstract static class MsgEventListener extends TransparentTransmitListener.TransparentTransmitListenerStub {
        public abstract void onIntEvent(int type, int value);

        public abstract void onStringEvent(int type, String data);

        @Override
        public void onTransparentData(int peerUid, int event) {
            // Posting instead of calling directly moves onIntEvent onto the main thread; the peer
            // uid arrives in its first parameter.
            mainHandler.post(new MsgIntTask(this, peerUid, event));
        }

        @Override
        public void onTransparentText(int peerUid, String text) {
            mainHandler.post(new MsgStringTask(this, peerUid, text));
        }
    }

}
