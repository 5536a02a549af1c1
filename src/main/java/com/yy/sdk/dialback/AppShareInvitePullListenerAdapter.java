/*
 * Wraps an AppShareInvitePullListener in a fresh Binder Stub. Each incoming callback hands its
 * arguments and the wrapped listener to MainThreadDispatcher, then drops the reference.
 */
package com.yy.sdk.dialback;

import java.util.List;

import com.yy.iheima.outlets.MainThreadDispatcher;

public class AppShareInvitePullListenerAdapter extends AppShareInvitePullListener.Stub {
    private AppShareInvitePullListener mListener;

    public AppShareInvitePullListenerAdapter(AppShareInvitePullListener li) {
        this.mListener = li;
    }

    public void onInvitesPulled(List activefeeList, List offabletelList, List pushfeeidList) {
        MainThreadDispatcher.postDialbackThreeLists(this.mListener, activefeeList, offabletelList, pushfeeidList);
        // Cleared so only the first of onInvitesPulled or onError reaches a non-null listener.
        this.mListener = null;
    }

    /**
     * Shares the one-shot field with onInvitesPulled: whichever runs second passes null as the
     * listener to the dispatcher.
     */
    public void onError(int code) {
        MainThreadDispatcher.postDialbackIntStatus(this.mListener, code);
        this.mListener = null;
    }
}
