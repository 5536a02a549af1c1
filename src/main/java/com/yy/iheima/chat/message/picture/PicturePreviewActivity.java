/*
 * Shows one picture and lets the user cancel or use it, optionally marked as original. onCreate
 * takes the path from EXTRA_PATH when EXTRA_FROM is FROM_PATH, or resolves the intent's data URI
 * when it is FROM_GALLERY. It then posts compressRunnable to the handler; with no path it toasts
 * and finishes. Use either sends message 15 to the handler for the original, or shows progress and
 * posts compressRunnable again. onInviteRejected writes a scaled JPEG into the cache and returns
 * its path.
 */
package com.yy.iheima.chat.message.picture;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.yy.iheima.BaseActivity;
import com.yy.iheima.util.BitmapUtils;
import com.yy.iheima.util.FileUtils;

import java.io.File;

import sg.bigo.R;

public final class PicturePreviewActivity extends BaseActivity implements View.OnClickListener {

    public final static String EXTRA_FROM = "from";
    public final static String EXTRA_PATH = "path";
    public final static String EXTRA_ACTION = "action";

    public final static int FROM_GALLERY = 0;
    public final static int FROM_PATH = 1;

    public final static int ACTION_CANCEL = 0; // 取消
    public final static int ACTION_USE = 1; // 使用

    private ImageView imageView;
    private Button useButton;
    private CheckBox originalCheckBox;
    private RelativeLayout backLayout;
    private RelativeLayout originalLayout;
    ProgressBar progressBar;

    String filePath;
    /**
     * Displayed by showPreview when non-null; when null, showPreview toasts and finishes instead.
     */
    Bitmap bitmap;

    boolean isOriginal = false;

    @SuppressLint("HandlerLeak")
    Handler handler = new PreviewHandler(this);

    private int from;
    boolean shouldCompress = true;

    @Override
    public void onClick(View v) {

        // Cancel deletes a path-sourced file, then returns RESULT_CANCELED carrying ACTION_CANCEL
        // in EXTRA_ACTION.
        if (v.getId() == R.id.prev_back) {
            onHandoffRequested();
            Intent intent = new Intent();
            intent.putExtra(EXTRA_ACTION, ACTION_CANCEL);
            setResult(RESULT_CANCELED, intent);
            this.finish();
        } else if (v.getId() == R.id.preview_cb) {
            // The box toggles itself on click, so only the flag flips; a tap on the surrounding
            // row flips the flag and then syncs the box.
            isOriginal = (!isOriginal);
        } else if (v.getId() == R.id.preview_relayout_original) {
            isOriginal = (!isOriginal);
            originalCheckBox.setChecked(isOriginal);
        } else if (v.getId() == R.id.btn_use) {
            // The original choice skips scaling and hands message 15 to the handler; otherwise the
            // progress bar is shown while compressRunnable runs.
            if (isOriginal) {
                Message msg = new Message();
                msg.what = 15;
                handler.sendMessage(msg);
            } else {
                progressBar.setVisibility(View.VISIBLE);
                handler.post(compressRunnable);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key also removes a path-sourced file, then default handling continues.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onHandoffRequested();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pictrue_preview);

        // The default of -1 matches neither source constant, so filePath stays null and the
        // activity finishes below.
        from = getIntent().getIntExtra(EXTRA_FROM, -1);
        if (from == FROM_PATH) {
            filePath = getIntent().getStringExtra(EXTRA_PATH);
        } else if (from == FROM_GALLERY) {
            filePath = BitmapUtils.getPathFromUri(this, getIntent().getData());
        }

        // Views are looked up here, so this must come before the progressBar use just below.
        openRadar();

        if (filePath != null) {
            progressBar.setVisibility(View.VISIBLE);
            handler.post(compressRunnable);
        } else {
            Toast.makeText(this, R.string.chat_sel_image_fail, Toast.LENGTH_LONG).show();
            this.finish();
        }
    }

    private Runnable compressRunnable = new PreviewLoadRunnable(this);

    final String onInviteRejected() {

        // The scaled copy goes into the "image" cache subdirectory under a generated .jpg name. If
        // scaling fails, the source path is returned, so callers always get a path.
        File dir = FileUtils.getCacheSubDir(this, "image");
        File file = new File(dir, FileUtils.buildMsgFileName(".jpg"));
        if (BitmapUtils.scaleAndSave(filePath, file)) {
            return file.getAbsolutePath();
        }

        return filePath;
    }

    private void openRadar() {

        imageView = (ImageView) findViewById(R.id.image);
        useButton = (Button) findViewById(R.id.btn_use);
        originalCheckBox = (CheckBox) findViewById(R.id.preview_cb);
        originalCheckBox.setOnClickListener(PicturePreviewActivity.this);
        backLayout = (RelativeLayout) findViewById(R.id.prev_back);
        backLayout.setOnClickListener(PicturePreviewActivity.this);
        originalLayout = (RelativeLayout) findViewById(R.id.preview_relayout_original);
        originalLayout.setOnClickListener(PicturePreviewActivity.this);

        progressBar = (ProgressBar) findViewById(R.id.compress_progressbar);

        useButton.setOnClickListener(this);

        // filePath is already resolved at this point, so the use button is hidden when no picture
        // is available.
        if (filePath == null) {
            useButton.setVisibility(View.GONE);
        }
    }

    final void showPreview(String filePath) {
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            Toast.makeText(this, R.string.chat_decode_image_fail, Toast.LENGTH_LONG).show();
            this.finish();
        }
    }

    private void onHandoffRequested() {
        // Only files given by path are deleted; gallery pictures are left in place.
        if (from == FROM_PATH) {
            FileUtils.deleteFileIfExists(new File(filePath));
        }
    }
}
