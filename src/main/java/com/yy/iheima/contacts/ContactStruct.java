/*
 * Holds the basic fields of a friend: uid, name, phone, pinyin, blocked flag and remark.
 */
package com.yy.iheima.contacts;

/**
 * A friend row of the contacts table as ContactDao reads it; ContactInfoStruct adds the profile.
 */
public class ContactStruct {

    public int uid;
    public String name;
    public String phone;
    public String pinyin1;
    public int blocked;
    public String remark;
}
