/*
 * Receives user-info answers on the binder thread and reposts each one through
 * MainThreadDispatcher to the wrapped AppUserInfoListener, so that listener's methods run on the
 * main thread, not on the binder thread.
 */
package com.yy.sdk.module.userinfo;

import com.yy.iheima.outlets.MainThreadDispatcher;
import com.yy.sdk.protocol.userinfo.AppUserInfoMap;

/**
 * Hands user-info answers from the service to the app's AppUserInfoListener on the main thread.
 */
public class AppUserInfoListenerWrapper extends AppUserInfoListener.AppUserInfoListenerStub {
    private final AppUserInfoListener listener;

    public AppUserInfoListenerWrapper(AppUserInfoListener listener) {
        this.listener = listener;
    }

    @Override
    public void onUserInfoBatchChanged(int[] uids, AppUserInfoMap[] userinfos) {
        MainThreadDispatcher.postUserInfoList(this.listener, uids, userinfos);
    }

    @Override
    public void onUserInfoChanged(int uid) {
        // A single changed uid goes through its own dispatcher post, separate from the batch path.
        MainThreadDispatcher.postUserIntResult(this.listener, uid);
    }
}
