/*
 * Returns the outcome of an invitation pull as a one-way Binder callback: either three lists in
 * one onInvitesPulled call, or an int code in onError. The Proxy writes each list with writeList,
 * and Stub.onTransact rebuilds them with readArrayList before calling the implementation. List
 * elements must therefore be types that Parcel can write and that the receiver's class loader can
 * load.
 */
package com.yy.sdk.dialback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import java.util.List;

/**
 * Result of pulling the invitations that earned share credit: three lists, or an error code
 * (13 on time-out).
 */
public interface AppShareInvitePullListener extends IInterface {

    /**
     * The lists are raw; their element types are set only by what the sender puts into them.
     */
    void onInvitesPulled(List activeFeeList, List offableTelList, List pushFeeIdList) throws RemoteException;

    void onError(int code) throws RemoteException;

    public static abstract class Stub extends Binder implements AppShareInvitePullListener {
        private static final String DESCRIPTOR = "com.yy.sdk.dialback.AppShareInvitePullListener";
        static final int TRANSACTION_onInvitesPulled = 1;
        static final int TRANSACTION_onError = 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local object when the binder lives in this process, else a Proxy.
         */
        public static AppShareInvitePullListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // In the same process the lists are handed over as the same objects, without
            // parceling.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof AppShareInvitePullListener) {
                return (AppShareInvitePullListener) iin;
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
                case TRANSACTION_onInvitesPulled: {
                    data.enforceInterface(DESCRIPTOR);
                    // The loader of the concrete Stub subclass resolves Parcelable or Serializable
                    // elements. Reads follow write order, so lists one, two and three land in the
                    // matching parameters.
                    List _arg0 = data.readArrayList(getClass().getClassLoader());
                    List _arg1 = data.readArrayList(getClass().getClassLoader());
                    List _arg2 = data.readArrayList(getClass().getClassLoader());
                    onInvitesPulled(_arg0, _arg1, _arg2);
                    return true;
                }
                case TRANSACTION_onError: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    onError(_arg0);
                    return true;
                }
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements AppShareInvitePullListener {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onInvitesPulled(List activeFeeList, List offableTelList, List pushFeeIdList) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null list is written as a -1 length, and readArrayList returns it as null,
                    // not as an empty list.
                    _data.writeList(activeFeeList);
                    _data.writeList(offableTelList);
                    _data.writeList(pushFeeIdList);
                    // One-way: this returns once the transaction is queued, and failures inside
                    // onInvitesPulled are not reported to the sender.
                    remote.transact(TRANSACTION_onInvitesPulled, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onError(int code) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(code);
                    // onError carries only the code, and it arrives after any earlier one-way call
                    // to the same binder.
                    remote.transact(TRANSACTION_onError, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
