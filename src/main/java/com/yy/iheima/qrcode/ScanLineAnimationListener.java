/*
 * Makes the scan-line image visible as soon as its animation starts, so the line only shows once
 * the sweep is running; end and repeat events are ignored.
 */
package com.yy.iheima.qrcode;

import android.view.View;
import android.view.animation.Animation;

class ScanLineAnimationListener implements Animation.AnimationListener {
    final ScanRectUpdater updater;
    
    ScanLineAnimationListener(ScanRectUpdater updater){
        this.updater = updater;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        updater.activity.lightImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {}

    @Override
    public void onAnimationRepeat(Animation animation) {}
}
