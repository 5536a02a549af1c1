/*
 * Opens ShowBigAvatarActivity for the contact's avatar, choosing which extras tell the viewer
 * where the image comes from, then plays a custom transition and records a stat event.
 */
package com.yy.iheima.contact;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.yy.iheima.stat.StatReporter;
import com.yy.iheima.contacts.ContactInfoStruct;

import sg.bigo.R;

class AvatarClickListener implements View.OnClickListener {

    final PhoneBookContactInfoActivity activity;
    final String                       avatarUrl;
    final ContactInfoStruct            contact;
    final String                       thumbnailUrl;
    final int                          uid;

    AvatarClickListener(PhoneBookContactInfoActivity activity2, int uid2, String avatarUrl2, String thumbnailUrl2, ContactInfoStruct contact2) {
        this.activity = activity2;
        this.uid = uid2;
        this.avatarUrl = avatarUrl2;
        this.thumbnailUrl = thumbnailUrl2;
        this.contact = contact2;
    }

    public void onClick(View view) {
        Intent intent = new Intent(this.activity, ShowBigAvatarActivity.class);
        // The uid and URL are sent only when the uid is nonzero and the URL is non-empty.
        // Otherwise the viewer gets the activity's lookup key and works from the phone-book
        // contact, so uid 0 with any URL takes this branch.
        if (this.uid == 0 || TextUtils.isEmpty(this.avatarUrl)) {
            intent.putExtra("extra_big_avatar_contactkey", this.activity.lookupKey);
        } else {
            intent.putExtra("extra_big_avatar_uid", this.uid);
            intent.putExtra("extra_big_avatar_url", this.avatarUrl);
        }
        // The thumbnail URL is added in both cases.
        intent.putExtra("extra_big_avatar_thumbnail_url", this.thumbnailUrl);
        if (this.contact != null) {
            intent.putExtra("extra_big_avatar_gender", this.contact.gender);
        } else {
            // With no contact struct, the gender extra defaults to the string "2".
            intent.putExtra("extra_big_avatar_gender", "2");
        }
        this.activity.startActivity(intent);
        // Called right after startActivity so the avatar enter and exit animations replace the
        // default transition.
        this.activity.overridePendingTransition(R.anim.show_avatar_animation_in, R.anim.show_avatar_animation_exit);
        StatReporter.reportEvent("ContactIf_ShowBigAvatar", null);
    }
}
