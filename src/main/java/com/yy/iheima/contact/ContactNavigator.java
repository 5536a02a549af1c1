/*
 * Static helpers that classify a uid or phone number against the signed-in user and open the
 * matching screen. openContact uses getContactType to choose between profile settings, a chat
 * timeline and the phone-book contact info screen. When asked to, it first resolves a phone-book
 * id from the uid's phone. The info screen gets its data through the CONTACT_ID, LOOKUP_KEY and
 * EXTRA_UID extras. Some calling activities start it for a result with request code 3.
 */
package com.yy.iheima.contact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract;

import com.yy.iheima.FragmentTabs;
import com.yy.iheima.chat.TimelineActivity;
import com.yy.iheima.chat.settings.ContactSettingActivity;
import com.yy.iheima.content.ChatUtils;
import com.yy.iheima.content.ContactInfoUtils;
import com.yy.iheima.contacts.ContactInfoStruct;
import com.yy.iheima.contacts.phonebook.ContactManager;
import com.yy.iheima.outlets.ConfigOutlets;
import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.iheima.settings.ProfileSettingActivity;
import com.yy.iheima.util.PhoneNumUtil;
import com.yy.iheima.util.StringUtils;

public final class ContactNavigator {

    /**
     * Key for the uid extra sent to PhoneBookContactInfoActivity, alongside CONTACT_ID and
     * LOOKUP_KEY.
     */
    public static final String EXTRA_UID = "extra_uid";

    public static final String SIMPLE_PHONEBOOK_CONTACT = "simple_phonebook_contact";
    public static final String CONTACT_INFO = "contact_info";
    public static final String CONTACT_ID = "contact_id";
    public static final String LOOKUP_KEY = "lookup_key";
    public static final String SHOW_TIP = "show_tip";
    public static final String AS_FRIEND_PROFILE = "as_friend_profile";

    /**
     * Relation codes. getContactType never returns PHONE_CANDIDATE, and getPhoneRelation never
     * returns CHAT.
     */
    public static final int INVALID = -1;
    public static final int SELF = 0;
    public static final int FRIEND = 1;
    public static final int STRANGER = 2;
    public static final int PHONE_CANDIDATE = 3;
    public static final int CHAT = 4;

    private ContactNavigator() {

    }

    /**
     * A null struct does nothing. Otherwise id 0 asks openContact to look up the phone-book id.
     */
    public static void openContactStruct(Context context, ContactInfoStruct contactInfo) {
        if (contactInfo != null) {
            openContact(context, contactInfo.uid, 0);
        }
    }

    /**
     * Passes -1 so openContact skips the phone-book lookup and sends id 0.
     */
    public static void openContactByUid(Context context, int uid) {
        openContact(context, uid, -1L);
    }

    /**
     * Id 0 requests a lookup from the uid's phone, and -1 means there is no id. Both end as 0 when
     * nothing is found.
     */
    public static void openContact(Context context, int uid, long defaultPhoneContactId) {
        if (context == null) {
            return;
        }
        int type = ContactNavigator.getContactType(context, uid);

        // The default branch covers INVALID, FRIEND, STRANGER and PHONE_CANDIDATE. Its place
        // before CHAT does not change matching.
        switch (type) {
            case SELF:
                openProfileSettings(context);
                break;
            default:
                // With a known phone, that number's phone-book id is used. With no phone, the id
                // stays 0.
                if (defaultPhoneContactId == 0) {
                    final String phoneNumber = ContactManager.getInstance().getPhoneByUid(uid);
                    if (phoneNumber != null) {
                        defaultPhoneContactId = ContactManager.getInstance().getPhoneContactId(phoneNumber);
                    }
                }
                // A -1 from the caller or from the lookup becomes 0 before the extra is written.
                defaultPhoneContactId = (defaultPhoneContactId != -1L) ? defaultPhoneContactId : 0;
                openPhoneContactInfoSafely(context, defaultPhoneContactId, null, uid);
                break;
            case CHAT:
                openChat(context, uid);
                break;

        }

    }

    /**
     * The chat check comes first, so a uid of type 1 (an official account) opens as a chat even when it is
     * 0 or the user's own uid.
     */
    public static int getContactType(Context context, int uid) {
        ContactInfoStruct contactInfo = ContactInfoUtils.getContactInfo(context, uid);
        boolean isMyChat = (contactInfo != null) && (contactInfo.type == 1);
        if (isMyChat) {
            return CHAT;
        }

        if (uid == 0) {
            return INVALID;
        }

        // If the service is unbound, myUid stays 0. uid 0 has already returned, so the result then
        // falls to FRIEND or STRANGER.
        int myUid = 0;
        try {
            myUid = ConfigOutlets.getUid();
        } catch (YYServiceUnboundException e) {
            e.printStackTrace();
        }
        if (myUid == uid) {
            return SELF;
        } else {
            return ContactManager.getInstance().isFriend(uid) ? FRIEND : STRANGER;
        }
    }

    /**
     * An empty phone gives INVALID. The formatted number is checked against the user's own phone
     * and then against registered users: a friend gives FRIEND, any other non-zero uid gives
     * STRANGER, and an unregistered number found in the phone book gives PHONE_CANDIDATE.
     */
    public static int getPhoneRelation(Context context, String phone) {
        if (StringUtils.isEmpty(phone)) {
            return INVALID;
        }

        String formattedPhone = PhoneNumUtil.formatPhone(context, phone);
        if (ContactManager.getInstance().getMyPhone().equals(formattedPhone)) {
            return SELF;
        }

        int uid = ContactManager.getInstance().getUidByPhone(formattedPhone);
        if (ContactManager.getInstance().isFriend(uid)) {
            return FRIEND;
        } else if (uid != 0) {
            return STRANGER;
        } else if (ContactManager.getInstance().findPhoneContactId(phone) != -1L) {
            return PHONE_CANDIDATE;
        }

        return INVALID;
    }

    /**
     * Opens the info screen for a phone-book entry with uid 0.
     */
    public static void openPhoneContact(Context context, long phoneContantId, String phoneContactKey) {
        openPhoneContactInfo(context, phoneContantId, phoneContactKey, 0);
    }

    public static void openPhoneContactInfo(Context context, long phoneContactId, String
            phoneContactKey, int uid) {
        Intent intent = new Intent(context, PhoneBookContactInfoActivity.class);
        intent.putExtra(CONTACT_ID, phoneContactId);
        intent.putExtra(LOOKUP_KEY, phoneContactKey);
        intent.putExtra(EXTRA_UID, uid);
        // From TimelineActivity, the screen starts for a result with request code 3, so the
        // timeline receives it.
        if (context instanceof TimelineActivity) {
            ((TimelineActivity) context).startActivityForResult(intent, 3);
        } else {
            context.startActivity(intent);
        }
    }

    public static void openPhoneContactInfoSafely(Context context, long phoneContactId, String
            phoneContactKey, int uid) {
        Intent intent = new Intent(context, PhoneBookContactInfoActivity.class);
        intent.putExtra(CONTACT_ID, phoneContactId);
        intent.putExtra(LOOKUP_KEY, phoneContactKey);
        intent.putExtra(EXTRA_UID, uid);

        // Only these three contexts use startActivityForResult with code 3, so the cast is reached
        // only for them. Any other context, including a non-activity one, uses startActivity.
        if (!((context instanceof TimelineActivity) || (context instanceof ContactSettingActivity)
                || (context instanceof FragmentTabs))) {
            context.startActivity(intent);
        } else {
            ((Activity) context).startActivityForResult(intent, 3);
        }
    }

    private static void openProfileSettings(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, ProfileSettingActivity.class);
        context.startActivity(intent);
    }

    /**
     * Opens the system contact insert screen with the number prefilled as a work phone and the
     * given name. A null context or an empty number does nothing.
     */
    public static void insertContact(Context context, String defaultDisplayName, String
            phoneNumber) {
        if (context == null || StringUtils.isEmpty(phoneNumber)) {
            return;
        }
        Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
        intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, phoneNumber);
        intent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
        intent.putExtra(ContactsContract.Intents.Insert.NAME, defaultDisplayName);
        context.startActivity(intent);
    }

    /**
     * uid 0 does nothing. The chat id is the uid converted by ChatUtils.toUnsignedLong, sent as
     * extra_chat_id.
     */
    private static void openChat(Context context, int uid) {
        if (context == null || uid == 0) {
            return;
        }
        long chatId;
        chatId = ChatUtils.toUnsignedLong(uid);

        Intent intent = new Intent(context, TimelineActivity.class);
        intent.putExtra("extra_chat_id", chatId);
        context.startActivity(intent);


    }
}
