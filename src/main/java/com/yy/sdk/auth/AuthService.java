/*
 * Carries two patcher calls across a Binder boundary. The client gets a Proxy from
 * Stub.asInterface, whose methods write the arguments into a Parcel and block in transact. The
 * service's Stub.onTransact reads them back in the same order, calls its own check or patch, and
 * writes an exception marker and then the boolean result. Both results travel as an int, 1 for
 * true and 0 for false. The interface token must match on both sides or the call is refused before
 * any argument is read.
 */
package com.yy.sdk.auth;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder view of the service's binary patcher (BSPatch): whether patching works in a directory, and
 * applying a downloaded patch to the installed apk.
 */
public interface AuthService extends IInterface {

    boolean check(String workingDir) throws RemoteException;

    boolean patch(String workingDir, String newApkPath, String patchPath) throws RemoteException;

    /**
     * Service-side base class: onTransact unpacks each call and passes it to the method of the
     * same name; asInterface hands out the local object in this process and a Proxy across
     * processes.
     */
    public static abstract class Stub extends Binder implements AuthService {
        /**
         * Interface token: the Proxy writes it first in every request and onTransact checks it, so
         * a parcel written for another interface is refused.
         */
        private static final String DESCRIPTOR = "com.yy.sdk.auth.AuthService";
        // Wire contract between Proxy and onTransact: both sides use these numbers.
        static final int TRANSACTION_check = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_patch = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface in the same process
            // returns it and calls skip parceling.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static AuthService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // Null means the binder lives in another process, so a Proxy is wrapped around it; a
            // local hit is used directly.
            IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            return (iin instanceof AuthService) ? (AuthService) iin : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the framework's interface query with the descriptor; no token check is
                // made for this code.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_check: {
                    // Throws SecurityException when the caller's token is not DESCRIPTOR, before
                    // any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    String workingDir0 = data.readString();
                    boolean _result = this.check(workingDir0);
                    // The exception marker must come before the result, because the Proxy calls
                    // readException before readInt.
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_patch: {
                    data.enforceInterface(DESCRIPTOR);
                    String workingDir0 = data.readString();
                    String newApkPath1 = data.readString();
                    String patchPath2 = data.readString();
                    boolean _result = this.patch(workingDir0, newApkPath1, patchPath2);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
            }
            // Codes not handled above go to Binder's default handling, which answers the
            // framework's own codes and returns false for the rest.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client-side proxy: each call is written to a Parcel and sent to the remote side.
         */
        private static class Proxy implements AuthService {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public boolean check(String workingDir) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(workingDir);
                    // Flags 0 makes this a blocking call: the thread waits here until the
                    // service's onTransact has filled _reply.
                    this.remote.transact(Stub.TRANSACTION_check, _data, _reply, 0);
                    // Rethrows an exception the service side recorded in the reply; on success it
                    // only steps past the marker.
                    _reply.readException();
                    boolean _result = 0 != _reply.readInt();
                    return _result;
                } finally {
                    // Both parcels go back to the pool even when transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean patch(String workingDir, String newApkPath, String patchPath) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(workingDir);
                    _data.writeString(newApkPath);
                    _data.writeString(patchPath);
                    this.remote.transact(Stub.TRANSACTION_patch, _data, _reply, 0);
                    _reply.readException();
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
