/*
 * Delivers one host lookup answer (uid, domain, error code and a list of hosts) in a single
 * one-way onHostResponse call. The app passes a Stub subclass to
 * IDialbackCallManager.subscribeEvent together with a domain. The other side wraps the binder with
 * asInterface and calls the Proxy, which writes uid, domain, err and hosts in that order for
 * onTransact to read back. An implementation therefore sees the values exactly as the sender
 * passed them, apart from list elements being rebuilt from the parcel.
 */
package com.yy.sdk.dialback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import java.util.List;

/**
 * Answer to a host lookup: the domain asked for, an error code (13 on time-out) and its addresses.
 */
public interface HostRsp extends IInterface {

    void onHostResponse(int uid, String domain, int err, List hosts) throws RemoteException;

    public static abstract class Stub extends Binder implements HostRsp {
        private static final String DESCRIPTOR = "com.yy.sdk.dialback.HostRsp";
        static final int TRANSACTION_onHostResponse = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local object when the binder lives in this process, else a Proxy.
         */
        public static HostRsp asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // In the same process this is the caller's own object, so hosts arrives as the very
            // list the sender built.
            if (iin instanceof HostRsp) {
                return (HostRsp) iin;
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
                case TRANSACTION_onHostResponse: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    // readString returns null where the sender wrote a null domain.
                    String _arg1 = data.readString();
                    int _arg2 = data.readInt();
                    // The Stub subclass's loader resolves the list elements. A null hosts list is
                    // written as -1 and comes back as null.
                    List _arg3 = data.readArrayList(getClass().getClassLoader());
                    onHostResponse(_arg0, _arg1, _arg2, _arg3);
                    return true;
                }
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements HostRsp {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onHostResponse(int uid, String domain, int err, List hosts) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(uid);
                    _data.writeString(domain);
                    _data.writeInt(err);
                    _data.writeList(hosts);
                    // One-way: this returns without waiting, and an exception thrown by
                    // onHostResponse is not reported back.
                    remote.transact(TRANSACTION_onHostResponse, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
