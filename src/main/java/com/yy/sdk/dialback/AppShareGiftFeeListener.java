/*
 * Declares a Binder callback with two one-way methods, onGiftFee and onError, plus the Stub and
 * Proxy classes that carry those calls between processes. A sender holding a remote IBinder gets a
 * Proxy from asInterface. Each Proxy method writes the interface token and its arguments into a
 * Parcel and transacts without waiting for a reply. On the receiving side, the Stub's onTransact
 * checks the token, reads the same fields in the same order and calls the implementation. Inside
 * one process, asInterface returns the local Stub itself, so no marshalling happens.
 */
package com.yy.sdk.dialback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface AppShareGiftFeeListener extends IInterface {
    public static abstract class Stub extends Binder implements AppShareGiftFeeListener {
        /**
         * Written first by every Proxy call and checked by enforceInterface on receipt. A mismatch
         * makes enforceInterface throw SecurityException, so both ends must use the same string.
         */
        private static final String DESCRIPTOR = "com.yy.sdk.dialback.IAppShareGiftFeeListener";
        /**
         * Proxy methods and onTransact use the literals 1 and 2 directly, so they must stay equal
         * to these constants.
         */
        static final int TRANSACTION_onError = 2;
        static final int TRANSACTION_onGiftFee = 1;

        private static class Proxy implements AppShareGiftFeeListener {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            /**
             * The write order (int, String, byte, int, int) must match the reads in onTransact
             * case 1 exactly, because a Parcel carries no field names.
             */
            public void onGiftFee(int uri, String payload, byte resCode, int giftFee, int inviteUrlType) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(uri);
                    _data.writeString(payload);
                    _data.writeByte(resCode);
                    _data.writeInt(giftFee);
                    _data.writeInt(inviteUrlType);
                    // Flag 1 is FLAG_ONEWAY: transact returns without waiting for the remote side,
                    // so the reply Parcel is null.
                    this.mRemote.transact(1, _data, null, 1);
                } finally {
                    // Done in finally so the pooled Parcel goes back even when transact throws.
                    _data.recycle();
                }
            }

            public void onError(int uri, String payload) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(uri);
                    _data.writeString(payload);
                    this.mRemote.transact(2, _data, null, 1);
                } finally {
                    _data.recycle();
                }
            }
        }

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. Otherwise the local object registered under DESCRIPTOR is
         * preferred, and the binder is wrapped in a Proxy only when none is found.
         */
        public static AppShareGiftFeeListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
            return (iInterface == null || !(iInterface instanceof AppShareGiftFeeListener)) ? new Proxy(obj) : (AppShareGiftFeeListener) iInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * The reply Parcel is written only for the descriptor query; both callback cases leave it
         * untouched.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1:
                    data.enforceInterface(DESCRIPTOR);
                    onGiftFee(data.readInt(), data.readString(), data.readByte(), data.readInt(), data.readInt());
                    return true;
                case 2:
                    data.enforceInterface(DESCRIPTOR);
                    onError(data.readInt(), data.readString());
                    return true;
                // IBinder.INTERFACE_TRANSACTION: answers a descriptor query by writing DESCRIPTOR
                // into reply.
                case 1598968902:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    // Codes other than these fall through to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }

    void onError(int uri, String payload) throws RemoteException;

    void onGiftFee(int uri, String payload, byte resCode, int giftFee, int inviteUrlType) throws RemoteException;
}
