/*
 * Binder contract through which the pulled invite states come back across processes. A caller
 * holding an IBinder gets a listener from Stub.asInterface. The Proxy flattens each call into a
 * one-way Parcel, and the receiving Stub's onTransact reads the fields back in the same order and
 * calls the implementation. Each method maps to a fixed transaction code that both sides must
 * agree on.
 */
package com.yy.sdk.dialback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Result of pulling the state of the phone numbers this user invited, or a status code.
 */
public interface PullInviteResListener extends IInterface {

    /**
     * The two arrays travel as separate arrays, and nothing here checks that their lengths match.
     */
    void onPullInvites(long[] phones, int[] states) throws RemoteException;

    void onStatus(int status) throws RemoteException;

    public static abstract class Stub extends Binder implements PullInviteResListener {
        private static final String DESCRIPTOR = "com.yy.sdk.dialback.PullInviteResListener";
        /**
         * Codes start at 1, the value of IBinder.FIRST_CALL_TRANSACTION. Renumbering one side
         * alone would route calls to the wrong method.
         */
        static final int TRANSACTION_onPullInvites = 1;
        static final int TRANSACTION_onStatus = 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local object when the binder lives in this process, else a Proxy.
         */
        public static PullInviteResListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // In the same process this returns the Stub registered by attachInterface, so calls
            // reach it directly without any parceling.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof PullInviteResListener) {
                return (PullInviteResListener) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_onPullInvites: {
                    // Throws SecurityException when the token written by the sender names another
                    // interface.
                    data.enforceInterface(DESCRIPTOR);
                    // Read in the order the Proxy wrote them, long array first and then int array.
                    // A null array written by the Proxy comes back as null.
                    long[] _arg0 = data.createLongArray();
                    int[] _arg1 = data.createIntArray();
                    onPullInvites(_arg0, _arg1);
                    return true;
                }
                case TRANSACTION_onStatus: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    onStatus(_arg0);
                    return true;
                }
                // Answers a peer asking which interface this binder implements.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements PullInviteResListener {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onPullInvites(long[] phones, int[] states) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLongArray(phones);
                    _data.writeIntArray(states);
                    // With FLAG_ONEWAY the call returns without waiting for the receiver, so no
                    // reply Parcel is passed.
                    remote.transact(TRANSACTION_onPullInvites, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // The obtained Parcel goes back to the pool even when transact throws.
                    _data.recycle();
                }
            }

            @Override
            public void onStatus(int status) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(status);
                    remote.transact(TRANSACTION_onStatus, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
