/*
 * Starts purchase requests on the IPurchaseManager from YYGlobals, wrapping each callback in an
 * adapter that relays the service's answer to the main thread through MainThreadDispatcher. Each
 * method returns 1 once a request was attempted with a non-null callback, and 0 when the manager
 * is missing or the callback is null. Local failures, either a null manager or a RemoteException,
 * are posted with code 9 through the same dispatcher path as a remote failure, so the callback
 * sees them as ordinary failures.
 */
package com.yy.iheima.outlets;

import android.os.RemoteException;

import com.yy.iheima.util.BigoLog;
import com.yy.sdk.module.purchase.CancelOrderCallback;
import com.yy.sdk.module.purchase.HistoryOrderCallback;
import com.yy.sdk.module.purchase.OrderIdCallback;
import com.yy.sdk.module.purchase.ProductListCallback;
import com.yy.sdk.module.purchase.IPurchaseManager;
import com.yy.sdk.module.purchase.VerifyOrderCallback;

public class UserInfoFacade {

    final static private String TAG = UserInfoFacade.class.getSimpleName();

    /**
     * With a manager present and a non-null callback the result is 1 even if the remote call
     * throws, because rtnVal is set after the try; with a manager present and a null callback the
     * result is 0 and no request is made.
     */
    public static int getProductList(ProductListCallback callback) throws YYServiceUnboundException {
        int rtnVal = 0;
        IPurchaseManager mgr = YYGlobals.getPurchaseManager();
        if (mgr == null) {
        	BigoLog.warn(TAG, "mgr is null in fetchUserInfos");
            MainThreadDispatcher.postAccountIntResult(callback, 9);
        } else if (callback != null) {
            try {
                mgr.getProductList(new UserInfoListAdapter(callback));
            } catch (RemoteException e) {
                e.printStackTrace();
                MainThreadDispatcher.postAccountIntResult(callback, 9);
            }
            rtnVal = 1;
        }
        return rtnVal;
    }

    /**
     * The strings are passed to getOrderId as given, nulls included, along with amount, with no
     * validation here.
     */
    public static int getOrderId(String country_code, String item_code, int amount,
            String ext_data, String reserved, OrderIdCallback cb) throws YYServiceUnboundException {
        int rtnVal = 0;
        IPurchaseManager mgr = YYGlobals.getPurchaseManager();
        if (mgr == null) {
        	BigoLog.warn(TAG, "mgr is null in fetchUserInfos");
            MainThreadDispatcher.postAccountCodeResult(cb, 9);
        } else if (cb != null) {
            try {
                mgr.getOrderId(country_code, item_code, amount, ext_data, reserved,
                        new UserIdCallbackAdapter(cb));
            } catch (RemoteException e) {
                e.printStackTrace();
                MainThreadDispatcher.postAccountCodeResult(cb, 9);
            }
            rtnVal = 1;
        }
        return rtnVal;
    }

    public static int verifyOrder(long order_id, String item_code, String order_exdata, String store_exdata, VerifyOrderCallback cb)
            throws YYServiceUnboundException {
        int rtnVal = 0;
        IPurchaseManager mgr = YYGlobals.getPurchaseManager();
        if (mgr == null) {
        	BigoLog.warn(TAG, "mgr is null in fetchUserInfos");
            // The failure path carries order_id as the long argument, the slot that the adapter's
            // onFailed fills with its second value.
            MainThreadDispatcher.postPayLongResult(cb, 9, order_id);
        } else if (cb != null) {
            try {
                mgr.verifyOrder(order_id, item_code, order_exdata, store_exdata, new UserInfoCallbackAdapter(cb));
            } catch (RemoteException e) {
                e.printStackTrace();
                MainThreadDispatcher.postPayLongResult(cb, 9, order_id);
            }
            rtnVal = 1;
        }
        return rtnVal;
    }

    public static int cancelOrder(long order_id, CancelOrderCallback cb) throws YYServiceUnboundException {
        int rtnVal = 0;
        IPurchaseManager mgr = YYGlobals.getPurchaseManager();
        if (mgr == null) {
        	BigoLog.warn(TAG, "mgr is null in fetchUserInfos");
            // A local failure posts order_id through postLongEventAlt, the same call the adapter
            // uses for a remote onFailed, so the two look alike to the callback.
            MainThreadDispatcher.postLongEventAlt(cb, order_id);
        } else if (cb != null) {
            try {
                mgr.cancelOrder(order_id, new ProfileCallbackAdapter(cb));
            } catch (RemoteException e) {
                e.printStackTrace();
                MainThreadDispatcher.postLongEventAlt(cb, order_id);
            }
            rtnVal = 1;
        }
        return rtnVal;
    }

    /**
     * type and query_num are passed to queryHistoryOrders unchanged; no range check is made here.
     */
    public static int fetchOrderHistory(int type, int query_num, HistoryOrderCallback cb) throws YYServiceUnboundException {
        int rtnVal = 0;
        IPurchaseManager mgr = YYGlobals.getPurchaseManager();
        if (mgr == null) {
        	BigoLog.warn(TAG, "mgr is null in fetchUserInfos");
            MainThreadDispatcher.postOrderStatus(cb, 9);
        } else if (cb != null) {
            try {
                mgr.queryHistoryOrders(type, query_num, new OrderHistoryAdapter(cb));
            } catch (RemoteException e) {
                e.printStackTrace();
                MainThreadDispatcher.postOrderStatus(cb, 9);
            }
            rtnVal = 1;
        }
        return rtnVal;
    }
}
