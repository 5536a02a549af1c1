/*
 * Connects a YYVideo to the in-process YYVideoService. On connect it stores the service and marks
 * it bound, and on disconnect it clears both.
 */
package com.lorlator.mobile.videosdk;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.lorlator.mobile.util.Logger;
import com.lorlator.mobile.video.core.JniProxyHolder;

class VideoServiceConnection implements ServiceConnection {
	final YYVideo video;
	
	VideoServiceConnection(YYVideo video) {
		this.video = video;
	}
	
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		Logger.info("yy-video", "YYVideo connected with serivce");
		// The cast holds only for a local binding, where onBind returns a LocalBinder.
		YYVideoService.LocalBinder binder = (YYVideoService.LocalBinder)service;
		video.videoService = binder.getService();
		video.serviceBound = true;
		// The messenger is registered with the shared JNI proxy before video.onServiceConnected
		// runs, so messages can already be delivered when that method starts.
		JniProxyHolder.getProxy().registerMessenger(video.messenger);
		video.onServiceConnected();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		Logger.info("yy-video", "YYVideo disconnect with service");
		video.videoService = null;
		video.serviceBound = false;
	}

}
