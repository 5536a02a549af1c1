/*
 * Plain data holder with public fields and int constants for type and state; state starts as
 * STATUS_IDLE, and toString is its only logic.
 */
package com.yy.iheima.util;

import com.yy.iheima.contacts.ContactInfo;

public class UserInfo {
    public static final int TYPE_SEND = 0;
    public static final int TYPE_RECEIVE = 1;
    public static final int TYPE_FAILED = 2;
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_PENDING = 1;
    public static final int STATUS_DONE= 2;
    public int type ;
    public String name;
    public ContactInfo contact;
    public int uid;
    public String extra;

    public String content;
    public String avatarUrl;

    public boolean isRead;
    public byte flag;
    public int state = STATUS_IDLE;

    /**
     * Example: contact null, name "x" and uid 7 give "[null,x,uid:7]"; a null name also prints as
     * null.
     */
    @Override
    public String toString() {
        // Prints null for the contact name if contact is null.
        return "["+(contact == null ? null : contact.name)+","+name+",uid:"+uid+"]";
    }

}
