/*
 * Draws a round avatar with up to two strokes on top of the picture the parent class draws: a
 * ripple ring that grows and fades, and one solid ring. The setters only change flags and ask for
 * a redraw, and onDraw reads those flags on every frame. While rippling, onDraw keeps asking for
 * animation frames, so the ripple runs until stopRipple clears the flag. setHighlighted only
 * stores a value, which shows after refreshHighlight.
 */
package com.yy.iheima.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.yy.iheima.image.avatar.YYAvatar;

/**
 * Round avatar of the chat room seats: an optional border, a green ring while the person speaks,
 * a highlight ring, and rings that ripple out in a given color.
 */
public class CircledAvatarImageView extends YYAvatar {

    /**
     * Length of one ripple cycle; the phase restarts every 1200 ms, counted from startRipple.
     */
    private static final long RIPPLE_MS = 1200;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mBorder = true;
    private boolean mSpeaking;
    private boolean mHighlighted;
    private boolean mShowHighlight;
    private boolean mRippling;
    private int mRippleColor = 0xFF66BB6A;
    private long mRippleStart;
    private boolean mFemaleDefault;

    public CircledAvatarImageView(Context context) {
        this(context, null);
    }

    public CircledAvatarImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    /** Chooses the female (true) or male default picture. */
    public void setGenderDefault(boolean female) {
        mFemaleDefault = female;
    }

    /**
     * The female picture is picked only for a null gender with the female flag set; every other
     * case keeps the parent's choice.
     */
    @Override
    protected int defaultImage(String gender) {
        return gender == null && mFemaleDefault ? sg.bigo.R.drawable.default_contact_icon_female
                : super.defaultImage(gender);
    }

    public void setBorderEnabled(boolean enabled) {
        mBorder = enabled;
        invalidate();
    }

    public void showSpeaking() {
        mSpeaking = true;
        invalidate();
    }

    public void hideSpeaking() {
        mSpeaking = false;
        invalidate();
    }

    public boolean isSpeaking() {
        return mSpeaking;
    }

    public void setHighlighted(boolean highlighted) {
        mHighlighted = highlighted;
    }

    /** Shows the highlight set with setHighlighted. */
    public void refreshHighlight() {
        mShowHighlight = mHighlighted;
        invalidate();
    }

    public void setRippleColor(int color) {
        mRippleColor = color;
    }

    public void startRipple() {
        mRippleStart = System.currentTimeMillis();
        mRippling = true;
        invalidate();
    }

    public void stopRipple() {
        mRippling = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Insets the ring by one stroke width: a 100x80 view at density 2 gives stroke 4, center
        // (50, 40) and radius 36.
        float r = Math.min(cx, cy) - mPaint.getStrokeWidth();
        if (r <= 0) {
            return;
        }
        if (mRippling) {
            // The phase f runs from 0 to 1 in each cycle: 300 ms in gives f 0.25, so alpha 191 and
            // radius 0.775 r.
            float f = ((System.currentTimeMillis() - mRippleStart) % RIPPLE_MS) / (float) RIPPLE_MS;
            mPaint.setColor(mRippleColor);
            mPaint.setAlpha((int) (255 * (1 - f)));
            canvas.drawCircle(cx, cy, r * (0.7f + 0.3f * f), mPaint);
            postInvalidateOnAnimation();
        }
        if (mSpeaking || mShowHighlight || mBorder) {
            // setColor also replaces the alpha the ripple left, so this ring is opaque. Speaking
            // wins over highlight, and highlight wins over border.
            mPaint.setColor(mSpeaking ? 0xFF43A047 : mShowHighlight ? 0xFFFFB300 : 0xFFFFFFFF);
            canvas.drawCircle(cx, cy, r, mPaint);
        }
    }
}
