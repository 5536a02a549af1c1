/*
 * Forwards a tap on a contact row to the adapter's OnContactActionListener. It passes the row's
 * root view and the contact that was bound when this listener was created.
 */
package com.yy.iheima.contact;

import android.view.View;

import com.yy.iheima.contacts.SimpleContactStruct;

class HolderClickListener implements View.OnClickListener{
    final SectionedContactAdapter.ViewHolder holder;
    final SimpleContactStruct contact;

    HolderClickListener(final SectionedContactAdapter.ViewHolder holder, final SimpleContactStruct contact) {
        this.holder = holder;
        this.contact = contact;
    }

    @Override
    public void onClick(final View view) {
        // With no listener set, the tap is dropped.
        if (holder.adapter.clickListener != null) {
            holder.adapter.clickListener.onContactClick(holder.itemView, contact);
        }
    }
}
