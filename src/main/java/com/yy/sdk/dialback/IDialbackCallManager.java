/*
 * Defines the blocking Binder contract of the dial-back module: 41 methods with fixed transaction
 * codes, a Stub that the service extends, and a Proxy that other processes call through. A Proxy
 * call writes the interface token and arguments into a pooled Parcel, then waits in transact.
 * Meanwhile the service's onTransact checks the token, reads the arguments in the same order, runs
 * the method and writes a no-exception header plus any result. Callback arguments travel as
 * binders and are rewrapped with their listener's Stub.asInterface. Codes, argument order and
 * reply layout must change on both sides together.
 */
package com.yy.sdk.dialback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.yy.sdk.service.NameCallback;

/**
 * Binder view of the service's dial-back module (DialbackCallManager): dial-back calls to phone
 * numbers, their state, and the account, credit and activity requests the app's DialbackCallLet makes.
 */
public interface IDialbackCallManager extends IInterface {

    /**
     * Code 1. This is the only boolean result: it is sent as the int 1 or 0 and read back as true
     * for any nonzero value.
     */
    boolean isActive() throws RemoteException;

    /**
     * Like every no-argument getter down to getRegion, this sends only the interface token and
     * waits for one int.
     */
    int getCallCount() throws RemoteException;

    int getRingCount() throws RemoteException;

    int getConnectState() throws RemoteException;

    int getRetryCount() throws RemoteException;

    int getLastError() throws RemoteException;

    int getPort() throws RemoteException;

    int getTimeout() throws RemoteException;

    int getStartTime() throws RemoteException;

    int getEndTime() throws RemoteException;

    int getPriority() throws RemoteException;

    int getChannelId() throws RemoteException;

    int getMaxRetries() throws RemoteException;

    int getDeviceCount() throws RemoteException;

    int getProtocolVersion() throws RemoteException;

    int getFlags() throws RemoteException;

    int getNetworkType() throws RemoteException;

    int getSignalLevel() throws RemoteException;

    int getBatteryLevel() throws RemoteException;

    int getVolume() throws RemoteException;

    int getMode() throws RemoteException;

    int getRouteId() throws RemoteException;

    int getSessionId() throws RemoteException;

    int getRegion() throws RemoteException;

    /**
     * Overloaded with the PullInviteResListener form below. The two travel as different codes (25
     * and 28), and a bare null argument will not compile without a cast to pick one.
     */
    void registerCallStateListener(DialbackCallListener callback) throws RemoteException;

    /**
     * Paired with the ActiveResListener overload. This form is code 26 and the other is code 29,
     * chosen at compile time by the argument's static type.
     */
    void registerDialbackListener(PushInviteListener callback) throws RemoteException;

    /**
     * Code 27. Only the listener's binder is sent, or a null binder for a null listener.
     */
    void registerNetworkListener(PullResListener callback) throws RemoteException;

    void registerCallStateListener(PullInviteResListener callback) throws RemoteException;

    void registerDialbackListener(ActiveResListener callback) throws RemoteException;

    /**
     * Code 30: the phone string, then the callback's binder, which the service side rewraps with
     * NameCallback.Stub.asInterface.
     */
    void connectService(String phone, NameCallback callback) throws RemoteException;

    /**
     * Code 31. The byte arrays may be null and stay null on the service side. forceDial travels as
     * the int 1 or 0.
     */
    void startDialback(int calleeUid, byte[] calleeTelephone, byte[] callingTelephone, int callRecordSeqId, boolean forceDial) throws RemoteException;

    /**
     * Code 32: no arguments and one int back, like the getters above.
     */
    int getState() throws RemoteException;

    /**
     * Code 33: activityId, params, payload and the listener, in that order.
     */
    void sendMessage(String activityId, byte[] params, String payload, RedPacketResListener callback) throws RemoteException;

    /**
     * Code 34. The HostRsp passed here is the callback whose onHostResponse carries a domain and
     * hosts.
     */
    void subscribeEvent(String domain, HostRsp callback) throws RemoteException;

    /**
     * Code 35. A null listener reaches the service as null.
     */
    void registerStatusListener(QueryFeeCreditsListener listener) throws RemoteException;

    /**
     * Code 36. Takes an AppShareInvitePullListener and sends only its binder.
     */
    void unregisterStatusListener(AppShareInvitePullListener callback) throws RemoteException;

    /**
     * Code 37: the activation code string, then the listener binder.
     */
    void registerAccountListener(String activationCode, ActivationCodeResListener listener) throws RemoteException;

    /**
     * Code 38. A null array reaches the service as null, and null entries inside it are kept.
     */
    void subscribeTopics(String[] topics, QueryTelRateResListener listener) throws RemoteException;

    /**
     * Code 39: the giftCode string, then an AppShareGiftFeeListener binder such as a
     * DialbackCallbackAdapter.
     */
    void unsubscribeTopics(String giftCode, AppShareGiftFeeListener listener) throws RemoteException;

    /**
     * Code 40: one int in, one int out.
     */
    int getSessionStatus(int app) throws RemoteException;

    /**
     * Code 41. DialbackConstants lists the values for both arguments; for example, (ACCOUNT_FREE,
     * KIND_USED) sends 1 then 2.
     */
    int getCallResult(int feeCreditsType, int feeCreditsLeft) throws RemoteException;

    /**
     * Service-side base class: onTransact unpacks each call and passes it to the method of the
     * same name; asInterface hands out the local object in this process and a Proxy across
     * processes.
     */
    public static abstract class Stub extends Binder implements IDialbackCallManager {
        /**
         * Every Proxy call writes this as the token, and enforceInterface checks it in onTransact.
         * It is also what INTERFACE_TRANSACTION answers and what asInterface looks up.
         */
        private static final String DESCRIPTOR = "com.yy.sdk.dialback.IDialbackCallManager";
        // Wire contract between Proxy and onTransact: both sides use these numbers.
        static final int TRANSACTION_isActive = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_getCallCount = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getRingCount = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getConnectState = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_getRetryCount = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_getLastError = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_getPort = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_getTimeout = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_getStartTime = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_getEndTime = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_getPriority = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_getChannelId = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_getMaxRetries = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_getDeviceCount = IBinder.FIRST_CALL_TRANSACTION + 13;
        static final int TRANSACTION_getProtocolVersion = IBinder.FIRST_CALL_TRANSACTION + 14;
        static final int TRANSACTION_getFlags = IBinder.FIRST_CALL_TRANSACTION + 15;
        static final int TRANSACTION_getNetworkType = IBinder.FIRST_CALL_TRANSACTION + 16;
        static final int TRANSACTION_getSignalLevel = IBinder.FIRST_CALL_TRANSACTION + 17;
        static final int TRANSACTION_getBatteryLevel = IBinder.FIRST_CALL_TRANSACTION + 18;
        static final int TRANSACTION_getVolume = IBinder.FIRST_CALL_TRANSACTION + 19;
        static final int TRANSACTION_getMode = IBinder.FIRST_CALL_TRANSACTION + 20;
        static final int TRANSACTION_getRouteId = IBinder.FIRST_CALL_TRANSACTION + 21;
        static final int TRANSACTION_getSessionId = IBinder.FIRST_CALL_TRANSACTION + 22;
        /**
         * getRegion is offset 23, code 24, the last of the no-argument int getters.
         */
        static final int TRANSACTION_getRegion = IBinder.FIRST_CALL_TRANSACTION + 23;
        /**
         * The numeric suffix is the offset, not the code. This is code 25, and the suffix tells it
         * apart from the code-28 overload of the same method.
         */
        static final int TRANSACTION_registerCallStateListener_24 = IBinder.FIRST_CALL_TRANSACTION + 24;
        /**
         * Offset 25, code 26. Its twin for ActiveResListener is offset 28, code 29.
         */
        static final int TRANSACTION_registerDialbackListener_25 = IBinder.FIRST_CALL_TRANSACTION + 25;
        static final int TRANSACTION_registerNetworkListener = IBinder.FIRST_CALL_TRANSACTION + 26;
        /**
         * Code 28, the PullInviteResListener overload of registerCallStateListener.
         */
        static final int TRANSACTION_registerCallStateListener_27 = IBinder.FIRST_CALL_TRANSACTION + 27;
        static final int TRANSACTION_registerDialbackListener_28 = IBinder.FIRST_CALL_TRANSACTION + 28;
        /**
         * Codes 30 to 41 follow for the calls that carry arguments, with getState at 32 among
         * them.
         */
        static final int TRANSACTION_connectService = IBinder.FIRST_CALL_TRANSACTION + 29;
        static final int TRANSACTION_startDialback = IBinder.FIRST_CALL_TRANSACTION + 30;
        static final int TRANSACTION_getState = IBinder.FIRST_CALL_TRANSACTION + 31;
        static final int TRANSACTION_sendMessage = IBinder.FIRST_CALL_TRANSACTION + 32;
        static final int TRANSACTION_subscribeEvent = IBinder.FIRST_CALL_TRANSACTION + 33;
        static final int TRANSACTION_registerStatusListener = IBinder.FIRST_CALL_TRANSACTION + 34;
        static final int TRANSACTION_unregisterStatusListener = IBinder.FIRST_CALL_TRANSACTION + 35;
        static final int TRANSACTION_registerAccountListener = IBinder.FIRST_CALL_TRANSACTION + 36;
        static final int TRANSACTION_subscribeTopics = IBinder.FIRST_CALL_TRANSACTION + 37;
        static final int TRANSACTION_unsubscribeTopics = IBinder.FIRST_CALL_TRANSACTION + 38;
        static final int TRANSACTION_getSessionStatus = IBinder.FIRST_CALL_TRANSACTION + 39;
        /**
         * This is the highest code, 41. A method inserted in the middle of the list would shift
         * every later code on both sides.
         */
        static final int TRANSACTION_getCallResult = IBinder.FIRST_CALL_TRANSACTION + 40;

        public Stub() {
            // Attaching under DESCRIPTOR lets queryLocalInterface in asInterface return this
            // object inside the service's own process.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IDialbackCallManager asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            // In the same process the caller gets the Stub itself, and its calls run directly on
            // the calling thread with no parcel. Otherwise every call goes through a new Proxy.
            return (iin instanceof IDialbackCallManager) ? (IDialbackCallManager) iin : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Calls from another process run on a Binder thread of the service's process.
            // Implementations of the methods below can therefore be entered from several threads
            // at once.
            switch (code) {
                case INTERFACE_TRANSACTION:
                    // There is no token check here: this is the framework's descriptor query,
                    // answered with DESCRIPTOR.
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_isActive: {
                    // Each case first checks the token. A mismatch throws SecurityException before
                    // any argument is read or any method runs.
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.isActive();
                    reply.writeNoException();
                    // The header comes first and the value second. The Proxy's readException
                    // consumes the header before readInt, so writing these the other way round
                    // would break isActive's result.
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getCallCount: {
                    data.enforceInterface(DESCRIPTOR);
                    // Code 2: the reply is the header and then getCallCount's int; no arguments
                    // are read.
                    int _result = this.getCallCount();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getRingCount: {
                    data.enforceInterface(DESCRIPTOR);
                    // Code 3, same layout: the token goes in, and a header and one int come out.
                    int _result = this.getRingCount();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getConnectState: {
                    data.enforceInterface(DESCRIPTOR);
                    // Code 4. getConnectState's int goes back as is, with no range check in this
                    // method.
                    int _result = this.getConnectState();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getRetryCount: {
                    data.enforceInterface(DESCRIPTOR);
                    // Code 5. The reply holds getRetryCount's value after the no-exception header.
                    int _result = this.getRetryCount();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getLastError: {
                    data.enforceInterface(DESCRIPTOR);
                    // Code 6. If getLastError throws, the Binder framework writes the exception
                    // into the reply instead, and the Proxy's readException rethrows it.
                    int _result = this.getLastError();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getPort: {
                    data.enforceInterface(DESCRIPTOR);
                    // Code 7: one int out, which the Proxy returns as getPort's value.
                    int _result = this.getPort();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getTimeout: {
                    data.enforceInterface(DESCRIPTOR);
                    // Code 8: the token is the only input, and getTimeout's int is the only
                    // output.
                    int _result = this.getTimeout();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getStartTime: {
                    data.enforceInterface(DESCRIPTOR);
                    // Code 9. The Proxy's getStartTime reads it back in the same header-then-int
                    // order.
                    int _result = this.getStartTime();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getEndTime: {
                    data.enforceInterface(DESCRIPTOR);
                    // Code 10. getEndTime's int follows the header.
                    int _result = this.getEndTime();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getPriority: {
                    data.enforceInterface(DESCRIPTOR);
                    // Code 11: getPriority, with no arguments and one int back.
                    int _result = this.getPriority();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getChannelId: {
                    data.enforceInterface(DESCRIPTOR);
                    // Code 12. getChannelId's result is written only after the method returns
                    // normally.
                    int _result = this.getChannelId();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getMaxRetries: {
                    data.enforceInterface(DESCRIPTOR);
                    // Code 13, the getMaxRetries getter, with the same reply layout as the others.
                    int _result = this.getMaxRetries();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getDeviceCount: {
                    data.enforceInterface(DESCRIPTOR);
                    // Code 14. A single 32-bit int is all the reply carries for getDeviceCount.
                    int _result = this.getDeviceCount();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getProtocolVersion: {
                    data.enforceInterface(DESCRIPTOR);
                    // Code 15: getProtocolVersion answers with one int after the header.
                    int _result = this.getProtocolVersion();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getFlags: {
                    data.enforceInterface(DESCRIPTOR);
                    // Code 16. getFlags' int is written as is, so any bit pattern, including
                    // negative values, reaches the Proxy unchanged.
                    int _result = this.getFlags();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getNetworkType: {
                    data.enforceInterface(DESCRIPTOR);
                    // Code 17: getNetworkType, with the token checked and one int out.
                    int _result = this.getNetworkType();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getSignalLevel: {
                    data.enforceInterface(DESCRIPTOR);
                    // Code 18: getSignalLevel's int goes after the header.
                    int _result = this.getSignalLevel();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getBatteryLevel: {
                    data.enforceInterface(DESCRIPTOR);
                    // Code 19. getBatteryLevel takes no arguments.
                    int _result = this.getBatteryLevel();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getVolume: {
                    data.enforceInterface(DESCRIPTOR);
                    // Code 20: getVolume, with the same header-then-int reply.
                    int _result = this.getVolume();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getMode: {
                    data.enforceInterface(DESCRIPTOR);
                    // Code 21. getMode's int is the whole payload of the reply.
                    int _result = this.getMode();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getRouteId: {
                    data.enforceInterface(DESCRIPTOR);
                    // Code 22: getRouteId returns one int.
                    int _result = this.getRouteId();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getSessionId: {
                    data.enforceInterface(DESCRIPTOR);
                    // Code 23. getSessionId needs nothing from the data parcel beyond the token.
                    int _result = this.getSessionId();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getRegion: {
                    data.enforceInterface(DESCRIPTOR);
                    // Code 24, the last of the plain int getters.
                    int _result = this.getRegion();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_registerCallStateListener_24: {
                    data.enforceInterface(DESCRIPTOR);
                    // Code 25. readStrongBinder gives the caller's binder, or null if it sent
                    // none. asInterface turns it into a DialbackCallListener the service can call
                    // one-way, and null stays null.
                    DialbackCallListener callback0 = DialbackCallListener.Stub.asInterface(data.readStrongBinder());
                    this.registerCallStateListener(callback0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerDialbackListener_25: {
                    data.enforceInterface(DESCRIPTOR);
                    PushInviteListener callback0 = PushInviteListener.Stub.asInterface(data.readStrongBinder());
                    // Code 26. The binder is rewrapped as a PushInviteListener and passed to the
                    // matching overload of registerDialbackListener.
                    this.registerDialbackListener(callback0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerNetworkListener: {
                    data.enforceInterface(DESCRIPTOR);
                    // Code 27. The reply carries only the no-exception header, because the method
                    // returns nothing.
                    PullResListener callback0 = PullResListener.Stub.asInterface(data.readStrongBinder());
                    this.registerNetworkListener(callback0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerCallStateListener_27: {
                    data.enforceInterface(DESCRIPTOR);
                    // Code 28. The local variable's static type, PullInviteResListener, selects
                    // the second registerCallStateListener overload.
                    PullInviteResListener callback0 = PullInviteResListener.Stub.asInterface(data.readStrongBinder());
                    this.registerCallStateListener(callback0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerDialbackListener_28: {
                    data.enforceInterface(DESCRIPTOR);
                    // Code 29. The binder is rewrapped as ActiveResListener, so the
                    // ActiveResListener overload of registerDialbackListener runs.
                    ActiveResListener callback0 = ActiveResListener.Stub.asInterface(data.readStrongBinder());
                    this.registerDialbackListener(callback0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_connectService: {
                    data.enforceInterface(DESCRIPTOR);
                    // Code 30: string first, binder second, the order in which connectService's
                    // Proxy writes them.
                    String phone0 = data.readString();
                    NameCallback callback1 = NameCallback.Stub.asInterface(data.readStrongBinder());
                    this.connectService(phone0, callback1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_startDialback: {
                    data.enforceInterface(DESCRIPTOR);
                    // Code 31: five reads in write order. For example, (uid, two phone arrays, seq
                    // 7, true) arrives as the same values, with forceDial rebuilt from the int 1.
                    int calleeUid0 = data.readInt();
                    byte[] calleeTelephone1 = data.createByteArray();
                    byte[] callingTelephone2 = data.createByteArray();
                    int callRecordSeqId3 = data.readInt();
                    // Any nonzero int counts as true; the Proxy only ever writes 1 or 0.
                    boolean forceDial4 = 0 != data.readInt();
                    this.startDialback(calleeUid0, calleeTelephone1, callingTelephone2, callRecordSeqId3, forceDial4);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getState: {
                    data.enforceInterface(DESCRIPTOR);
                    // Code 32. getState sits among the codes that take arguments, but it reads
                    // nothing beyond the token.
                    int _result = this.getState();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_sendMessage: {
                    data.enforceInterface(DESCRIPTOR);
                    String activityId0 = data.readString();
                    // Code 33. A null params array arrives as null, not as an empty array.
                    byte[] params1 = data.createByteArray();
                    String payload2 = data.readString();
                    RedPacketResListener callback3 = RedPacketResListener.Stub.asInterface(data.readStrongBinder());
                    this.sendMessage(activityId0, params1, payload2, callback3);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_subscribeEvent: {
                    data.enforceInterface(DESCRIPTOR);
                    String domain0 = data.readString();
                    // Code 34: the domain, then the HostRsp binder, rewrapped for one-way replies.
                    HostRsp callback1 = HostRsp.Stub.asInterface(data.readStrongBinder());
                    this.subscribeEvent(domain0, callback1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerStatusListener: {
                    data.enforceInterface(DESCRIPTOR);
                    // Code 35. A null listener binder gives a null listener.
                    QueryFeeCreditsListener listener0 = QueryFeeCreditsListener.Stub.asInterface(data.readStrongBinder());
                    this.registerStatusListener(listener0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterStatusListener: {
                    data.enforceInterface(DESCRIPTOR);
                    // Code 36. The binder is rewrapped as AppShareInvitePullListener before
                    // unregisterStatusListener runs.
                    AppShareInvitePullListener callback0 = AppShareInvitePullListener.Stub.asInterface(data.readStrongBinder());
                    this.unregisterStatusListener(callback0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerAccountListener: {
                    data.enforceInterface(DESCRIPTOR);
                    String activationCode0 = data.readString();
                    // Code 37: the activation code string, then the ActivationCodeResListener
                    // binder.
                    ActivationCodeResListener listener1 = ActivationCodeResListener.Stub.asInterface(data.readStrongBinder());
                    this.registerAccountListener(activationCode0, listener1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_subscribeTopics: {
                    data.enforceInterface(DESCRIPTOR);
                    // Code 38. createStringArray rebuilds the array that writeStringArray wrote,
                    // giving null for a null array.
                    String[] topics0 = data.createStringArray();
                    QueryTelRateResListener listener1 = QueryTelRateResListener.Stub.asInterface(data.readStrongBinder());
                    this.subscribeTopics(topics0, listener1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unsubscribeTopics: {
                    data.enforceInterface(DESCRIPTOR);
                    String giftCode0 = data.readString();
                    // Code 39: giftCode, then the AppShareGiftFeeListener binder. A
                    // DialbackCallbackAdapter sent from the app arrives here as a Proxy.
                    AppShareGiftFeeListener listener1 = AppShareGiftFeeListener.Stub.asInterface(data.readStrongBinder());
                    this.unsubscribeTopics(giftCode0, listener1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getSessionStatus: {
                    data.enforceInterface(DESCRIPTOR);
                    int app0 = data.readInt();
                    // Code 40: one int argument is read before the call, and one int result is
                    // written after the header.
                    int _result = this.getSessionStatus(app0);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getCallResult: {
                    data.enforceInterface(DESCRIPTOR);
                    int feeCreditsType0 = data.readInt();
                    int feeCreditsLeft1 = data.readInt();
                    // Code 41: reads feeCreditsType then feeCreditsLeft and returns
                    // getCallResult's int. For example, (ACCOUNT_PURCHASED, KIND_SURPLUS) arrives
                    // as 3 and 3.
                    int _result = this.getCallResult(feeCreditsType0, feeCreditsLeft1);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
            }
            // Any code not listed in the switch goes to Binder.onTransact, which handles the
            // framework's own codes and otherwise returns false.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client-side proxy: each call is written to a Parcel and sent to the remote side.
         */
        private static class Proxy implements IDialbackCallManager {
            /**
             * The service's binder; every method sends its transaction through it.
             */
            private IBinder remote;

            /**
             * asInterface creates one Proxy per lookup, so two lookups give two Proxy objects over
             * the same binder.
             */
            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public boolean isActive() throws RemoteException {
                // Both parcels come from the pool and go back to it in finally. This happens even
                // when transact throws RemoteException, for example DeadObjectException after the
                // service process has died.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 makes this call blocking: the calling thread waits while the service
                    // runs isActive, so calling it from the main thread stalls that thread for as
                    // long.
                    this.remote.transact(Stub.TRANSACTION_isActive, _data, _reply, 0);
                    // Rethrows any exception the service wrote into the reply; the result int is
                    // read only after this succeeds.
                    _reply.readException();
                    boolean _result = 0 != _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getCallCount() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Code 2. It waits for the reply, like every Proxy method here.
                    this.remote.transact(Stub.TRANSACTION_getCallCount, _data, _reply, 0);
                    _reply.readException();
                    // readInt comes after readException because the reply starts with the header
                    // the Stub wrote.
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getRingCount() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Code 3. Nothing but the token is written.
                    this.remote.transact(Stub.TRANSACTION_getRingCount, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getConnectState() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Code 4, sent on the caller's thread.
                    this.remote.transact(Stub.TRANSACTION_getConnectState, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getRetryCount() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Code 5. A service exception surfaces from readException, not from readInt.
                    this.remote.transact(Stub.TRANSACTION_getRetryCount, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getLastError() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Code 6. The int read next is whatever getLastError returned on the service
                    // side.
                    this.remote.transact(Stub.TRANSACTION_getLastError, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getPort() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Code 7. getPort's value comes back as a plain 32-bit int.
                    this.remote.transact(Stub.TRANSACTION_getPort, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getTimeout() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Code 8. It blocks until the service's getTimeout returns.
                    this.remote.transact(Stub.TRANSACTION_getTimeout, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getStartTime() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Code 9 goes out with an empty body after the token.
                    this.remote.transact(Stub.TRANSACTION_getStartTime, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getEndTime() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Code 10. The reply parcel is recycled only after the int has been read out
                    // of it.
                    this.remote.transact(Stub.TRANSACTION_getEndTime, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getPriority() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Code 11, with the same request shape: token only.
                    this.remote.transact(Stub.TRANSACTION_getPriority, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getChannelId() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Code 12. If the service process is dead, transact throws instead of
                    // returning.
                    this.remote.transact(Stub.TRANSACTION_getChannelId, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getMaxRetries() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Code 13. The int read is getMaxRetries' return value.
                    this.remote.transact(Stub.TRANSACTION_getMaxRetries, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getDeviceCount() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Code 14, sent and answered like the other getters.
                    this.remote.transact(Stub.TRANSACTION_getDeviceCount, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getProtocolVersion() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Code 15. getProtocolVersion's int is returned as read.
                    this.remote.transact(Stub.TRANSACTION_getProtocolVersion, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getFlags() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Code 16. A negative int from the service stays negative here.
                    this.remote.transact(Stub.TRANSACTION_getFlags, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getNetworkType() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Code 17. The request holds only the token.
                    this.remote.transact(Stub.TRANSACTION_getNetworkType, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getSignalLevel() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Code 18, synchronous like the rest.
                    this.remote.transact(Stub.TRANSACTION_getSignalLevel, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getBatteryLevel() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Code 19. Returns getBatteryLevel's int.
                    this.remote.transact(Stub.TRANSACTION_getBatteryLevel, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getVolume() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Code 20: the token goes out, and a header plus an int come back.
                    this.remote.transact(Stub.TRANSACTION_getVolume, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getMode() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Code 21. The call blocks until getMode returns on the service.
                    this.remote.transact(Stub.TRANSACTION_getMode, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getRouteId() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Code 22. getRouteId's answer is the int after the header.
                    this.remote.transact(Stub.TRANSACTION_getRouteId, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getSessionId() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Code 23. The recycled parcels are not touched after this method returns.
                    this.remote.transact(Stub.TRANSACTION_getSessionId, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getRegion() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Code 24, the last int getter without arguments.
                    this.remote.transact(Stub.TRANSACTION_getRegion, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void registerCallStateListener(DialbackCallListener callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                // A reply parcel is obtained even for this void method, because it carries the
                // header that readException checks.
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Only the binder is sent, not the listener object. A null callback writes a
                    // null binder, which the service rewraps as null.
                    _data.writeStrongBinder((callback != null) ? callback.asBinder() : null);
                    // Code 25. The wait lasts until the service's registerCallStateListener
                    // returns, and the reply holds only the header.
                    this.remote.transact(Stub.TRANSACTION_registerCallStateListener_24, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void registerDialbackListener(PushInviteListener callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((callback != null) ? callback.asBinder() : null);
                    // Code 26, the PushInviteListener overload.
                    this.remote.transact(Stub.TRANSACTION_registerDialbackListener_25, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void registerNetworkListener(PullResListener callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((callback != null) ? callback.asBinder() : null);
                    // Code 27. Nothing is read from the reply after the header.
                    this.remote.transact(Stub.TRANSACTION_registerNetworkListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void registerCallStateListener(PullInviteResListener callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((callback != null) ? callback.asBinder() : null);
                    // Code 28: the same method name as code 25, but the service side rewraps this
                    // binder as a PullInviteResListener.
                    this.remote.transact(Stub.TRANSACTION_registerCallStateListener_27, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void registerDialbackListener(ActiveResListener callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((callback != null) ? callback.asBinder() : null);
                    // Code 29, the ActiveResListener overload of registerDialbackListener.
                    this.remote.transact(Stub.TRANSACTION_registerDialbackListener_28, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void connectService(String phone, NameCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Order matters: onTransact reads the string before the binder.
                    _data.writeString(phone);
                    _data.writeStrongBinder((callback != null) ? callback.asBinder() : null);
                    // Code 30. Returns once the service's connectService returns, with no result
                    // of its own.
                    this.remote.transact(Stub.TRANSACTION_connectService, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void startDialback(int calleeUid, byte[] calleeTelephone, byte[] callingTelephone, int callRecordSeqId, boolean forceDial) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(calleeUid);
                    // A null array is written as length -1, and createByteArray reads it back as
                    // null. An empty array stays empty.
                    _data.writeByteArray(calleeTelephone);
                    _data.writeByteArray(callingTelephone);
                    _data.writeInt(callRecordSeqId);
                    _data.writeInt(forceDial ? 1 : 0);
                    // Code 31. The caller waits for the service's startDialback to return, even
                    // though no result comes back.
                    this.remote.transact(Stub.TRANSACTION_startDialback, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getState() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Code 32: no arguments, int result.
                    this.remote.transact(Stub.TRANSACTION_getState, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void sendMessage(String activityId, byte[] params, String payload, RedPacketResListener callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(activityId);
                    // Written between the two strings. The Stub reads activityId, params, payload
                    // and the binder in exactly this order.
                    _data.writeByteArray(params);
                    _data.writeString(payload);
                    _data.writeStrongBinder((callback != null) ? callback.asBinder() : null);
                    // Code 33, blocking. The reply holds only the header.
                    this.remote.transact(Stub.TRANSACTION_sendMessage, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void subscribeEvent(String domain, HostRsp callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(domain);
                    _data.writeStrongBinder((callback != null) ? callback.asBinder() : null);
                    // Code 34: the domain and the HostRsp binder are sent, then the call waits for
                    // subscribeEvent to return.
                    this.remote.transact(Stub.TRANSACTION_subscribeEvent, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void registerStatusListener(QueryFeeCreditsListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((listener != null) ? listener.asBinder() : null);
                    // Code 35. A null listener goes as a null binder.
                    this.remote.transact(Stub.TRANSACTION_registerStatusListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void unregisterStatusListener(AppShareInvitePullListener callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((callback != null) ? callback.asBinder() : null);
                    // Code 36. The AppShareInvitePullListener binder is the only argument.
                    this.remote.transact(Stub.TRANSACTION_unregisterStatusListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void registerAccountListener(String activationCode, ActivationCodeResListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(activationCode);
                    _data.writeStrongBinder((listener != null) ? listener.asBinder() : null);
                    // Code 37: the string comes before the binder on the wire.
                    this.remote.transact(Stub.TRANSACTION_registerAccountListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void subscribeTopics(String[] topics, QueryTelRateResListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Writes the length, or -1 for a null array, and then each string. The Stub's
                    // createStringArray mirrors this.
                    _data.writeStringArray(topics);
                    _data.writeStrongBinder((listener != null) ? listener.asBinder() : null);
                    // Code 38. Waits for subscribeTopics to return on the service.
                    this.remote.transact(Stub.TRANSACTION_subscribeTopics, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void unsubscribeTopics(String giftCode, AppShareGiftFeeListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(giftCode);
                    _data.writeStrongBinder((listener != null) ? listener.asBinder() : null);
                    // Code 39: giftCode, then the listener binder. If listener is a local
                    // DialbackCallbackAdapter, the service side gets a Proxy to it.
                    this.remote.transact(Stub.TRANSACTION_unsubscribeTopics, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getSessionStatus(int app) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(app);
                    // Code 40. The int argument is written before the transact, and the int result
                    // is read after the header.
                    this.remote.transact(Stub.TRANSACTION_getSessionStatus, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getCallResult(int feeCreditsType, int feeCreditsLeft) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Type first, then kind, the order in which onTransact reads them. For
                    // example, getCallResult(ACCOUNT_FREE, KIND_INDIA_SURPLUS) writes 1 then 6.
                    _data.writeInt(feeCreditsType);
                    _data.writeInt(feeCreditsLeft);
                    this.remote.transact(Stub.TRANSACTION_getCallResult, _data, _reply, 0);
                    _reply.readException();
                    // Code 41. The service's int answer is returned as read.
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
