/*
 * Action-sheet listener that opens the message timeline for the uid picked from a list of Integer
 * uids, reporting the index as a stat value.
 */
package com.yy.iheima.contact;

import android.content.Context;

import com.yy.iheima.stat.StatReporter;
import com.yy.iheima.util.CallUtils;
import com.yy.iheima.widget.dialog.ActionSheetDialog2;

import java.util.List;

class SmsChoiceListener implements ActionSheetDialog2.DialogItemListener {

    final MultiMessageClickListener owner;
    final List                      items;

    SmsChoiceListener(MultiMessageClickListener owner2, List items2) {
        this.owner = owner2;
        this.items = items2;
    }

    @Override
    public void onItemClick(int item) {
        // The owner's activity serves as the context, and the index must fall within the list.
        CallUtils.openTimelineByUid((Context) this.owner.activity, ((Integer) this.items.get(item)).intValue());
        StatReporter.reportEvent("ContactIf_Msg", item + "");
    }

    @Override
    public void onCancel() {
    }
}
