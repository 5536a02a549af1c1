/*
 * Binder contract for a single push signal that carries no data. Stub.asInterface gives either the
 * local Stub or a Proxy for an IBinder. The Proxy sends a one-way transaction holding only the
 * interface token, and onTransact on the receiving Stub checks that token and then calls
 * onPushInvite.
 */
package com.yy.sdk.dialback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Called when the server pushes that an invited contact joined.
 */
public interface PushInviteListener extends IInterface {

    /**
     * The call itself is the signal, so no parameters are sent.
     */
    void onPushInvite() throws RemoteException;

    public static abstract class Stub extends Binder implements PushInviteListener {
        private static final String DESCRIPTOR = "com.yy.sdk.dialback.PushInviteListener";
        /**
         * Equal to IBinder.FIRST_CALL_TRANSACTION, and it must be the same on both ends.
         */
        static final int TRANSACTION_onPushInvite = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local object when the binder lives in this process, else a Proxy.
         */
        public static PushInviteListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // In the same process this returns the Stub attached in its constructor, skipping the
            // Parcel path.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof PushInviteListener) {
                return (PushInviteListener) iin;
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
                case TRANSACTION_onPushInvite: {
                    // The token is the only content of the Parcel, so this check is all that runs
                    // before onPushInvite.
                    data.enforceInterface(DESCRIPTOR);
                    onPushInvite();
                    return true;
                }
                case INTERFACE_TRANSACTION:
                    // Lets a peer learn which interface this binder implements.
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements PushInviteListener {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onPushInvite() throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // FLAG_ONEWAY does not wait for onPushInvite to run on the other side, and no
                    // reply Parcel is passed.
                    remote.transact(TRANSACTION_onPushInvite, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // Recycled in finally, so the Parcel is released even when transact throws.
                    _data.recycle();
                }
            }
        }
    }
}
