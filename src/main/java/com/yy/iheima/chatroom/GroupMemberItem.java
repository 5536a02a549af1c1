/*
 * Plain data holder with no logic; the member grid's code fills and reads its fields.
 */
package com.yy.iheima.chatroom;

/**
 * One member of the room as the member grid shows it. role 2 is the room owner, 1 a user on a mic
 * seat, 0 anyone else.
 */
class GroupMemberItem {
    int uid;
    String name;
    String avatarUrl;
    String gender;
    int role;
}
