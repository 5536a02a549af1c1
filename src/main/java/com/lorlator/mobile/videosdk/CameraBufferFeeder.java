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
				// With scaleDownEncode every frame uses previewCallbackBuffer. Otherwise a held
				// buffer is used, falling back to previewCallbackBuffer when none is available.
				if (!video.scaleDownEncode) {
					byteBuffer = video.frameBufferHolder.takeBuffer();
				}
				video.camera.addCallbackBuffer(byteBuffer == null ? video.previewCallbackBuffer : byteBuffer);
				// This records when the buffer was queued, not when a frame arrived.
				video.lastFrameTime = SystemClock.uptimeMillis();
			}
		}
		finally {
			video.cameraLock.unlock();
		}
	}
}
