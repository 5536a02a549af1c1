package com.yy.iheima.chat.message.picture;

import android.view.View;

/**
 * Closes the list of albums, back to the pictures, when clicked.
 */
class AlbumCloseClickListener implements View.OnClickListener {
    final AlbumFragment fragment;

    AlbumCloseClickListener(AlbumFragment albumFragment) {
        this.fragment = albumFragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.getActivity().onBackPressed();
    }
}
