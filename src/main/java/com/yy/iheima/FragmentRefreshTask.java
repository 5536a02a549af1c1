/*
 * When run, dispatches the fragment's pending result only if getActivity is non-null, that is,
 * while the fragment is attached.
 */
package com.yy.iheima;

class FragmentRefreshTask implements Runnable {
    final BaseFragment fragment;

    FragmentRefreshTask(BaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.getActivity() != null) {
            fragment.dispatchPendingResult();
        }
    }
}
