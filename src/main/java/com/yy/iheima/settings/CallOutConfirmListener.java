/*
 * Confirm handler for the call-out dialog. It reads the typed number, logs it and dials it through
 * CallUtils from the fragment's activity. When the field is empty, it shows a short toast saying
 * the number cannot be empty.
 */
package com.yy.iheima.settings;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.yy.iheima.util.BigoLog;
import com.yy.iheima.util.CallUtils;

class CallOutConfirmListener implements android.content.DialogInterface.OnClickListener {

    /**
     * Used only to reach the fragment, and through it the current activity.
     */
    final CallOutClickListener holder;
    final EditText input;

    CallOutConfirmListener(CallOutClickListener fl, EditText inputText) {
        holder = fl;
        input = inputText;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String number = input.getText().toString();
        // Only a zero-length entry counts as empty here; an entry of spaces such as " " is passed
        // on to the dialer.
        if (!TextUtils.isEmpty(number)) {
            BigoLog.error("VoipTest", "VoipTest callout number(" + number
                    + ")");
            CallUtils.dialNumber(holder.fragment.getActivity(), number);
        } else {
            Toast.makeText(holder.fragment.getActivity(), "电话号码不能为空",
                    Toast.LENGTH_SHORT).show();
        }
    }
}
