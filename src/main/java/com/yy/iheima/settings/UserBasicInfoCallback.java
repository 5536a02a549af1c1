/*
 * Runs after the server accepts a basic info update for one contact. It writes gender, birthday
 * and the big icon URL into the local provider rows for that uid, then refreshes the head icon
 * view and stores the gender in config. When the contact has no head icon URL, it also empties the
 * avatar cache. A failure is only logged.
 */
package com.yy.iheima.settings;

import android.content.ContentValues;
import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import com.yy.iheima.contacts.ContactInfoStruct;
import com.yy.iheima.image.ImageCacheManager;
import com.yy.iheima.outlets.ConfigOutlets;
import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.iheima.util.BigoLog;
import com.yy.sdk.service.ServiceCallback2;

import sg.bigo.content.ContactProvider;

class UserBasicInfoCallback implements ServiceCallback2 {

    final ProfileSettingActivity activity;
    final ContactInfoStruct contact;

    UserBasicInfoCallback(ProfileSettingActivity profileActivity, ContactInfoStruct userInfo) {
        activity = profileActivity;
        contact = userInfo;
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    @Override
    public void onSuccess() throws RemoteException {
        BigoLog.info(ProfileSettingActivity.TAG, "updateUserBasicInfo success!");
        ContentValues values = new ContentValues();
        // Only these three columns are written; the normal head icon URL is not among them.
        values.put("gender", contact.gender);
        values.put("birthday", contact.birthday);
        values.put("head_icon_url_big", contact.headIconUrlBig);
        // The selection quotes the uid, for example uid="12345".
        activity.getContentResolver().update(ContactProvider.ContactInfoUris.CONTENT_URI, values, "uid=\"" + contact.uid + "\"",
                null);
        activity.headIcon.setAvatar(contact.headIconUrl, contact.gender);
        // Runs after the view update, so an unbound service only skips storing the gender in
        // config.
        try {
            ConfigOutlets.setGender(contact.gender);
        } catch (YYServiceUnboundException e) {
            e.printStackTrace();
        }
        // With no URL, the cache is emptied so no image cached for the previous icon is left in
        // it.
        if (contact.headIconUrl == null) {
            ImageCacheManager.getInstance().getAvatarCache().clear();
        }
    }

    @Override
    public void onFailure(int errorCode) throws RemoteException {
        // Only logged; the provider row, view and config keep their earlier values.
        BigoLog.error(ProfileSettingActivity.TAG, "updateUserBasicInfo failed, error:" + errorCode);
    }
}
