/*
 * Forwards a click on a call-history row to the adapter's itemClickListener. It passes the clicked
 * view and this row's item, so the receiver knows which entry was tapped.
 */
package com.yy.iheima.contact.filter;

import android.view.View;

class CallHistoryItemClickListener implements View.OnClickListener {
    final FilterCallHistoryCursorAdapter adapter;
    final FilterCallHistoryCursorAdapter.CallHistoryItem holder;

    CallHistoryItemClickListener(FilterCallHistoryCursorAdapter adapter, FilterCallHistoryCursorAdapter.CallHistoryItem holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        this.adapter.itemClickListener.onItemClick2(view, this.holder);
    }
}
