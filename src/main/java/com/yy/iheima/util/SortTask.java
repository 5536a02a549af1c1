/*
 * Runnable that sorts the whole list with ContactSorter's quicksort and then calls the callback;
 * sortAsync posts it only for non-empty lists, so list.size() - 1 is at least 0.
 */
package com.yy.iheima.util;

import android.content.Context;

import java.util.List;

final class SortTask implements Runnable {
    final Context context;
    final List list;
    final ContactSorter.Callback callback;
    
    SortTask(Context context, List list, ContactSorter.Callback callback) { 
        this.context = context;
        this.list = list;
        this.callback = callback;
    }
    
    @Override
    public void run() {
        ContactSorter.ListSorter.quickSort(context, 
                  list, 
                  0, 
                  list.size() - 1);
        if (callback != null) {
            callback.onDone();
        }
    }
}
