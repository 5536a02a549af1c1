/*
 * Receives a list of order records in msg.obj and gives it to the activity's adapter when one
 * exists. It then calls onUILastDeinit when the list has entries, or getProgressDialog when it is
 * empty. Messages with a null obj are ignored.
 */
package com.yy.iheima.settings;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

class BuyCreditRecordHandler extends Handler {

    final BuyCreditRecordActivity activity;

    BuyCreditRecordHandler(BuyCreditRecordActivity activity) {
        this.activity = activity;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.obj != null) {
            ArrayList<BuyCreditRecordActivity.OrderRecord> records = (ArrayList<BuyCreditRecordActivity.OrderRecord>) msg.obj;
            // build records
            if (activity.mRecordAdapter != null) {
                activity.mRecordAdapter.setRecords(records);
            }
            if (records.size() > 0) {
                activity.onUILastDeinit();
            } else {
                activity.getProgressDialog();
            }
        }

    }
}
