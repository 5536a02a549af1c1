/*
 * Decodes a GIF stream fully in the constructor into bitmaps and delays. On first request it
 * builds from them a looping AnimationDrawable that the span draws. Clones keep the same frame and
 * delay lists but build their own drawable, so each text animates on its own.
 */
package com.yy.iheima.widget.gif;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Text span that shows a big (animated GIF) emoji. The frames are decoded once; a clone shares
 * them, so a cached span can be placed in many texts.
 */
public class BigEmojiSpan extends DynamicDrawableSpan implements Cloneable {

    /**
     * Same index as mDelays; both lists are shared by every clone, so they must not change after
     * construction.
     */
    private List<Bitmap> mFrames = new ArrayList<Bitmap>();
    private List<Integer> mDelays = new ArrayList<Integer>();
    private final Context mContext;
    private AnimationDrawable mDrawable;

    public BigEmojiSpan(Context context, InputStream stream) {
        super(ALIGN_BOTTOM);
        mContext = context.getApplicationContext();
        GifDecoder decoder = new GifDecoder();
        // A null or unreadable stream leaves the decoder with no frames, or only those parsed
        // before the error, so the span may end up empty.
        decoder.read(stream, 0);
        for (int i = 0; i < decoder.getFrameCount(); i++) {
            // The first advance reaches frame 0, so i and the decoder's current frame stay equal,
            // which getDelay(i) relies on.
            decoder.advance();
            try {
                mFrames.add(decoder.getFrame());
                // Delays under 20 ms are raised to 20, e.g. a frame of 0 ms shows for 20.
                mDelays.add(Math.max(decoder.getDelay(i), 20));
            } catch (IOException e) {
                // A frame that cannot be drawn ends decoding; the frames before it are kept.
                break;
            }
        }
        // Drops the decoder's data and canvas; the bitmaps already returned hold their own pixels
        // and stay.
        decoder.recycle();
    }

    @Override
    public Drawable getDrawable() {
        if (mDrawable == null) {
            mDrawable = new AnimationDrawable();
            for (int i = 0; i < mFrames.size(); i++) {
                mDrawable.addFrame(new BitmapDrawable(mContext.getResources(), mFrames.get(i)), mDelays.get(i));
            }
            mDrawable.setOneShot(false);
            if (!mFrames.isEmpty()) {
                Bitmap first = mFrames.get(0);
                // Bounds come from the first frame, since the span measures its size from the
                // drawable.
                mDrawable.setBounds(0, 0, first.getWidth(), first.getHeight());
            }
        }
        return mDrawable;
    }

    /** The frame the span shows now, or null when the GIF had none. */
    public Drawable getCurrentDrawable() {
        Drawable d = getDrawable();
        Drawable current = d.getCurrent();
        // Falls back to the whole drawable if it has no current frame, and to null when there are
        // no frames.
        return current != null ? current : (mFrames.isEmpty() ? null : d);
    }

    public int getFrameCount() {
        return mFrames.size();
    }

    /** Bytes the frames take in memory. */
    public int getMemorySize() {
        int size = 0;
        for (Bitmap b : mFrames) {
            // Row bytes times height per bitmap, e.g. a 100×100 ARGB_8888 frame counts 400 × 100 =
            // 40,000 bytes. The result is at least 1.
            size += b.getRowBytes() * b.getHeight();
        }
        return Math.max(size, 1);
    }

    /** Stops the animation; the frames stay, for they may be shared with clones. */
    public void release() {
        if (mDrawable != null) {
            mDrawable.stop();
            mDrawable.setCallback(null);
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        BigEmojiSpan copy = (BigEmojiSpan) super.clone();
        // super.clone copies fields shallowly, so the frame lists are shared. Clearing the
        // drawable makes the copy build its own.
        copy.mDrawable = null;
        return copy;
    }
}
