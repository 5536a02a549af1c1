/*
 * Click handler for the three album menu entries: forward, stop the upload, or delete. The chosen
 * action goes to the timeline adapter, and the dialog closes after any click.
 */
package com.yy.iheima.chat.message;

import android.app.AlertDialog;
import android.view.View;

import com.yy.iheima.datatypes.YYExpandMessage;
import com.yy.iheima.datatypes.YYExpandMessageEntityAlbum;

import sg.bigo.R;

/**
 * The menu of a picture album: forward it, stop its upload, or delete it with its cached pictures.
 */
class AlbumMenuClickListener implements View.OnClickListener {
    final TimelineAdapter adapter;
    final YYExpandMessage msg;
    final AlertDialog dialog;

    AlbumMenuClickListener(TimelineAdapter adapter, YYExpandMessage msg, AlertDialog dialog) {
        this.adapter = adapter;
        this.msg = msg;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_forward_image_album) {
            adapter.shareExpandContact(msg);
        } else if (v.getId() == R.id.tv_undo_image_album) {
            adapter.cancelSendImageAlbum(msg);
        } else if (v.getId() == R.id.tv_del_image_album) {
            // The message is deleted first and its album pictures after. The cast requires the
            // message's entity to be an album.
            adapter.deleteMessage(msg);
            adapter.deleteAlbumImages((YYExpandMessageEntityAlbum) msg.getEntity());
        }
        // Dismissed on every click, including an id that matches no entry.
        dialog.dismiss();
    }
}
