/*
 * Runs in-app purchases by tying a BillingHelper to server calls made through UserInfoFacade and
 * to stored orders read through OrderHistoryDao. The caller sets a context and calls startSetup,
 * then calls queryProductDetails, which fetches product ids from the server on first use and then
 * queries the inventory. purchaseProduct resumes an open stored order or obtains an order id,
 * either locally or from the server, and continueAfterOrderId launches the purchase flow, whose
 * result comes back through handleActivityResult. Verification and consumption run asynchronously
 * in the callback classes, which read and write this manager's purchaseState, pendingPurchases,
 * productIds and listener directly.
 */
package com.yy.iheima.purchase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.widget.Toast;

import com.yy.iheima.content.ChatItemInfo;
import com.yy.iheima.content.OrderHistoryDao;
import com.yy.iheima.outlets.ConfigOutlets;
import com.yy.iheima.outlets.UserInfoFacade;
import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.iheima.purchase.util.BillingHelper;
import com.yy.iheima.purchase.util.BillingInventory;
import com.yy.iheima.purchase.util.Purchase;
import com.yy.iheima.purchase.util.SkuDetails;
import com.yy.iheima.util.BigoLog;
import com.yy.sdk.protocol.purchase.HistoryOrderInfo;
import com.yy.sdk.util.BuildFlags;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BillingManager {
    /**
     * Result and error codes for PurchaseListener. Most call sites pass literal numbers, which
     * equal these names: 100 is ERROR_NO_HELPER, 101 is ERROR_USER_CANCELED, 3000 is
     * ERROR_SETUP_FAILED, 3100 is ERROR_IAB_EXCEPTION and 3101 is ERROR_UNKNOWN_EXCEPTION.
     */
    public static final int RESULT_OK = 0;
    public static final int RESULT_PENDING = 1;
    public static final int ERROR_NO_HELPER = 100;
    public static final int ERROR_USER_CANCELED = 101;
    public static final int ERROR_ITEM_UNAVAILABLE = 102;
    public static final int ERROR_ALREADY_OWNED = 103;
    public static final int ERROR_DEVELOPER = 104;
    public static final int ERROR_NETWORK = 105;
    public static final int ERROR_SETUP_FAILED = 3000;
    public static final int ERROR_IAB_EXCEPTION = 3100;
    public static final int ERROR_UNKNOWN_EXCEPTION = 3101;
    public static final int STATE_SUCCESS = 200;
    public static final int SETUP_OK = 0;
    public static final int SETUP_IN_PROGRESS = 1;
    public static final int SETUP_FAILED = 2;
    private static final String TAG = "GPlayBillingManager";
    public static final String BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";
    /**
     * continueAfterOrderId passes this request code to launchPurchaseFlow as the literal 10001.
     * The hosting Activity must forward results with this code to handleActivityResult.
     */
    static final int REQUEST_CODE_PURCHASE = 10001;
    /**
     * startSetup does nothing while this is null; the order lookups and debug toasts also read it.
     */
    Context context;
    private static BillingManager instance = null;
    /**
     * startSetup creates it and dispose clears it. Other methods read it through getHelper, which
     * takes the helperList lock.
     */
    BillingHelper helper = null;
    List<String> pendingOrderIds = new ArrayList();
    /**
     * Purchases that wait for server verification or consumption, keyed by the order id as a
     * decimal string. VerifyCallback looks them up with String.valueOf(orderId), so order 42 must
     * sit under "42".
     */
    HashMap<String, Purchase> pendingPurchases = new HashMap();
    private List<BillingHelper> helperList = new ArrayList();
    /**
     * reverifyPurchases scans this inventory; while it is null that method returns false and does
     * nothing.
     */
    BillingInventory inventory = null;
    /**
     * Holds the purchase in progress. purchaseProduct and handleUnconsumedPurchase fill it, and
     * the callbacks write error codes into its status.
     */
    PurchaseRecord purchaseState = new PurchaseRecord();
    PurchaseListener listener = null;
    BillingHelper.QueryInventoryFinishedListener queryListener = new QueryInventoryListener(this);
    BillingHelper.PurchaseFinishedListener purchaseListener = new PurchaseResultListener(this);
    BillingHelper.ConsumeFinishedListener consumeListener = new ConsumeResultListener(this);
    /**
     * Written by SetupListener: 2 when setup failed, 1 when it succeeded.
     */
    public static int setupState = 0;
    /**
     * Stays null until the first queryProductDetails. queryProductIdList then puts an empty list
     * here, which ProductListCallback fills from the server.
     */
    List<String> productIds;

    public static BillingManager getInstance() {
        if (instance == null) {
            instance = new BillingManager();
        }
        return instance;
    }

    protected BillingManager() {
    }

    /**
     * Creates a helper only when a context is set and no helper exists, so repeated calls before
     * dispose do nothing. The given listener receives only the setup result, through
     * SetupListener, and is not stored in the listener field.
     */
    public void startSetup(PurchaseListener listener) {
        if ((this.context != null) &&
                (this.helper == null)) {
            BigoLog.debug("GPlayBillingManager", "Creating IAB helper.");
            this.helper = new BillingHelper(this.context, "YOUR_BASE64_PUBLIC_KEY");
            this.helper.enableDebugLogging(true);
            // The helper is registered under the lock before its setup starts, so dispose can
            // release it at any later point.
            synchronized (this.helperList) {
                this.helperList.add(this.helper);
            }

            this.helper.startSetup(new SetupListener(this, listener));
        }
    }

    public void setContext(Context ctx) {
        this.context = ctx;
    }

    public void setListener(PurchaseListener lsn) {
        this.listener = lsn;
    }

    public void clearListener() {
        this.listener = null;
    }

    public List<String> getPendingOrderIds() {
        return new ArrayList<String>(this.pendingOrderIds);
    }

    /**
     * Disposes the helper under the same lock that getHelper uses and leaves it null, so a later
     * startSetup can create a fresh one. With no helper the call does nothing.
     */
    public void dispose() {
        synchronized (this.helperList) {
            if (this.helper != null) {
                this.helperList.remove(this.helper);
                this.helper.dispose();
                this.helper = null;
            }
        }
    }

    final BillingHelper getHelper() {
        synchronized (this.helperList) {
            return this.helper;
        }
    }

    public PurchaseRecord getPurchaseState() {
        return this.purchaseState;
    }

    /**
     * If product ids are known, starts an asynchronous inventory query with details. Otherwise it
     * fetches the ids, and ProductListCallback then runs the query. Returns 0 once either step has
     * started. Returns 100 when there is no helper, or when the query threw, in which case it
     * first reports 3000 with no details.
     */
    public int queryProductDetails() {
        int ret = 100;

        BigoLog.debug("GPlayBillingManager", "QueryProductDetailList");

        BillingHelper helper = getHelper();
        if (helper != null) {
            if ((this.productIds != null) && (this.productIds.size() > 0)) {
                try {
                    if (helper != null) {
                        helper.queryInventoryAsync(true, this.productIds, this.queryListener);
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    PurchaseListener listen = this.listener;
                    if (listen != null) {
                        listen.onProductDetails(3000, null);
                    }
                    return ret;
                } catch (Exception e) {
                    e.printStackTrace();
                    PurchaseListener listen = this.listener;
                    if (listen != null) {
                        listen.onProductDetails(3000, null);
                    }
                    return ret;
                }
            } else {
                queryProductIdList();
            }

            ret = 0;
        }

        return ret;
    }

    /**
     * Stores skuType as productName, version as quantity and price as token. Returns 100 with no
     * helper or no usable uid, 1 when an open stored order for the sku is being resumed instead,
     * and 0 once the order id step has started.
     */
    public int purchaseProduct(final Activity ctx, String skuId, final String skuType, final int version, final String payload, final String price) {
        BigoLog.debug("GPlayBillingManager", "PurchaseProduct(" + skuId);
        int ret = 100;
        BillingHelper helper = getHelper();

        if (helper == null) {
            return ret;
        }
        this.purchaseState.reset();
        this.purchaseState.sku = skuId;
        this.purchaseState.productName = skuType;
        this.purchaseState.quantity = version;
        this.purchaseState.payload = payload;
        this.purchaseState.token = price;
        this.pendingOrderIds.clear();

        // An open stored order for this sku is verified or consumed by handleUnconsumedPurchase
        // and takes the place of a new purchase.
        if (this.handleUnconsumedPurchase(this.purchaseState.sku) != null) {
            ret = 1;
        } else {
            int uid = 100;
            try {
                uid = ConfigOutlets.getUid();
                // A uid of 0 stops the purchase, because it is passed as uid to the order
                // lookup.
                if (uid == 0) {
                    BigoLog.debug("GPlayBillingManager", "purchase product error: get uid return 0");
                    if (BuildFlags.DEBUG) {
                        Toast.makeText(this.context, "purchase product error: get uid return 0", Toast.LENGTH_SHORT).show();
                    }

                    return 100;
                }
            } catch (YYServiceUnboundException e) {
                e.printStackTrace();
                return ret;
            }
            // A stored order that matches sku, type and uid supplies its chatId as the order id.
            // It is passed with 200, so continueAfterOrderId goes ahead without asking the server.
            ChatItemInfo orderInfo = OrderHistoryDao.findOrderBySignature(ctx, skuId, skuType, uid);
            if (orderInfo != null) {
                this.continueAfterOrderId(ctx, skuId, 200, orderInfo.chatId, skuType, payload, version, price);
            } else {
                try {
                    // OrderIdCallback later calls continueAfterOrderId. If the service is unbound,
                    // the exception is only printed and 0 is still returned.
                    UserInfoFacade.getOrderId(skuId, skuType, version, payload, price, new OrderIdCallback(this, ctx, skuId, skuType, payload, version, price));
                } catch (YYServiceUnboundException e) {
                    e.printStackTrace();
                }
            }

            ret = 0;
        }

        return ret;
    }

    /**
     * Acts only when ret is 200. It stores the order id, updates the stored order, and launches
     * the purchase flow with the order id as a string in the last argument. If the launch throws,
     * status becomes 3100 or 3101 and error 100 is reported at step 1024. With no helper nothing
     * is launched.
     */
    final void continueAfterOrderId(Activity ctx, String sku, int ret, long orderId, String skuType, String payload, int version, String token) {
        BigoLog.debug("GPlayBillingManager", " GetOrderId sus ret:" + ret + ", orderid" + orderId);

        if (ret == 200) {
            this.purchaseState.orderId = orderId;

            OrderHistoryDao.updateOrderStatus(this.context, orderId, 4, 2);

            OrderHistoryDao.updateOrderDetails(this.context, orderId, skuType, payload, version, token);
            PurchaseListener listen;
            try {
                BillingHelper helper = getHelper();
                if (helper != null) {
                    helper.launchPurchaseFlow(ctx, sku, 10001, purchaseListener, String.valueOf(orderId));
                }
            } catch (IllegalStateException e) {
                this.purchaseState.status = 3100;
                listen = this.listener;
                if (listen != null) {
                    listen.onPurchaseError(100, 1024, this.purchaseState.sku);
                }
            } catch (Exception e) {
                this.purchaseState.status = 3101;
                e.printStackTrace();
                listen = this.listener;
                if (listen != null) {
                    listen.onPurchaseError(100, 1024, this.purchaseState.sku);
                }
            }
        }
    }

    /**
     * Returns 0 only when the helper reports the result as handled. Returns 100 when there is no
     * helper, when the helper did not handle the result, or when it threw; a throw also reports
     * error 100 at step 1024.
     */
    public int handleActivityResult(int requestCode, int resultCode, Intent data) {
        int ret = 0;
        BigoLog.debug("GPlayBillingManager", "handleResult(" + requestCode + "," + resultCode + "," + data);

        BillingHelper helper = getHelper();
        if (helper == null) {
            ret = 100;
        } else {
            boolean handled = false;

            PurchaseListener listen;
            if (helper != null) {
                try {
                    handled = helper.handleActivityResult(requestCode, resultCode, data);
                } catch (IllegalStateException e) {
                    this.purchaseState.status = 3100;
                    listen = this.listener;
                    if (listen != null) {
                        listen.onPurchaseError(100, 1024, this.purchaseState.sku);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    this.purchaseState.status = 3101;
                    listen = this.listener;
                    if (listen != null) {
                        listen.onPurchaseError(100, 1024, this.purchaseState.sku);
                    }
                }
            }

            if (!handled) {
                ret = 100;
            } else {
                BigoLog.debug("GPlayBillingManager", "handleResult handled by IABUtil.");
            }
        }
        return ret;
    }

    /**
     * Acts on at most one inventory purchase: the first whose order id parses to a positive
     * number. That purchase is resumed from its open stored order if this succeeds. Otherwise its
     * token is stored and it is sent for verification, unless it is already in pendingPurchases.
     * An empty inventory falls back to reverifyUnfinished. The listener is told only when
     * something started and needFeedback is true.
     */
    boolean reverifyPurchases(boolean needFeedback) {
        boolean isVerify = false;
        if (this.inventory != null) {
            List<Purchase> list = this.inventory.getAllPurchases();

            BigoLog.debug("GPlayBillingManager", " begin reverify purchase size:" + list.size());

            if (list.size() > 0) {
                for (Purchase p : list) {
                    String sOrderId = p.getOrderId();
                    if ((sOrderId != null) && (!sOrderId.equals(""))) {
                        // Order ids that are not plain numbers parse to 0 and are skipped: "abc"
                        // gives 0, while "42" gives 42.
                        long dOrderId = parseOrderId(sOrderId);

                        if (dOrderId > 0L) {
                            ChatItemInfo orderId = OrderHistoryDao.findOpenOrder(this.context, p.getSku());
                            if (orderId != null && handleUnconsumedPurchase(p.getSku()) != null) {
                                isVerify = true;
                                break;
                            }

                            OrderHistoryDao.updateOrderToken(this.context, dOrderId, p.getToken(), p.getPackageName());

                            BigoLog.debug("GPlayBillingManager", "begin reverify purchase, the order id:" + dOrderId + " curOrderId:" + this.purchaseState.orderId + ", token" + p.getToken() + ", gOrderid" + p.getPackageName());

                            // Each order id is sent for verification once. A repeat ends the scan
                            // with isVerify false.
                            if (!this.pendingPurchases.containsKey(sOrderId)) {
                                this.pendingPurchases.put(sOrderId, p);

                                verifyPurchase(dOrderId, p.getToken(), p.getPackageName(), p.getSignature());

                                isVerify = true;
                                break;
                            }
                            // an order that is already being verified ends the scan
                            break;
                        }
                    }
                }
                PurchaseListener listen = this.listener;
                if ((listen != null) && (isVerify) && (needFeedback)) {
                    listen.onPurchaseFinished();
                }
            } else {

                isVerify = reverifyUnfinished(needFeedback);
            }
        }
        return isVerify;
    }

    /**
     * Resumes the first product whose open stored order has a sku different from
     * purchaseState.sku, then stops whether or not the resumption started. Returns false when
     * productIds is null or nothing was resumed.
     */
    public boolean reverifyUnfinished(boolean needFeedback) {
        boolean isVerify = false;

        if (this.productIds != null) {
            BigoLog.debug("GPlayBillingManager", " reVerifyunFinishPurcase:" + this.productIds.size());

            for (String product : this.productIds) {
                ChatItemInfo raw = OrderHistoryDao.findOpenOrder(this.context, product);

                if ((raw == null) || TextUtils.equals(raw.content, this.purchaseState.sku)) {
                    continue;
                }
                isVerify = (handleUnconsumedPurchase(product) != null);
                PurchaseListener listen = this.listener;
                if ((listen != null) && (isVerify) && (needFeedback)) {
                    listen.onPurchaseFinished();
                }
                break;
            }

        }

        return isVerify;
    }

    /**
     * VerifyCallback handles the server's answer. If the service is unbound, the exception is only
     * printed and no callback follows.
     */
    public void verifyPurchase(long orderId, String receipt, String signature, String payload) {
        BigoLog.debug("GPlayBillingManager", " verifyPurchase:" + orderId);
        try {
            UserInfoFacade.verifyOrder(orderId, receipt, signature, payload, new VerifyCallback(this));
        } catch (YYServiceUnboundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Always returns 0. The history arrives later through HistoryQueryCallback, and never arrives
     * if the service is unbound.
     */
    public static int queryHistoryPurchase(int version, int type, HistoryListener listener) {
        try {
            UserInfoFacade.fetchOrderHistory(version, type, new HistoryQueryCallback(listener));
        } catch (YYServiceUnboundException e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * Returns 0 for null, empty or non-numeric text, so callers treat anything not above 0 as no
     * order id. For example, "x42" gives 0.
     */
    long parseOrderId(String orderid) {
        long ret = 0L;
        if ((orderid != null) && (!orderid.equals(""))) {
            try {
                ret = Long.parseLong(orderid);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        return ret;
    }

    /**
     * Replaces the record instead of clearing it, so code that still holds the old record keeps
     * its values.
     */
    final void resetPurchaseState() {
        this.purchaseState = new PurchaseRecord();
        this.purchaseState.reset();
        this.purchaseState.status = 0;
    }

    /**
     * Replacing the list drops the ids of an earlier fetch; ProductListCallback adds into the new
     * list.
     */
    private void queryProductIdList() {
        this.productIds = new ArrayList();
        try {
            UserInfoFacade.getProductList(new ProductListCallback(this));
        } catch (YYServiceUnboundException e) {
            e.printStackTrace();
        }
    }

    private void cancelOrder(long orderId) {
        BigoLog.debug("GPlayBillingManager", " cancelOrder:" + orderId);
        try {
            UserInfoFacade.cancelOrder(orderId, new OrderCancelCallback(this));
        } catch (YYServiceUnboundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the open stored order when work on it started, and null otherwise. The order needs
     * flagBits 16 or 8, mask 2, 4 or 16, and a summary. If it qualifies, purchaseState points at
     * it and a rebuilt Purchase joins pendingPurchases, keeping any existing entry. flagBits 16
     * with mask 4, or flagBits 8 with mask 16, is consumed at once. Every other accepted pair,
     * such as 16 with 2, is sent for verification again.
     */
    ChatItemInfo handleUnconsumedPurchase(String sku) {
        BigoLog.debug("GPlayBillingManager", " handleUnConsumePurchase:" + sku);
        ChatItemInfo orderInfo = null;
        orderInfo = OrderHistoryDao.findOpenOrder(this.context, sku);
        if (orderInfo == null) {
            return null;
        }

        String msg = "purchase product, the order id:" + orderInfo.chatId + " curOrderId:" + this.purchaseState.orderId + "gOrderid" + orderInfo.title + ", curstep:" + (int) orderInfo.flagBits + ", status" + (int) orderInfo.mask;
        BigoLog.debug("GPlayBillingManager", msg);
        if (BuildFlags.DEBUG) {
            Toast.makeText(this.context, msg, Toast.LENGTH_SHORT).show();
        }
        if ((orderInfo.flagBits != 16) && (orderInfo.flagBits != 8)) {
            orderInfo = null;
        } else if (((orderInfo.mask != 2) && (orderInfo.mask != 4) && (orderInfo.mask != 16)) || (orderInfo.summary == null)) {
            orderInfo = null;
        } else {
            this.purchaseState.orderId = orderInfo.chatId;
            this.purchaseState.sku = orderInfo.content;

            Purchase curPurchase = new Purchase("inapp", orderInfo.content, orderInfo.getSummary(), String.valueOf(orderInfo.chatId), this.context.getPackageName());

            if (!this.pendingPurchases.containsKey(String.valueOf(orderInfo.chatId))) {
                this.pendingPurchases.put(String.valueOf(orderInfo.chatId), curPurchase);
            }

            if (((orderInfo.flagBits != 16) || (orderInfo.mask != 4)) && ((orderInfo.flagBits != 8) || (orderInfo.mask != 16))) {
                verifyPurchase(orderInfo.chatId, curPurchase.getToken(), curPurchase.getPackageName(), curPurchase.getSignature());
            } else {
                PurchaseListener listen;
                BillingHelper helper = getHelper();
                if (helper != null) {
                    try {
                        helper.consumeAsync(curPurchase, this.consumeListener);
                    } catch (IllegalStateException e) {
                        // A consume that throws sets status to 3100 or 3101, reports error 100 at
                        // step 16, and makes the method return null. With no helper the order is
                        // still returned.
                        this.purchaseState.status = 3100;
                        listen = this.listener;
                        if (listen != null) {
                            listen.onPurchaseError(100, 16, this.purchaseState.sku);
                        }
                        orderInfo = null;
                    } catch (Exception e) {
                        this.purchaseState.status = 3101;
                        e.printStackTrace();
                        listen = this.listener;
                        if (listen != null) {
                            listen.onPurchaseError(100, 16, this.purchaseState.sku);
                        }
                        orderInfo = null;
                    }
                }
            }
        }

        return orderInfo;
    }

    /**
     * Checks, without binding, whether the com.android.vending package offers a service for the
     * in-app billing bind intent. A null context or any exception gives false.
     */
    public static boolean isBillingServiceAvailable(Context ctx) {
        boolean ret = false;

        if (ctx != null) {
            try {
                Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
                serviceIntent.setPackage("com.android.vending");
                List<ResolveInfo> list = ctx.getPackageManager().queryIntentServices(serviceIntent, 0);
                if ((list != null) && (!list.isEmpty()))
                    ret = true;
            } catch (Exception e) {
                ret = false;
            }
        }

        return ret;
    }

    public static abstract interface HistoryListener {
        public abstract void onHistoryResult(int result, HistoryOrderInfo[] orders);
    }

    /**
     * In onPurchaseError, the step argument depends on the call site: 2 for getting the order id,
     * 1024 for launching or finishing the purchase flow, 16 for consuming a resumed order, and 8
     * for verification.
     */
    public static abstract interface PurchaseListener {
        public abstract void onSetupResult(int result);

        public abstract void onPurchaseError(int error, int step, String sku);

        public abstract void onProductDetails(int result, List<SkuDetails> details);

        public abstract void onPurchaseFinished();
    }
}
