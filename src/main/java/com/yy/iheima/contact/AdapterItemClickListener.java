/*
 * Per-row click listener that forwards a click to the ContactAdapter's item click listener,
 * passing the row's parent, view, position and id the way an AdapterView item click would.
 */
package com.yy.iheima.contact;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

class AdapterItemClickListener implements View.OnClickListener {
    final ContactAdapter adapter;
    final ViewGroup parent;
    final View itemView;
    final int position;

    AdapterItemClickListener(ContactAdapter contactAdapter, ViewGroup viewGroup, View view, int pos) {
        this.adapter = contactAdapter;
        this.parent = viewGroup;
        this.itemView = view;
        this.position = pos;
    }

    @Override
    public void onClick(View view) {
        // The listener is read at click time, so one set after this object was built still
        // applies, and a null listener drops the click. The parent must be an AdapterView or the
        // cast throws ClassCastException.
        if (this.adapter.itemClickListener != null) {
            this.adapter.itemClickListener.onItemClick((AdapterView) this.parent, this.itemView, this.position, this.adapter.getItemId(this.position));
        }
    }
}
