/*
 * Pairs a response code with a message. The constructor appends the code's description from
 * getResponseDesc, and isSuccess is true only for 0.
 */
package com.yy.iheima.purchase.util;

/**
 * Outcome of a billing operation: the response code of the billing service (0 is success) or
 * one of BillingHelper's own negative codes, with a message.
 */
public class IabResult {
    int mResponse;
    String mMessage;

    public IabResult(int response, String message) {
        this.mResponse = response;
        // A null or blank message becomes just the description: 3 gives "3:Billing Unavailable".
        // Otherwise the message is extended, as in "Setup successful. (response: 0:OK)".
        if (message == null || message.trim().length() == 0) {
            this.mMessage = BillingHelper.getResponseDesc(response);
        } else {
            this.mMessage = message + " (response: " + BillingHelper.getResponseDesc(response) + ")";
        }
    }

    public int getResponse() {
        return mResponse;
    }

    public String getMessage() {
        return mMessage;
    }

    public boolean isSuccess() {
        return mResponse == BillingHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + getMessage();
    }
}
