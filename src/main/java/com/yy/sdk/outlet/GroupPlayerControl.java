/*
 * Control surface for a group media player. It covers audio, video and remote-video state, frame
 * size, frame rate and traffic counters, view attachment, and starting and stopping preview and
 * rendering. attachGlView places one GL view by index, while attachViews takes a plain SurfaceView
 * plus two GL views at once. appendStats writes into a builder the caller owns. This interface
 * declares no required call order.
 */
package com.yy.sdk.outlet;

import android.opengl.GLSurfaceView;
import android.view.SurfaceView;

public abstract interface GroupPlayerControl
{
  public abstract boolean isVideoEnabled();
  
  public abstract boolean isAudioEnabled();
  
  public abstract boolean isRemoteVideoOn();
  
  public abstract int getVideoWidth();
  
  public abstract int getVideoHeight();
  
  public abstract int getFrameRate();
  
  public abstract int getTrafficBytes();
  
  public abstract void resetStats();
  
  public abstract void attachGlView(GLSurfaceView glView, int index);
  
  public abstract void attachViews(SurfaceView surfaceView, GLSurfaceView firstGlView, GLSurfaceView secondGlView);
  
  public abstract void appendStats(StringBuilder builder);
  
  public abstract void startPreview();
  
  public abstract void stopPreview();
  
  public abstract boolean isPreviewing();
  
  public abstract void startRender();
  
  public abstract void stopRender();
  
  public abstract void pausePlayer();
  
  public abstract boolean switchCamera();
  
  public abstract void resumePlayer();
  
  public abstract boolean isReady();
  
  public abstract boolean isPreviewInFront();
  
  public abstract void togglePreviewPosition();
}
