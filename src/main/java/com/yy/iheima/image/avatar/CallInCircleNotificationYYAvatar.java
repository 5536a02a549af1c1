/*
 * Passes each loaded avatar picture on to the call manager so the call notification can show it.
 * It runs the ring avatar's normal display first and then hands the same bitmap over.
 */
package com.yy.iheima.image.avatar;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.yy.iheima.chat.call.P2pCallManager;

/**
 * Call screen avatar whose loaded picture also goes to the call notification.
 */
public class CallInCircleNotificationYYAvatar extends CallInCircleYYAvatar {

    public CallInCircleNotificationYYAvatar(Context context) {
        this(context, null);
    }

    public CallInCircleNotificationYYAvatar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAvatarLoaded(Bitmap bitmap) {
        super.onAvatarLoaded(bitmap);
        // This runs only for a non-null bitmap that arrived for the current URL. It uses the
        // application context, so the manager singleton is never given the view's own context.
        P2pCallManager.getInstance(getContext().getApplicationContext()).setAvatarBitmap(bitmap);
    }
}
