/*
 * The static part holds at most one dialog in sDialog: show closes any earlier one first, and
 * dismiss closes and forgets it. The instance part registers an inner receiver on the activity for
 * network and link broadcasts. Each broadcast reruns refresh, which reads the current state and
 * sets the strip. init shows the state once without registering, and attach and detach bracket the
 * registration.
 */
package com.yy.iheima.widget;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.yy.iheima.outlets.LinkdFacade;
import com.yy.sdk.util.NetworkUtil;

import sg.bigo.R;

/**
 * Two helpers. Statically, one progress dialog at a time for screens that own none. As an
 * instance, the status strip of a main tab: the view tv_tab_status in the tab's layout shows
 * while there is no network or no server link, and hides once both are back; the tab attaches
 * it to its activity while it shows.
 */
public class ProgressDialogUtils {

    private static ProgressDialog sDialog;

    public static void show(Context context, int messageId) {
        dismiss();
        // Has no title, is indeterminate and is not cancelable, so the back key does not close it.
        sDialog = ProgressDialog.show(context, null, context.getText(messageId), true, false);
    }

    public static void dismiss() {
        if (sDialog != null) {
            if (sDialog.isShowing()) {
                sDialog.dismiss();
            }
            sDialog = null;
        }
    }

    private final View mRoot;
    /**
     * Context for the status checks; until attach or init sets it, the root view's context is
     * used.
     */
    private Context mContext;
    private boolean mRegistered;
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refresh();
        }
    };

    public ProgressDialogUtils(View root) {
        mRoot = root;
    }

    /** Starts following the network and the link for {@code activity}. */
    public void attach(Activity activity) {
        // A second attach while registered is ignored, even for another activity, so detach must
        // come first.
        if (activity == null || mRegistered) {
            return;
        }
        mContext = activity;
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction("sg.bigo.action.LINKD_CONN_CHANGE");
        activity.registerReceiver(mReceiver, filter);
        mRegistered = true;
    }

    /**
     * Alias of attach; bindActivity and the detach and init aliases below also forward unchanged.
     */
    public void register(Activity activity) {
        attach(activity);
    }

    public void bindActivity(Activity activity) {
        attach(activity);
    }

    public void detach(Activity activity) {
        if (mRegistered && activity != null) {
            // unregisterReceiver throws IllegalArgumentException for a receiver not registered
            // with it. The exception is dropped, and the flag clears either way.
            try {
                activity.unregisterReceiver(mReceiver);
            } catch (IllegalArgumentException e) {
                // already gone
            }
        }
        mRegistered = false;
    }

    public void unregister(Activity activity) {
        detach(activity);
    }

    public void unbindActivity(Activity activity) {
        detach(activity);
    }

    /** Shows the current state once. */
    public void init(Activity activity) {
        mContext = activity;
        refresh();
    }

    public void setup(Activity activity) {
        init(activity);
    }

    public void initWithActivity(Activity activity) {
        init(activity);
    }

    /** The text the strip shows now, or 0 when it is hidden. */
    public int getStatusText() {
        Context context = mContext != null ? mContext : mRoot.getContext();
        // No network takes precedence over the link state.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            return R.string.topbar_no_network;
        }
        // Only link state 2 hides the strip; any other state shows the connecting text.
        return LinkdFacade.getConnState() == 2 ? 0 : R.string.topbar_connecting;
    }

    public void refresh() {
        View v = mRoot.findViewById(R.id.tv_tab_status);
        if (v == null) {
            return;
        }
        int text = getStatusText();
        // Text is set only on a TextView, but the visibility is applied to whatever view has the
        // id.
        if (text != 0 && v instanceof TextView) {
            ((TextView) v).setText(text);
        }
        v.setVisibility(text != 0 ? View.VISIBLE : View.GONE);
    }
}
