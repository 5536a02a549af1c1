/*
 * Click listener that just forwards to the fragment's openTutorial; neither the tapped view nor
 * the tap itself is used.
 */
package com.yy.iheima.contact;

import android.view.View;

/**
 * The guide button of the empty all-contacts page opens the tutorial on granting contact access.
 */
final class EmptyGuideClickListener implements View.OnClickListener {
    final AllContactFragment fragment;

    EmptyGuideClickListener(AllContactFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.openTutorial();
    }
}
