/*
 * Drives the buy-credit screen from messages whose arg1 selects a state. The states are
 * purchasing, success, failure, product list loaded, load failed, loading, verifying, verify
 * failed and cancelled. Most cases first clear any progress dialog and dialog, so only one is on
 * screen at a time. msg.obj carries a product id string for success and failure, or a list of
 * ProductInfo for case 3. Product names and result texts come from the activity.
 */
package com.yy.iheima.settings;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.yy.iheima.purchase.BillingManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import sg.bigo.R;

class BuyCreditHandler extends Handler {

    final BuyCreditActivity activity;

    BuyCreditHandler(BuyCreditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Dispatches on arg1, not msg.what; an arg1 value with no case is ignored.
        switch (msg.arg1) {
            case 0:
                // wait for loading
                activity.dismissProgressDialog();
                activity.dismissDialog();
                // This progress dialog times out after 180000 ms, three minutes, with the activity
                // passed as the third argument.
                activity.showProgressDialogWithTimeout(R.string.purchasing, 180000L, activity);
                break;
            case 1:
                // purchase success
                activity.dismissProgressDialog();
                activity.dismissDialog();
                String failIds = (String) msg.obj;
                List<String> pendingIds = BillingManager.getInstance().getPendingOrderIds();
                // Builds a comma list of pending order names: pending ids A and B give
                // "nameA,nameB". The name from msg.obj survives only when there are no pending
                // ids, because the first pending id overwrites it at index 0.
                int index = 0;
                String successText = activity.getProductName(failIds);
                for (String pendingId : pendingIds) {

                    if (index == 0) {
                        successText = activity.getProductName(pendingId);
                    } else {
                        successText += "," + activity.getProductName(pendingId);
                    }
                    index++;
                }
                successText = activity.getSuccessText(successText);
                activity.showHtmlDialog(0, successText, R.string.ok, null);
                break;
            case 2:
                // purchase failed
                activity.dismissProgressDialog();
                activity.dismissDialog();
                String failedId = (String) msg.obj;
                String failedText = activity.getProductName(failedId);
                failedText = activity.getFailText(failedText);
                activity.showHtmlDialog(0, failedText, R.string.ok, null);
                break;
            case 3:
                activity.dismissProgressDialog();
                activity.dismissDialog();
                // A null obj leaves the current product rows untouched; the dialogs have still
                // been dismissed.
                if (msg.obj != null) {
                    @SuppressWarnings("unchecked") ArrayList<BuyCreditActivity.ProductInfo> values
                            = (ArrayList<BuyCreditActivity.ProductInfo>) msg.obj;
                    if (activity.emptyLayout != null) {
                        activity.emptyLayout.setVisibility(View.GONE);
                    }
                    if (activity.productListLayout != null) {
                        // Old rows are removed before the sorted ones are added, so a repeated
                        // load does not duplicate entries.
                        activity.productListLayout.removeAllViews();
                        if (values != null) {
                            // Sorts in place by numeric cost, lowest first, and the same sorted
                            // list becomes activity.products.
                            Collections.sort(values, new BuyCreditOrderComparator(this));
                            activity.products = values;
                            for (BuyCreditActivity.ProductInfo value : values) {
                                activity.addEntry(activity.productListLayout, activity.createProductView(value));
                            }
                        }
                    }
                }
                break;
            case 4:
                if (activity.emptyLayout != null) {
                    activity.emptyLayout.setVisibility(View.VISIBLE);
                }
                // Case 4 swaps the spinner for the reload prompt. Unlike emptyLayout,
                // loadingLayout and reloadLayout are assumed non-null here and in case 5.
                activity.loadingLayout.setVisibility(View.GONE);
                activity.reloadLayout.setVisibility(View.VISIBLE);
                break;
            case 5:
                if (activity.emptyLayout != null) {
                    activity.emptyLayout.setVisibility(View.VISIBLE);
                }
                activity.loadingLayout.setVisibility(View.VISIBLE);
                activity.reloadLayout.setVisibility(View.GONE);
                break;
            case 6:
                // verifying
                activity.dismissProgressDialog();
                activity.dismissDialog();
                activity.showProgressDialogWithTimeout(R.string.reverify_purchase, 180000L, activity);
                break;
            case 7:
                // verify failed
                activity.dismissProgressDialog();
                activity.dismissDialog();
                // The verification timeout dialog; its listener opens feedback on the positive
                // button.
                activity.showFourButtonDialog(0, R.string.orderverify_timeout, R.string.purchase_help, R.string.ok,
                        new BuyCreditRetryListener(this));
                break;
            case 8:
                // purchase cancel
                activity.dismissProgressDialog();
                activity.dismissDialog();
                String cancelText = activity.getString(R.string.purchase_cancel);
                activity.showHtmlDialog(0, cancelText, R.string.ok, null);
                break;
        }
    }

}
