/*
 * Holds the exact strings that senders and receivers of intents must share, action names and extra
 * keys; a receiver matches only when its value equals one of these character for character.
 */
package com.yy.iheima.outlets;

public class IntentConstants {
    public static final String KICKOFF_ACTION = "sg.bigo.action.KICKOFF";
    public static final String LINKD_CONN_CHANGE_ACTION = "sg.bigo.action.LINKD_CONN_CHANGE";
    /**
     * This action alone uses a different prefix from the others, so filters must copy this value
     * rather than derive it from the rest.
     */
    public static final String LINKD_PROXY_ENABLED_ACTION = "com.yy.yymeet.action.LINKD_PROXY_ENABLED";
    public static final String CONTACT_LIST_REFRESH_ACTION = "sg.bigo.action.CONTACT_LIST_NEED_REFRESH";
    public static final String KICK_USER_FROM_GROUP_ACTION = "sg.bigo.action.NOTIFY_KICK_USER_FROM_GROUP_CHAT";
    public static final String ADD_USER_FROM_GROUP_ACTION = "sg.bigo.action.NOTIFY_ADD_USER_FROM_GROUP_CHAT";
    public static final String CHANGED_USER_FROM_GROUP_ACTION = "sg.bigo.action.NOTIFY_CHANGED_USER_FROM_GROUP_CHAT";
    public static final String FETCH_MY_INVITE_CODE_ACTION = "sg.bigo.action.NOTIFY_FETCH_MY_INVITE_CODE";
    public static final String INCOMING_CALL_ACTION = "sg.bigo.action.INCOMING_CALL";
    public static final String INCOMING_INVITE_ROOM_ACTION = "sg.bigo.action.INCOMING_INVITE_ROOM";
    /**
     * The three chatroom extras are plain keys without any prefix, used to put and read values in
     * an intent's extras.
     */
    public static final String CHATROOM_ID_EXTRA = "chatroom_id";
    public static final String CHATROOM_INVITER_UID_EXTRA = "chatroom_inviter_uid";
    public static final String CHATROOM_INVITE_TIMESTAMP_EXTRA = "chatroom_invite_timestamp";
    public static final String DIALBACK_CALL_CHARGE_REFRESH_ACTION = "sg.bigo.action.DIALBACK_CALL_CHARGE_NEED_REFRESH";

    public static final String KICKOFF_FROM_ROOM_ACTION = "sg.bigo.action.KICKOFF_FROM_ROOM";
    /**
     * Extra key, not an action; it sits beside KICKOFF_FROM_ROOM_ACTION, but nothing here ties the
     * two together.
     */
    public static final String KICKOFF_FROM_ROOM_NAME_EXTRA = "kickoff_from_room_name";
}
