/*
 * A plain mutable record with public fields and no logic; uid, nickname, avatarUrl, gender and
 * relation stay at their defaults until filled in.
 */
package com.yy.iheima.util;

import com.yy.iheima.contacts.ContactEntry;

/**
 * A phone book contact offered for invitation: its entry and normalized phone, and once the server
 * answered, the account behind the number. relation: 0 not registered, 1 registered, 2 already a
 * friend.
 */
public class InviteeInfo {
    public ContactEntry contact;
    public String phone;
    public int uid;
    public String nickname;
    public String avatarUrl;
    public int gender;
    public int relation;
    /** The number belongs to an account. */
    public boolean registered;
}
