/*
 * Byte codes for a mic user's role, running from NONE (-1) up to OWNER (2).
 */
package com.yy.sdk.protocol.chatroom;

public class MicUserRole {
    public static final byte NONE = -1;
    public static final byte NORMAL = 0;
    public static final byte ADMIN = 1;
    public static final byte OWNER = 2;
}
