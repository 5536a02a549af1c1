/*
 * Turns a long press on one row of ContactAdapter into a call to its
 * AdapterView.OnItemLongClickListener. It supplies the parent, the row view, the position and the
 * id from getItemId.
 */
package com.yy.iheima.contact;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

class ItemLongClickListener implements View.OnLongClickListener{
    final ViewGroup parent;
    final View itemView;
    final int position;
    final ContactAdapter adapter;

    ItemLongClickListener(final ContactAdapter adapter, final ViewGroup parent, final View itemView, final int position) {
        this.adapter = adapter;
        this.parent = parent;
        this.itemView = itemView;
        this.position = position;
    }

    @Override
    public boolean onLongClick(final View v) {
        // The parent must be an AdapterView or the cast throws. With no listener set, the press is
        // still reported as handled.
        return adapter.itemLongClickListener != null ? adapter.itemLongClickListener
                .onItemLongClick((AdapterView) parent, itemView, position, adapter.getItemId(position)) : true;
    }
}
