package com.lorlator.mobile.videosdk;

import android.annotation.TargetApi;
import android.os.SystemClock;

class CameraBufferFeeder implements Runnable {
	final YYVideo video;
	
	CameraBufferFeeder(YYVideo video) {
		this.video = video;
	}

	/**
	 * Runs under cameraLock and gives the camera one buffer for its next preview frame. It does
	 * nothing once camera is null.
	 */
	@TargetApi(8)
	@Override
	public void run() {
		video.cameraLock.lock();
		try {
			if (video.camera != null) {
				byte[] byteBuffer = null;
				// With downscaleEnabled every frame uses callbackBuffer. Otherwise a held
				// buffer is used, falling back to callbackBuffer when none is available.
				if (!video.downscaleEnabled) {
					byteBuffer = video.frameBuffers.acquire();
				}
				video.camera.addCallbackBuffer(byteBuffer == null ? video.callbackBuffer : byteBuffer);
				// This records when the buffer was queued, not when a frame arrived.
				video.lastBufferTime = SystemClock.uptimeMillis();
			}
		}
		finally {
			video.cameraLock.unlock();
		}
	}
}
