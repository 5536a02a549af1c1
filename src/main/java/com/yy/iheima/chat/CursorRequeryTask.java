/*
 * Re-runs the adapter's current cursor query if a cursor is set. It then always tells the adapter
 * the requery finished and refreshes its views.
 */
package com.yy.iheima.chat;

import android.database.Cursor;

class CursorRequeryTask implements Runnable {

    final ChatHistoryCursorAdapter adapter;

    CursorRequeryTask(ChatHistoryCursorAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        Cursor eagerCursor = adapter.getCursor();
        if (eagerCursor != null) {
            eagerCursor.requery();
        }
        adapter.onRequeryFinished();
        adapter.refreshViews();
    }
}
