/*
 * Back button on the all-pictures screen: a press with pictures selected clears the selection, a
 * press with nothing selected closes the activity.
 */
package com.yy.iheima.chat.message.picture;

import android.view.View;

class AllPicBackClickListener implements View.OnClickListener {
    final AllPicFragment fragment;

    AllPicBackClickListener(AllPicFragment allPicFragment) {
        this.fragment = allPicFragment;
    }

    @Override
    public void onClick(View view) {
        // selectedImages is a static list on the activity.
        if (AllPicBrowserActivity.selectedImages.size() > 0) {
            this.fragment.clearSelection();
        } else {
            this.fragment.getActivity().finish();
        }
    }
}
