/*
 * Decodes one history signal message and stores the matching group notice.
 * GroupMsgCache.parseHistoryMsg hands an instance to SignalMsgHandler.dispatchSignalTo. onData
 * picks a message class by uri, unmarshalls the buffer little-endian and passes the result, with
 * the cache's account info, context and message callback, to a GroupDBHandler save method. Unknown
 * uris are only logged.
 */
package com.yy.sdk.module.msg;

import com.yy.iheima.util.BigoLog;
import com.yy.sdk.module.group.GroupDBHandler;
import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.protocol.LinkdHandler;
import com.yy.sdk.protocol.groupchat.GroupApplyInvite;
import com.yy.sdk.protocol.groupchat.GroupMembersPush;
import com.yy.sdk.protocol.groupchat.GroupOptionNotify;
import com.yy.sdk.protocol.groupchat.PMediaRoomInfo;
import com.yy.sdk.protocol.groupchat.PMediaRoomStatus;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

class HistorySignalParser implements LinkdHandler {
    final GroupMsgCache cache;

    HistorySignalParser(GroupMsgCache cache) {
        this.cache = cache;
    }

    @Override
    public void onData(int uri, ByteBuffer data, boolean partial) {
        BigoLog.verbose("bigo-message", "GroupMsgCache parseServerHistorySignalMsg uri = " + uri);
        // Setting the byte order first means both the header skip and every unmarshall read
        // little-endian.
        data.order(ByteOrder.LITTLE_ENDIAN);
        // When partial is set, the header is skipped so that unmarshall starts at the body.
        if (partial) {
            ProtoPacker.skipHeader(data);
        }
        if (uri == 516227) {
            GroupApplyInvite applyInvite = new GroupApplyInvite();
            // A parse failure is printed and the notice is dropped; nothing is thrown to the
            // caller.
            try {
                applyInvite.unmarshall(data);
                GroupDBHandler.saveApplyInviteNotice(applyInvite, this.cache.accountInfo, this.cache.context, this.cache.msgCallback);
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
            }
        } else if (uri == 2691) {
            PMediaRoomInfo roominfo = new PMediaRoomInfo();
            try {
                roominfo.unmarshall(data);
                GroupDBHandler.saveMemberLeaveNotice(roominfo, this.cache.accountInfo, this.cache.context, this.cache.msgCallback);
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
            }
        } else if (uri == 521347) {
            PMediaRoomStatus roomstatus = new PMediaRoomStatus();
            try {
                roomstatus.unmarshall(data);
                GroupDBHandler.saveMemberRemoveNotice(roomstatus, this.cache.accountInfo, this.cache.context, this.cache.msgCallback);
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
            }
        } else if (uri == 522627) {
            GroupMembersPush push = new GroupMembersPush();
            try {
                // This message is only unmarshalled; no notice is saved for it.
                push.unmarshall(data);
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
            }
        } else if (uri == 521091) {
            GroupOptionNotify openNotify = new GroupOptionNotify();
            try {
                openNotify.unmarshall(data);
                GroupDBHandler.saveGroupNameNotice(openNotify, this.cache.accountInfo, this.cache.context, this.cache.msgCallback);
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
            }
        } else {
            BigoLog.error("bigo-message", "parseServerHistorySignalMsg uri = " + uri);
        }
    }
}
