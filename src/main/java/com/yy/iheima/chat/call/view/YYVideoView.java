/*
 * A frame layout holding the call's main GL surface, a small draggable vice surface with a
 * mic-state icon, a dummy preview holder and a status text. setLocalAsMain routes the local
 * preview and the remote video to the main or vice surface. pauseGLSurfaceView detaches both GL
 * surfaces and the icon after saving their layout params. recreateSurfaces builds new ones with
 * those params, and resumeGLSurfaceView then has the call manager resume them. A main show less
 * than 800 ms after the last show is deferred through a main-thread handler.
 */
package com.yy.iheima.chat.call.view;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy.iheima.chat.call.P2pCallManager;
import com.yy.iheima.util.BigoLog;
import com.yy.iheima.widget.MyGLSurfaceView;

import sg.bigo.R;

/**
 * 流程：用变量保存addView和removeView使用到的参数，以便重建MyGLSurfaceView后重新addView。
 */
public class YYVideoView extends FrameLayout {
  private static final String TAG = "P2pCallActivity:YYVideoView";

  /**
   * Minimum gap before the main surface is shown again; a request inside the gap is posted to run
   * this long later instead.
   */
  private static final int SWITCH_DELAY_MS = 800;

  SurfaceView previewHolder;
  GLSurfaceView mainSurface;
  GLSurfaceView viceSurface;

  /** 状态覆盖层 */
  private TextView statusIndicator;

  FrameLayout container;
  private RelativeLayout viceContainer;

  P2pCallManager cameraHelper;

  private RelativeLayout.LayoutParams viceMicParams;
  private RelativeLayout.LayoutParams viceSurfaceParams;
  private LayoutParams mainSurfaceParams;

  private int viceWidth;
  private int viceHeight;
  private View.OnClickListener clickListener;
  private OnTouchListener touchListener;
  /**
   * True while the GL surfaces are in the view tree; it starts true because they come from the
   * inflated layout.
   */
  private boolean surfacesAttached = true;
  /**
   * Main-looper handler, so the deferred main show runs on the UI thread.
   */
  protected Handler handler = new Handler(Looper.getMainLooper());

  private ImageView viceMicState;

  private final OnTouchListener viceTouchListener = new DragTouchListener(this);

  /**
   * Time of the last main or vice show, read by setMainSurfaceVisible to decide on deferring.
   */
  long lastShowTime = 0L;
  /**
   * Set while showMainTask is queued, so the next visibility request can cancel it.
   */
  boolean showPending = false;
  private Runnable showMainTask = new ShowMainSurfaceTask(this);

  public YYVideoView(Context context) {
    super(context);
  }

  public YYVideoView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public YYVideoView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();

    this.cameraHelper = P2pCallManager.getInstance(getContext());
    container = (FrameLayout) findViewById(R.id.layout_p2p_videoview);
    viceContainer = (RelativeLayout) findViewById(R.id.fl_sf_video_main_vice_camera);
    viceSurface = (GLSurfaceView) viceContainer.findViewById(R.id.sf_viedo_main_vice_camera);
    mainSurface = (GLSurfaceView) findViewById(R.id.sf_viedo_main_camera);
    // Uses whatever touchListener setListeners stored earlier; if none was stored yet,
    // setListeners applies it later.
    mainSurface.setOnTouchListener(touchListener);

    previewHolder = (SurfaceView) findViewById(R.id.dummyPreviewHolder);

    statusIndicator = (TextView) findViewById(R.id.status_indicator);

    viceContainer.setOnTouchListener(viceTouchListener);

    viceContainer.setOnClickListener(clickListener);

    viceMicState = (ImageView) viceContainer.findViewById(R.id.iv_vice_mic_state);
  }

  public void setListeners(View.OnClickListener l, View.OnTouchListener touchListener) {
    this.clickListener = l;
    this.touchListener = touchListener;
    // Before onFinishInflate the views are null, so the listeners are only stored here and applied
    // there.
    if (viceSurface != null) {
      viceContainer.setOnClickListener(clickListener);
    }

    if (mainSurface != null) {
      mainSurface.setOnTouchListener(touchListener);
    }
  }

  public void prepareSurfaces() {
    // Main stays low and vice is a media overlay, so the small window draws above the main one.
    mainSurface.setZOrderMediaOverlay(false);
    viceSurface.setZOrderMediaOverlay(true);
    cameraHelper.resumeSurfaceView(previewHolder, viceSurface, mainSurface);
  }

  public void pauseGLSurfaceView() {
    // A second call while detached does nothing, so the views are not removed twice.
    if (surfacesAttached) {
      surfacesAttached = false;
      BigoLog.verbose(TAG, "pauseGLSurfaceView");

      // Params are saved before removal so recreateSurfaces can attach the new views with the same
      // size and position.
      viceMicParams = (RelativeLayout.LayoutParams) viceMicState.getLayoutParams();
      viceSurfaceParams = (RelativeLayout.LayoutParams) viceSurface.getLayoutParams();
      mainSurfaceParams = (FrameLayout.LayoutParams) mainSurface.getLayoutParams();

      container.removeView(mainSurface);
      viceContainer.removeView(viceSurface);
      viceContainer.removeView(viceMicState);
    }
  }

  public void resumeGLSurfaceView() {
    // The call manager is reset and resumed only when the surfaces were actually rebuilt.
    if (recreateSurfaces()) {
      BigoLog.verbose(TAG, "resumeGLSurfaceView");
      cameraHelper.resetSurfaceResumed();
      cameraHelper.resumeSurfaceView(previewHolder, viceSurface, mainSurface);
    }
  }

  /**
   * 重建并重新添加被移除的SurfaceView，返回是否进行了重建。
   */
  public boolean recreateSurfaces() {
    boolean surfaceNull = false;
    // Runs only after pauseGLSurfaceView, which saved the params read below.
    if (!surfacesAttached) {
      surfaceNull = true;
      surfacesAttached = true;

      mainSurface = new MyGLSurfaceView(getContext());
      mainSurface.setId(R.id.sf_viedo_main_camera);
      mainSurface.setLayoutParams(mainSurfaceParams);
      // The new main surface starts hidden, which also cancels any queued delayed show; callers
      // must show it again.
      setMainSurfaceVisible(false);
      if (touchListener != null) {
        mainSurface.setOnTouchListener(touchListener);
      }
      container.addView(mainSurface);

      viceSurface = new MyGLSurfaceView(getContext());
      viceSurface.setId(R.id.sf_viedo_main_vice_camera);
      viceSurface.setLayoutParams(viceSurfaceParams);
      viceMicState = new ImageView(getContext());
      viceMicState.setId(R.id.iv_vice_mic_state);
      viceMicState.setLayoutParams(viceMicParams);
      viceMicState.setImageResource(R.drawable.callfloat_btn_mute_disable);

      viceContainer.setOnTouchListener(viceTouchListener);

      if (clickListener != null) {
        viceContainer.setOnClickListener(clickListener);
      }
      viceContainer.addView(viceSurface);
      viceContainer.addView(viceMicState);

      setViceSurfaceVisible(false);

      mainSurface.setZOrderMediaOverlay(false);
      viceSurface.setZOrderMediaOverlay(true);
      // Z order is set on all three surfaces, with main and vice matching prepareSurfaces.
      previewHolder.setZOrderMediaOverlay(false);
    }
    return surfaceNull;
  }

  public boolean isSurfacesAttached() {
    return surfacesAttached;
  }

  public void setMainSurfaceVisible(boolean visible) {
    // Any queued show is cancelled first, so only the latest request applies; a hide right after a
    // deferred show wins.
    if (showPending) {
      handler.removeCallbacks(showMainTask);
      showPending = false;
    }
    if (visible) {
      // Example: if the vice surface was shown 300 ms ago, the main show is posted for 800 ms
      // later, not 500.
      if (System.currentTimeMillis() - lastShowTime < SWITCH_DELAY_MS) {
        handler.postDelayed(showMainTask, SWITCH_DELAY_MS);
        showPending = true;
      } else {
        BigoLog.verbose(TAG, "show MainSurface.");
        cameraHelper.resumeSurfaceView(previewHolder, viceSurface, mainSurface);
        mainSurface.setVisibility(View.VISIBLE);
        lastShowTime = System.currentTimeMillis();
      }
    } else {
      BigoLog.verbose(TAG, "hide MainSurface.");
      mainSurface.setVisibility(View.GONE);
    }
  }

  /**
   * The local preview and the remote video each show in the main surface or in the small (vice)
   * one, as setLocalAsMain says; each pair of calls below keeps the two surfaces in step.
   */
  private boolean localVisible;
  private boolean remoteVisible;
  /**
   * Defaults to false, so the remote video uses the main surface until setLocalAsMain(true).
   */
  private boolean localMain;

  public void setLocalPreviewVisible(boolean visible) {
    localVisible = visible;
    if (localMain) {
      setMainSurfaceVisible(visible);
    } else {
      setViceSurfaceVisible(visible);
    }
  }

  public void setRemoteVideoVisible(boolean visible) {
    remoteVisible = visible;
    if (localMain) {
      setViceSurfaceVisible(visible);
    } else {
      setMainSurfaceVisible(visible);
    }
  }

  public void setLocalAsMain(boolean main) {
    // Only a real change reroutes; both stored visibilities are reapplied so each stream moves to
    // its new surface.
    if (localMain != main) {
      localMain = main;
      setLocalPreviewVisible(localVisible);
      setRemoteVideoVisible(remoteVisible);
    }
  }

  public void setPreviewHolderVisible(boolean visible) {
    previewHolder.setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  /**
   * 以viceHeight为基准，按对端视频的宽高比调整小窗口的宽度。
   */
  public void adjustViceSurfaceWH() {
    int peerWidth = cameraHelper.getVideoWidth();
    int peerHeight = cameraHelper.getVideoHeight();
    // Does nothing until the call manager reports a positive peer size.
    if (peerWidth > 0 && peerHeight > 0) {
      // On the first sizing the width is 30% of the container and the height 4/3 of that. Example:
      // a container 1080 wide gives 324 by 432.
      if (viceWidth == 0 || viceHeight == 0) {
        viceWidth = container.getWidth() * 3 / 10;
        viceHeight = viceWidth * 4 / 3;
      }

      // Height stays fixed and width follows the peer ratio: 432 * 640 / 480 = 576.
      viceWidth = viceHeight * peerWidth / peerHeight;

      BigoLog.info(TAG, "adjustViceSurfaceWH peerW(" + peerWidth + ") peerH(" + peerHeight
          + ") pvW(" + viceWidth + ") pvH(" + viceHeight + ")");
      // 更新布局.
      if (viceHeight > 0 && viceWidth > 0) {
        // If the container had no width yet, both sizes are 0 and this is skipped; the next call
        // recomputes them.
        LayoutParams lp = (LayoutParams) viceContainer.getLayoutParams();
        lp.width = viceWidth;
        lp.height = viceHeight;
        viceContainer.setLayoutParams(lp);
      }
    }
  }

  public void setViceSurfaceVisible(boolean visible) {
    if (visible) {
      BigoLog.verbose(TAG, "show ViceSurface.");
      cameraHelper.resumeSurfaceView(previewHolder, viceSurface, mainSurface);
      viceSurface.setVisibility(View.VISIBLE);
      viceContainer.setVisibility(View.VISIBLE);
      // A vice show also stamps lastShowTime, so a main show right after it is deferred.
      lastShowTime = System.currentTimeMillis();
      adjustViceSurfaceWH();
    } else {
      BigoLog.verbose(TAG, "hide ViceSurface.");
      viceSurface.setVisibility(View.GONE);
      viceContainer.setVisibility(View.GONE);
    }
  }

  public void setStatusBackgroundBlack(boolean black) {
    if (statusIndicator != null) {
      if (black) {
        statusIndicator.setBackgroundColor(getResources().getColor(R.color.black));
      } else {
        statusIndicator.setBackgroundColor(getResources().getColor(R.color.transparent));
      }
    }
  }

  public void showStatus(String statusStr) {
    if (statusIndicator != null) {
      statusIndicator.setVisibility(View.VISIBLE);
      statusIndicator.setText(statusStr);
    }
  }

  public void hideStatus() {
    if (statusIndicator != null) {
      statusIndicator.setVisibility(View.GONE);
      statusIndicator.setText("");
    }
  }

  public void showViceMicState(boolean visible) {
    // After pauseGLSurfaceView the field still refers to the detached icon until recreateSurfaces
    // replaces it.
    if (viceMicState != null) {
      BigoLog.verbose(TAG, "showViceMicState show(" + visible + ")");
      viceMicState.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
  }

  public void setRender() {
    BigoLog.error(TAG, "setRender");
    if (mainSurface != null) {
      // Exceptions from setRenderer are caught and dropped, so a surface that already has a
      // renderer keeps it.
      try {
        mainSurface.setRenderer(new MainSurfaceRenderer(this));
      } catch (Exception e) {
      }
    }

    if (viceSurface != null) {
      try {
        viceSurface.setRenderer(new ViceSurfaceRenderer(this));
      } catch (Exception e) {
      }
    }
  }
}
