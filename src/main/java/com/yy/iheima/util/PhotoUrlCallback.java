/*
 * Passes a looked-up name to the caller and caches it in the owner's name cache under the call log
 * record's phone number. A null name is dropped, so nothing is reported or cached.
 */
package com.yy.iheima.util;

import com.yy.iheima.datatypes.CallLogRecord;

class PhotoUrlCallback implements NameAndAvatarUtils.NameLookupCallback {
    final NameAndAvatarUtils owner;
    final NameAndAvatarUtils.NameResultCallback callback;
    final CallLogRecord info;
    
    PhotoUrlCallback(NameAndAvatarUtils owner, NameAndAvatarUtils.NameResultCallback callback, CallLogRecord info) {
        this.owner = owner;
        this.callback = callback;
        this.info = info;
    }
    
    @Override
    public void onName(String name) {
        if(name != null) {
            callback.onNameResult(name);
            owner.nameCache.put(info.phone, name);
        }
    }
}
