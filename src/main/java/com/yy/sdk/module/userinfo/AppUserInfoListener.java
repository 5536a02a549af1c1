/*
 * Defines a callback that one process uses to tell another about user info changes, plus the
 * Binder stub and proxy that carry it. A receiver extends AppUserInfoListenerStub and implements
 * the two callbacks. A sender turns an IBinder into an AppUserInfoListener with asInterface. It
 * gets the local object directly when both sides share a process, and a proxy otherwise. The proxy
 * writes each call into a Parcel tagged with DESCRIPTOR and a numeric code, and onTransact reads
 * the same fields in the same order and calls the matching method. Neither callback returns
 * anything, because the proxy passes no reply parcel.
 */
package com.yy.sdk.module.userinfo;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.yy.sdk.protocol.userinfo.AppUserInfoMap;

public interface AppUserInfoListener extends IInterface {
    void onUserInfoBatchChanged(int[] uids, AppUserInfoMap[] userinfos) throws RemoteException;

    void onUserInfoChanged(int uid) throws RemoteException;

    public static abstract class AppUserInfoListenerStub extends Binder implements AppUserInfoListener {
        /**
         * Codes 1 and 2 must agree with the literal cases in onTransact and the numbers the proxy
         * passes to transact.
         */
        static final int TRANSACTION_onUserInfoBatchChanged = 1;
        static final int TRANSACTION_onUserInfoChanged = 2;
        /**
         * The proxy writes this token first into every parcel, and enforceInterface compares
         * against it, so both ends need the identical string.
         */
        private static final String DESCRIPTOR = "com.yy.sdk.module.userinfo.IAppUserInfoListener";

        public AppUserInfoListenerStub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface
            // finds it when the caller is in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder yields null. A binder whose local interface is an AppUserInfoListener is
         * returned as is, so calls become plain Java calls. Any other binder gets wrapped in a new
         * proxy on each call.
         */
        public static AppUserInfoListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof AppUserInfoListener)) {
                return new AppUserInfoListenerProxy(obj);
            }
            return (AppUserInfoListener) iin;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1:
                    data.enforceInterface(DESCRIPTOR);
                    // Reads the uid array and then the typed AppUserInfoMap array, the order the
                    // proxy writes them; nothing goes into reply because the sender supplies none.
                    onUserInfoBatchChanged(data.createIntArray(), data.createTypedArray(AppUserInfoMap.CREATOR));
                    return true;
                case 2:
                    data.enforceInterface(DESCRIPTOR);
                    onUserInfoChanged(data.readInt());
                    return true;
                case 1598968902:
                    // This code answers with the descriptor string without calling
                    // enforceInterface.
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class AppUserInfoListenerProxy implements AppUserInfoListener {
            private IBinder remote;

            AppUserInfoListenerProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            public String getInterfaceDescriptor() {
                return AppUserInfoListenerStub.DESCRIPTOR;
            }

            @Override
            public void onUserInfoBatchChanged(int[] uids, AppUserInfoMap[] userinfos) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(AppUserInfoListenerStub.DESCRIPTOR);
                    _data.writeIntArray(uids);
                    _data.writeTypedArray(userinfos, 0);
                    // No reply parcel is passed and none is read, so the caller learns nothing
                    // about whether the listener handled the call.
                    this.remote.transact(1, _data, null, 1);
                } finally {
                    // Recycling in finally returns the pooled parcel even when transact throws.
                    _data.recycle();
                }
            }

            @Override
            public void onUserInfoChanged(int uid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(AppUserInfoListenerStub.DESCRIPTOR);
                    _data.writeInt(uid);
                    this.remote.transact(2, _data, null, 1);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
