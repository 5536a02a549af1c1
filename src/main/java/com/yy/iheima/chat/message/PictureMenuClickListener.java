/*
 * Dispatches a tap in the picture menu by the tapped view's id, then always closes the menu
 * dialog.
 */
package com.yy.iheima.chat.message;

import android.app.AlertDialog;
import android.view.View;

import com.yy.iheima.datatypes.YYMessage;

import sg.bigo.R;

/**
 * The menu of a picture message: forward it to another chat, or delete it and its cached file.
 */
class PictureMenuClickListener implements View.OnClickListener {
    final TimelineAdapter adapter;
    final YYMessage msg;
    final AlertDialog dialog;

    PictureMenuClickListener(TimelineAdapter adapter, YYMessage msg, AlertDialog dialog) {
        this.adapter = adapter;
        this.msg = msg;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Any other view id only dismisses the dialog.
        if (v.getId() == R.id.tv_forward_pic) {
            adapter.shareContact(msg);
        } else if (v.getId() == R.id.tv_del_pic) {
            adapter.deleteImageCache(msg);
            adapter.deleteMessage(msg);
        }
        dialog.dismiss();
    }
}
