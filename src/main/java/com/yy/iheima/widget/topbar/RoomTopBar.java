/*
 * Room title bar that inflates its own layout and sends taps on its two image buttons to a single
 * listener. The left button calls onLeaveRequested and then onRejectClick; the right button calls
 * onMoreClick and then onInviteClick. A listener implements whichever method of each pair it uses,
 * and the other stays empty. Title and subtitle are set directly, and an empty subtitle collapses
 * its line.
 */
package com.yy.iheima.widget.topbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import sg.bigo.R;

/**
 * Top bar of the chat room screens: a left button (leave, or back with a reject), the room name
 * with a subtitle, and a right button (more, or invite).
 */
public class RoomTopBar extends FrameLayout implements View.OnClickListener {

    /** Both buttons report to every method that fits them; each has an empty default. */
    public interface TopBarListener {
        /** Left button. */
        default void onLeaveRequested() {
        }

        /** Left button, for screens that reject an invite when leaving. */
        default void onRejectClick() {
        }

        /** Right button. */
        default void onMoreClick() {
        }

        /** Right button, for screens that invite from it. */
        default void onInviteClick() {
        }
    }

    private final ImageButton mLeftButton;
    private final ImageButton mRightButton;
    private final TextView mTitleView;
    private final TextView mSubTitleView;
    /**
     * Only one listener is held: setting another replaces it, and null silences both buttons.
     */
    private TopBarListener mListener;

    public RoomTopBar(Context context) {
        this(context, null);
    }

    public RoomTopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_room_topbar, this, true);
        mLeftButton = (ImageButton) findViewById(R.id.btn_room_left);
        mRightButton = (ImageButton) findViewById(R.id.btn_room_right);
        mTitleView = (TextView) findViewById(R.id.tv_room_title);
        mSubTitleView = (TextView) findViewById(R.id.tv_room_subtitle);
        mLeftButton.setOnClickListener(this);
        mRightButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // With no listener a tap does nothing at all.
        if (mListener == null) {
            return;
        }
        if (v == mLeftButton) {
            // Both methods of the pair are always called, in this order, so a listener that
            // implements both runs both.
            mListener.onLeaveRequested();
            mListener.onRejectClick();
        } else if (v == mRightButton) {
            mListener.onMoreClick();
            mListener.onInviteClick();
        }
    }

    public void setOnActionListener(TopBarListener listener) {
        mListener = listener;
    }

    public void setOnTopBarClickListener(TopBarListener listener) {
        setOnActionListener(listener);
    }

    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
    }

    public void setRoomName(String name) {
        setTitle(name);
    }

    /** An empty subtitle hides its line. */
    public void setSubTitle(CharSequence subTitle) {
        mSubTitleView.setText(subTitle);
        // Null and empty both use GONE, which takes the line out of the layout instead of leaving
        // a blank gap.
        mSubTitleView.setVisibility(subTitle == null || subTitle.length() == 0 ? View.GONE : View.VISIBLE);
    }

    public void setLeftButtonImage(int resId) {
        mLeftButton.setImageResource(resId);
    }

    public void setRightButtonImage(int resId) {
        mRightButton.setImageResource(resId);
    }
}
