/*
 * Every call crosses the process boundary as a Parcel in a fixed order: the interface token first,
 * then the arguments as the Proxy method writes them, and the Stub reads them back in that same
 * order under a matching TRANSACTION_ code. Replies to these calls begin with a status header
 * written by writeNoException and read by readException, followed by the result, if any. Booleans
 * travel as ints, callbacks and listeners as strong binders, and returned managers as binders that
 * the Proxy rewraps with each interface's own asInterface. Changing an argument list therefore
 * means editing the abstract method, its Proxy writer and its onTransact reader together.
 */
package com.yy.sdk.client;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.yy.sdk.auth.AuthService;
import com.yy.sdk.call.CallManager;
import com.yy.sdk.config.IConfig;
import com.yy.sdk.dialback.IDialbackCallManager;
import com.yy.sdk.lbs.ILbsManager;
import com.yy.sdk.linkd.ILinkdManager;
import com.yy.sdk.module.friend.IAppBuddyManager;
import com.yy.sdk.module.friend.IAppUserQuerier;
import com.yy.sdk.module.group.GroupManager;
import com.yy.sdk.module.msg.MsgManager;
import com.yy.sdk.module.msg.TransparentTransmitListener;
import com.yy.sdk.module.purchase.IPurchaseManager;
import com.yy.sdk.module.userinfo.AppUserManager;
import com.yy.sdk.service.ServiceCallback2;
import com.yy.sdk.stat.IStatManager;

/**
 * The binder YYService hands to the app when it binds: a getter for each manager's binder, the
 * login and logout requests (ServiceProxy), and the service-wide switches.
 */
public interface ClientService extends IInterface {

    /**
     * The manager getters through getStatManager share one wire shape: no arguments, and a reply
     * holding one strong binder, which the Stub writes as null when the implementation returns
     * null.
     */
    IConfig getConfig() throws RemoteException;

    ILinkdManager getLinkd() throws RemoteException;

    ILbsManager getLbs() throws RemoteException;

    /**
     * GroupManager, MsgManager and AppUserManager are rebuilt by the Proxy through their nested
     * GroupManagerStub, MsgManagerStub and AppUserManagerStub classes rather than a class named
     * Stub.
     */
    GroupManager getGroupManager() throws RemoteException;

    MsgManager getMsgManager() throws RemoteException;

    IPurchaseManager getPurchaseManager() throws RemoteException;

    CallManager getCallManager() throws RemoteException;

    IDialbackCallManager getDialbackCallManager() throws RemoteException;

    AppUserManager getAppUserManager() throws RemoteException;

    IAppBuddyManager getAppBuddyManager() throws RemoteException;

    IAppUserQuerier getAppUserQuerier() throws RemoteException;

    /**
     * Returns an AuthService; the Proxy rebuilds it from the reply binder with
     * AuthService.Stub.asInterface.
     */
    AuthService getPatchManager() throws RemoteException;

    IStatManager getStatManager() throws RemoteException;

    /**
     * Sends phone as a long, registerAgain as 1 or 0, the callback's binder, then keys and values
     * as two separate string arrays; nothing in the transport checks that the two arrays have
     * equal length or that either is non-null.
     */
    void registerWithPhone(long phone, boolean registerAgain, ServiceCallback2 callback, String[] keys, String[] values) throws RemoteException;

    /**
     * Same layout as registerWithPhone with pinCode inserted after phone and sessionId appended
     * last; a null pinCode or sessionId crosses as null rather than failing in the Parcel.
     */
    void registerWithPinCode(long phone, byte[] pinCode, boolean registerAgain, ServiceCallback2 callback, String[] keys, String[] values, String sessionId) throws RemoteException;

    /**
     * Name and password go into the Parcel as two strings ahead of the callback binder; the method
     * returns nothing, so any outcome other than a thrown exception has to reach the caller by
     * another route, such as the callback.
     */
    void loginWithPassword(String name, String password, ServiceCallback2 callback) throws RemoteException;

    /**
     * Like loginWithPassword but without the password string; name is the only value besides the
     * callback.
     */
    void loginDirectly(String name, ServiceCallback2 callback) throws RemoteException;

    /**
     * Shares the phone, pinCode and registerAgain order with registerWithPinCode but sends no
     * keys, values or sessionId.
     */
    void loginWithPinCode(long phone, byte[] pinCode, boolean registerAgain, ServiceCallback2 callback) throws RemoteException;

    /**
     * Sends phone and pinCode with no registerAgain flag, so its reader in onTransact expects the
     * callback binder directly after the byte array.
     */
    void loginToResetPassword(long phone, byte[] pinCode, ServiceCallback2 callback) throws RemoteException;

    /**
     * The only argument is the callback binder; a null callback crosses as a null binder.
     */
    void logout(ServiceCallback2 callback) throws RemoteException;

    /**
     * start and tryStart both carry no arguments and return only the status header, so the caller
     * sees no result from either apart from a thrown exception.
     */
    void start() throws RemoteException;

    /**
     * status is passed through as a raw int, with no range check on either side of the binder.
     */
    void setLoginFlag(int status) throws RemoteException;

    /**
     * debug crosses as 1 or 0, and the Stub turns any nonzero int back into true.
     */
    void setDebugMode(boolean debug) throws RemoteException;

    void setContactSyncEnabled(boolean enabled) throws RemoteException;

    /**
     * setPushPingEnabled and setPushPingEnabledWithCallback send the same leading int; the second
     * adds a callback binder after it, which is why they need separate transaction codes.
     */
    void setPushPingEnabled(boolean enabled) throws RemoteException;

    void setPushPingEnabledWithCallback(boolean enabled, ServiceCallback2 callback) throws RemoteException;

    /**
     * The listener is sent as its binder and rebuilt on the service side by
     * TransparentTransmitListener.TransparentTransmitListenerStub.asInterface, a different nested
     * class from the one ServiceCallback2 uses.
     */
    void addMsgListener(TransparentTransmitListener listener) throws RemoteException;

    /**
     * Reading the same remote binder again yields the same IBinder in the service process, which
     * is what lets a removal be matched to an earlier addition through asBinder().
     */
    void removeMsgListener(TransparentTransmitListener listener) throws RemoteException;

    /**
     * value is an unchecked int handed straight to the implementation.
     */
    void setLanguage(int value) throws RemoteException;

    /**
     * uid travels as an int here, unlike the long phone values elsewhere, and json as a string;
     * the int the implementation returns is written after the status header.
     */
    int sendTransparentMsg(int uid, String json) throws RemoteException;

    /**
     * The boolean answer comes back as an int, 1 for true and 0 for false.
     */
    boolean isMyPhone(long phone) throws RemoteException;

    void tryStart() throws RemoteException;

    /**
     * getServerTime and getSessionId each return one long, read directly after the status header.
     */
    long getServerTime() throws RemoteException;

    long getSessionId() throws RemoteException;

    /**
     * mic is written as an int before route, and onTransact reads them in that order.
     */
    void setAudioRoute(boolean mic, String route) throws RemoteException;

    /**
     * Takes no arguments; its boolean result uses the same int encoding as isMyPhone.
     */
    boolean isInCall() throws RemoteException;

    /**
     * Service-side base class: onTransact unpacks each call and passes it to the method of the
     * same name; asInterface hands out the local object in this process and a Proxy across
     * processes.
     */
    public static abstract class Stub extends Binder implements ClientService {
        /**
         * Written first into every request by writeInterfaceToken and checked by enforceInterface;
         * it is also the key under which the constructor registers this object for
         * queryLocalInterface, so all three uses must see the same string.
         */
        private static final String DESCRIPTOR = "com.yy.sdk.client.ClientService";
        // Wire contract between Proxy and onTransact: both sides use these numbers.
        static final int TRANSACTION_getConfig = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_getLinkd = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getLbs = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getGroupManager = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_getMsgManager = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_getPurchaseManager = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_getCallManager = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_getDialbackCallManager = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_getAppUserManager = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_getAppBuddyManager = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_getAppUserQuerier = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_getPatchManager = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_getStatManager = IBinder.FIRST_CALL_TRANSACTION + 12;
        /**
         * FIRST_CALL_TRANSACTION is 1, so this code is 14; the codes are positional, and inserting
         * a method mid-list would shift every later number on both sides.
         */
        static final int TRANSACTION_registerWithPhone = IBinder.FIRST_CALL_TRANSACTION + 13;
        static final int TRANSACTION_registerWithPinCode = IBinder.FIRST_CALL_TRANSACTION + 14;
        static final int TRANSACTION_loginWithPassword = IBinder.FIRST_CALL_TRANSACTION + 15;
        static final int TRANSACTION_loginDirectly = IBinder.FIRST_CALL_TRANSACTION + 16;
        static final int TRANSACTION_loginWithPinCode = IBinder.FIRST_CALL_TRANSACTION + 17;
        static final int TRANSACTION_loginToResetPassword = IBinder.FIRST_CALL_TRANSACTION + 18;
        static final int TRANSACTION_logout = IBinder.FIRST_CALL_TRANSACTION + 19;
        static final int TRANSACTION_start = IBinder.FIRST_CALL_TRANSACTION + 20;
        static final int TRANSACTION_setLoginFlag = IBinder.FIRST_CALL_TRANSACTION + 21;
        static final int TRANSACTION_setDebugMode = IBinder.FIRST_CALL_TRANSACTION + 22;
        static final int TRANSACTION_setContactSyncEnabled = IBinder.FIRST_CALL_TRANSACTION + 23;
        static final int TRANSACTION_setPushPingEnabled = IBinder.FIRST_CALL_TRANSACTION + 24;
        static final int TRANSACTION_setPushPingEnabledWithCallback = IBinder.FIRST_CALL_TRANSACTION + 25;
        static final int TRANSACTION_addMsgListener = IBinder.FIRST_CALL_TRANSACTION + 26;
        static final int TRANSACTION_removeMsgListener = IBinder.FIRST_CALL_TRANSACTION + 27;
        static final int TRANSACTION_setLanguage = IBinder.FIRST_CALL_TRANSACTION + 28;
        static final int TRANSACTION_sendTransparentMsg = IBinder.FIRST_CALL_TRANSACTION + 29;
        static final int TRANSACTION_isMyPhone = IBinder.FIRST_CALL_TRANSACTION + 30;
        static final int TRANSACTION_tryStart = IBinder.FIRST_CALL_TRANSACTION + 31;
        static final int TRANSACTION_getServerTime = IBinder.FIRST_CALL_TRANSACTION + 32;
        static final int TRANSACTION_getSessionId = IBinder.FIRST_CALL_TRANSACTION + 33;
        static final int TRANSACTION_setAudioRoute = IBinder.FIRST_CALL_TRANSACTION + 34;
        /**
         * With FIRST_CALL_TRANSACTION at 1 this is 36, the highest code handled here; any larger
         * code reaches super.onTransact.
         */
        static final int TRANSACTION_isInCall = IBinder.FIRST_CALL_TRANSACTION + 35;

        /**
         * attachInterface records this object under DESCRIPTOR, so queryLocalInterface in the same
         * process finds it and asInterface can skip the Proxy.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder yields null rather than a Proxy, so callers must check the result before
         * using it.
         */
        public static ClientService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            // The instanceof check covers a local interface registered under this descriptor that
            // is not a ClientService; that case, like any remote binder, gets a new Proxy.
            return (iin instanceof ClientService) ? (ClientService) iin : new Proxy(binder);
        }

        /**
         * The Stub is its own binder, so writing it with writeStrongBinder sends this object.
         */
        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Every known case returns true after writing its reply; the reply's layout must match
         * what the corresponding Proxy method reads, first the status header and then the result.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Replies with the bare descriptor string and, unlike every other case, no status
                // header.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_getConfig: {
                    // enforceInterface reads the token the Proxy wrote and throws
                    // SecurityException if it differs from DESCRIPTOR, so no argument is read from
                    // a parcel meant for another interface.
                    data.enforceInterface(DESCRIPTOR);
                    IConfig _result = this.getConfig();
                    // The status header must come before the result because the Proxy calls
                    // readException before readStrongBinder.
                    reply.writeNoException();
                    // A null manager becomes a null binder instead of a NullPointerException from
                    // calling asBinder on null.
                    reply.writeStrongBinder((_result != null) ? _result.asBinder() : null);
                    return true;
                }
                case TRANSACTION_getLinkd: {
                    data.enforceInterface(DESCRIPTOR);
                    ILinkdManager _result = this.getLinkd();
                    reply.writeNoException();
                    reply.writeStrongBinder((_result != null) ? _result.asBinder() : null);
                    return true;
                }
                case TRANSACTION_getLbs: {
                    data.enforceInterface(DESCRIPTOR);
                    ILbsManager _result = this.getLbs();
                    reply.writeNoException();
                    reply.writeStrongBinder((_result != null) ? _result.asBinder() : null);
                    return true;
                }
                case TRANSACTION_getGroupManager: {
                    data.enforceInterface(DESCRIPTOR);
                    GroupManager _result = this.getGroupManager();
                    reply.writeNoException();
                    reply.writeStrongBinder((_result != null) ? _result.asBinder() : null);
                    return true;
                }
                case TRANSACTION_getMsgManager: {
                    data.enforceInterface(DESCRIPTOR);
                    MsgManager _result = this.getMsgManager();
                    reply.writeNoException();
                    reply.writeStrongBinder((_result != null) ? _result.asBinder() : null);
                    return true;
                }
                case TRANSACTION_getPurchaseManager: {
                    data.enforceInterface(DESCRIPTOR);
                    IPurchaseManager _result = this.getPurchaseManager();
                    reply.writeNoException();
                    reply.writeStrongBinder((_result != null) ? _result.asBinder() : null);
                    return true;
                }
                case TRANSACTION_getCallManager: {
                    data.enforceInterface(DESCRIPTOR);
                    CallManager _result = this.getCallManager();
                    reply.writeNoException();
                    reply.writeStrongBinder((_result != null) ? _result.asBinder() : null);
                    return true;
                }
                case TRANSACTION_getDialbackCallManager: {
                    data.enforceInterface(DESCRIPTOR);
                    IDialbackCallManager _result = this.getDialbackCallManager();
                    reply.writeNoException();
                    reply.writeStrongBinder((_result != null) ? _result.asBinder() : null);
                    return true;
                }
                case TRANSACTION_getAppUserManager: {
                    data.enforceInterface(DESCRIPTOR);
                    AppUserManager _result = this.getAppUserManager();
                    reply.writeNoException();
                    reply.writeStrongBinder((_result != null) ? _result.asBinder() : null);
                    return true;
                }
                case TRANSACTION_getAppBuddyManager: {
                    data.enforceInterface(DESCRIPTOR);
                    IAppBuddyManager _result = this.getAppBuddyManager();
                    reply.writeNoException();
                    reply.writeStrongBinder((_result != null) ? _result.asBinder() : null);
                    return true;
                }
                case TRANSACTION_getAppUserQuerier: {
                    data.enforceInterface(DESCRIPTOR);
                    IAppUserQuerier _result = this.getAppUserQuerier();
                    reply.writeNoException();
                    reply.writeStrongBinder((_result != null) ? _result.asBinder() : null);
                    return true;
                }
                case TRANSACTION_getPatchManager: {
                    data.enforceInterface(DESCRIPTOR);
                    // The result is an AuthService binder, matched on the Proxy side by
                    // AuthService.Stub.asInterface.
                    AuthService _result = this.getPatchManager();
                    reply.writeNoException();
                    reply.writeStrongBinder((_result != null) ? _result.asBinder() : null);
                    return true;
                }
                case TRANSACTION_getStatManager: {
                    data.enforceInterface(DESCRIPTOR);
                    IStatManager _result = this.getStatManager();
                    reply.writeNoException();
                    reply.writeStrongBinder((_result != null) ? _result.asBinder() : null);
                    return true;
                }
                case TRANSACTION_registerWithPhone: {
                    data.enforceInterface(DESCRIPTOR);
                    // Arguments are read in the exact order registerWithPhone's Proxy wrote them:
                    // long, int flag, binder, two string arrays; reading them in another order
                    // would misread the bytes.
                    long phone0 = data.readLong();
                    // Any nonzero int counts as true, matching the Proxy's 1 or 0.
                    boolean registerAgain1 = 0 != data.readInt();
                    // Turns the callback binder back into a ServiceCallback2 through
                    // ServiceCallbackAdapter.asInterface before the call.
                    ServiceCallback2 callback2 = ServiceCallback2.ServiceCallbackAdapter.asInterface(data.readStrongBinder());
                    // createStringArray returns null when the Proxy wrote a null array, so keys
                    // and values may each arrive as null.
                    String[] keys3 = data.createStringArray();
                    String[] values4 = data.createStringArray();
                    // For a remote caller this runs on a binder thread, and the caller's transact
                    // stays blocked until it returns and the header is written.
                    this.registerWithPhone(phone0, registerAgain1, callback2, keys3, values4);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerWithPinCode: {
                    data.enforceInterface(DESCRIPTOR);
                    long phone0 = data.readLong();
                    // pinCode follows phone directly; createByteArray gives null when the Proxy
                    // wrote a null array.
                    byte[] pinCode1 = data.createByteArray();
                    boolean registerAgain2 = 0 != data.readInt();
                    ServiceCallback2 callback3 = ServiceCallback2.ServiceCallbackAdapter.asInterface(data.readStrongBinder());
                    String[] keys4 = data.createStringArray();
                    String[] values5 = data.createStringArray();
                    // sessionId is read last because the Proxy writes it after both string arrays.
                    String sessionId6 = data.readString();
                    this.registerWithPinCode(phone0, pinCode1, registerAgain2, callback3, keys4, values5, sessionId6);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_loginWithPassword: {
                    data.enforceInterface(DESCRIPTOR);
                    // name then password are read as strings, matching the Proxy's order; a null
                    // string on the writing side arrives as null.
                    String name0 = data.readString();
                    String password1 = data.readString();
                    ServiceCallback2 callback2 = ServiceCallback2.ServiceCallbackAdapter.asInterface(data.readStrongBinder());
                    this.loginWithPassword(name0, password1, callback2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_loginDirectly: {
                    data.enforceInterface(DESCRIPTOR);
                    // loginDirectly's reader expects only a name before the callback binder.
                    String name0 = data.readString();
                    ServiceCallback2 callback1 = ServiceCallback2.ServiceCallbackAdapter.asInterface(data.readStrongBinder());
                    this.loginDirectly(name0, callback1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_loginWithPinCode: {
                    data.enforceInterface(DESCRIPTOR);
                    // The layout is phone, pinCode, flag, callback: the first four fields of
                    // registerWithPinCode, with nothing after them.
                    long phone0 = data.readLong();
                    byte[] pinCode1 = data.createByteArray();
                    boolean registerAgain2 = 0 != data.readInt();
                    ServiceCallback2 callback3 = ServiceCallback2.ServiceCallbackAdapter.asInterface(data.readStrongBinder());
                    this.loginWithPinCode(phone0, pinCode1, registerAgain2, callback3);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_loginToResetPassword: {
                    data.enforceInterface(DESCRIPTOR);
                    // No flag sits between pinCode and the callback here, unlike loginWithPinCode.
                    long phone0 = data.readLong();
                    byte[] pinCode1 = data.createByteArray();
                    ServiceCallback2 callback2 = ServiceCallback2.ServiceCallbackAdapter.asInterface(data.readStrongBinder());
                    this.loginToResetPassword(phone0, pinCode1, callback2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_logout: {
                    data.enforceInterface(DESCRIPTOR);
                    // The callback is the only payload.
                    ServiceCallback2 callback0 = ServiceCallback2.ServiceCallbackAdapter.asInterface(data.readStrongBinder());
                    this.logout(callback0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_start: {
                    data.enforceInterface(DESCRIPTOR);
                    // Neither start nor tryStart reads any argument; both write just the status
                    // header.
                    this.start();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setLoginFlag: {
                    data.enforceInterface(DESCRIPTOR);
                    // status is forwarded without interpretation.
                    int status0 = data.readInt();
                    this.setLoginFlag(status0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setDebugMode: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean debug0 = 0 != data.readInt();
                    this.setDebugMode(debug0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setContactSyncEnabled: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean enabled0 = 0 != data.readInt();
                    this.setContactSyncEnabled(enabled0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setPushPingEnabled: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean enabled0 = 0 != data.readInt();
                    this.setPushPingEnabled(enabled0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setPushPingEnabledWithCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    // Reads the same int as setPushPingEnabled and then a callback binder, which
                    // is why these two need separate codes.
                    boolean enabled0 = 0 != data.readInt();
                    ServiceCallback2 callback1 = ServiceCallback2.ServiceCallbackAdapter.asInterface(data.readStrongBinder());
                    this.setPushPingEnabledWithCallback(enabled0, callback1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_addMsgListener: {
                    data.enforceInterface(DESCRIPTOR);
                    // Listeners are rebuilt from their binder through
                    // TransparentTransmitListenerStub rather than ServiceCallbackAdapter.
                    TransparentTransmitListener listener0 = TransparentTransmitListener.TransparentTransmitListenerStub.asInterface(data.readStrongBinder());
                    this.addMsgListener(listener0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_removeMsgListener: {
                    data.enforceInterface(DESCRIPTOR);
                    TransparentTransmitListener listener0 = TransparentTransmitListener.TransparentTransmitListenerStub.asInterface(data.readStrongBinder());
                    this.removeMsgListener(listener0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setLanguage: {
                    data.enforceInterface(DESCRIPTOR);
                    int value0 = data.readInt();
                    this.setLanguage(value0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendTransparentMsg: {
                    data.enforceInterface(DESCRIPTOR);
                    int uid0 = data.readInt();
                    String json1 = data.readString();
                    // The int result is written after the header, where the Proxy's readInt
                    // expects it.
                    int _result = this.sendTransparentMsg(uid0, json1);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_isMyPhone: {
                    data.enforceInterface(DESCRIPTOR);
                    long phone0 = data.readLong();
                    boolean _result = this.isMyPhone(phone0);
                    reply.writeNoException();
                    // The boolean is encoded as 1 or 0; the Proxy reads any nonzero value as true.
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_tryStart: {
                    data.enforceInterface(DESCRIPTOR);
                    this.tryStart();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getServerTime: {
                    data.enforceInterface(DESCRIPTOR);
                    long _result = this.getServerTime();
                    reply.writeNoException();
                    // Written with writeLong so that the Proxy's readLong consumes the full eight
                    // bytes.
                    reply.writeLong(_result);
                    return true;
                }
                case TRANSACTION_getSessionId: {
                    data.enforceInterface(DESCRIPTOR);
                    long _result = this.getSessionId();
                    reply.writeNoException();
                    reply.writeLong(_result);
                    return true;
                }
                case TRANSACTION_setAudioRoute: {
                    data.enforceInterface(DESCRIPTOR);
                    // mic precedes route, as in the Proxy's write order.
                    boolean mic0 = 0 != data.readInt();
                    String route1 = data.readString();
                    this.setAudioRoute(mic0, route1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isInCall: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.isInCall();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
            }
            // Unmatched codes go to Binder's default onTransact, which handles the framework's own
            // codes and returns false for the rest, so a code above 36 is reported as unhandled
            // rather than misread as a known call.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client-side proxy: each call is written to a Parcel and sent to the remote side.
         */
        private static class Proxy implements ClientService {
            /**
             * The binder every transact goes through; set once in the constructor and never
             * changed.
             */
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            /**
             * Returns the wrapped remote binder, not the Proxy, so writing this object into a
             * Parcel forwards the original service binder.
             */
            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public IConfig getConfig() throws RemoteException {
                // Both parcels come from the framework pool and go back through recycle in the
                // finally block, even when transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // flags 0 makes this a two-way call: transact blocks until the Stub has
                    // written the reply.
                    this.remote.transact(Stub.TRANSACTION_getConfig, _data, _reply, 0);
                    // readException consumes the status header and rethrows any exception the
                    // remote side recorded, so the binder read below runs only on success.
                    _reply.readException();
                    // IConfig.Stub.asInterface rebuilds the interface from the returned binder,
                    // which is null when the service returned no IConfig.
                    IConfig _result = IConfig.Stub.asInterface(_reply.readStrongBinder());
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public ILinkdManager getLinkd() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(Stub.TRANSACTION_getLinkd, _data, _reply, 0);
                    _reply.readException();
                    ILinkdManager _result = ILinkdManager.Stub.asInterface(_reply.readStrongBinder());
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public ILbsManager getLbs() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(Stub.TRANSACTION_getLbs, _data, _reply, 0);
                    _reply.readException();
                    ILbsManager _result = ILbsManager.Stub.asInterface(_reply.readStrongBinder());
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public GroupManager getGroupManager() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(Stub.TRANSACTION_getGroupManager, _data, _reply, 0);
                    _reply.readException();
                    GroupManager _result = GroupManager.GroupManagerStub.asInterface(_reply.readStrongBinder());
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public MsgManager getMsgManager() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(Stub.TRANSACTION_getMsgManager, _data, _reply, 0);
                    _reply.readException();
                    MsgManager _result = MsgManager.MsgManagerStub.asInterface(_reply.readStrongBinder());
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public IPurchaseManager getPurchaseManager() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(Stub.TRANSACTION_getPurchaseManager, _data, _reply, 0);
                    _reply.readException();
                    IPurchaseManager _result = IPurchaseManager.Stub.asInterface(_reply.readStrongBinder());
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public CallManager getCallManager() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(Stub.TRANSACTION_getCallManager, _data, _reply, 0);
                    _reply.readException();
                    CallManager _result = CallManager.Stub.asInterface(_reply.readStrongBinder());
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public IDialbackCallManager getDialbackCallManager() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(Stub.TRANSACTION_getDialbackCallManager, _data, _reply, 0);
                    _reply.readException();
                    IDialbackCallManager _result = IDialbackCallManager.Stub.asInterface(_reply.readStrongBinder());
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public AppUserManager getAppUserManager() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(Stub.TRANSACTION_getAppUserManager, _data, _reply, 0);
                    _reply.readException();
                    AppUserManager _result = AppUserManager.AppUserManagerStub.asInterface(_reply.readStrongBinder());
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public IAppBuddyManager getAppBuddyManager() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(Stub.TRANSACTION_getAppBuddyManager, _data, _reply, 0);
                    _reply.readException();
                    IAppBuddyManager _result = IAppBuddyManager.Stub.asInterface(_reply.readStrongBinder());
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public IAppUserQuerier getAppUserQuerier() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(Stub.TRANSACTION_getAppUserQuerier, _data, _reply, 0);
                    _reply.readException();
                    IAppUserQuerier _result = IAppUserQuerier.Stub.asInterface(_reply.readStrongBinder());
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public AuthService getPatchManager() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(Stub.TRANSACTION_getPatchManager, _data, _reply, 0);
                    _reply.readException();
                    AuthService _result = AuthService.Stub.asInterface(_reply.readStrongBinder());
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public IStatManager getStatManager() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(Stub.TRANSACTION_getStatManager, _data, _reply, 0);
                    _reply.readException();
                    IStatManager _result = IStatManager.Stub.asInterface(_reply.readStrongBinder());
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void registerWithPhone(long phone, boolean registerAgain, ServiceCallback2 callback, String[] keys, String[] values) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Fields are written in the order the Stub reads them: phone, flag, callback
                    // binder, keys, values.
                    _data.writeLong(phone);
                    // Booleans become 1 or 0, since the reader only tests for nonzero.
                    _data.writeInt(registerAgain ? 1 : 0);
                    // A null callback is sent as a null binder instead of being dereferenced.
                    _data.writeStrongBinder((callback != null) ? callback.asBinder() : null);
                    // writeStringArray accepts null, which the Stub's createStringArray turns back
                    // into null.
                    _data.writeStringArray(keys);
                    _data.writeStringArray(values);
                    // Void methods still wait for the reply so that readException can raise a
                    // remote exception here.
                    this.remote.transact(Stub.TRANSACTION_registerWithPhone, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void registerWithPinCode(long phone, byte[] pinCode, boolean registerAgain, ServiceCallback2 callback, String[] keys, String[] values, String sessionId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(phone);
                    // pinCode goes right after phone; a null array is written as a null marker and
                    // read back as null.
                    _data.writeByteArray(pinCode);
                    _data.writeInt(registerAgain ? 1 : 0);
                    _data.writeStrongBinder((callback != null) ? callback.asBinder() : null);
                    _data.writeStringArray(keys);
                    _data.writeStringArray(values);
                    // sessionId is appended after the arrays, which is where onTransact reads it.
                    _data.writeString(sessionId);
                    this.remote.transact(Stub.TRANSACTION_registerWithPinCode, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void loginWithPassword(String name, String password, ServiceCallback2 callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // name, then password, then the callback binder.
                    _data.writeString(name);
                    _data.writeString(password);
                    _data.writeStrongBinder((callback != null) ? callback.asBinder() : null);
                    this.remote.transact(Stub.TRANSACTION_loginWithPassword, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void loginDirectly(String name, ServiceCallback2 callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Only name and the callback are sent.
                    _data.writeString(name);
                    _data.writeStrongBinder((callback != null) ? callback.asBinder() : null);
                    this.remote.transact(Stub.TRANSACTION_loginDirectly, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void loginWithPinCode(long phone, byte[] pinCode, boolean registerAgain, ServiceCallback2 callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The same first four fields as registerWithPinCode.
                    _data.writeLong(phone);
                    _data.writeByteArray(pinCode);
                    _data.writeInt(registerAgain ? 1 : 0);
                    _data.writeStrongBinder((callback != null) ? callback.asBinder() : null);
                    this.remote.transact(Stub.TRANSACTION_loginWithPinCode, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void loginToResetPassword(long phone, byte[] pinCode, ServiceCallback2 callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // There is no registerAgain flag, so the callback binder follows pinCode
                    // directly.
                    _data.writeLong(phone);
                    _data.writeByteArray(pinCode);
                    _data.writeStrongBinder((callback != null) ? callback.asBinder() : null);
                    this.remote.transact(Stub.TRANSACTION_loginToResetPassword, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void logout(ServiceCallback2 callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((callback != null) ? callback.asBinder() : null);
                    this.remote.transact(Stub.TRANSACTION_logout, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void start() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Nothing is sent beyond the interface token.
                    this.remote.transact(Stub.TRANSACTION_start, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setLoginFlag(int status) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // status is written as is.
                    _data.writeInt(status);
                    this.remote.transact(Stub.TRANSACTION_setLoginFlag, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setDebugMode(boolean debug) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(debug ? 1 : 0);
                    this.remote.transact(Stub.TRANSACTION_setDebugMode, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setContactSyncEnabled(boolean enabled) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(enabled ? 1 : 0);
                    this.remote.transact(Stub.TRANSACTION_setContactSyncEnabled, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setPushPingEnabled(boolean enabled) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(enabled ? 1 : 0);
                    this.remote.transact(Stub.TRANSACTION_setPushPingEnabled, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setPushPingEnabledWithCallback(boolean enabled, ServiceCallback2 callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The flag is written before the callback binder, the order the Stub reads
                    // them in.
                    _data.writeInt(enabled ? 1 : 0);
                    _data.writeStrongBinder((callback != null) ? callback.asBinder() : null);
                    this.remote.transact(Stub.TRANSACTION_setPushPingEnabledWithCallback, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void addMsgListener(TransparentTransmitListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The listener is sent as its binder; a null listener becomes a null binder.
                    _data.writeStrongBinder((listener != null) ? listener.asBinder() : null);
                    this.remote.transact(Stub.TRANSACTION_addMsgListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void removeMsgListener(TransparentTransmitListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Passing the same listener object as to addMsgListener sends the same binder,
                    // which lets the service match the two calls.
                    _data.writeStrongBinder((listener != null) ? listener.asBinder() : null);
                    this.remote.transact(Stub.TRANSACTION_removeMsgListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setLanguage(int value) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(value);
                    this.remote.transact(Stub.TRANSACTION_setLanguage, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int sendTransparentMsg(int uid, String json) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // uid goes as an int, then json as a string.
                    _data.writeInt(uid);
                    _data.writeString(json);
                    this.remote.transact(Stub.TRANSACTION_sendTransparentMsg, _data, _reply, 0);
                    _reply.readException();
                    // The result is read only after readException has confirmed there was no
                    // remote exception.
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isMyPhone(long phone) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(phone);
                    this.remote.transact(Stub.TRANSACTION_isMyPhone, _data, _reply, 0);
                    _reply.readException();
                    // Any nonzero int is true, mirroring the Stub's 1 or 0.
                    boolean _result = 0 != _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void tryStart() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // tryStart has the same empty layout as start but its own code.
                    this.remote.transact(Stub.TRANSACTION_tryStart, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public long getServerTime() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(Stub.TRANSACTION_getServerTime, _data, _reply, 0);
                    _reply.readException();
                    // One long follows the status header.
                    long _result = _reply.readLong();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public long getSessionId() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(Stub.TRANSACTION_getSessionId, _data, _reply, 0);
                    _reply.readException();
                    long _result = _reply.readLong();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setAudioRoute(boolean mic, String route) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(mic ? 1 : 0);
                    // route follows the mic flag; a null route crosses as null.
                    _data.writeString(route);
                    this.remote.transact(Stub.TRANSACTION_setAudioRoute, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isInCall() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(Stub.TRANSACTION_isInCall, _data, _reply, 0);
                    _reply.readException();
                    // Decoded the same way as isMyPhone's result.
                    boolean _result = 0 != _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
