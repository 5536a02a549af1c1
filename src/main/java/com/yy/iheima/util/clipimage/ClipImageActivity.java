/*
 * Lets the user confirm a square avatar crop of a picture file. onCreate decodes and crops the
 * picture once through clip and keeps the bitmap, closing at once as cancelled when that fails.
 * onClick then writes the kept bitmap as a new file beside the source and returns its path, or
 * cancels; either way the activity finishes.
 */
package com.yy.iheima.util.clipimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import sg.bigo.R;

/**
 * The avatar crop: shows the square middle of the picture at "image_path"; "Use photo" writes that
 * square (at most MAX_SIZE pixels wide) as a JPEG next to the picture and returns its path under
 * "image_path" with RESULT_OK. Cancel returns RESULT_CANCELED.
 */
public class ClipImageActivity extends Activity implements View.OnClickListener {
    public static final String EXTRA_IMAGE_PATH = "image_path";
    static final int MAX_SIZE = 640;

    /**
     * Set in onCreate; when onCreate returns without finishing, it and sourcePath are non-null,
     * which onClick relies on.
     */
    private Bitmap clipped;
    private String sourcePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clip_image);
        findViewById(R.id.btn_clip_ok).setOnClickListener(this);
        findViewById(R.id.btn_clip_cancel).setOnClickListener(this);
        sourcePath = getIntent().getStringExtra(EXTRA_IMAGE_PATH);
        clipped = sourcePath == null ? null : clip(sourcePath);
        if (clipped == null) {
            Toast.makeText(this, R.string.clip_image_failed, Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        ((ImageView) findViewById(R.id.iv_clip_image)).setImageBitmap(clipped);
    }

    /** The square middle of the picture, scaled down to MAX_SIZE; null when it can't be decoded. */
    static Bitmap clip(String path) {
        if (!new File(path).isFile()) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // The first decode reads only the size, so no pixels are allocated.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = 1;
        int side = Math.min(bounds.outWidth, bounds.outHeight);
        // Doubles the sample size while the halved short side is still at least MAX_SIZE. For
        // 3000×4000: 1500 and 750 pass, 375 doesn't, so inSampleSize is 4 and the decode is about
        // 750×1000.
        while (side / (opts.inSampleSize * 2) >= MAX_SIZE) {
            opts.inSampleSize *= 2;
        }
        Bitmap full = BitmapFactory.decodeFile(path, opts);
        if (full == null) {
            return null;
        }
        // The crop is centered: a 750×1000 picture gives a 750 square at (0, 125), which being
        // over MAX_SIZE is scaled to 640×640.
        int s = Math.min(full.getWidth(), full.getHeight());
        Bitmap square = Bitmap.createBitmap(full, (full.getWidth() - s) / 2, (full.getHeight() - s) / 2, s, s);
        return s > MAX_SIZE ? Bitmap.createScaledBitmap(square, MAX_SIZE, MAX_SIZE, true) : square;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_clip_ok) {
            // The crop goes into the source's directory under a new time-stamped name.
            File out = new File(new File(sourcePath).getParentFile(), "clip_" + System.currentTimeMillis() + ".jpg");
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(out);
                clipped.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                setResult(RESULT_OK, new Intent().putExtra(EXTRA_IMAGE_PATH, out.getPath()));
            } catch (IOException e) {
                Toast.makeText(this, R.string.clip_image_failed, Toast.LENGTH_SHORT).show();
                setResult(RESULT_CANCELED);
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        // ignored
                    }
                }
            }
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
