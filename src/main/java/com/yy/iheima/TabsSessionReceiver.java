/*
 * On each broadcast, removes the avatar cache entry keyed by the decimal "sid" extra. For example,
 * sid 1234 removes key "1234", and a missing extra removes key "0".
 */
package com.yy.iheima;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.yy.iheima.image.ImageCacheManager;

class TabsSessionReceiver extends BroadcastReceiver {
    final FragmentTabs tabs;

    TabsSessionReceiver(FragmentTabs tabs) {
        this.tabs = tabs;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int sid = intent.getIntExtra("sid", 0);
        intent.getIntExtra("uid", 0);
        ImageCacheManager.getInstance().getAvatarCache().remove(String.valueOf(sid));
    }
}
