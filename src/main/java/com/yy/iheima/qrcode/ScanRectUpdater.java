/*
 * Runs once the scan view is laid out. It starts the camera on the first run only, then, if
 * scanning is allowed, maps the on-screen scan window into camera preview coordinates and starts
 * the looping scan-line animation. Each view offset and size is scaled by preview size over view
 * size, and the axes are swapped when the back camera is mounted at 90 or 270 degrees. It reads
 * and writes shared fields of ScanQRCodeActivity (cameraStarted, scanFrame, lightAnimation) and
 * calls view methods, so it expects the UI thread.
 */
package com.yy.iheima.qrcode;

import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.yy.iheima.util.BigoLog;

import sg.bigo.R;

/**
 * Get QRCode scan area 
 */
class ScanRectUpdater implements Runnable {
    final ScanQRCodeActivity activity;
    
    ScanRectUpdater(ScanQRCodeActivity activity){
        this.activity = activity;
    }
    
    @Override
    public void run() {
        // cameraStarted keeps startCamera to a single call; later runs only recompute the rect and
        // restart the animation.
        if (!activity.cameraStarted.get()) {
            activity.cameraStarted.set(true);
            activity.qrCodeView.startCamera();
        }
        if (activity.scanAllowed.get()) {
            final Point previewSize = activity.qrCodeView.getCameraManager().getPreviewSize();
            // A null preview size means the camera gave no preview, so the error is reported and
            // neither the rect nor the animation is set up.
            if (previewSize == null) { // the camera preview size should not be null
                BigoLog.error("ScanQRCode", "PreviewSize is null, maybe camera open failed");
                activity.onScanError(R.string.qrcode_scan_failed, R.string.check_camera_permission);
                return;
            }
            activity.scanFrame = (FrameLayout) activity.findViewById(R.id.fl_surfaceview);
            
            int sfvWidth = activity.qrCodeView.getWidth();
            int sfvHeight = activity.qrCodeView.getHeight();
            
            // Calculate the scan area in preview coordinates, depending on the back camera orientation
            Rect frame = new Rect();
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            // Camera id 0 is read as the back camera. Its mounting orientation decides which
            // screen axis maps to preview x.
            Camera.getCameraInfo(0, cameraInfo);
            switch(cameraInfo.orientation){
            case 0:
                // Sensor aligned with the screen: for example, a left panel 120 px wide in a 1080
                // px wide view with previewSize.x 1920 gives left = 120/1080*1920 = 213 after
                // truncation.
                frame.left = (int) (1.0 * activity.findViewById(R.id.qrcode_left_ll).getWidth() / sfvWidth * previewSize.x);
                frame.top = (int) (1.0 * (activity.topbar.getHeight() + activity.findViewById(R.id.qrcode_top_ll).getHeight()) / sfvHeight * previewSize.y);
                frame.right = frame.left + (int) (1.0 * activity.scanFrame.getWidth() / sfvWidth * previewSize.x);
                frame.bottom = frame.top + (int) (1.0 * activity.scanFrame.getHeight() / sfvHeight * previewSize.y);
                break;
            case 90:
                // Rotated sensor: preview x follows screen height. For example, topbar plus top
                // panel 480 px of a 1920 px high view, with previewSize.x 1280, gives left = 320.
                // The scan frame's height and width feed x and y respectively.
                frame.left = (int) (1.0 * (activity.topbar.getHeight() + activity.findViewById(R.id.qrcode_top_ll).getHeight()) / sfvHeight * previewSize.x);
                frame.top = (int) (1.0 * activity.findViewById(R.id.qrcode_right_ll).getWidth() / sfvWidth * previewSize.y);
                frame.right = frame.left + (int) (1.0 * activity.scanFrame.getHeight() / sfvHeight * previewSize.x);
                frame.bottom = frame.top + (int) (1.0 * activity.scanFrame.getWidth() / sfvWidth * previewSize.y);
                break;
            case 180:
                // Upside-down sensor: offsets are measured from the right and bottom panels
                // instead of the left and top.
                frame.left = (int) (1.0 * activity.findViewById(R.id.qrcode_right_ll).getWidth() / sfvWidth * previewSize.x);
                frame.top = (int) (1.0 * (activity.findViewById(R.id.qrcode_addtional_ll).getHeight() + activity.findViewById(R.id.qrcode_bottom_ll).getHeight()) / sfvHeight * previewSize.y);
                frame.right = frame.left + (int) (1.0 * activity.scanFrame.getWidth() / sfvWidth * previewSize.x);
                frame.bottom = frame.top + (int) (1.0 * activity.scanFrame.getHeight() / sfvHeight * previewSize.y);
                break;
            case 270:
                // Like the 90 case, but x is measured from the bottom panels, because the image is
                // rotated the other way.
                frame.left = (int) (1.0 * (activity.findViewById(R.id.qrcode_addtional_ll).getHeight() + activity.findViewById(R.id.qrcode_bottom_ll).getHeight()) / sfvHeight * previewSize.x);
                frame.top = (int) (1.0 * activity.findViewById(R.id.qrcode_right_ll).getWidth() / sfvWidth * previewSize.y);
                frame.right = frame.left + (int) (1.0 * activity.scanFrame.getHeight() / sfvHeight * previewSize.x);
                frame.bottom = frame.top + (int) (1.0 * activity.scanFrame.getWidth() / sfvWidth * previewSize.y);
                break;
            // Any other angle only logs, so frame stays all zeros and is still passed to
            // setScanRect.
            default:
                BigoLog.error("ScanQRCode", "Back camera orientation is illegal:" + cameraInfo.orientation);
                break;
            }
            
            activity.qrCodeView.setScanRect(frame);
            // The line sweeps between -95% and +95% of half the anchor height. For example, a
            // height of 600 gives 300 * 0.95 = 285, so it moves from -285 to 285. Integer division
            // happens before the 0.95 factor.
            activity.lightAnimation = new TranslateAnimation(0, 0, (int)(-activity.sizeAnchorView.getHeight() / 2 * 0.95), (int)(activity.sizeAnchorView.getHeight() / 2 * 0.95));
            activity.lightAnimation.setDuration(4000L);
            activity.lightAnimation.setInterpolator(activity, android.R.anim.linear_interpolator);
            // No fill, and an infinite RESTART repeat: each 4 s linear sweep jumps back to the top
            // instead of reversing.
            activity.lightAnimation.setFillEnabled(false);
            activity.lightAnimation.setRepeatCount(TranslateAnimation.INFINITE);
            activity.lightAnimation.setRepeatMode(TranslateAnimation.RESTART);
            // The listener only makes lightImage visible on start.
            activity.lightAnimation.setAnimationListener(new ScanLineAnimationListener(this));
            activity.lightImage.startAnimation(activity.lightAnimation);
        }
    }
}
