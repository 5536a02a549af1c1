/*
 * Turns touch events into hold start and hold end callbacks. mHolding tracks the hold, so each
 * hold reports one start and one end. Events can come through the view's own onTouchEvent or from
 * a caller that passes them to handleTouchEvent.
 */
package com.yy.iheima.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageButton;

/**
 * Button that acts while it is held: the listener hears when the hold starts and when it ends.
 */
public class HoldImageButton extends ImageButton {

    public interface HoldListener {
        void onHoldStart();

        void onHoldEnd();
    }

    private HoldListener mListener;
    private boolean mHolding;

    public HoldImageButton(Context context) {
        super(context);
    }

    public HoldImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHoldListener(HoldListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When handleTouchEvent uses the event, the parent class never sees it, so normal click
        // handling does not run for it.
        return handleTouchEvent(event) || super.onTouchEvent(event);
    }

    /** Takes a touch that the screen got on the button's behalf; true when it was used. */
    public boolean handleTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            if (!mHolding) {
                mHolding = true;
                setPressed(true);
                if (mListener != null) {
                    mListener.onHoldStart();
                }
            }
            // Claiming the down keeps the rest of the gesture coming to this view; a second down
            // during a hold does not restart it.
            return true;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (mHolding) {
                mHolding = false;
                setPressed(false);
                if (mListener != null) {
                    mListener.onHoldEnd();
                }
                return true;
            }
            // An up or cancel with no hold in progress is left to the caller.
            return false;
        default:
            // Moves count as used only during a hold.
            return mHolding;
        }
    }
}
