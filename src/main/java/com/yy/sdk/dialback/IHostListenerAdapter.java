/*
 * Wraps a HostRsp in a new Binder Stub. onHostResponse forwards uri, payload, ret and the result
 * list with the listener to MainThreadDispatcher, then clears the listener.
 */
package com.yy.sdk.dialback;

import java.util.List;

import com.yy.iheima.outlets.MainThreadDispatcher;

public class IHostListenerAdapter extends HostRsp.Stub {
    private HostRsp mListener;

    public IHostListenerAdapter(HostRsp l) {
        this.mListener = l;
    }

    public void onHostResponse(int uri, String payload, int ret, List resList) {
        MainThreadDispatcher.postDialbackListResult(this.mListener, uri, payload, ret, resList);
        this.mListener = null;
    }
}
