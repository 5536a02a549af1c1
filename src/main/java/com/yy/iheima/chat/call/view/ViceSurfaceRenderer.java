/*
 * Renderer for the vice GL surface whose three callbacks are all empty, so nothing is drawn
 * through it; the video view it holds is never read.
 */
package com.yy.iheima.chat.call.view;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class ViceSurfaceRenderer implements GLSurfaceView.Renderer {
  final YYVideoView videoView;

  ViceSurfaceRenderer(YYVideoView videoView) {
    this.videoView = videoView;
  }

  @Override public void onDrawFrame(GL10 gl) {
  }

  @Override public void onSurfaceChanged(GL10 gl, int width, int height) {
  }

  @Override public void onSurfaceCreated(GL10 gl, EGLConfig config) {
  }
}
