/*
 * Redraws the chat list when a batch user-info pull started by ContactInfoBatchLoader returns
 * data, through that loader's adapter.
 */
package com.yy.iheima.chat;

import com.yy.iheima.contacts.ContactInfoStruct;
import com.yy.iheima.outlets.UserInfoPuller;

import java.util.HashMap;

class BatchContactCallback implements UserInfoPuller.UserInfoCallback {

    final ContactInfoBatchLoader loader;

    BatchContactCallback(ContactInfoBatchLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onUserInfos(HashMap<Integer, ContactInfoStruct> infos) {
        // A null or empty result causes no redraw, and onError does nothing.
        if (infos == null || infos.isEmpty()) {
            return;
        }
        loader.adapter.notifyDataSetChanged();
    }

    @Override
    public void onError() {
    }
}
