/*
 * Orders chat messages by ascending seq, so missed-message results are sorted before they are
 * turned into messages and chained by sequence.
 */
package com.yy.sdk.module.msg;

import com.yy.sdk.protocol.imchat.ChatMessage;

import java.util.Comparator;

class MissedMsgComparator implements Comparator {
    final One2OneMsgCache owner;

    MissedMsgComparator(One2OneMsgCache owner) {
        this.owner = owner;
    }

    @Override
    public int compare(Object arg0, Object arg1) {
        return compareSeq((ChatMessage) arg0, (ChatMessage) arg1);
    }

    public int compareSeq(ChatMessage o1, ChatMessage o2) {
        return o1.seq - o2.seq;
    }
}
