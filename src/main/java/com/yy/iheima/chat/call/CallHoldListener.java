/*
 * Passes the call manager's boolean result unchanged to the activity's outgoing call media
 * display.
 */
package com.yy.iheima.chat.call;

class CallHoldListener implements P2pCallManager.CallResultListener {

    final P2pCallActivity activity;

    CallHoldListener(P2pCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCallResult(boolean holding) {
        activity.showCallOutMediaBounded(holding);
    }
}
