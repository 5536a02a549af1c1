/*
 * Holds five public long fields with no behaviour; any checks on their values happen in the code
 * that fills or reads them.
 */
package com.yy.iheima.chatroom;

public class RoomIds {
    public long id;
    public long time;
    public long ownerUid;
    public long roomId;
    public long sessionId;
}
