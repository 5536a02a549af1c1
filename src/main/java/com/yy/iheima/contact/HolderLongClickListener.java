/*
 * Forwards a long press on a contact row to the adapter's OnContactActionListener, passing the row
 * view and its contact.
 */
package com.yy.iheima.contact;

import android.view.View;

import com.yy.iheima.contacts.SimpleContactStruct;

class HolderLongClickListener implements View.OnLongClickListener{
    final SectionedContactAdapter.ViewHolder holder;
    final SimpleContactStruct contact;

    HolderLongClickListener(final SectionedContactAdapter.ViewHolder holder, final SimpleContactStruct contact) {
        this.holder = holder;
        this.contact = contact;
    }

    @Override
    public boolean onLongClick(final View view) {
        if (holder.adapter.clickListener != null) {
            holder.adapter.clickListener.onContactLongClick(holder.itemView, contact);
        }
        // Returning true even when no listener is set consumes every long press, so no ordinary
        // click follows it.
        return true;
    }
}
