/*
 * Binder-side purchase client that sends five kinds of request over a Linkd connection (product
 * list, order id, verify, cancel and history) and routes each response to the caller's callback.
 * Each request gets a seq id from seqCounter, carried in the request's userId and used as the key
 * in a per-kind callback map. Both the response handler and a delayed timeout task on the shared
 * handler try to remove that key under the map's lock, and only the one that succeeds delivers a
 * result. Every kind except cancel retries a bounded number of times, and order and verify
 * outcomes are also written to OrderHistoryDao.
 */
package com.yy.sdk.module.purchase;

import android.content.Context;
import android.os.Handler;
import android.os.RemoteException;

import com.yy.iheima.content.ChatItemInfo;
import com.yy.iheima.content.OrderHistoryDao;
import com.yy.iheima.outlets.ConnectionTimeouts;
import com.yy.iheima.util.BigoLog;
import com.yy.sdk.config.AppConfig;
import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.protocol.Linkd;
import com.yy.sdk.protocol.LinkdHandler;
import com.yy.sdk.protocol.purchase.CountOffsetRequest;
import com.yy.sdk.protocol.purchase.HistoryOrderInfo;
import com.yy.sdk.protocol.purchase.OrderDetailResponse;
import com.yy.sdk.protocol.purchase.OrderHistoryResponse;
import com.yy.sdk.protocol.purchase.OrderStatusResponse;
import com.yy.sdk.protocol.purchase.PaymentRequest;
import com.yy.sdk.protocol.purchase.ProductInfoRequest;
import com.yy.sdk.protocol.purchase.ResultCodeResponse;
import com.yy.sdk.protocol.purchase.StringMapResponse;
import com.yy.sdk.protocol.purchase.TimestampRequest;
import com.yy.sdk.protocol.purchase.VersionPairRequest;
import com.yy.sdk.util.MainHandler;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class PurchaseManager extends IPurchaseManager.Stub implements LinkdHandler {
   private static final String TAG = "PurchaseManager";
   /**
    * Retry counters are shared by every in-flight request of their kind rather than kept per seq
    * id. Each public entry point resets its own counter to 0.
    */
   private int productListRetries = 0;
   private int verifyRetries = 0;
   private int orderIdRetries = 0;
   /**
    * Package-private so HistoryOrderTimeoutTask can read and increment it.
    */
   int historyRetries = 0;
   private Context context;
   private Handler handler;
   /**
    * Callback maps are keyed by seq id, and each is locked on itself. Whoever removes an entry
    * first, response or timeout, owns that callback.
    */
   HashMap<Integer, ProductListCallback> productListCallbacks;
   HashMap<Integer, OrderIdCallback> orderIdCallbacks;
   HashMap<Integer, VerifyOrderCallback> verifyCallbacks;
   HashMap<Integer, CancelOrderCallback> cancelCallbacks;
   HashMap<Integer, HistoryOrderCallback> historyCallbacks;
   /**
    * Saved arguments of each order-id request, keyed by seq id, so a retry can resend the same
    * order.
    */
   HashMap<Integer, PurchaseManager.PendingOrder> pendingOrders;
   /**
    * A value of 0 means not yet seeded; getProductList checks for it.
    */
   private AtomicInteger seqCounter;
   private Linkd sender;
   private AppConfig config;
   /**
    * Delays for the history and order-id timeout tasks. The other request kinds use
    * ConnectionTimeouts.requestTimeout.
    */
   public static int HISTORY_TIMEOUT_MS = 30000;
   public static int ORDER_TIMEOUT_MS = 15000;
   /**
    * Maximum resends per public call. With MAX_ORDER_RETRY at 2, one getOrderId call can send up
    * to three requests before onFailed(400).
    */
   public static int MAX_PRODUCT_RETRY = 1;
   public static int MAX_ORDER_RETRY = 2;
   public static int MAX_VERIFY_RETRY = 3;
   /**
    * Set by a new order-id result, by cancelOrder and by each verify send. Cancel callbacks report
    * this value, not an id taken from the response.
    */
   long currentOrderId;
   /**
    * Product name from the latest verify send, reused when retryVerifyOrder rebuilds the request.
    */
   private String productId;

   /**
    * The maps are created once here and later only cleared, never replaced, so the timeout tasks
    * can lock them directly.
    */
   public PurchaseManager(Context context, Linkd sender, AppConfig config) {
      this.context = context;
      this.config = config;
      this.handler = MainHandler.getHandler();
      this.productListCallbacks = new HashMap();
      this.orderIdCallbacks = new HashMap();
      this.verifyCallbacks = new HashMap();
      this.cancelCallbacks = new HashMap();
      this.historyCallbacks = new HashMap();
      this.pendingOrders = new HashMap();
      this.seqCounter = new AtomicInteger(0);
      this.sender = sender;
      // Each URI registered here must have a matching branch in onData; otherwise its
      // responses are delivered and silently dropped.
      this.sender.registerHandler(783048, this);
      this.sender.registerHandler(781512, this);
      this.sender.registerHandler(782536, this);
      this.sender.registerHandler(782024, this);
      this.sender.registerHandler(783560, this);
   }

   /**
    * After an unseeded 0 the first id is 1; after seeding it is the stored maximum plus 1.
    */
   private int nextSeqId() {
      return this.seqCounter.incrementAndGet();
   }

   @Override
   public int getProductList(ProductListCallback callback) {
      // seed the sequence counter from the stored orders on first use
      if(this.seqCounter.get() == 0) {
         // Example: if the largest stored seq is 41, the counter becomes 41 and this call sends
         // with seq 42.
         int maxSeq = OrderHistoryDao.getMaxSeqId(this.context);
         this.seqCounter.set(maxSeq);
      }

      BigoLog.debug("PurchaseManager", "begin get product list");
      int seq = this.nextSeqId();
      // Each call gets MAX_PRODUCT_RETRY resends of its own, whether they are triggered by a bad
      // response or by a timeout.
      this.productListRetries = 0;
      this.sendProductListRequest(seq, callback);
      return 0;
   }

   /**
    * The callback is registered before sending so a fast response can find it. A null callback
    * still sends, but its response and timeout then deliver nothing.
    */
   private void sendProductListRequest(int seq, ProductListCallback callback) {
      if(callback != null) {
         synchronized(this.productListCallbacks) {
            this.productListCallbacks.put(Integer.valueOf(seq), callback);
         }
      }

      VersionPairRequest request = new VersionPairRequest();
      request.appId = this.config.getAppId();
      request.requestId = this.config.getRequestId();
      // The seq id travels in userId, and onProductListResult looks the callback up by
      // response.userId.
      request.userId = seq;
      ByteBuffer packet = ProtoPacker.pack(782792, request);
      this.sender.send(packet, 783048);
      // Every send, including each retry, posts its own timeout task.
      this.scheduleProductListTimeout(seq);
   }

   private void onProductListResult(StringMapResponse response) {
      BigoLog.debug("PurchaseManager", "handle get product list result:" + response.listType);
      ProductListCallback callback = null;
      synchronized(this.productListCallbacks) {
         // If the timeout task already removed this seq id, the late response is ignored here.
         callback = (ProductListCallback)this.productListCallbacks.remove(Integer.valueOf(response.userId));
      }

      if(callback != null) {
         int size = response.stringMap.size();
         // A listType of 400 or an empty map is treated as failure and retried under a new seq id.
         // For example, with MAX_PRODUCT_RETRY at 1, a fresh call's first empty answer resends and
         // its second calls onFailed(1999).
         if(response.listType == 400 || size <= 0) {
            this.retryProductList(this.nextSeqId(), callback);
            return;
         }

         String[] productList = new String[size];
         int i = 0;

         // Only the map keys are returned, in the map's iteration order.
         for(Map.Entry entry : response.stringMap.entrySet()) {
            BigoLog.debug("PurchaseManager", "product id:" + (String)entry.getKey());
            productList[i++] = (String)entry.getKey();
         }

         try {
            callback.onSuccess(response.listType, productList);
         } catch (RemoteException e) {
            e.printStackTrace();
         }
      }

   }

   /**
    * oldSeq is the seq id the resend uses. It is a new id when called from a failed response, and
    * the expired id when called from ProductListTimeoutTask.
    */
   final void retryProductList(int oldSeq, ProductListCallback callback) {
      BigoLog.debug("PurchaseManager", "try get product list seqid:" + oldSeq + " , mTryGetProductIdCnt" + this.productListRetries);

      try {
         if(this.productListRetries < MAX_PRODUCT_RETRY) {
            ++this.productListRetries;
            this.sendProductListRequest(oldSeq, callback);
         } else {
            callback.onFailed(1999);
         }
      } catch (RemoteException e) {
         e.printStackTrace();
      }

   }

   private void scheduleProductListTimeout(int seq) {
      this.handler.postDelayed(new ProductListTimeoutTask(this, seq), ConnectionTimeouts.requestTimeout);
   }

   /**
    * Like the other entry points, it returns 0 at once and delivers the outcome only through the
    * callback.
    */
   @Override
   public int getOrderId(String productId, String price, int fee, String title, String payload, OrderIdCallback callback) {
      BigoLog.debug("PurchaseManager", "begin get order id." + productId + ",price" + price + ",title" + title);
      int seq = this.nextSeqId();
      this.orderIdRetries = 0;
      this.sendOrderIdRequest(seq, productId, price, fee, title, payload, callback);
      return 0;
   }

   private void sendOrderIdRequest(int seq, String productId, String price, int fee, String title, String payload, OrderIdCallback callback) {
      if(callback != null) {
         synchronized(this.orderIdCallbacks) {
            this.orderIdCallbacks.put(Integer.valueOf(seq), callback);
         }
      }

      ProductInfoRequest request = new ProductInfoRequest();
      request.appId = this.config.getAppId();
      request.requestId = this.config.getRequestId();
      request.userId = seq;
      // amount carries the current Unix time in seconds.
      request.amount = (int)(System.currentTimeMillis() / 1000L);
      request.productName = productId;
      request.productId = price;
      request.remark = title;
      request.tag = payload;
      // The arguments are kept so OrderIdTimeoutTask or a failed response can resend the same
      // order.
      PurchaseManager.PendingOrder order = new PurchaseManager.PendingOrder();
      order.productId = productId;
      order.price = price;
      order.type = fee;
      order.title = title;
      order.payload = payload;
      this.pendingOrders.put(Integer.valueOf(seq), order);
      ByteBuffer packet = ProtoPacker.pack(781256, request);
      this.sender.send(packet, 781512);
      // This wait uses ORDER_TIMEOUT_MS, 15 s by default.
      this.scheduleOrderIdTimeout(seq);
   }

   private void onOrderIdResult(OrderDetailResponse response) {
      BigoLog.debug("PurchaseManager", "get order id result." + response.statusCode + ",orderId" + response.orderId + ",productId" + response.message);
      OrderIdCallback callback = null;
      synchronized(this.orderIdCallbacks) {
         callback = (OrderIdCallback)this.orderIdCallbacks.remove(Integer.valueOf(response.userId));
      }

      if(callback != null) {
         // Any status other than 200 resends the saved order under a new seq id.
         if(response.statusCode != 200) {
            PurchaseManager.PendingOrder order = null;
            synchronized(this.pendingOrders) {
               order = (PurchaseManager.PendingOrder)this.pendingOrders.remove(Integer.valueOf(response.userId));
            }

            this.retryOrderId(this.nextSeqId(), order, callback);
            return;
         }

         try {
            // An order id already in local history is rejected with onFailed(400) instead of being
            // stored twice. A new one is first inserted with its seq id, then becomes
            // currentOrderId, and only then is it reported.
            ChatItemInfo existing = OrderHistoryDao.getOrderById(this.context, response.orderId);
            if(existing == null) {
               OrderHistoryDao.insertOrder(this.context, response.userId, response.orderId, response.message, (int)System.currentTimeMillis(), response.requestId);
               this.currentOrderId = response.orderId;
               callback.onSuccess(response.statusCode, response.orderId);
            } else {
               callback.onFailed(400);
            }
         } catch (RemoteException e) {
            e.printStackTrace();
         }
      }

   }

   /**
    * Resends up to MAX_ORDER_RETRY times per getOrderId call. For example, the counter goes 0 to 1
    * and resends, then 1 to 2 and resends, and at 2 onFailed(400) is called.
    */
   void retryOrderId(int oldSeq, PurchaseManager.PendingOrder order, OrderIdCallback callback) {
      BigoLog.debug("PurchaseManager", "try get order id seqid:" + oldSeq + " , order id:" + order.productId + " , mTryGetOrderIdCnt" + this.orderIdRetries);

      try {
         if(order != null) {
            if(this.orderIdRetries < MAX_ORDER_RETRY) {
               ++this.orderIdRetries;
               this.sendOrderIdRequest(oldSeq, order.productId, order.price, order.type, order.title, order.payload, callback);
            } else {
               callback.onFailed(400);
            }
         }
      } catch (RemoteException e) {
         e.printStackTrace();
      }

   }

   private void scheduleOrderIdTimeout(int seq) {
      this.handler.postDelayed(new OrderIdTimeoutTask(this, seq), ORDER_TIMEOUT_MS);
   }

   @Override
   public int cancelOrder(long orderId, CancelOrderCallback callback) {
      int seq = this.nextSeqId();
      if(callback != null) {
         synchronized(this.cancelCallbacks) {
            this.cancelCallbacks.put(Integer.valueOf(seq), callback);
         }
      }

      TimestampRequest request = new TimestampRequest();
      request.appId = this.config.getAppId();
      request.requestId = this.config.getRequestId();
      request.userId = seq;
      request.timestamp = orderId;
      // Stored because the cancel result and CancelOrderTimeoutTask report this field rather than
      // an id from the response.
      this.currentOrderId = orderId;
      BigoLog.debug("PurchaseManager", "cancel order req:" + orderId + "  curId:" + this.currentOrderId);
      ByteBuffer packet = ProtoPacker.pack(781768, request);
      this.sender.send(packet, 782024);
      this.scheduleCancelTimeout(seq);
      return 0;
   }

   private void onCancelOrderResult(ResultCodeResponse response) {
      BigoLog.debug("PurchaseManager", "cancel order result:" + response.resultCode);
      CancelOrderCallback callback = null;
      synchronized(this.cancelCallbacks) {
         callback = (CancelOrderCallback)this.cancelCallbacks.remove(Integer.valueOf(response.userId));
      }

      if(callback != null) {
         // Any result code other than 200 is reported as a failure.
         if(response.resultCode != 200) {
            try {
               callback.onFailed(this.currentOrderId);
            } catch (RemoteException e) {
               e.printStackTrace();
            }
         } else {
            try {
               callback.onSuccess(this.currentOrderId);
            } catch (RemoteException e) {
               e.printStackTrace();
            }
         }
      }

   }

   private void scheduleCancelTimeout(int seq) {
      this.handler.postDelayed(new CancelOrderTimeoutTask(this, seq), ConnectionTimeouts.requestTimeout);
   }

   @Override
   public int verifyOrder(long orderId, String receiptToken, String packageName, String productName, VerifyOrderCallback callback) {
      BigoLog.debug("PurchaseManager", "verify order:" + orderId + ",token:" + receiptToken + ",purchaseid" + packageName + ",packageName" + productName);
      int seq = this.nextSeqId();
      // This call gets up to MAX_VERIFY_RETRY resends of its own.
      this.verifyRetries = 0;
      this.sendVerifyRequest(seq, orderId, receiptToken, packageName, productName, callback);
      return 0;
   }

   private void sendVerifyRequest(int seq, long orderId, String receiptToken, String packageName, String productName, VerifyOrderCallback callback) {
      if(callback != null) {
         synchronized(this.verifyCallbacks) {
            this.verifyCallbacks.put(Integer.valueOf(seq), callback);
         }
      }

      PaymentRequest request = new PaymentRequest();
      request.appId = this.config.getAppId();
      request.requestId = this.config.getRequestId();
      request.userId = seq;
      request.payerId = orderId;
      request.channelId = (int)(System.currentTimeMillis() / 1000L);
      request.orderNo = packageName;
      request.memo = productName;
      request.productName = receiptToken;
      // Both values are kept because retryVerifyOrder takes the product name from this field and
      // the order id from the stored row.
      this.productId = productName;
      this.currentOrderId = orderId;
      // The stored order is given status value 2 before each send. The result handling below
      // changes it to 4, 8 or 16.
      OrderHistoryDao.updateOrderStatus(this.context, orderId, 8, 2);
      ByteBuffer packet = ProtoPacker.pack(782280, request);
      this.sender.send(packet, 782536);
      this.scheduleVerifyTimeout(seq, orderId);
   }

   private void onVerifyOrderResult(OrderStatusResponse response) {
      BigoLog.debug("PurchaseManager", "verify order result:" + response.status + ",orderid:" + response.timestamp + ",productid" + response.memo);
      VerifyOrderCallback callback = null;
      synchronized(this.verifyCallbacks) {
         callback = (VerifyOrderCallback)this.verifyCallbacks.remove(Integer.valueOf(response.userId));
      }

      if(callback != null) {
         // Status 200 marks the order 16 and reports success. Status 405 marks it 4 and retries
         // under a new seq id. Any other status marks it 8 and passes that status to onFailed,
         // with the order id from response.timestamp.
         if(response.status != 200) {
            if(response.status != 405) {
               try {
                  OrderHistoryDao.updateOrderStatus(this.context, response.timestamp, 8, 8);
                  callback.onFailed(response.status, response.timestamp);
               } catch (RemoteException e) {
                  e.printStackTrace();
               }
            } else {
               OrderHistoryDao.updateOrderStatus(this.context, response.timestamp, 8, 4);
               this.retryVerifyOrder(this.nextSeqId(), response.timestamp, response.status, callback);
            }
         } else {
            try {
               OrderHistoryDao.updateOrderStatus(this.context, response.timestamp, 8, 16);
               callback.onSuccess(response.status, response.amount, response.timestamp);
            } catch (RemoteException e) {
               e.printStackTrace();
            }
         }
      }

   }

   /**
    * Resends up to MAX_VERIFY_RETRY times per verifyOrder call, reading the order id, token and
    * package name back from the stored row (chatId, summary, title). A resend happens only when
    * that row is found. Past the limit, it marks the order 4 and calls onFailed(1999).
    */
   void retryVerifyOrder(int oldSeq, long orderId, int errCode, VerifyOrderCallback callback) {
      BigoLog.debug("PurchaseManager", "try verify order id seqid:" + oldSeq + " , order id:" + orderId + " , mTryVerifyCnt" + this.verifyRetries);

      try {
         if(this.verifyRetries < MAX_VERIFY_RETRY) {
            ++this.verifyRetries;
            ChatItemInfo order = OrderHistoryDao.getOrderById(this.context, orderId);
            if(order != null) {
               this.sendVerifyRequest(oldSeq, order.chatId, order.getSummary(), order.getTitle(), this.productId, callback);
            }
         } else {
            OrderHistoryDao.updateOrderStatus(this.context, orderId, 8, 4);
            callback.onFailed(1999, orderId);
         }
      } catch (RemoteException e) {
         e.printStackTrace();
      }

   }

   private void scheduleVerifyTimeout(int seq, long orderId) {
      // The verify wait uses ConnectionTimeouts.requestTimeout.
      this.handler.postDelayed(new VerifyOrderTimeoutTask(this, seq, orderId), ConnectionTimeouts.requestTimeout);
   }

   @Override
   public void onData(int uri, ByteBuffer data, boolean encrypted) {
      // Responses are read little-endian. When the flag is set, the packet header is skipped
      // before the body is parsed.
      data.order(ByteOrder.LITTLE_ENDIAN);
      if(encrypted) {
         ProtoPacker.skipHeader(data);
      }

      // A body that fails to unmarshall is dropped, and its callback stays registered until its
      // timeout task fires.
      if(uri == 783048) {
         StringMapResponse response = new StringMapResponse();

         try {
            response.unmarshall(data);
         } catch (InvalidProtocolData e) {
            e.printStackTrace();
            return;
         }

         this.onProductListResult(response);
      } else if(uri == 781512) {
         OrderDetailResponse br = new OrderDetailResponse();

         try {
            br.unmarshall(data);
         } catch (InvalidProtocolData e) {
            e.printStackTrace();
            return;
         }

         this.onOrderIdResult(br);
      } else if(uri == 782536) {
         OrderStatusResponse vr = new OrderStatusResponse();

         try {
            vr.unmarshall(data);
         } catch (InvalidProtocolData e) {
            e.printStackTrace();
            return;
         }

         this.onVerifyOrderResult(vr);
      } else if(uri == 782024) {
         ResultCodeResponse tr = new ResultCodeResponse();

         try {
            tr.unmarshall(data);
         } catch (InvalidProtocolData e) {
            e.printStackTrace();
            return;
         }

         this.onCancelOrderResult(tr);
      } else if(uri == 783560) {
         OrderHistoryResponse hr = new OrderHistoryResponse();

         try {
            hr.unmarshall(data);
         } catch (InvalidProtocolData e) {
            e.printStackTrace();
            return;
         }

         this.onHistoryResult(hr);
      }

   }

   @Override
   public int queryHistoryOrders(int beginTime, int endTime, HistoryOrderCallback callback) {
      int seq = this.nextSeqId();
      this.historyRetries = 0;
      this.sendHistoryRequest(seq, beginTime, endTime, callback);
      return 0;
   }

   /**
    * Package-private so HistoryOrderTimeoutTask can resend under the same seq id.
    */
   void sendHistoryRequest(int seq, int beginTime, int endTime, HistoryOrderCallback callback) {
      BigoLog.debug("PurchaseManager", "query history order seq:" + seq + " , begintime:" + beginTime + " , endtime" + endTime);
      if(callback != null) {
         synchronized(this.historyCallbacks) {
            this.historyCallbacks.put(Integer.valueOf(seq), callback);
         }
      }

      CountOffsetRequest request = new CountOffsetRequest();
      request.appId = this.config.getAppId();
      request.requestId = this.config.getRequestId();
      request.userId = seq;
      // The time range travels in count (beginTime) and offset (endTime).
      request.count = beginTime;
      request.offset = endTime;
      ByteBuffer packet = ProtoPacker.pack(783304, request);
      this.sender.send(packet, 783560);
      // The history wait uses HISTORY_TIMEOUT_MS, 30 s by default, twice the order-id delay.
      this.scheduleHistoryTimeout(seq, beginTime, endTime);
   }

   private void onHistoryResult(OrderHistoryResponse response) {
      HistoryOrderCallback callback = null;
      synchronized(this.historyCallbacks) {
         callback = (HistoryOrderCallback)this.historyCallbacks.remove(Integer.valueOf(response.userId));
      }

      if(callback != null) {
         // The status comes back in pageIndex. Status 200 returns the orders, and values other
         // than 200 and 405 go to onFailed.
         if(response.pageIndex != 200) {
            if(response.pageIndex != 405) {
               try {
                  callback.onFailed(response.pageIndex);
               } catch (RemoteException e) {
                  e.printStackTrace();
               }
            }
         } else {
            try {
               HistoryOrderInfo[] infos = new HistoryOrderInfo[response.ordersById.size()];
               int i = 0;

               // Orders are returned without their keys, in the map's iteration order.
               for(Map.Entry<String, HistoryOrderInfo> entry : response.ordersById.entrySet()) {
                  infos[i++] = entry.getValue();
               }

               callback.onSuccess(response.pageIndex, infos);
            } catch (RemoteException e) {
               e.printStackTrace();
            }
         }
      }

   }

   private void scheduleHistoryTimeout(int seq, int beginTime, int endTime) {
      this.handler.postDelayed(new HistoryOrderTimeoutTask(this, seq, beginTime, endTime), HISTORY_TIMEOUT_MS);
   }

   /**
    * Drops every pending callback and saved order. Timeout tasks already posted still run but find
    * nothing to deliver, and late responses are ignored.
    */
   public void clearCallbacks() {
      synchronized(this.productListCallbacks) {
         this.productListCallbacks.clear();
      }

      synchronized(this.orderIdCallbacks) {
         this.orderIdCallbacks.clear();
      }

      synchronized(this.verifyCallbacks) {
         this.verifyCallbacks.clear();
      }

      synchronized(this.cancelCallbacks) {
         this.cancelCallbacks.clear();
      }

      synchronized(this.historyCallbacks) {
         this.historyCallbacks.clear();
      }

      synchronized(this.pendingOrders) {
         this.pendingOrders.clear();
      }
   }

   /**
    * Non-static inner class, so each instance is tied to its PurchaseManager. The type field holds
    * the fee argument of getOrderId.
    */
   public class PendingOrder {
      public String productId;
      public String price;
      int type;
      String title;
      String payload;
   }
}
