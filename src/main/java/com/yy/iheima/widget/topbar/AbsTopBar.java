/*
 * Inflates the shared bar layout, wires the back area and shows the linkd connection state on a
 * status line under the title. Nothing about the connection shows until refresh, under any of its
 * aliases, sets mReady. From then on updateStatus works out the line's text from the network and
 * LinkdFacade.getConnState. A broadcast receiver for the linkd change action and for connectivity
 * changes calls updateStatus again on each change. The receiver is registered at most once,
 * dropped on detach and registered again on reattach if the bar is ready; listeners hear of
 * visibility changes and of every status update.
 */
package com.yy.iheima.widget.topbar;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yy.iheima.outlets.LinkdFacade;

import java.util.ArrayList;
import java.util.List;

import sg.bigo.R;

/**
 * Title bar shared by the screens: a back area on the left, the title with a line for the
 * connection state under it, and a row of widgets on the right. Once the screen tells it that the
 * service is ready (refresh and its aliases), it follows the linkd connection state and the
 * network until it leaves the window.
 */
public abstract class AbsTopBar extends FrameLayout implements View.OnClickListener {

    /** Hears about the bar; both calls have empty defaults, so a listener takes what it needs. */
    public interface OnTopBarListener {
        /** The bar (index 0) or right widget {@code index} (from 1) was shown or hidden. */
        default void onVisibilityChanged(int index, boolean show, boolean anim) {
        }

        /** The connection line changed: {@code state} is the linkd state, {@code enabled} whether the line shows. */
        default void onCallStateUpdated(int state, boolean enabled, boolean isVideo) {
        }
    }

    /**
     * Action name of the broadcast that makes the bar re-read the linkd state, alongside the
     * system connectivity broadcast.
     */
    static final String ACTION_LINKD_CONN_CHANGE = "sg.bigo.action.LINKD_CONN_CHANGE";

    protected View mLeftLayout;
    protected TextView mLeftButton;
    protected TextView mTitleView;
    protected TextView mStatusView;
    protected View mLoadingView;
    protected LinearLayout mRightLayout;
    protected View mNextButton;

    private View.OnClickListener mLeftListener;
    /**
     * Kept in order without duplicates; the notifying loops walk a copy, so a listener may add or
     * remove listeners from inside its callback.
     */
    private final List<OnTopBarListener> mListeners = new ArrayList<OnTopBarListener>();
    /** Whether the connection line may show at all; a screen may turn it off. */
    private boolean mShowStatus = true;
    /** Set once the screen's service is ready: only then is the linkd state worth reading. */
    private boolean mReady;
    /**
     * Guards against registering twice and against unregistering a receiver that was never
     * registered.
     */
    private boolean mReceiverRegistered;

    private final BroadcastReceiver mConnReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both broadcasts lead here; the intent itself is not read, and the state is fetched
            // anew instead.
            updateStatus();
        }
    };

    public AbsTopBar(Context context) {
        this(context, null);
    }

    public AbsTopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_topbar, this, true);
        mLeftLayout = findViewById(R.id.layout_left);
        mLeftButton = (TextView) findViewById(R.id.left_btn);
        mTitleView = (TextView) findViewById(R.id.tv_topbar_title);
        mStatusView = (TextView) findViewById(R.id.tv_topbar_status);
        mLoadingView = findViewById(R.id.pb_topbar_loading);
        mRightLayout = (LinearLayout) findViewById(R.id.layout_right);
        mNextButton = findViewById(R.id.btn_next);
        mLeftLayout.setOnClickListener(this);
        mLeftButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // With no left listener the back tap finishes the hosting activity; a bar whose context is
        // not an Activity then does nothing.
        if (v == mLeftLayout || v == mLeftButton) {
            if (mLeftListener != null) {
                mLeftListener.onClick(v);
            } else if (getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
            }
        }
    }

    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
    }

    public void setTitle(int resId) {
        mTitleView.setText(resId);
    }

    public void setTitleRes(int resId) {
        setTitle(resId);
    }

    public void setTitleResource(int resId) {
        setTitle(resId);
    }

    public void setTitleText(String title) {
        setTitle(title);
    }

    public CharSequence getTitle() {
        return mTitleView.getText();
    }

    public void setTitleColor(int color) {
        mTitleView.setTextColor(color);
    }

    /** Sets the title's text size from a dimension resource. */
    public void setTitleSize(int dimenRes) {
        // getDimension already returns pixels, so the size is set in pixel units to avoid scaling
        // it a second time.
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(dimenRes));
    }

    /** Shows a spinner beside the title while the screen waits for the server. */
    public void setLoadingVisible(boolean visible) {
        mLoadingView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setTopbarBackgroundColor(int color) {
        setBackgroundColor(color);
    }

    public void setBackButtonResource(int resId) {
        mLeftButton.setBackgroundResource(resId);
        // Clears the text so that only the new background image shows.
        mLeftButton.setText(null);
    }

    /** Replaces the default back action (finishing the activity). */
    public void setLeftClickListener(View.OnClickListener listener) {
        mLeftListener = listener;
    }

    public void setOnBackClickListener(View.OnClickListener listener) {
        setLeftClickListener(listener);
    }

    public void setListener(View.OnClickListener listener) {
        setLeftClickListener(listener);
    }

    /** Clicks on the bar itself and on its next button go to this listener. */
    public void setTopbarClickListener(View.OnClickListener listener) {
        // setOnClickListener also makes the bar itself clickable, so it takes taps that land
        // outside its child views.
        setOnClickListener(listener);
        mNextButton.setOnClickListener(listener);
    }

    public void setLeftVisibility(int visibility) {
        mLeftLayout.setVisibility(visibility);
    }

    public void setLeftLayoutVisibility(int visibility) {
        setLeftVisibility(visibility);
    }

    public void setRightVisibility(int visibility) {
        mRightLayout.setVisibility(visibility);
    }

    public void setRightVisible(boolean visible) {
        setRightVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void addOnTopBarListener(OnTopBarListener listener) {
        // A null listener, or one already added, is ignored, so each listener hears each event
        // once.
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeOnTopBarListener(OnTopBarListener listener) {
        mListeners.remove(listener);
    }

    public void setActionListener(OnTopBarListener listener) {
        addOnTopBarListener(listener);
    }

    @Override
    public void setVisibility(int visibility) {
        // Compared before the change so listeners hear only real transitions, reported as index 0
        // without animation.
        boolean changed = visibility != getVisibility();
        super.setVisibility(visibility);
        if (changed) {
            notifyVisibility(0, visibility == View.VISIBLE);
        }
    }

    protected void notifyVisibility(int index, boolean show) {
        // Iterates a copy so listeners can unregister themselves during the call.
        for (OnTopBarListener l : new ArrayList<OnTopBarListener>(mListeners)) {
            l.onVisibilityChanged(index, show, false);
        }
    }

    /** Whether the connection line may show; it shows only after the bar is ready as well. */
    public void setShowStatus(boolean show) {
        // Takes effect at once, but the line still stays hidden until refresh has run.
        mShowStatus = show;
        updateStatus();
    }

    public void setStatusEnabled(boolean enabled) {
        setShowStatus(enabled);
    }

    public void setStatusVisible(boolean visible) {
        setShowStatus(visible);
    }

    public void setConnectionStateVisible(boolean visible) {
        setShowStatus(visible);
    }

    public void setConnectionVisible(boolean visible) {
        setShowStatus(visible);
    }

    public void setShowConnectionState(boolean show) {
        setShowStatus(show);
    }

    public void showConnectionState(boolean show) {
        setShowStatus(show);
    }

    public void setActive(boolean active) {
        setShowStatus(active);
    }

    public void setLoggedIn(boolean loggedIn) {
        setShowStatus(loggedIn);
    }

    /**
     * The screen's service is ready: from now on the bar follows the connection state. The
     * methods below are the names the screens call it by.
     */
    public void refresh() {
        // Safe to call any number of times: the receiver is registered only once, and every call
        // re-reads the state.
        mReady = true;
        registerReceiver();
        updateStatus();
    }

    public void onReady() {
        refresh();
    }

    public void onLoginReady() {
        refresh();
    }

    public void onServiceBound() {
        refresh();
    }

    public void onServiceReady() {
        refresh();
    }

    public void onActivityReady() {
        refresh();
    }

    public void onYYCreate() {
        refresh();
    }

    public void refreshAfterLogin() {
        refresh();
    }

    public void refreshConnectionState() {
        refresh();
    }

    public void refreshConnection() {
        refresh();
    }

    public void refreshStatus() {
        refresh();
    }

    public void refreshState() {
        refresh();
    }

    public void updateConnectionState() {
        refresh();
    }

    public void showConnectionState() {
        refresh();
    }

    public void showLoading() {
        refresh();
    }

    /** The text the connection line shows now, or 0 when it is hidden. */
    public int getStatusText() {
        // Checks in order. A turned-off line or a bar that is not ready gives 0, and no active
        // network gives the no-network text. Otherwise the linkd state decides: 2 gives 0, 1 gives
        // the connecting text and any other value the disconnected text. With a network and state
        // 0, for example, the line shows the disconnected text.
        if (!mShowStatus || !mReady) {
            return 0;
        }
        if (!isNetworkAvailable()) {
            return R.string.topbar_no_network;
        }
        int state = LinkdFacade.getConnState();
        if (state == 2) {
            return 0;
        }
        return state == 1 ? R.string.topbar_connecting : R.string.topbar_disconnected;
    }

    protected void updateStatus() {
        // The text is set only when there is one; 0 is not a string id, so the line is just
        // hidden.
        int text = getStatusText();
        boolean shown = text != 0;
        if (shown) {
            mStatusView.setText(text);
        }
        mStatusView.setVisibility(shown ? View.VISIBLE : View.GONE);
        // Before the bar is ready the listeners get state 0 instead of the linkd state. They are
        // told on every update, even when nothing changed.
        int state = mReady ? LinkdFacade.getConnState() : 0;
        for (OnTopBarListener l : new ArrayList<OnTopBarListener>(mListeners)) {
            l.onCallStateUpdated(state, shown, false);
        }
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and the lack of an active network both count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private void registerReceiver() {
        if (!mReceiverRegistered) {
            IntentFilter filter = new IntentFilter(ACTION_LINKD_CONN_CHANGE);
            // One receiver handles both the app's linkd broadcast and the system connectivity
            // change.
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            getContext().registerReceiver(mConnReceiver, filter);
            mReceiverRegistered = true;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only a ready bar goes back to following the state; the status is re-read because changes
        // made while detached were missed.
        if (mReady) {
            registerReceiver();
            updateStatus();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mReceiverRegistered) {
            mReceiverRegistered = false;
            // The flag is cleared first so that a failure below cannot leave it set.
            // unregisterReceiver throws IllegalArgumentException for a receiver it does not hold,
            // and that exception is swallowed.
            try {
                getContext().unregisterReceiver(mConnReceiver);
            } catch (IllegalArgumentException e) {
                // already gone with its context
            }
        }
        super.onDetachedFromWindow();
    }
}
