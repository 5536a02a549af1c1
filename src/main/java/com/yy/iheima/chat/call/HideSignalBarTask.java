/*
 * Delayed task posted by SignalQualityView: it clears visibleFlag and sets bgView to GONE only
 * when hideEnabled is false. Any exception is ignored.
 */
package com.yy.iheima.chat.call;

import android.view.View;

class HideSignalBarTask implements Runnable {

    final SignalQualityView owner;

    HideSignalBarTask(SignalQualityView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            if (owner.bgView != null) {
                owner.visibleFlag = false;
                if (!owner.hideEnabled) {
                    owner.bgView.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
        }
    }
}
