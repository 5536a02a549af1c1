/*
 * Click listener that hides the given tip layout and then calls markTipShown, so the fragment can
 * record that the tip was closed.
 */
package com.yy.iheima.contact;

import android.view.View;

/**
 * The close button of the all-contacts tip: hides the tip and remembers that it was shown.
 */
final class CloseTipClickListener implements View.OnClickListener {
    final AllContactFragment fragment;
    final View tipLayout;

    CloseTipClickListener(AllContactFragment fragment, View tipLayout) {
        this.fragment = fragment;
        this.tipLayout = tipLayout;
    }

    @Override
    public void onClick(View v) {
        tipLayout.setVisibility(View.GONE);
        fragment.markTipShown();
    }
}
