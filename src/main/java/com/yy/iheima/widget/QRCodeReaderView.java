/*
 * Drives a camera preview for QR scanning through three flags: surface ready, previewing and
 * decoding. openCamera and surfaceCreated both call startCamera, which starts the preview only
 * once the camera is open and the surface exists, so either order works. Decoding takes one
 * preview frame at a time through one-shot callbacks. Each frame without a code asks for the next
 * one, and a found code turns decoding off and is posted to the main thread for the listener.
 * closeCamera releases the camera, while surfaceDestroyed only stops the preview and keeps the
 * camera for the next surface.
 */
package com.yy.iheima.widget;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;
import java.util.List;

/**
 * Camera preview that reads QR codes: once decoding is on, each preview frame (the scan rect of
 * it, when set) goes to the zxing reader until a code is found, which the listener gets.
 */
public class QRCodeReaderView extends SurfaceView implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * Only onQrCodeRead must be implemented; the other methods default to doing nothing.
     */
    public interface OnQRCodeReadListener {
        void onQrCodeRead(String text);

        default void onCameraOpenFailed() {
        }

        default void onCameraReady() {
        }

        default void onScanError(int title, int extraMsg) {
        }

        /** A decoded preview frame held no QR code; scanning goes on. */
        default void onHandoffRequested() {
        }
    }

    /** The open camera, with the flash. */
    public static class CameraManager {
        /**
         * Set and cleared directly by the outer view; this class only reads it.
         */
        private Camera mCamera;
        /**
         * Copied from the camera parameters on open and cleared on close.
         */
        private Point mPreviewSize;

        public boolean isOpen() {
            return mCamera != null;
        }

        /** The preview size in camera pixels, or null when the camera is not open. */
        public Point getPreviewSize() {
            return mPreviewSize;
        }

        /**
         * Torch mode is the test, so a camera that offers only other flash modes counts as
         * unsupported.
         */
        public boolean isFlashSupported() {
            if (mCamera == null) {
                return false;
            }
            List<String> modes = mCamera.getParameters().getSupportedFlashModes();
            return modes != null && modes.contains(Camera.Parameters.FLASH_MODE_TORCH);
        }

        public void turnOnFlash() {
            setFlash(Camera.Parameters.FLASH_MODE_TORCH);
        }

        public void turnOffFlash() {
            setFlash(Camera.Parameters.FLASH_MODE_OFF);
        }

        /**
         * Does nothing, turning the flash off included, when torch is unsupported or the camera is
         * closed.
         */
        private void setFlash(String mode) {
            if (isFlashSupported()) {
                Camera.Parameters p = mCamera.getParameters();
                p.setFlashMode(mode);
                mCamera.setParameters(p);
            }
        }
    }

    private final CameraManager mManager = new CameraManager();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final QRCodeReader mReader = new QRCodeReader();
    private OnQRCodeReadListener mListener;
    private boolean mSurfaceReady;
    private boolean mPreviewing;
    private boolean mDecoding;
    /**
     * Null means the whole frame. A rect that reaches past the preview size makes every frame fail
     * to decode.
     */
    private Rect mScanRect;

    public QRCodeReaderView(Context context) {
        this(context, null);
    }

    public QRCodeReaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setOnQRCodeReadListener(OnQRCodeReadListener listener) {
        mListener = listener;
    }

    public CameraManager getCameraManager() {
        return mManager;
    }

    /** Limits decoding to this part of the preview (camera pixels). */
    public void setScanRect(Rect rect) {
        mScanRect = rect;
    }

    public void openCamera() {
        // Opening twice does nothing; closeCamera must run before a new open.
        if (mManager.mCamera != null) {
            return;
        }
        try {
            // Camera.open throws a RuntimeException when the camera is busy and returns null when
            // there is no back camera; both cases report onCameraOpenFailed.
            mManager.mCamera = Camera.open();
        } catch (RuntimeException e) {
            mManager.mCamera = null;
        }
        if (mManager.mCamera == null) {
            if (mListener != null) {
                mListener.onCameraOpenFailed();
            }
            return;
        }
        Camera.Size size = mManager.mCamera.getParameters().getPreviewSize();
        // The preview size is read once here, and frame decoding uses it as the buffer width and
        // height.
        mManager.mPreviewSize = size == null ? null : new Point(size.width, size.height);
        if (mSurfaceReady) {
            startCamera();
        }
    }

    /** Starts the preview once the camera is open and the surface is there. */
    public void startCamera() {
        // Returns silently when a precondition is missing; the event that later supplies it calls
        // this again.
        if (mManager.mCamera == null || mPreviewing || !mSurfaceReady) {
            return;
        }
        try {
            mManager.mCamera.setPreviewDisplay(getHolder());
            mManager.mCamera.startPreview();
            mPreviewing = true;
            if (mListener != null) {
                mListener.onCameraReady();
            }
            // Resumes decoding that was asked for before the preview existed.
            if (mDecoding) {
                mManager.mCamera.setOneShotPreviewCallback(this);
            }
        } catch (IOException | RuntimeException e) {
            // Failures to start the preview use the same callback as open failures. mPreviewing
            // stays false, so a later call can retry.
            if (mListener != null) {
                mListener.onCameraOpenFailed();
            }
        }
    }

    public void startDecoding() {
        mDecoding = true;
        // Before the preview starts, startCamera picks up the flag instead.
        if (mPreviewing) {
            mManager.mCamera.setOneShotPreviewCallback(this);
        }
    }

    public void stopDecoding() {
        // A frame already requested still arrives, and the mDecoding check in onPreviewFrame drops
        // it.
        mDecoding = false;
    }

    public void closeCamera() {
        mDecoding = false;
        if (mManager.mCamera != null) {
            if (mPreviewing) {
                mManager.mCamera.stopPreview();
            }
            mManager.mCamera.release();
        }
        // Cleared even when no camera was open, so the state always ends closed.
        mManager.mCamera = null;
        mManager.mPreviewSize = null;
        mPreviewing = false;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (!mDecoding || data == null || mManager.mPreviewSize == null) {
            return;
        }
        final String text = decode(data, mManager.mPreviewSize.x, mManager.mPreviewSize.y, mScanRect);
        if (text != null) {
            // Cleared before posting so that no later frame is requested; startDecoding must be
            // called to scan again.
            mDecoding = false;
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mListener != null) {
                        mListener.onQrCodeRead(text);
                    }
                }
            });
        } else {
            if (mListener != null) {
                mListener.onHandoffRequested();
            }
            // Asks for the next frame only while previewing, so a stopped preview ends the loop.
            if (mPreviewing && mManager.mCamera != null) {
                mManager.mCamera.setOneShotPreviewCallback(this);
            }
        }
    }

    /** The QR code text in a YUV preview frame, or null when there is none. */
    String decode(byte[] yuv, int width, int height, Rect rect) {
        // With no rect, a 1280x720 frame is read whole; a rect selects a crop in the same camera
        // pixel space.
        Rect r = rect == null ? new Rect(0, 0, width, height) : rect;
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(yuv, width, height, r.left, r.top,
                    r.width(), r.height(), false);
            Result result = mReader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (Exception e) {
            return null;
        } finally {
            // Resets on success and on failure, so the shared reader starts each frame fresh.
            mReader.reset();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceReady = true;
        startCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceReady = false;
        // Keeps the camera open; the next surfaceCreated restarts the preview through startCamera.
        if (mManager.mCamera != null && mPreviewing) {
            mManager.mCamera.stopPreview();
            mPreviewing = false;
        }
    }
}
