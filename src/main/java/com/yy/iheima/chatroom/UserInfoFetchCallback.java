/*
 * User-info listener that turns a fetched batch into GroupMemberItems, adds them to a list shared
 * with the waiting task, and releases that task through a CountDownLatch. Both callbacks count the
 * latch down once.
 */
package com.yy.iheima.chatroom;

import android.os.IBinder;
import android.os.RemoteException;

import com.yy.iheima.contacts.ContactInfoStruct;
import com.yy.sdk.module.userinfo.AppUserInfoListener;
import com.yy.sdk.module.userinfo.ContactStructBuilder;
import com.yy.sdk.protocol.userinfo.AppUserInfoMap;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

class UserInfoFetchCallback implements AppUserInfoListener {
    /**
     * 外部的UpdateContactTask，用于获取context
     */
    final YGroupMemberFragment.GroupMemberManager.UpdateContactTask outer;
    /** 结果存放集合的引用 */
    final List results;
    /** 倒计时锁存器 */
    final CountDownLatch latch;

    UserInfoFetchCallback(YGroupMemberFragment.GroupMemberManager.UpdateContactTask task, final List arr, CountDownLatch dnLatch) {
        outer = task;
        results = arr;
        latch = dnLatch;
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    @Override
    public void onUserInfoBatchChanged(int[] uids,
                                       AppUserInfoMap[] infos) {
        // convert to ContactInfoStruct with this.
        ArrayList<ContactInfoStruct> infoStructs = new ArrayList<>();
        // uids and infos are read pairwise by index, so infos must hold at least as many entries
        // as uids.
        for (int i = 0; i < uids.length; ++i) {

            ContactInfoStruct contactInfoStruct = ContactStructBuilder
                    .build(outer.manager.context, uids[i], infos[i]);
            infoStructs.add(contactInfoStruct);
        }

        // construct resultSet.
        for (ContactInfoStruct structItr : infoStructs) {
            // Structs the builder returned as null are skipped, so the list can hold fewer items
            // than uids.
            if (structItr != null) {
                GroupMemberItem memberItem = new GroupMemberItem();
                memberItem.name = structItr.name;
                memberItem.uid = structItr.uid;
                memberItem.avatarUrl = structItr.headIconUrl;
                memberItem.gender = structItr.gender;
                // Every fetched item gets role 0 here.
                memberItem.role = 0;

                // Items are added before countDown, so by the latch's happens-before rule the
                // released task sees them all.
                results.add(memberItem);
            }
        }
        // count down the latch, otherwise caller blocked.
        latch.countDown();

    }

    @Override
    public void onUserInfoChanged(int uid) throws RemoteException {
        // count down the latch, otherwise caller blocked.
        latch.countDown();
    }
}
