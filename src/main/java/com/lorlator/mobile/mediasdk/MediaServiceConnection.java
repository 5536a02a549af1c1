/*
 * Hands the bound media service to MediaSdkApi: on connect it unwraps the local binder, stores the
 * service and marks it bound before notifying the API. On disconnect it clears both fields. The
 * cast throws unless the service returns its LocalBinder.
 */
package com.lorlator.mobile.mediasdk;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.lorlator.mobile.util.Logger;

class MediaServiceConnection implements ServiceConnection {
    final MediaSdkApi sdkApi;

    MediaServiceConnection(MediaSdkApi api) {
        this.sdkApi = api;
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        Logger.debug("yy-media", "[YYMedia]connected with yymedia service.");
        this.sdkApi.service = ((YYMediaService.LocalBinder) service).getService();
        this.sdkApi.bound = true;
        this.sdkApi.onServiceConnected();
    }

    @Override
    public void onServiceDisconnected(ComponentName className) {
        Logger.debug("yy-media", "[YYMedia]disconnected with yymedia service.");
        this.sdkApi.bound = false;
        this.sdkApi.service = null;
    }
}
