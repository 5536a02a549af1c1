/*
 * Holds one friend request and how far it has been handled and shown.
 */
package com.yy.iheima.contacts;

/**
 * A friend request row of the friendrequest table (FriendRequestUtils reads and writes it).
 */
public class FriendRequest {

    public int uid;
    public String name;
    public int type;
    public String leaveMsg;
    public int hasHandled;
    public int isReaded;
    public boolean hasShown;
    public int weight;
    public long timestamp;
    /**
     * True unless set otherwise.
     */
    public boolean needShow = true;
    public String extra;
}
