/*
 * Reloads the all-contacts list when it is run.
 */
package com.yy.iheima.contact;

/**
 * Posted when the phone contacts changed: the all-contacts page reads its list again, if it is
 * still attached.
 */
final class RefreshRunnable implements Runnable {
    final AllContactFragment fragment;

    RefreshRunnable(AllContactFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // getActivity is null once the fragment is detached, so a run that arrives late does
        // nothing.
        if (fragment.getActivity() != null) {
            fragment.loadAllContacts();
        }
    }
}
