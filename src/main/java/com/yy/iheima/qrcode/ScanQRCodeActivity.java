/*
 * Scans QR codes from the camera preview or from a gallery image and routes the decoded text.
 * onCreate wires the views and finishes at once when there is no camera manager. onResume opens
 * the camera and starts decoding, while onPause closes it and resets the flag and the flash box.
 * Decoded text arrives through onQrCodeRead or, for a picked image, through ImageUriDecodeTask,
 * and handleScanResult sends it on. Helper classes in this package read and write the
 * package-private fields.
 */
package com.yy.iheima.qrcode;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.yy.iheima.BaseActivity;
import com.yy.iheima.MyApplication;
import com.yy.iheima.outlets.ConfigOutlets;
import com.yy.iheima.outlets.UserOutlets;
import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.iheima.settings.WebPageActivity;
import com.yy.iheima.stat.StatReporter;
import com.yy.iheima.util.BigoLog;
import com.yy.iheima.util.StringUtils;
import com.yy.iheima.widget.QRCodeReaderView;
import com.yy.iheima.widget.topbar.MutilWidgetRightTopbar;

import java.util.concurrent.atomic.AtomicBoolean;

import sg.bigo.R;

public final class ScanQRCodeActivity extends BaseActivity implements View.OnClickListener, QRCodeReaderView.OnQRCodeReadListener {
    private static final String TAG = "ScanQRCodeActivity";

    private static final int REQUEST_PICK_IMAGE = 1;

    QRCodeReaderView qrCodeView;
    MutilWidgetRightTopbar topbar;
    View sizeAnchorView;
    private Button albumButton;
    private Button myQrCodeButton;

    private CheckBox flashCheckBox;
    ImageView lightImage;
    TranslateAnimation lightAnimation;
    FrameLayout scanFrame;

    /**
     * Cleared when onScanError shows its dialog and set again in onCameraReady.
     */
    AtomicBoolean scanAllowed = new AtomicBoolean(true);
    /**
     * Makes onResume start decoding only once per resume; onPause clears it after closing the
     * camera.
     */
    AtomicBoolean cameraStarted = new AtomicBoolean(false);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_qrcode);
        getWindow().setBackgroundDrawable(null);
        topbar = (MutilWidgetRightTopbar) findViewById(R.id.tb_topbar);
        topbar.setTitle(R.string.title_scan_qrcode);
        topbar.setTitleSize(R.dimen.scan_qrcode_title_text_size);

        albumButton = (Button) findViewById(R.id.btn_pick_from_album);
        albumButton.setOnClickListener(this);

        myQrCodeButton = (Button) findViewById(R.id.btn_my_qrcode);
        myQrCodeButton.setOnClickListener(this);

        qrCodeView = (QRCodeReaderView) findViewById(R.id.qrcode_view);
        qrCodeView.setOnQRCodeReadListener(this);
        flashCheckBox = (CheckBox) findViewById(R.id.cb_flash);

        // Without a camera manager nothing can be scanned, so the error dialog is shown and the
        // activity finishes.
        if (qrCodeView.getCameraManager() == null) {
            onScanError(R.string.qrcode_scan_failed, R.string.check_camera_permission);
            finish();
        } else {
            // Flash support is checked here only if the camera is already open; otherwise
            // onCameraReady sets the checkbox later.
            if (qrCodeView.getCameraManager().isOpen()) {
                if (qrCodeView.getCameraManager().isFlashSupported()) {
                    flashCheckBox.setEnabled(true);
                } else {
                    flashCheckBox.setEnabled(false);
                }
            }
            flashCheckBox.setOnCheckedChangeListener(new FlashCheckedListener(this));

            lightImage = (ImageView) findViewById(R.id.iv_scan_light);
            sizeAnchorView = findViewById(R.id.view_for_size);
            // post queues ScanRectUpdater on the UI thread instead of running it inside onCreate.
            sizeAnchorView.post(new ScanRectUpdater(this));
        }
    }

    @Override
    public void onReadyAfterLogin() {
        super.onReadyAfterLogin();
        topbar.refreshStatus();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The camera is reopened on every resume because onPause closes it.
        qrCodeView.openCamera();
        if (!cameraStarted.get()) {
            cameraStarted.set(true);
            qrCodeView.startDecoding();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        qrCodeView.closeCamera();
        cameraStarted.set(false);
        // Resets the flash box for the next resume; if it was checked, this also fires
        // FlashCheckedListener.
        flashCheckBox.setChecked(false);
    }

    @Override
    protected void onDestroy() {
        if (lightAnimation != null) {
            lightAnimation.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Decoding stops on every click. Leaving for the gallery or the QR screen pauses the
        // activity, and on return onResume restarts decoding because onPause cleared
        // cameraStarted.
        qrCodeView.stopDecoding();
        if (v == albumButton) {
            try {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), REQUEST_PICK_IMAGE);
            } catch (Exception e) {
                showDialog(R.string.error, R.string.cannot_open_gallery, (View.OnClickListener) null);
            }
            StatReporter.reportEvent("ScanQR_Album", null);
        } else if (v == myQrCodeButton) {
            Intent i = new Intent(this, ContactQRCodeActivity.class);
            try {
                // The own QR screen needs the current uid; if the service is unbound the exception
                // is printed and nothing opens.
                i.putExtra("extra_contact_uid", ConfigOutlets.getUid());
                startActivity(i);
            } catch (YYServiceUnboundException e) {
                e.printStackTrace();
            }
            StatReporter.reportEvent("", null);
        }
    }

    @Override
    public void onQrCodeRead(String text) {
        BigoLog.info(TAG, "onQRCodeRead: " + text);
        qrCodeView.stopDecoding();
        handleScanResult(text);
    }

    @Override
    public void onCameraOpenFailed() {
        showDialogWithMessage(R.string.error, getString(R.string.cannot_open_camera), null);
    }

    @Override
    public void onHandoffRequested() {
        // Do nothing
    }

    @Override
    public void onScanError(int title, int extraMsg) {
        // No dialog is shown once the activity has finished or is finishing.
        if (isFinished() || isFinishing()) {
            return;
        }
        scanAllowed.set(false);
        // The button label depends on whether a block tutorial is available, and
        // TutorialClickListener handles the press.
        showDialogWithOptions(title, extraMsg, (MyApplication.hasBlockTutorial() ? R.string.view_block_tutorial : R.string.ok), false,
                new TutorialClickListener(this));
    }

    @Override
    public void onCameraReady() {
        scanAllowed.set(true);
        if (qrCodeView.getCameraManager().isFlashSupported()) {
            flashCheckBox.setEnabled(true);
        } else {
            flashCheckBox.setEnabled(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only gallery-pick results are handled; a cancelled pick or an OK result without data
        // does nothing.
        if (requestCode != REQUEST_PICK_IMAGE) return;
        if (resultCode == RESULT_OK) {
            if (data != null) {
                Uri selectedImageUri = data.getData();
                if (selectedImageUri == null) {
                    // no image came back, report it as "no QR code found"
                    handleScanResult(null);
                } else {
                    // Reading and decoding the picked image is handed to ImageUriDecodeTask.
                    ImageUriDecodeTask task = new ImageUriDecodeTask(this, selectedImageUri);
                    task.execute(new Void[0]);
                }
            }
        }
    }

    /**
     * Empty or null text shows the not-found dialog and leaves the activity open. Text with the
     * handler URL prefix shows a progress dialog and requests an auth token, passing the text to
     * TokenResultCallback. Anything else goes to QRCodeDispatcher, after which the activity
     * finishes.
     */
    final void handleScanResult(String encodedText) {
        if (StringUtils.isEmpty(encodedText)) {
            showDialog(R.string.info, R.string.not_found_qrcode, (View.OnClickListener) null);
        } else if (QRCodeHelper.isHandlerUrl(encodedText)) {
            showProgressDialog(R.string.setting_scan_qr_code);
            UserOutlets.getAuthToken(new TokenResultCallback(this, encodedText));
        } else {
            QRCodeDispatcher.dispatch(this, encodedText);
            finish();
        }
    }

    void openTokenUrl(String tutorialUrl, int seqId, String token) {
        // For seqId 7 and token abc this appends &seqid=7&token=abc, so the given URL must already
        // carry a query part.
        String url = tutorialUrl +
                String.format("&seqid=%d&token=%s", seqId, token);
        BigoLog.info(TAG, "Url === " + tutorialUrl);
        Intent intent = new Intent(this, WebPageActivity.class);
        intent.putExtra("tutorial_url", url);
        intent.putExtra("extra_web_title", true);
        startActivity(intent);
        finish();
    }
}
