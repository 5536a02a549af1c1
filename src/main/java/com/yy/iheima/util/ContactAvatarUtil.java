/*
 * Helpers for uid ranges and for opening the big-avatar screen: showBigAvatar reads the uid from
 * ConfigOutlets, loads the contact row for it and starts ShowBigAvatarActivity with uid, avatar
 * URL, thumbnail URL and gender as extras.
 */
package com.yy.iheima.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.yy.iheima.contact.ShowBigAvatarActivity;
import com.yy.iheima.content.ContactInfoUtils;
import com.yy.iheima.contacts.ContactInfoStruct;
import com.yy.iheima.outlets.ConfigOutlets;
import com.yy.iheima.outlets.YYServiceUnboundException;

public class ContactAvatarUtil {
    /**
     * Bounds are inclusive: 10000 and 20000 both give true, 9999 gives false.
     */
    public static boolean isInRange(long j) {
        return j >= 10000 && j <= 20000;
    }

    /**
     * Only 20000 matches, which is also the upper bound of isInRange.
     */
    public static boolean isSpecialUid(long j) {
        return j == 20000;
    }

    /**
     * Opens the big-avatar screen for the contact read by uid; nothing opens when no contact
     * info is found or the service is unbound.
     */
    public static void showBigAvatar(Context context) {
        Intent intent = new Intent(context, ShowBigAvatarActivity.class);
        try {
            int uid = ConfigOutlets.getUid();
            ContactInfoStruct contactInfo = ContactInfoUtils.getContactInfo(context, uid);
            if (contactInfo == null) {
                BigoLog.error("app-contact", "Can't get personal info from db");
                return;
            }
            // Prefers headIconUrlBig, then headIconUrl, else an empty string; e.g. an empty big
            // URL and a set small URL sends the small one.
            String str = "";
            if (contactInfo != null && !TextUtils.isEmpty(contactInfo.headIconUrlBig)) {
                str = contactInfo.headIconUrlBig;
            } else if (contactInfo != null && !TextUtils.isEmpty(contactInfo.headIconUrl)) {
                str = contactInfo.headIconUrl;
            }
            intent.putExtra("extra_big_avatar_uid", uid);
            intent.putExtra("extra_big_avatar_url", str);
            // Passed as stored, so unlike the URL extra this one may be null or empty.
            intent.putExtra("extra_big_avatar_thumbnail_url", contactInfo.headIconUrl);
            intent.putExtra("extra_big_avatar_gender", contactInfo.gender);
            context.startActivity(intent);
        } catch (YYServiceUnboundException e) {
            e.printStackTrace();
        }
    }
}
