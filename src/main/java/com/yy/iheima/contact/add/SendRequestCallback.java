/*
 * Confirm-dialog callback for one result row. It reads the contact at the stored position and
 * shows a sending progress dialog on the adapter's BaseActivity context. It then sends an
 * add-buddy request with the target uid and name, the user's own nickname and the typed reason.
 */
package com.yy.iheima.contact.add;

import com.yy.iheima.BaseActivity;
import com.yy.iheima.contacts.ContactInfoStruct;
import com.yy.iheima.outlets.ConfigOutlets;
import com.yy.iheima.outlets.UserOutlets;
import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.iheima.widget.dialog.ConfirmDialog;

import sg.bigo.R;

class SendRequestCallback implements ConfirmDialog.InputDialogCallback {

    final SearchResultAdapter adapter;
    final int position;

    SendRequestCallback(final SearchResultAdapter resultAdapter, final int pos) {
        adapter= resultAdapter;
        position= pos;
    }

    @Override
    public void onConfirm(String reason) {
        ContactInfoStruct contact = (ContactInfoStruct) adapter.getItem(position);
        ((BaseActivity) adapter.context).showProgressDialog(R.string.sending_request);
        try {
            // The adapter is passed as the service callback, so its onSuccess or onFailure
            // receives the result; an unbound service only prints the stack trace.
            UserOutlets.requestAddBuddy(contact.uid, contact.name,
                    ConfigOutlets.getNickName(), reason, adapter);
        } catch (YYServiceUnboundException e) {
            e.printStackTrace();
        }
    }
}
