/*
 * Long-press handler for a friend-request row that shows a single-item action sheet offering
 * delete, stored in the adapter's loadingDialog so DeleteConfirmListener can reach it.
 */
package com.yy.iheima.contact;

import android.view.View;

import com.yy.iheima.widget.dialog.ActionSheetDialog;

import sg.bigo.R;

class ContactLongClickListener implements View.OnLongClickListener {
	final FriendRequestAdapter owner;
	final int position;

	ContactLongClickListener(FriendRequestAdapter owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
	public boolean onLongClick(View view) {
		// The field holds one dialog, so any sheet still showing is dismissed before being
		// replaced.
		if (owner.loadingDialog != null && (owner.loadingDialog.isShowing())) {
			owner.loadingDialog.dismiss();
		}

		owner.loadingDialog = new ActionSheetDialog(owner.context);
		owner.loadingDialog.setTitleText(owner.context.getString(R.string.please_choose));
		owner.loadingDialog.addItem(R.string.delete);
		owner.loadingDialog.setCanceledOnTouchOutside(true);
		owner.loadingDialog.setOnItemSelectedListener(new DeleteConfirmListener(this));
		owner.loadingDialog.show();
		// Returns false, so the long press is not reported as consumed.
		return false;
	}
}
