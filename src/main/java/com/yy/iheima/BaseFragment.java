/*
 * Fragment base that holds back service-dependent work until YYGlobals reports the binding: once
 * bound, onYYCreate runs, and an activity result that arrived while unbound is replayed through
 * onPendingResult. It also turns both hidden-state changes and user-visible-hint changes into one
 * onUserVisibilityChanged hook. By default onCreateView returns no view, and handleKeyEvent
 * handles no key.
 */
package com.yy.iheima;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yy.iheima.outlets.YYGlobals;

/**
 * 用于处理service binded等工作，如果子类有对应方法请调用更新
 */
public class BaseFragment extends Fragment implements YYGlobals.BindListener {
    /**
     * The last activity result received while unbound; a later one replaces it, and
     * dispatchPendingResult consumes it.
     */
    static class PendingResult {
        public int requestCode;
        public int resultCode;
        public Intent data;
    }

    private PendingResult mPendingResult;

    public Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Casts the host activity; it throws ClassCastException when the host is not a BaseActivity
     * and returns null when the fragment is detached.
     */
    public BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (YYGlobals.isBound()) {
            // Already bound: onYYCreate runs at once, and a FragmentRefreshTask is posted to the
            // main looper.
            onYYCreate();
            mHandler.post(new FragmentRefreshTask(this));
        } else {
            // Not bound: onBindChanged later runs onYYCreate and replays any stored result.
            YYGlobals.addListener(this);
            YYGlobals.bind(getActivity().getApplicationContext());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (YYGlobals.isBound()) {
            onPendingResult(requestCode, resultCode, data);
        } else {
            mPendingResult = new PendingResult();
            mPendingResult.requestCode = requestCode;
            mPendingResult.resultCode = resultCode;
            mPendingResult.data = data;
        }
    }

    @Override
    public void onBindChanged(boolean bound) {
        // Removes itself first, so it is called once per registration; a failed bind throws, and a
        // fragment with no activity skips onYYCreate and keeps any stored result.
        YYGlobals.removeListener(this);
        if (!bound) {
            throw new IllegalStateException("fail to bind Acme service");
        }
        if (getActivity() != null) {
            onYYCreate();
            dispatchPendingResult();
        }
    }

    protected void onPendingResult(int requestCode, int resultCode, Intent data) {}

    /** The service is bound: runs once after onActivityCreated, at once or when the bind completes. */
    protected void onYYCreate() {}

    /** The fragment was shown to (true) or hidden from the user, as a tab or a pager page. */
    protected void onUserVisibilityChanged(boolean visible) {}

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A hidden value of true maps to visible false.
        onUserVisibilityChanged(!hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Both this and onHiddenChanged call the same hook, so a subclass may receive it from
        // either, depending on how the fragment is shown.
        onUserVisibilityChanged(isVisibleToUser);
    }

    protected void dispatchPendingResult() {
        if (mPendingResult != null) {
            onPendingResult(mPendingResult.requestCode, mPendingResult.resultCode, mPendingResult.data);
            mPendingResult = null;
        }
    }

    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns no view unless a subclass overrides it.
        return null;
    }

    @Override
    public void onDestroy() {
        // Unregisters so a bind completing after destruction does not call back into this
        // fragment.
        YYGlobals.removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Handle KeyEvent
     * 
     * @return whether the event has been processed
     */
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onPause() {

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
