/*
 * Declares the account and profile service that clients call across processes, together with its
 * Binder stub and proxy. A client gets an AppUserManager from asInterface and calls it like a
 * local object. The proxy writes the interface token, the arguments and any callback binder into a
 * Parcel, sends it with a fixed transaction code and waits for the reply. On the service side,
 * onTransact checks the token, reads the arguments back in the same order, calls the
 * implementation and writes an empty exception header. Most results come back later through the
 * callback binders; getUidByName alone returns a value in the reply.
 */
package com.yy.sdk.module.userinfo;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.yy.sdk.lbs.AppInfo;
import com.yy.sdk.service.DataListener;
import com.yy.sdk.service.ServiceCallback2;
import com.yy.sdk.service.ServiceStateListener;

public interface AppUserManager extends IInterface {
    void unbindEmail(String account, ServiceCallback2 callback) throws RemoteException;

    void updateBuddyRemark(int uid, String remark, ServiceCallback2 listener) throws RemoteException;

    /**
     * This is the only method whose answer travels in the reply itself; the others answer through
     * their listener arguments, except reportMicTestResult, which takes none.
     */
    int getUidByName(String name) throws RemoteException;

    void bindHuanjuId(String account, ServiceCallback2 callback) throws RemoteException;

    void fetchVoiceMode(String account, int flash, QueryResultCallback listener) throws RemoteException;

    void updateTelWithPin(long phone, int pinCode, ServiceCallback2 listener) throws RemoteException;

    /**
     * On the wire the current value is written before the new one, and the stub reads them in that
     * same order.
     */
    void changePassword(byte[] currentPasswordMd5, byte[] newPasswordMd5, ServiceCallback2 callback) throws RemoteException;

    /**
     * Keys and values travel as two separate arrays; nothing in the stub or proxy checks that
     * their lengths match.
     */
    void updateUserInfo(String[] keys, String[] values, ServiceCallback2 callback) throws RemoteException;

    /**
     * The listener has type AppInfo, and the stub rebuilds it with
     * AppInfo.AppInfoStub.asInterface.
     */
    void updateTelGetPin(long phone, AppInfo listener) throws RemoteException;

    void getConfig(int ver, String[] cc, String[] keys, QueryResultCallback listener) throws RemoteException;

    void getAuthToken(DataListener listener) throws RemoteException;

    void syncMyUserInfo(ServiceCallback2 callback) throws RemoteException;

    void fetchMyInviteCode(ServiceStateListener listener) throws RemoteException;

    void fetchUserInfos(int[] uids, AppUserInfoListener listener) throws RemoteException;

    void fetchOfficialUserInfos(String[] accounts, AppUserInfoListener listener) throws RemoteException;

    void searchUsers(String account, AppUserInfoListener listener) throws RemoteException;

    void fetchUserInfosByUidsAndNames(int[] uids, String[] names, AppUserInfoListener listener) throws RemoteException;

    void fetchBuddyList(AppUserInfoListener listener) throws RemoteException;

    void reportMicTestResult(int[] uids, int[] durations) throws RemoteException;

    /**
     * Base class that the service implements. It receives the parcels built by AppUserManagerProxy
     * and dispatches them by transaction code.
     */
    public static abstract class AppUserManagerStub extends Binder implements AppUserManager {
        /**
         * Every proxy call writes this token first, and every case in onTransact enforces it
         * before it reads any arguments.
         */
        private static final String DESCRIPTOR = "com.yy.sdk.module.userinfo.IAppUserManager";
        /**
         * Transaction codes are the cross-process contract, not declaration order:
         * changePassword is 1 and getUidByName is 19. Changing a number here without
         * changing the peer misroutes calls.
         */
        static final int TRANSACTION_unbindEmail = 8;
        static final int TRANSACTION_updateBuddyRemark = 13;
        static final int TRANSACTION_getUidByName = 19;
        static final int TRANSACTION_bindHuanjuId = 7;
        static final int TRANSACTION_fetchVoiceMode = 17;
        static final int TRANSACTION_updateTelWithPin = 11;
        static final int TRANSACTION_changePassword = 1;
        static final int TRANSACTION_updateUserInfo = 2;
        static final int TRANSACTION_updateTelGetPin = 10;
        static final int TRANSACTION_getConfig = 16;
        static final int TRANSACTION_getAuthToken = 15;
        static final int TRANSACTION_syncMyUserInfo = 9;
        static final int TRANSACTION_fetchMyInviteCode = 14;
        static final int TRANSACTION_fetchUserInfos = 4;
        static final int TRANSACTION_fetchOfficialUserInfos = 12;
        static final int TRANSACTION_searchUsers = 6;
        static final int TRANSACTION_fetchUserInfosByUidsAndNames = 3;
        static final int TRANSACTION_fetchBuddyList = 5;
        static final int TRANSACTION_reportMicTestResult = 18;

        public AppUserManagerStub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The rules match the listener's asInterface: null gives null, a local AppUserManager is
         * returned directly, and anything else gets a new AppUserManagerProxy.
         */
        public static AppUserManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof AppUserManager)) {
                return new AppUserManagerProxy(obj);
            }
            return (AppUserManager) iin;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only case 19 sets this, to carry getUidByName's return value into the reply.
            int _result;
            switch (code) {
                case 1:
                    data.enforceInterface(DESCRIPTOR);
                    // Each callback arrives as a strong binder and is rebuilt with its own type's
                    // asInterface, so the service may hold a proxy back into the caller's process.
                    changePassword(data.createByteArray(), data.createByteArray(), ServiceCallback2.ServiceCallbackAdapter.asInterface(data.readStrongBinder()));
                    // The empty exception header is written only after the method returns, so the
                    // caller's transact blocks until this call finishes, not until the callback
                    // fires.
                    reply.writeNoException();
                    return true;
                case 2:
                    data.enforceInterface(DESCRIPTOR);
                    // The keys array is read before the values array, matching the proxy's writes.
                    updateUserInfo(data.createStringArray(), data.createStringArray(), ServiceCallback2.ServiceCallbackAdapter.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 3:
                    data.enforceInterface(DESCRIPTOR);
                    // The uid array comes first, then the names array, then the listener binder;
                    // for AppUserInfoListener a null binder becomes a null listener.
                    fetchUserInfosByUidsAndNames(data.createIntArray(), data.createStringArray(), AppUserInfoListener.AppUserInfoListenerStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 4:
                    data.enforceInterface(DESCRIPTOR);
                    fetchUserInfos(data.createIntArray(), AppUserInfoListener.AppUserInfoListenerStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 5:
                    data.enforceInterface(DESCRIPTOR);
                    fetchBuddyList(AppUserInfoListener.AppUserInfoListenerStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 6:
                    data.enforceInterface(DESCRIPTOR);
                    // Reads one account string and then the listener.
                    searchUsers(data.readString(), AppUserInfoListener.AppUserInfoListenerStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 7:
                    data.enforceInterface(DESCRIPTOR);
                    bindHuanjuId(data.readString(), ServiceCallback2.ServiceCallbackAdapter.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 8:
                    data.enforceInterface(DESCRIPTOR);
                    unbindEmail(data.readString(), ServiceCallback2.ServiceCallbackAdapter.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 9:
                    data.enforceInterface(DESCRIPTOR);
                    syncMyUserInfo(ServiceCallback2.ServiceCallbackAdapter.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 10:
                    data.enforceInterface(DESCRIPTOR);
                    // The phone number is read as a long, matching the proxy's writeLong.
                    updateTelGetPin(data.readLong(), AppInfo.AppInfoStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 11:
                    data.enforceInterface(DESCRIPTOR);
                    // The long phone is read before the int pin code, mirroring the proxy. Swapping
                    // the order would corrupt both values.
                    updateTelWithPin(data.readLong(), data.readInt(), ServiceCallback2.ServiceCallbackAdapter.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 12:
                    data.enforceInterface(DESCRIPTOR);
                    fetchOfficialUserInfos(data.createStringArray(), AppUserInfoListener.AppUserInfoListenerStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 13:
                    data.enforceInterface(DESCRIPTOR);
                    // The int uid is read before the remark string.
                    updateBuddyRemark(data.readInt(), data.readString(), ServiceCallback2.ServiceCallbackAdapter.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 14:
                    data.enforceInterface(DESCRIPTOR);
                    fetchMyInviteCode(ServiceStateListener.ServiceStateListenerStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 15:
                    data.enforceInterface(DESCRIPTOR);
                    getAuthToken(DataListener.DataListenerStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 16:
                    data.enforceInterface(DESCRIPTOR);
                    // The argument order is: version int, cc, keys, then the
                    // callback.
                    getConfig(data.readInt(), data.createStringArray(), data.createStringArray(), QueryResultCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 17:
                    data.enforceInterface(DESCRIPTOR);
                    // The account string comes before the int flag, the reverse of the order in
                    // getConfig, where the int comes first.
                    fetchVoiceMode(data.readString(), data.readInt(), QueryResultCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 18:
                    data.enforceInterface(DESCRIPTOR);
                    // Two int arrays arrive with uids first; no callback follows, yet the caller
                    // still waits for this reply.
                    reportMicTestResult(data.createIntArray(), data.createIntArray());
                    reply.writeNoException();
                    return true;
                case 19:
                    data.enforceInterface(DESCRIPTOR);
                    _result = getUidByName(data.readString());
                    reply.writeNoException();
                    // The reply holds the exception header first and the int after it, and the
                    // proxy reads them in that order.
                    reply.writeInt(_result);
                    return true;
                case 1598968902:
                    // A peer can query this code to learn which interface the binder speaks; the
                    // token is not checked.
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    // Any code not listed goes to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Client side: every method sends a synchronous transaction with a reply parcel and flag
         * 0, then calls readException, which rethrows any exception reported in the reply header.
         */
        private static class AppUserManagerProxy implements AppUserManager {
            /**
             * All calls go to this binder; it is set once in the constructor.
             */
            private IBinder remote;

            AppUserManagerProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote binder rather than the proxy, so passing this object on sends
                // the same underlying binder.
                return this.remote;
            }

            public String getInterfaceDescriptor() {
                // Answered locally from the constant, without a transaction.
                return AppUserManagerStub.DESCRIPTOR;
            }

            @Override
            public void changePassword(byte[] currentPasswordMd5, byte[] newPasswordMd5, ServiceCallback2 callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                // _data carries the request; _reply receives the exception header written by the
                // stub.
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(AppUserManagerStub.DESCRIPTOR);
                    _data.writeByteArray(currentPasswordMd5);
                    _data.writeByteArray(newPasswordMd5);
                    // A null callback is sent as a null binder rather than skipped, so the stub's
                    // positional reads stay aligned.
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Code 1 must equal case 1 in onTransact, or the service runs a different
                    // method on these bytes.
                    this.remote.transact(1, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // Both parcels are recycled in finally, so they return to the pool even when
                    // transact or readException throws; neither may be used afterwards.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void updateUserInfo(String[] keys, String[] values, ServiceCallback2 callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(AppUserManagerStub.DESCRIPTOR);
                    _data.writeStringArray(keys);
                    _data.writeStringArray(values);
                    // After the two arrays, the callback binder is always the last field.
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    this.remote.transact(2, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void fetchUserInfosByUidsAndNames(int[] uids, String[] names, AppUserInfoListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(AppUserManagerStub.DESCRIPTOR);
                    // The uids and names go as independent arrays; nothing here pairs them or
                    // checks their lengths.
                    _data.writeIntArray(uids);
                    _data.writeStringArray(names);
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    this.remote.transact(3, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void fetchUserInfos(int[] uids, AppUserInfoListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(AppUserManagerStub.DESCRIPTOR);
                    // A null uid array is written with length -1, and createIntArray on the stub
                    // side turns that back into null.
                    _data.writeIntArray(uids);
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    this.remote.transact(4, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void fetchBuddyList(AppUserInfoListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(AppUserManagerStub.DESCRIPTOR);
                    // The listener binder is the only payload for code 5.
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    this.remote.transact(5, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void searchUsers(String account, AppUserInfoListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(AppUserManagerStub.DESCRIPTOR);
                    // The account string is sent before the listener, the order case 6 reads.
                    _data.writeString(account);
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    this.remote.transact(6, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void bindHuanjuId(String account, ServiceCallback2 callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(AppUserManagerStub.DESCRIPTOR);
                    _data.writeString(account);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Code 7 maps to bindHuanjuId in onTransact.
                    this.remote.transact(7, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void unbindEmail(String account, ServiceCallback2 callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(AppUserManagerStub.DESCRIPTOR);
                    _data.writeString(account);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // This method and bindHuanjuId send the same layout, a string and then a
                    // binder; only the code, 8 or 7, tells them apart.
                    this.remote.transact(8, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void syncMyUserInfo(ServiceCallback2 callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(AppUserManagerStub.DESCRIPTOR);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // A call that carries only a callback is still synchronous; it returns once
                    // the service's syncMyUserInfo returns.
                    this.remote.transact(9, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void updateTelGetPin(long phone, AppInfo listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(AppUserManagerStub.DESCRIPTOR);
                    // The phone number is written as a 64-bit long, so values beyond int range
                    // survive the trip.
                    _data.writeLong(phone);
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    this.remote.transact(10, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void updateTelWithPin(long phone, int pinCode, ServiceCallback2 listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(AppUserManagerStub.DESCRIPTOR);
                    _data.writeLong(phone);
                    // The phone is written before the pin code, and the stub reads them in that same
                    // order.
                    _data.writeInt(pinCode);
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    // Code 11 pairs with the case that reads a long, an int and then a binder.
                    this.remote.transact(11, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void fetchOfficialUserInfos(String[] accounts, AppUserInfoListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(AppUserManagerStub.DESCRIPTOR);
                    // A string array followed by the listener; case 12 reads them with
                    // createStringArray and AppUserInfoListenerStub.asInterface.
                    _data.writeStringArray(accounts);
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    this.remote.transact(12, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void updateBuddyRemark(int uid, String remark, ServiceCallback2 listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(AppUserManagerStub.DESCRIPTOR);
                    _data.writeInt(uid);
                    // The uid goes before the remark, matching case 13's readInt and readString.
                    _data.writeString(remark);
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    this.remote.transact(13, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void fetchMyInviteCode(ServiceStateListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(AppUserManagerStub.DESCRIPTOR);
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    // The listener travels as a ServiceStateListener binder and is rebuilt with
                    // ServiceStateListenerStub on the stub side.
                    this.remote.transact(14, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void getAuthToken(DataListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(AppUserManagerStub.DESCRIPTOR);
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    // The listener travels as a DataListener binder and is rebuilt with
                    // DataListenerStub on the stub side.
                    this.remote.transact(15, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void getConfig(int ver, String[] cc, String[] keys, QueryResultCallback listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(AppUserManagerStub.DESCRIPTOR);
                    // ver is written first, then cc, then keys, then the callback.
                    _data.writeInt(ver);
                    _data.writeStringArray(cc);
                    _data.writeStringArray(keys);
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    this.remote.transact(16, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void fetchVoiceMode(String account, int flash, QueryResultCallback listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(AppUserManagerStub.DESCRIPTOR);
                    _data.writeString(account);
                    // The int flash follows the account string, so the stub's readString must run
                    // before its readInt.
                    _data.writeInt(flash);
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    this.remote.transact(17, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void reportMicTestResult(int[] uids, int[] durations) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(AppUserManagerStub.DESCRIPTOR);
                    _data.writeIntArray(uids);
                    _data.writeIntArray(durations);
                    // No binder is written for this code, yet a reply parcel is still passed and
                    // read.
                    this.remote.transact(18, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getUidByName(String name) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(AppUserManagerStub.DESCRIPTOR);
                    _data.writeString(name);
                    // Code 19 is the one case that writes a value after the exception header.
                    this.remote.transact(19, _data, _reply, 0);
                    _reply.readException();
                    // The int is read only after readException returns normally; if readException
                    // throws, nothing is read.
                    int _result = _reply.readInt();
                    // The value is already copied into _result, so the finally block can recycle
                    // _reply before the caller receives it.
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
