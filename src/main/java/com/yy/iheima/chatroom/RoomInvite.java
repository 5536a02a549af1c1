/*
 * Plain record with public fields and no logic, filled and read by the code that stores invites.
 */
package com.yy.iheima.chatroom;

/**
 * One invitation to a chat room as the chat_room_invite table keeps it: who invited, to which
 * room, when, and whether it was answered.
 */
public class RoomInvite {
    public long id;
    public int inviteUid;
    public long roomId;
    public long time;
    public int status;
}
