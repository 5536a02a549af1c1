/*
 * Merges pulled neighbor profiles into the hold-to-find results, keeping only uids not yet in the
 * fragment's shownUserIds set. New entries go to the result adapter, their ids are recorded so
 * later polls do not add them twice, and a UI reset is posted. A batch that is empty or already
 * shown changes nothing, and pull errors are only logged.
 */
package com.yy.iheima.contact.add;

import com.yy.iheima.contacts.ContactInfoStruct;
import com.yy.iheima.outlets.UserInfoPuller;
import com.yy.iheima.util.BigoLog;

import java.util.HashMap;
import java.util.Map;

class NeighborFoundCallback implements UserInfoPuller.UserInfoCallback {
    final HoldToFindFriendFragment fragment;

    NeighborFoundCallback(HoldToFindFriendFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onUserInfos(HashMap<Integer, ContactInfoStruct> infos) {
        if (infos != null) {
            // Example: with 5 already shown and 5 and 7 incoming, only 7 is added.
            HashMap<Integer, ContactInfoStruct> incrementals = new HashMap();
            for (Map.Entry<Integer, ContactInfoStruct> entry : infos.entrySet()) {
                if (!this.fragment.shownUserIds.contains(entry.getKey())) {
                    incrementals.put(entry.getKey(), entry.getValue());
                }
            }
            if (!incrementals.isEmpty()) {
                this.fragment.resultAdapter.addResults(incrementals.values());
                this.fragment.shownUserIds.addAll(incrementals.keySet());
                this.fragment.postResetUi();
            }
        }
    }

    @Override
    public void onError() {
        BigoLog.warn("HoldToFind", "onNeighborFound.onPullFailed");
    }
}
