/*
 * Timer task that identifies one pending chat room request by a kind and a key, and when it runs
 * passes itself to ChatRoomManager.onRequestTimeout.
 */
package com.yy.sdk.module.chatroom;

/**
 * Fires ConnectionTimeouts.requestTimeout after a chat room request was sent. If the reply has
 * not come by then, the request is dropped and its caller is told code 13 (timeout), the same way
 * the reply would have reached it. A reply that comes later finds nothing pending and is dropped.
 */
class RequestTimeout implements Runnable {
    /**
     * Tells how key is to be read; each factory below sets exactly one of these.
     */
    static final int BY_SEQ_ID = 0;
    static final int BY_ROOM_ID = 1;
    static final int BY_URI = 2;

    final ChatRoomManager manager;
    final int kind;
    final int seqId;
    /**
     * Holds the seqId for BY_SEQ_ID, the room id for BY_ROOM_ID and the uri for BY_URI. A uri
     * request keeps seqId 0.
     */
    final long key;

    /** A request pending under its seqId. */
    RequestTimeout(ChatRoomManager manager, int seqId) {
        // key repeats the seqId widened to long, so both fields hold the same number.
        this(manager, BY_SEQ_ID, seqId, seqId);
    }

    RequestTimeout(ChatRoomManager manager, int kind, int seqId, long key) {
        this.manager = manager;
        this.kind = kind;
        this.seqId = seqId;
        this.key = key;
    }

    /** A mic status (un)subscription, pending under its room id. */
    static RequestTimeout forRoom(ChatRoomManager manager, long roomId, int seqId) {
        return new RequestTimeout(manager, BY_ROOM_ID, seqId, roomId);
    }

    /** A room list (un)subscription, pending under its request uri. */
    static RequestTimeout forUri(ChatRoomManager manager, int uri) {
        return new RequestTimeout(manager, BY_URI, 0, uri);
    }

    @Override
    public void run() {
        manager.onRequestTimeout(this);
    }
}
