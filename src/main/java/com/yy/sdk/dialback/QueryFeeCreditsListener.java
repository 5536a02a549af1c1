/*
 * Declares a Binder callback for fee-credit query results: onFeeCredits carries four int credits
 * and onError carries one int. Callers use asInterface to get either the local Stub or a Proxy
 * around a remote binder. A Proxy call marshals the token and ints into a Parcel and sends it
 * one-way. The Stub's onTransact verifies the token, reads the ints in the same order and invokes
 * the implementation. Both sides depend on DESCRIPTOR and the codes 1 and 2 matching.
 */
package com.yy.sdk.dialback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface QueryFeeCreditsListener extends IInterface {
    public static abstract class Stub extends Binder implements QueryFeeCreditsListener {
        /**
         * Each Proxy call writes this token first, and onTransact checks it with enforceInterface,
         * which throws SecurityException on a mismatch.
         */
        private static final String DESCRIPTOR = "com.yy.sdk.dialback.IQueryFeeCreditsListener";
        static final int TRANSACTION_onError = 2;
        static final int TRANSACTION_onFeeCredits = 1;

        private static class Proxy implements QueryFeeCreditsListener {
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
             * The four ints are written in parameter order; onTransact case 1 reads them back
             * positionally, so reordering either side silently swaps the credits.
             */
            public void onFeeCredits(int monthFeeCredit, int shareFeeCredit, int invitePushFeeCredit, int inviteResultFeeCredit) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(monthFeeCredit);
                    _data.writeInt(shareFeeCredit);
                    _data.writeInt(invitePushFeeCredit);
                    _data.writeInt(inviteResultFeeCredit);
                    // FLAG_ONEWAY (1): the call does not block for the receiver, and no reply
                    // Parcel is passed.
                    this.mRemote.transact(1, _data, null, 1);
                } finally {
                    // Recycled in finally so the Parcel goes back to its pool even when transact
                    // throws.
                    _data.recycle();
                }
            }

            public void onError(int err) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(err);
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
         * Null in, null out. A local implementation found via queryLocalInterface is returned as
         * is, and anything else is wrapped in a Proxy.
         */
        public static QueryFeeCreditsListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
            return (iInterface == null || !(iInterface instanceof QueryFeeCreditsListener)) ? new Proxy(obj) : (QueryFeeCreditsListener) iInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1:
                    data.enforceInterface(DESCRIPTOR);
                    onFeeCredits(data.readInt(), data.readInt(), data.readInt(), data.readInt());
                    return true;
                case 2:
                    data.enforceInterface(DESCRIPTOR);
                    onError(data.readInt());
                    return true;
                // IBinder.INTERFACE_TRANSACTION: reports this interface's descriptor in reply.
                case 1598968902:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    // Unrecognized codes are passed to the Binder superclass.
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }

    /**
     * Single error path; the same interface receives either this or onFeeCredits.
     */
    void onError(int err) throws RemoteException;

    void onFeeCredits(int monthFeeCredit, int shareFeeCredit, int invitePushFeeCredit, int inviteResultFeeCredit) throws RemoteException;
}
