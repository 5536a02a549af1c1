/*
 * LinkdHandler for two chat-sync packet URIs. onData sets little-endian order, skips the header
 * when compress is set, then decodes 768968 as ChatMessageSyncRes and 768456 as ChatSyncStatus and
 * prints decode failures. Other URIs are ignored.
 */
package com.yy.sdk.module.msg;

import android.content.Context;
import android.os.Handler;

import com.yy.sdk.config.AppConfig;
import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.protocol.Linkd;
import com.yy.sdk.protocol.LinkdHandler;
import com.yy.sdk.protocol.imchat.ChatMessageSyncRes;
import com.yy.sdk.protocol.imchat.ChatSyncStatus;
import com.yy.sdk.util.MainHandler;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ImChatListener implements LinkdHandler {

    private Handler handler;
    private Context context;
    private Linkd protocolSender;
    private AppConfig config;

    public ImChatListener(Context context, Linkd sender, AppConfig config) {
        // The handler comes from the shared MainHandler, not from the caller.
        this.handler = MainHandler.getHandler();
        this.context = context;
        this.protocolSender = sender;
        this.config = config;
    }

    @Override
    public void onData(int uri, ByteBuffer data, boolean compress) {
        // Order is set first because skipHeader and unmarshall read multi-byte fields from the
        // same buffer.
        data.order(ByteOrder.LITTLE_ENDIAN);
        if (compress) {
            ProtoPacker.skipHeader(data);
        }
        ChatMessageSyncRes msgSync;
        if (uri == 768968) {
            msgSync = new ChatMessageSyncRes();
            try {
                msgSync.unmarshall(data);
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
            }
        } else if (uri == 768456) {
            ChatSyncStatus result = new ChatSyncStatus();
            try {
                result.unmarshall(data);
            } catch (InvalidProtocolData e2) {
                e2.printStackTrace();
            }
        }
    }

    public void onReset() {
    }

    public void onProgress(int uri, int send) {
    }

}
