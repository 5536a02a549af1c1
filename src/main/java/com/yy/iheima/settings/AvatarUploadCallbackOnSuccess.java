/*
 * Completes an avatar change once the service reports the result. On success it dismisses the
 * progress dialog and saves contactInfo to the local store. It then shows and stores the new head
 * icon URL, sends the basic info update, deletes the temporary photo and empties the avatar cache.
 * On failure it shows a retry dialog whose listener reads this object's activity and path.
 */
package com.yy.iheima.settings;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import com.yy.iheima.contacts.ContactInfoStruct;
import com.yy.iheima.content.ContactInfoUtils;
import com.yy.iheima.image.ImageCacheManager;
import com.yy.iheima.outlets.ConfigOutlets;
import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.sdk.service.ServiceCallback2;

import sg.bigo.R;

class AvatarUploadCallbackOnSuccess implements ServiceCallback2 {

    final ProfileSettingActivity activity;
    final String path;

    AvatarUploadCallbackOnSuccess(ProfileSettingActivity callback, String value) {
        activity = callback;
        path = value;
    }

    @Override
    public void onSuccess() throws RemoteException {
        activity.dismissProgressDialog();
        ContactInfoUtils.saveContactInfos(activity, new ContactInfoStruct[]{activity.contactInfo});
        // An unbound service only skips the avatar view update; the config write and later steps
        // still run.
        try {
            activity.headIcon.setAvatar(activity.contactInfo.headIconUrl, ConfigOutlets.getGender());
        } catch (YYServiceUnboundException e) {
            e.printStackTrace();
        }

        // Caught separately, so failing to store the URL in config does not stop the basic info
        // update, the file delete or the cache clear.
        try {
            ConfigOutlets.setHeadIconUrl(activity.contactInfo.headIconUrl);
        } catch (YYServiceUnboundException e) {
            e.printStackTrace();
        }
        activity.updateUserBasicInfo(activity.contactInfo);
        activity.tempPhotoFile.delete();
        // The cache is emptied after every other step, so no image cached before the change is
        // left in it.
        ImageCacheManager.getInstance().getAvatarCache().clear();
    }

    @Override
    public void onFailure(int errCode) throws RemoteException {
        activity.dismissProgressDialog();
        // The listener keeps this callback so a retry can reach the same activity and path.
        RetryClickListener listener = new RetryClickListener(this);
        activity.showFourButtonDialog(R.string.info, R.string.uploading_avatar_failure,
                R.string.retry, R.string.cancel, listener);
    }
    @Override
    public IBinder asBinder() {
        return null;
    }
}
