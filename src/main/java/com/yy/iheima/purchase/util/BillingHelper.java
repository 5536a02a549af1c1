/*
 * Each operation calls InAppBillingService right away on the caller's thread, builds an IabResult,
 * and posts the listener call to the main looper. startSetup must come first: it sets setupDone
 * only on success. Every other operation checks that flag and throws IllegalStateException without
 * it, and after dispose every check throws. launchPurchaseFlow and handleActivityResult share
 * requestCode, purchasingItemType and purchaseListener. The listener is cleared as soon as it is
 * taken, so each flow reports once.
 */
package com.yy.iheima.purchase.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.android.vending.billing.InAppBillingService;
import com.yy.iheima.purchase.BillingManager;
import com.yy.iheima.util.BigoLog;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Client of Google Play's in-app billing service (version 3): setup, inventory query, purchase
 * flow and consumption. Every result is delivered on the main thread through the listener given.
 * Without Google Play's billing service on the device, setup fails with
 * BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE.
 */
public class BillingHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
    public static final int BILLING_RESPONSE_RESULT_DEVELOPER_ERROR = 5;
    public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
    public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
    /**
     * The helper's own codes are negative, outside the service's 0 to 8 range, so they can't clash
     * with a service response.
     */
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
    public static final String ITEM_TYPE_INAPP = "inapp";

    private static final String TAG = "BillingHelper";
    /**
     * Billing API version passed with every service call.
     */
    private static final int API_VERSION = 3;

    private final Context context;
    private final String publicKey;
    /**
     * Bound to the main looper, so a listener call posted from any thread runs on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean debugLog = false;
    /**
     * True only after a successful startSetup; dispose sets it back to false.
     */
    private boolean setupDone = false;
    /**
     * Once set it never goes back, so every later checkNotDisposed throws.
     */
    private boolean disposed = false;
    /**
     * Assigned in startSetup only when the billing service is available; null before that and
     * after dispose.
     */
    private InAppBillingService service;
    /**
     * Request code of the current purchase flow; handleActivityResult declines any other code.
     */
    private int requestCode;
    private String purchasingItemType;
    /**
     * Non-null only from launchPurchaseFlow until its result is handled, which clears it.
     */
    private PurchaseFinishedListener purchaseListener;

    public interface SetupFinishedListener {
        void onSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, BillingInventory inventory);
    }

    public interface PurchaseFinishedListener {
        void onPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface ConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public BillingHelper(Context ctx, String base64PublicKey) {
        // Keeps the application context, so the helper holds no reference to the activity or
        // context passed in.
        this.context = ctx.getApplicationContext();
        this.publicKey = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        this.debugLog = enable;
    }

    public void startSetup(final SetupFinishedListener listener) {
        checkNotDisposed();
        // A second setup after a success throws. After a failed setup setupDone stays false, so
        // startSetup may be called again.
        if (setupDone) {
            throw new IllegalStateException("IAB helper is already set up.");
        }
        logDebug("Starting in-app billing setup.");
        // Starts as a failure code, so setup succeeds only when isBillingSupported actually
        // answers 0.
        int response = BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
        if (BillingManager.isBillingServiceAvailable(context)) {
            service = InAppBillingService.getInstance();
            response = service.isBillingSupported(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP);
        }
        final IabResult result = response == BILLING_RESPONSE_RESULT_OK
                ? new IabResult(response, "Setup successful.")
                : new IabResult(response, "Billing service unavailable on device.");
        // Set before the post, so an operation called right after startSetup returns already
        // passes checkSetupDone, even though the listener hasn't run yet.
        setupDone = result.isSuccess();
        post(new Runnable() {
            public void run() {
                // A null listener is allowed; the outcome is then only kept in setupDone.
                if (listener != null) {
                    listener.onSetupFinished(result);
                }
            }
        });
    }

    /**
     * Runnables already posted stay queued. The inventory and consume callbacks check disposed and
     * are dropped; the setup and purchase callbacks still run.
     */
    public void dispose() {
        logDebug("Disposing.");
        setupDone = false;
        disposed = true;
        service = null;
        purchaseListener = null;
    }

    /**
     * Runs the owned-items query and, when querySkuDetails is true, the sku details query on the
     * calling thread; only the listener call is deferred. The result is a success only if both
     * service calls answer 0, and the inventory is handed on only with a success, otherwise null.
     */
    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, final QueryInventoryFinishedListener listener) {
        checkSetupDone("queryInventory");
        IabResult result;
        BillingInventory inventory = new BillingInventory();
        try {
            Bundle owned = service.getPurchases(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP, null);
            int response = owned.getInt("RESPONSE_CODE");
            if (response != BILLING_RESPONSE_RESULT_OK) {
                result = new IabResult(response, "Error refreshing inventory (querying owned items).");
            } else {
                ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                // A missing data list gives an empty inventory. Data and signatures are read at
                // the same index, so the two lists must have the same length.
                for (int i = 0; data != null && i < data.size(); i++) {
                    // Parsing may throw JSONException; control then jumps to the catch, and the
                    // result becomes IABHELPER_BAD_RESPONSE.
                    inventory.addPurchase(new Purchase(ITEM_TYPE_INAPP, data.get(i), signatures.get(i)));
                }
                result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
                if (querySkuDetails) {
                    // Starts from the skus already owned and appends moreSkus without duplicates:
                    // owned [a] with moreSkus [a, b] gives [a, b].
                    ArrayList<String> skus = new ArrayList<String>(inventory.findPurchaseIds(ITEM_TYPE_INAPP));
                    if (moreSkus != null) {
                        for (String sku : moreSkus) {
                            if (!skus.contains(sku)) {
                                skus.add(sku);
                            }
                        }
                    }
                    Bundle query = new Bundle();
                    query.putStringArrayList("ITEM_ID_LIST", skus);
                    Bundle details = service.getSkuDetails(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP, query);
                    response = details.getInt("RESPONSE_CODE");
                    if (response != BILLING_RESPONSE_RESULT_OK) {
                        // A failing details query makes the whole result a failure, so the owned
                        // purchases collected above are passed on as null too.
                        result = new IabResult(response, "Error refreshing inventory (querying prices of items).");
                    } else {
                        ArrayList<String> list = details.getStringArrayList("DETAILS_LIST");
                        for (int i = 0; list != null && i < list.size(); i++) {
                            inventory.addSkuDetails(new SkuDetails(ITEM_TYPE_INAPP, list.get(i)));
                        }
                    }
                }
            }
        } catch (JSONException e) {
            result = new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
        }
        final IabResult finalResult = result;
        final BillingInventory finalInventory = finalResult.isSuccess() ? inventory : null;
        post(new Runnable() {
            public void run() {
                if (!disposed && listener != null) {
                    listener.onQueryInventoryFinished(finalResult, finalInventory);
                }
            }
        });
    }

    /**
     * Asks the store to buy the sku; extraData goes with the purchase as its developer payload and
     * comes back as the purchase's order id. The store's answer arrives in handleActivityResult
     * under requestCode.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode, PurchaseFinishedListener listener, String extraData) {
        checkSetupDone("launchPurchaseFlow");
        logDebug("Constructing buy intent for " + sku);
        Bundle buy = service.getBuyIntent(API_VERSION, context.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
        // Saved before the result is handled, because handleActivityResult matches on requestCode
        // and needs a non-null purchaseListener.
        this.requestCode = requestCode;
        this.purchasingItemType = ITEM_TYPE_INAPP;
        this.purchaseListener = listener;
        Intent data = new Intent();
        data.putExtras(buy);
        // The returned bundle goes straight to handleActivityResult as RESULT_OK. Its
        // RESPONSE_CODE and purchase data decide the outcome inside this call, and nothing is
        // started from act.
        handleActivityResult(requestCode, Activity.RESULT_OK, data);
    }

    /**
     * Returns false for a request code that is not the purchase flow's.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // A null listener means no flow is pending, so a repeated or late result with the same
        // code is declined as well.
        if (requestCode != this.requestCode || purchaseListener == null) {
            return false;
        }
        // Checked only after the match, so a foreign request code never throws here.
        checkSetupDone("handleActivityResult");
        final PurchaseFinishedListener listener = purchaseListener;
        // Cleared before the result is built, so each launched flow reports at most once.
        purchaseListener = null;
        IabResult result;
        Purchase purchase = null;
        if (data == null) {
            result = new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result");
        } else {
            // A missing RESPONSE_CODE counts as 0, meaning OK.
            int response = data.getIntExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
            // The cases, in order: RESULT_OK with 0 parses the purchase; RESULT_OK with another
            // response passes that response on (for example 7, item already owned);
            // RESULT_CANCELED becomes -1005; any other result code becomes -1006.
            if (resultCode == Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK) {
                // A success with no purchase data is reported as -1006, not as a success.
                if (purchaseData == null) {
                    result = new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "IAB returned null purchaseData");
                } else {
                    try {
                        // Uses the item type that launchPurchaseFlow saved.
                        purchase = new Purchase(purchasingItemType, purchaseData, signature);
                        result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
                    } catch (JSONException e) {
                        result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
                    }
                }
            } else if (resultCode == Activity.RESULT_OK) {
                result = new IabResult(response, "Problem purchashing item.");
            } else if (resultCode == Activity.RESULT_CANCELED) {
                result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled.");
            } else {
                result = new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response.");
            }
        }
        final IabResult finalResult = result;
        final Purchase finalPurchase = purchase;
        post(new Runnable() {
            public void run() {
                // Unlike the inventory and consume callbacks, this one doesn't check disposed.
                listener.onPurchaseFinished(finalResult, finalPurchase);
            }
        });
        return true;
    }

    /**
     * Consumes synchronously with the purchase's token and posts the result. The purchase must not
     * be null, since its token is read before any check.
     */
    public void consumeAsync(final Purchase purchase, final ConsumeFinishedListener listener) {
        checkSetupDone("consume");
        IabResult result;
        String token = purchase.getToken();
        // A null or empty token skips the service call and reports -1002.
        if (token == null || token.equals("")) {
            result = new IabResult(IABHELPER_BAD_RESPONSE, "PurchaseInfo is missing token for sku: " + purchase.getSku());
        } else {
            int response = service.consumePurchase(API_VERSION, context.getPackageName(), token);
            result = response == BILLING_RESPONSE_RESULT_OK
                    ? new IabResult(response, "Successful consume of sku " + purchase.getSku())
                    : new IabResult(response, "Error consuming sku " + purchase.getSku());
        }
        final IabResult finalResult = result;
        post(new Runnable() {
            public void run() {
                if (!disposed && listener != null) {
                    listener.onConsumeFinished(purchase, finalResult);
                }
            }
        });
    }

    /**
     * Formats the code as "code:text". Codes without a case, among them 2 and the helper's
     * negative codes, give for example "-1002:Unknown".
     */
    public static String getResponseDesc(int code) {
        switch (code) {
            case BILLING_RESPONSE_RESULT_OK: return "0:OK";
            case BILLING_RESPONSE_RESULT_USER_CANCELED: return "1:User Canceled";
            case BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE: return "3:Billing Unavailable";
            case BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE: return "4:Item unavailable";
            case BILLING_RESPONSE_RESULT_DEVELOPER_ERROR: return "5:Developer Error";
            case BILLING_RESPONSE_RESULT_ERROR: return "6:Error";
            case BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED: return "7:Item Already Owned";
            case BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED: return "8:Item not owned";
            default: return code + ":Unknown";
        }
    }

    private void checkNotDisposed() {
        if (disposed) {
            throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
        }
    }

    /**
     * Disposal is checked first, so a disposed helper reports disposal rather than missing setup.
     */
    private void checkSetupDone(String operation) {
        checkNotDisposed();
        if (!setupDone) {
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
        }
    }

    private void post(Runnable r) {
        mainHandler.post(r);
    }

    private void logDebug(String msg) {
        // Debug lines are written only after enableDebugLogging(true).
        if (debugLog) {
            BigoLog.debug(TAG, msg);
        }
    }
}
