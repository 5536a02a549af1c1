/*
 * Defines the binder callback that delivers a version check result: an AppVersion, or a reason.
 * The Proxy marshals each call into a Parcel and sends it with transact. The receiving Stub's
 * onTransact checks the interface token, unmarshals the arguments and calls the subclass's method.
 * An AppVersion travels behind a presence flag, so a null version reaches the receiver as null.
 * Inside one process, asInterface returns the stub itself, and no parceling happens.
 */
package com.yy.sdk.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.yy.sdk.config.AppVersion;

/**
 * Binder callback of the lbs version check: the latest version the server knows, or a reason code.
 */
public interface IVersionCheckCallback extends IInterface {

    void onVersionChecked(AppVersion version) throws RemoteException;

    void onVersionCheckFailed(int reason) throws RemoteException;

    /**
     * Service-side base class: onTransact unpacks each call and passes it to the method of the
     * same name; asInterface hands out the local object in this process and a Proxy across
     * processes.
     */
    public static abstract class Stub extends Binder implements IVersionCheckCallback {
        /**
         * enforceInterface on the receiving side compares the token in each parcel with this
         * string. queryLocalInterface also uses it to find a local implementation.
         */
        private static final String DESCRIPTOR = "com.yy.sdk.service.IVersionCheckCallback";
        // Wire contract between Proxy and onTransact: both sides use these numbers.
        static final int TRANSACTION_onVersionChecked = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onVersionCheckFailed = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            // This registration lets asInterface return this object directly to callers in the
            // same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IVersionCheckCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // Returns the object attached under this descriptor, if any, in this process.
            // Otherwise a Proxy wraps the remote binder.
            IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            return (iin instanceof IVersionCheckCallback) ? (IVersionCheckCallback) iin : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    // Answers the framework's interface query with the descriptor.
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onVersionChecked: {
                    data.enforceInterface(DESCRIPTOR);
                    // The leading int says whether an AppVersion follows. 0 gives null without
                    // touching CREATOR. Any other value reads the object through CREATOR.
                    AppVersion version0 = (0 != data.readInt()) ? AppVersion.CREATOR.createFromParcel(data) : null;
                    this.onVersionChecked(version0);
                    // Marks the reply as exception-free for the Proxy's readException.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onVersionCheckFailed: {
                    data.enforceInterface(DESCRIPTOR);
                    int reason0 = data.readInt();
                    this.onVersionCheckFailed(reason0);
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes not listed here go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client-side proxy: each call is written to a Parcel and sent to the remote side.
         */
        private static class Proxy implements IVersionCheckCallback {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void onVersionChecked(AppVersion version) throws RemoteException {
                Parcel _data = Parcel.obtain();
                // Pooled parcels that the finally block always recycles, whether transact succeeds
                // or throws.
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The flag must stay in step with the Stub's read. For example, a null version
                    // sends the token and then 0, and it arrives as null. A non-null one sends 1
                    // and then its fields.
                    if (version != null) {
                        _data.writeInt(1);
                        // Flag 0 writes the object as an ordinary argument, not as a return value.
                        version.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Synchronous: the caller waits until the remote onTransact has returned.
                    this.remote.transact(Stub.TRANSACTION_onVersionChecked, _data, _reply, 0);
                    // Rethrows here any exception the remote side wrote into the reply.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onVersionCheckFailed(int reason) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(reason);
                    // Carries only the reason int after the token, matching the readInt in
                    // onTransact.
                    this.remote.transact(Stub.TRANSACTION_onVersionCheckFailed, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
