/*
 * Decides whether to auto-accept an incoming add-me request once the user info of the peer who
 * sent it arrives. If the peer's fetched phone number matches a contact in the local phone book,
 * it replies ACCEPT through the owning BuddyManager with that contact's name and posts an
 * auto-added notice. Otherwise it may post a plain friend-request notice. Only the first entry of
 * the returned batch is looked at.
 */
package com.yy.sdk.module.friend;

import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Pair;

import com.yy.iheima.contacts.phonebook.PhoneBookReader;
import com.yy.sdk.module.userinfo.AppUserInfoListener;
import com.yy.sdk.protocol.contacts.ENUM_ADD_BUDDY_OP;
import com.yy.sdk.protocol.friend.PCS_AddMeReq;
import com.yy.sdk.protocol.userinfo.AppUserInfoMap;
import com.yy.sdk.service.NotificationHelper;
import com.yy.sdk.util.Logger;

class AddBuddyAcceptCallback implements AppUserInfoListener {
    final BuddyManager owner;
    final boolean notify;
    final PCS_AddMeReq request;

    AddBuddyAcceptCallback(BuddyManager manager, PCS_AddMeReq request, boolean notify) {
        this.owner = manager;
        this.request = request;
        this.notify = notify;
    }

    @Override
    public void onUserInfoBatchChanged(int[] uids, AppUserInfoMap[] infos) throws RemoteException {
        // Only the first uid is compared with the peer; an empty or null batch, or one for another
        // user, produces no reply and no notification.
        if (uids != null && uids.length > 0 && this.request.peerUid == uids[0]) {
            String phone = infos[0].infos.get("telphone");
            if (!TextUtils.isEmpty(phone)) {
                // The pair's second element is used as the contact name, both in the log and in
                // the ACCEPT reply.
                Pair<String, String> contact = PhoneBookReader.lookupContactByPhone(this.owner.context, phone);
                if (contact != null) {
                    if (Logger.ENABLED) {
                        Logger.i("orbitsdk-app", "pass add me,uid:" + this.request.peerUid + ",phone:" + phone + ",contactName:" + ((String) contact.second));
                    }
                    this.owner.replyAddMeReq(this.request.peerUid, ENUM_ADD_BUDDY_OP.ACCEPT.getValue(), (String) contact.second, null);
                    // The nick name bytes are turned into a String with the platform default
                    // charset.
                    if (this.request.nickName != null && this.request.nickName.length > 0) {
                        NotificationHelper.notifyFriendAutoAdded(this.owner.context, new String(this.request.nickName));
                    }
                    // Returning here skips the friend-request notice below, so an auto-accepted
                    // request shows only the auto-added notice.
                    return;
                }
            }
            // Reached when the phone is empty or matches no contact; unlike the auto-added notice,
            // this one also needs the notify flag.
            if (this.request.nickName != null && this.request.nickName.length > 0 && this.notify) {
                NotificationHelper.notifyFriendRequest(this.owner.context, new String(this.request.nickName));
            }
        }
    }

    @Override
    public void onUserInfoChanged(int reason) throws RemoteException {
    }

    @Override
    public IBinder asBinder() {
        return null;
    }
}
