package com.yy.iheima.chat.message.picture;

import android.view.View;

/**
 * Back first clears any selection and only closes the activity when nothing is selected.
 */
class AllPicBackClickListener implements View.OnClickListener {
    final AllPicFragment fragment;

    AllPicBackClickListener(AllPicFragment allPicFragment) {
        this.fragment = allPicFragment;
    }

    @Override
    public void onClick(View view) {
        if (this.fragment.getSelectionHandler().getSelectedCount() > 0) {
            this.fragment.getSelectionHandler().clearSelection();
        } else {
            this.fragment.getHostActivity().finish();
        }
    }
}
