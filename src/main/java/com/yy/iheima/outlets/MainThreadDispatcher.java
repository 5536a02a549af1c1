/*
 * Moves listener and callback invocations from whatever thread produces a result onto the Android
 * main thread. Each public static method serves one listener type and one kind of result: it packs
 * the listener and its arguments into a small Runnable task and posts it to one shared Handler on
 * the main Looper, where the task later calls the matching listener method. Nothing else is
 * stored, so which result a listener gets, and in what order, depends only on which methods
 * callers invoke and when.
 */
package com.yy.iheima.outlets;

import android.os.Handler;
import android.os.Looper;

import com.yy.sdk.lbs.AppInfo;
import com.yy.sdk.callback.LongTextCallback;
import com.yy.sdk.callback.RawDataCallback;
import com.yy.sdk.callback.StringCallback;
import com.yy.sdk.callback.VersionCallback;
import com.yy.sdk.config.AppVersion;
import com.yy.sdk.dialback.ActivationCodeResListener;
import com.yy.sdk.dialback.ActiveResListener;
import com.yy.sdk.dialback.AppShareGiftFeeListener;
import com.yy.sdk.dialback.AppShareInvitePullListener;
import com.yy.sdk.dialback.HostRsp;
import com.yy.sdk.dialback.PullInviteResListener;
import com.yy.sdk.dialback.PullResListener;
import com.yy.sdk.dialback.QueryFeeCreditsListener;
import com.yy.sdk.dialback.QueryTelRateResListener;
import com.yy.sdk.dialback.RedPacketResListener;
import com.yy.sdk.module.chatroom.ChatRoomListener;
import com.yy.sdk.module.chatroom.RoomInfo;
import com.yy.sdk.module.friend.FetchUserInfoListener;
import com.yy.sdk.module.friend.FindNeighborListener;
import com.yy.sdk.module.friend.IAppContactRelationListener;
import com.yy.sdk.module.friend.IAppUserQueryListener;
import com.yy.sdk.module.msg.FileMsgListener;
import com.yy.sdk.module.msg.TransparentTransmitListener;
import com.yy.sdk.module.purchase.CancelOrderCallback;
import com.yy.sdk.module.purchase.HistoryOrderCallback;
import com.yy.sdk.module.purchase.OrderIdCallback;
import com.yy.sdk.module.purchase.ProductListCallback;
import com.yy.sdk.module.purchase.VerifyOrderCallback;
import com.yy.sdk.module.userinfo.AppUserInfoListener;
import com.yy.sdk.module.userinfo.IUserInfoCallback;
import com.yy.sdk.module.userinfo.QueryResultCallback;
import com.yy.sdk.protocol.friend.NeighborInfo;
import com.yy.sdk.protocol.purchase.HistoryOrderInfo;
import com.yy.sdk.protocol.userinfo.AppUserInfoMap;
import com.yy.sdk.service.DataListener;
import com.yy.sdk.service.IVersionCheckCallback;
import com.yy.sdk.service.NameCallback;
import com.yy.sdk.service.ResultListener;
import com.yy.sdk.service.ServiceCallback;
import com.yy.sdk.service.ServiceCallback2;
import com.yy.sdk.service.ServiceIntPairCallback;
import com.yy.sdk.service.ServiceStateListener;

import java.util.List;
import java.util.Map;

/**
 * Posts callback invocations onto the main thread; null callbacks are ignored.
 */
public class MainThreadDispatcher {
    /**
     * Built during class initialisation from Looper.getMainLooper(), so it is valid whichever
     * thread first loads the class. post only queues the task and returns, so every method here
     * returns before its listener runs; tasks posted without delay through this one Handler run in
     * posting order, so results posted one after another from a single thread reach listeners in
     * that order.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The task constructor takes ok before callback, unlike this method. With ok true the task
     * calls onSuccess and drops code; with ok false it calls onFailure(code), so
     * postFlagOrCode(cb, false, 13) ends in cb.onFailure(13).
     */
    public static void postFlagOrCode(ServiceCallback2 callback, boolean ok, int code) {
        // Each method checks for null first: a task holding a null listener would throw
        // NullPointerException on the main thread, and catch blocks for RemoteException, as in
        // BoolOrIntCallTask, would not stop it.
        if (callback != null) {
            mainHandler.post(new BoolOrIntCallTask(ok, callback, code));
        }
    }

    /**
     * Ends in ServiceIntPairCallback.onResult(code1, code2); that task catches no exception, so
     * one thrown by onResult escapes on the main thread.
     */
    public static void postTwoIntResult(ServiceIntPairCallback callback, int code1, int code2) {
        if (callback != null) {
            mainHandler.post(new ServiceIntPairCallTask(callback, code1, code2));
        }
    }

    /**
     * This method and postIntEvent share one signature, a ServiceCallback and an int, so they
     * cannot be overloads; the name alone decides whether a ServiceResultCall or a
     * ServiceIntEventTask is posted, and swapping them still compiles.
     */
    public static void postServiceIntResult(ServiceCallback callback, int val) {
        if (callback != null) {
            mainHandler.post(new ServiceResultCall(callback, val));
        }
    }

    public static void postIntEvent(ServiceCallback cb, int code) {
        if (cb != null) {
            mainHandler.post(new ServiceIntEventTask(cb, code));
        }
    }

    /**
     * The byte array is not copied here before posting; postFileIntResult with a NameCallback is
     * the int-only post for the same listener type.
     */
    public static void postBytesResult(NameCallback callback, byte[] bytes) {
        if (callback != null) {
            mainHandler.post(new NameResultCall(callback, bytes));
        }
    }

    /**
     * Overloaded with the IVersionCheckCallback version below: Java chooses between them by the
     * compile-time type of the first argument, so the same name posts a NameErrorCall here and a
     * VersionCheckFailedCall there.
     */
    public static void postFileIntResult(NameCallback callback, int code) {
        if (callback != null) {
            mainHandler.post(new NameErrorCall(callback, code));
        }
    }

    /**
     * The version check's failure: onVersionCheckFailed(code) on the main thread.
     */
    public static void postFileIntResult(IVersionCheckCallback callback, int code) {
        if (callback != null) {
            mainHandler.post(new VersionCheckFailedCall(callback, code));
        }
    }

    /**
     * ResultListener has two posts, this String one and postSessionIntResult with an int; the
     * dispatcher tracks no requests, so it cannot stop both, or neither, being posted for one.
     */
    public static void postStringResult(ResultListener listener, String name) {
        if (listener != null) {
            mainHandler.post(new ResultCall(listener, name));
        }
    }

    public static void postSessionIntResult(ResultListener listener, int result) {
        if (listener != null) {
            mainHandler.post(new ResultErrorCall(listener, result));
        }
    }

    /**
     * a, b, c and d are forwarded in order with no checks; the two longs are not narrowed to int
     * anywhere in this method.
     */
    public static void postMessageEvent(FileMsgListener listener, int a, int b, long c, long d) {
        if (listener != null) {
            mainHandler.post(new FileEventCall(listener, a, b, c, d));
        }
    }

    /**
     * The task stores code2 in its field named msg and calls onGetPINFailed(code1, code2).
     */
    public static void postChannelPairResult(AppInfo cb, int code1, int code2) {
        if (cb != null) {
            mainHandler.post(new IntPairCallTask(cb, code1, code2));
        }
    }

    /**
     * The int named flag here becomes the task's msg field and reaches onGetPINSucceed as its
     * third argument, after code and the String; for example postChannelTextResult(cb, 2, s, 7)
     * ends in cb.onGetPINSucceed(2, s, 7).
     */
    public static void postChannelTextResult(AppInfo cb, int code, String msg, int flag) {
        if (cb != null) {
            mainHandler.post(new IntTextIntCallTask(cb, code, msg, flag));
        }
    }

    /**
     * Ends in StringCallback.onIntResult(code).
     */
    public static void postDeviceIntResult(StringCallback callback, int code) {
        if (callback != null) {
            mainHandler.post(new IntCallTask(callback, code));
        }
    }

    /**
     * Ends in onTextFlag(msg, flag), with the String held in the task's text field.
     */
    public static void postDeviceTextFlag(StringCallback callback, String msg, boolean flag) {
        if (callback != null) {
            mainHandler.post(new StringBoolCallTask(callback, msg, flag));
        }
    }

    /**
     * v1 is stored as text and v2 as msg, and onTextPair receives them in that order, so swapping
     * the arguments here swaps them at the listener.
     */
    public static void postDeviceTextPair(StringCallback callback, String v1, String v2) {
        if (callback != null) {
            mainHandler.post(new StringPairCallTask(callback, v1, v2));
        }
    }

    /**
     * FindNeighborListener has three posts: this one ends in onFindComplete, postFriendIntResult
     * in onFindFailed(code) and postNeighborList in onNeighborsFound(neighbors); to have neighbors
     * arrive before completion, post them first from the same thread.
     */
    public static void postFriendRefresh(FindNeighborListener listener) {
        if (listener != null) {
            mainHandler.post(new FriendRefreshTask(listener));
        }
    }

    public static void postFriendIntResult(FindNeighborListener listener, int code) {
        if (listener != null) {
            mainHandler.post(new FriendIntCallTask(listener, code));
        }
    }

    /**
     * The neighbors array, null or empty included, reaches onNeighborsFound as the same reference;
     * only the listener is checked for null.
     */
    public static void postNeighborList(FindNeighborListener listener, NeighborInfo[] neighbors) {
        if (listener != null) {
            mainHandler.post(new NeighborListCallTask(listener, neighbors));
        }
    }

    /**
     * IAppUserQueryListener gets onUserQueryDone from this post and onUserQueryResult from
     * postFriendIdsNames; posting results first from the same thread makes them arrive before the
     * done call.
     */
    public static void postFriendNotify(IAppUserQueryListener listener) {
        if (listener != null) {
            mainHandler.post(new FriendNoArgCallTask(listener));
        }
    }

    /**
     * ids and names are not compared; arrays of different lengths reach onUserQueryResult as they
     * are.
     */
    public static void postFriendIdsNames(IAppUserQueryListener listener, int[] ids, String[] names) {
        if (listener != null) {
            mainHandler.post(new FriendIdsNamesCallTask(listener, ids, names));
        }
    }

    /**
     * Ends in onUserInfoBatchChanged(keys, infos), with infos held in the task's uinfos field;
     * postUserIntResult below ends in onUserInfoChanged(code).
     */
    public static void postUserInfoList(AppUserInfoListener listener, int[] keys, AppUserInfoMap[] infos) {
        if (listener != null) {
            mainHandler.post(new UserInfoListCallTask(listener, keys, infos));
        }
    }

    public static void postUserIntResult(AppUserInfoListener listener, int code) {
        if (listener != null) {
            mainHandler.post(new UserIntCallTask(listener, code));
        }
    }

    /**
     * IUserInfoCallback pair: this ends in onPhoneQueryError(code), postCallIdsResult in
     * onPhoneQueryResult.
     */
    public static void postCallIntResult(IUserInfoCallback callback, int code) {
        if (callback != null) {
            mainHandler.post(new CallIntCallTask(callback, code));
        }
    }

    /**
     * a becomes the ids array and b the codes array, passed to onPhoneQueryResult in that order.
     */
    public static void postCallIdsResult(IUserInfoCallback callback, long[] a, int[] b) {
        if (callback != null) {
            mainHandler.post(new CallIdsCallTask(callback, a, b));
        }
    }

    /**
     * a and b become the task's kind and len and reach onTransparentData in that order;
     * postMessageTextResult ends in onTransparentText(code, msg) on the same listener type.
     */
    public static void postMessageIntPair(TransparentTransmitListener listener, int a, int b) {
        if (listener != null) {
            mainHandler.post(new MessageIntPairCallTask(listener, a, b));
        }
    }

    public static void postMessageTextResult(TransparentTransmitListener listener, int code, String msg) {
        if (listener != null) {
            mainHandler.post(new MessageTextCallTask(listener, code, msg));
        }
    }

    /**
     * Parameters map by position into onContactRelationsChanged: a is code, b ids, c relations, d
     * uids, e unames, f typeflags, g uprofiles. The task keeps the arrays by reference without
     * copies or length checks, so changes made to them before the main thread runs it are what the
     * listener sees.
     */
    public static void postFriendBatch(IAppContactRelationListener listener, int a, long[] b, int[] c, String[] d, String[] e, byte[] f, String[] g) {
        if (listener != null) {
            mainHandler.post(new FriendBatchCallTask(listener, a, b, c, d, e, f, g));
        }
    }

    public static void postFriendIntPair(IAppContactRelationListener listener, int a, int b) {
        if (listener != null) {
            mainHandler.post(new FriendTwoIntTask(listener, a, b));
        }
    }

    /**
     * VersionCallback gets an int through this post or an AppVersion through postVersionInfo; each
     * call posts exactly one task and the dispatcher does not choose between them.
     */
    public static void postVersionIntResult(VersionCallback callback, int code) {
        if (callback != null) {
            mainHandler.post(new IntCallbackTask(callback, code));
        }
    }

    public static void postVersionInfo(VersionCallback callback, AppVersion info) {
        if (callback != null) {
            mainHandler.post(new VersionCallbackTask(callback, info));
        }
    }

    /**
     * RawDataCallback receives bytes alone here or with a leading code through
     * postRawDataWithCode; neither method copies the array before posting.
     */
    public static void postRawDataResult(RawDataCallback callback, byte[] data) {
        if (callback != null) {
            mainHandler.post(new BytesCallbackTask(callback, data));
        }
    }

    public static void postRawDataWithCode(RawDataCallback callback, int code, byte[] data) {
        if (callback != null) {
            mainHandler.post(new IntBytesCallbackTask(callback, code, data));
        }
    }

    /**
     * ts and text keep their order into LongStringCallbackTask; postGroupIntResult is the int-only
     * post for the same LongTextCallback type.
     */
    public static void postLongTextResult(LongTextCallback callback, long ts, String text) {
        if (callback != null) {
            mainHandler.post(new LongStringCallbackTask(callback, ts, text));
        }
    }

    public static void postGroupIntResult(LongTextCallback callback, int code) {
        if (callback != null) {
            mainHandler.post(new IntGatewayCallbackTask(callback, code));
        }
    }

    /**
     * a, b and c go to FriendThreeIntTask unchanged and in order; postFetchIntResult is the
     * single-int post for FetchUserInfoListener.
     */
    public static void postTripleIntResult(FetchUserInfoListener listener, int a, int b, int c) {
        if (listener != null) {
            mainHandler.post(new FriendThreeIntTask(listener, a, b, c));
        }
    }

    public static void postFetchIntResult(FetchUserInfoListener listener, int code) {
        if (listener != null) {
            mainHandler.post(new FriendIntTask(listener, code));
        }
    }

    /**
     * Each purchase callback type below has a fuller post and an int-only post: ProductListCall or
     * ProductListErrorCall, OrderIdCall or OrderIdErrorCall, VerifyOrderCall or
     * VerifyOrderFailureCall; the caller picks one per result by calling the matching method.
     */
    public static void postAccountNamesResult(ProductListCallback callback, int code, String[] names) {
        if (callback != null) {
            mainHandler.post(new ProductListCall(callback, code, names));
        }
    }

    public static void postAccountIntResult(ProductListCallback callback, int code) {
        if (callback != null) {
            mainHandler.post(new ProductListErrorCall(callback, code));
        }
    }

    public static void postAccountLongResult(OrderIdCallback callback, int code, long ts) {
        if (callback != null) {
            mainHandler.post(new OrderIdCall(callback, code, ts));
        }
    }

    public static void postAccountCodeResult(OrderIdCallback callback, int code) {
        if (callback != null) {
            mainHandler.post(new OrderIdErrorCall(callback, code));
        }
    }

    public static void postPayIntsResult(VerifyOrderCallback callback, int a, int b, long ts) {
        if (callback != null) {
            mainHandler.post(new VerifyOrderCall(callback, a, b, ts));
        }
    }

    public static void postPayLongResult(VerifyOrderCallback callback, int a, long ts) {
        if (callback != null) {
            mainHandler.post(new VerifyOrderFailureCall(callback, a, ts));
        }
    }

    /**
     * ChatRoomCallback is not imported, so it is named in full here; ChatRoomListener has a
     * parallel pair, postRoomAltIntResult and postRoomAltListResult, that route to different task
     * classes.
     */
    public static void postRoomIntResult(com.yy.sdk.module.chatroom.ChatRoomCallback callback, int code) {
        if (callback != null) {
            mainHandler.post(new ChatRoomErrorCall(callback, code));
        }
    }

    /**
     * The rooms list is forwarded as received; it is not copied here.
     */
    public static void postRoomListResult(com.yy.sdk.module.chatroom.ChatRoomCallback callback, List<RoomInfo> rooms) {
        if (callback != null) {
            mainHandler.post(new ChatRoomListCall(callback, rooms));
        }
    }

    public static void postRoomAltIntResult(ChatRoomListener listener, int code) {
        if (listener != null) {
            mainHandler.post(new ChatRoomListenerErrorCall(listener, code));
        }
    }

    public static void postRoomAltListResult(ChatRoomListener listener, List<RoomInfo> rooms) {
        if (listener != null) {
            mainHandler.post(new ChatRoomListenerListCall(listener, rooms));
        }
    }

    /**
     * Five values reach ActiveResultCall in the order a, b, msg, valC, valD; postDialbackCode is
     * the single-code post for ActiveResListener.
     */
    public static void postDialbackDetail(ActiveResListener listener, int a, int b, String msg, int valC, int valD) {
        if (listener != null) {
            mainHandler.post(new ActiveResultCall(listener, a, b, msg, valC, valD));
        }
    }

    public static void postDialbackCode(ActiveResListener listener, int code) {
        if (listener != null) {
            mainHandler.post(new ActiveStatusCall(listener, code));
        }
    }

    /**
     * ids and counts are forwarded together without a length check; postDialbackIntResult is the
     * int-only alternative.
     */
    public static void postDialbackIds(PullInviteResListener listener, long[] ids, int[] counts) {
        if (listener != null) {
            mainHandler.post(new PullInvitesCall(listener, ids, counts));
        }
    }

    public static void postDialbackIntResult(PullInviteResListener listener, int code) {
        if (listener != null) {
            mainHandler.post(new PullInviteStatusCall(listener, code));
        }
    }

    /**
     * The raw Map is untyped, so any keys and values the caller supplies reach PullResultCall
     * unchecked, after the four ints in order.
     */
    public static void postDialbackMapResult(PullResListener listener, int a, int b, int c, int d, Map e) {
        if (listener != null) {
            mainHandler.post(new PullResultCall(listener, a, b, c, d, e));
        }
    }

    public static void postDialbackStatus(PullResListener listener, int code) {
        if (listener != null) {
            mainHandler.post(new PullStatusCall(listener, code));
        }
    }

    /**
     * a, b and text keep their order into RedPacketResultCall; postDialbackResult is the int-only
     * post.
     */
    public static void postDialbackTextResult(RedPacketResListener listener, int a, int b, String text) {
        if (listener != null) {
            mainHandler.post(new RedPacketResultCall(listener, a, b, text));
        }
    }

    public static void postDialbackResult(RedPacketResListener listener, int code) {
        if (listener != null) {
            mainHandler.post(new RedPacketStatusCall(listener, code));
        }
    }

    /**
     * Order is a, str, b, list: the String sits between the two ints, and the raw List is
     * forwarded without element checks.
     */
    public static void postDialbackListResult(HostRsp callback, int a, String str, int b, List list) {
        if (callback != null) {
            mainHandler.post(new HostResponseCall(callback, a, str, b, list));
        }
    }

    /**
     * b is a byte, so a caller holding an int must cast it, which keeps only the low 8 bits:
     * (byte) 300 becomes 44 and (byte) 200 becomes -56.
     */
    public static void postDialbackByteResult(AppShareGiftFeeListener listener, int a, String str, byte b, int c, int d) {
        if (listener != null) {
            mainHandler.post(new GiftFeeCall(listener, a, str, b, c, d));
        }
    }

    public static void postDialbackTextCode(AppShareGiftFeeListener listener, int code, String text) {
        if (listener != null) {
            mainHandler.post(new GiftFeeErrorCall(listener, code, text));
        }
    }

    /**
     * The three raw Lists go to InvitePullCall in order a, b, c; postDialbackIntStatus is the
     * int-only alternative.
     */
    public static void postDialbackThreeLists(AppShareInvitePullListener listener, List a, List b, List c) {
        if (listener != null) {
            mainHandler.post(new InvitePullCall(listener, a, b, c));
        }
    }

    public static void postDialbackIntStatus(AppShareInvitePullListener listener, int code) {
        if (listener != null) {
            mainHandler.post(new InvitePullErrorCall(listener, code));
        }
    }

    public static void postDialbackPair(ActivationCodeResListener listener, int code, int flag) {
        if (listener != null) {
            mainHandler.post(new ActivationCodeResultCall(listener, code, flag));
        }
    }

    /**
     * msg comes before code here, as in ServiceStateCall's constructor; postServiceStateResult is
     * the int-only post for ServiceStateListener.
     */
    public static void postServiceTextResult(ServiceStateListener listener, String msg, int code) {
        if (listener != null) {
            mainHandler.post(new ServiceStateCall(listener, msg, code));
        }
    }

    public static void postServiceStateResult(ServiceStateListener listener, int state) {
        if (listener != null) {
            mainHandler.post(new ServiceStateErrorCall(listener, state));
        }
    }

    /**
     * DataListener's int-only post; postServiceCodeText below adds a String after the code.
     */
    public static void postServiceCodeResult(DataListener listener, int code) {
        if (listener != null) {
            mainHandler.post(new DataErrorCall(listener, code));
        }
    }

    public static void postServiceCodeText(DataListener listener, int code, String msg) {
        if (listener != null) {
            mainHandler.post(new DataCall(listener, code, msg));
        }
    }

    /**
     * code then a, b and c reach FeeCreditsCall in order; postDialbackSimple carries only a code.
     */
    public static void postDialbackQuad(QueryFeeCreditsListener listener, int code, int a, int b, int c) {
        if (listener != null) {
            mainHandler.post(new FeeCreditsCall(listener, code, a, b, c));
        }
    }

    public static void postDialbackSimple(QueryFeeCreditsListener listener, int code) {
        if (listener != null) {
            mainHandler.post(new FeeCreditsErrorCall(listener, code));
        }
    }

    /**
     * names come before ids here, the reverse of postFriendIdsNames, and the two arrays are not
     * compared in length.
     */
    public static void postDialbackNamesIds(QueryTelRateResListener listener, String[] names, int[] ids) {
        if (listener != null) {
            mainHandler.post(new TelRatesCall(listener, names, ids));
        }
    }

    public static void postDialbackNameResult(QueryTelRateResListener listener, int code) {
        if (listener != null) {
            mainHandler.post(new TelRatesErrorCall(listener, code));
        }
    }

    /**
     * Both CancelOrderCallback posts take a single long, so they cannot be overloads; this name
     * posts CancelOrderSuccessCall and postLongEventAlt posts CancelOrderFailureCall, and swapping
     * the calls still compiles.
     */
    public static void postLongEvent(CancelOrderCallback callback, long ts) {
        if (callback != null) {
            mainHandler.post(new CancelOrderSuccessCall(callback, ts));
        }
    }

    public static void postLongEventAlt(CancelOrderCallback callback, long ts) {
        if (callback != null) {
            mainHandler.post(new CancelOrderFailureCall(callback, ts));
        }
    }

    /**
     * total travels separately from orders, so nothing here requires it to equal orders.length or
     * rejects a null array.
     */
    public static void postOrderHistory(HistoryOrderCallback callback, int total, HistoryOrderInfo[] orders) {
        if (callback != null) {
            mainHandler.post(new HistoryOrdersCall(callback, total, orders));
        }
    }

    public static void postOrderStatus(HistoryOrderCallback callback, int code) {
        if (callback != null) {
            mainHandler.post(new HistoryOrdersErrorCall(callback, code));
        }
    }

    /**
     * Same shape as postDialbackNamesIds: names then ids, or a single code through
     * postQueryIntResult.
     */
    public static void postQueryNamesIds(QueryResultCallback callback, String[] names, int[] ids) {
        if (callback != null) {
            mainHandler.post(new QueryResultCall(callback, names, ids));
        }
    }

    public static void postQueryIntResult(QueryResultCallback callback, int code) {
        if (callback != null) {
            mainHandler.post(new QueryErrorCall(callback, code));
        }
    }
}
