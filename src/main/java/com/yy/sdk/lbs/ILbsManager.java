/*
 * Exposes the service's lbs client to other processes. A caller wraps the service binder with
 * Stub.asInterface and calls the Proxy, which writes each call's arguments and any callback binder
 * into a Parcel and blocks in transact. The service's Stub subclass receives them in onTransact
 * and turns callback binders back into AppInfo, IVersionCheckCallback, ResultCallback or
 * AudioAuthCodeCallback objects. It then calls its own method and writes the boolean it returns
 * into the reply as int 1 or 0.
 */
package com.yy.sdk.lbs;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.yy.sdk.service.IVersionCheckCallback;

/**
 * Binder view of the service's lbs client (LbsManager): which lbs servers to use, and the requests
 * the app makes to them before it has a linkd connection (pin codes, version check, phone checks).
 */
public interface ILbsManager extends IInterface {

    void selectLbs(int index) throws RemoteException;

    boolean isConnecting() throws RemoteException;

    boolean isConnected() throws RemoteException;

    boolean getPin(long phone, int smsType, AppInfo appInfo) throws RemoteException;

    boolean checkVersionAsync(int appId, int version, String md5, IVersionCheckCallback callback) throws RemoteException;

    boolean checkPin(long phone, int pinCode, ResultCallback callback) throws RemoteException;

    boolean checkDetectedPhone(long phone, ResultCallback callback) throws RemoteException;

    boolean getAudioAuthCode(long from, AudioAuthCodeCallback callback) throws RemoteException;

    /**
     * Service-side base class: onTransact unpacks each call and passes it to the method of the
     * same name; asInterface hands out the local object in this process and a Proxy across
     * processes.
     */
    public static abstract class Stub extends Binder implements ILbsManager {
        /**
         * Token written at the head of every request and checked by enforceInterface. It is also
         * the key for the local object the constructor registers.
         */
        private static final String DESCRIPTOR = "com.yy.sdk.lbs.ILbsManager";
        // Wire contract between Proxy and onTransact: both sides use these numbers.
        static final int TRANSACTION_selectLbs = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_isConnecting = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_isConnected = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getPin = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_checkVersionAsync = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_checkPin = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_checkDetectedPhone = IBinder.FIRST_CALL_TRANSACTION + 6;
        /**
         * Each method has its own code; the Proxy and onTransact must use the same one for a call
         * to reach the right case.
         */
        static final int TRANSACTION_getAudioAuthCode = IBinder.FIRST_CALL_TRANSACTION + 7;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static ILbsManager asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            // In the service process this returns the stub itself, so calls are plain method
            // calls. Elsewhere it wraps the binder in a Proxy that parcels each call.
            return (iin instanceof ILbsManager) ? (ILbsManager) iin : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    // Answers the Binder interface-descriptor query, the one
                    // IBinder.getInterfaceDescriptor makes, with this interface's name.
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_selectLbs: {
                    // Every case checks the token first; on a mismatch SecurityException is thrown
                    // and the method is not called.
                    data.enforceInterface(DESCRIPTOR);
                    int index0 = data.readInt();
                    this.selectLbs(index0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isConnecting: {
                    data.enforceInterface(DESCRIPTOR);
                    // No arguments to read: the call carries only the token.
                    boolean _result = this.isConnecting();
                    reply.writeNoException();
                    // Boolean results travel as an int, 1 for true and 0 for false, after the
                    // no-exception marker the Proxy reads first.
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isConnected: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.isConnected();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getPin: {
                    data.enforceInterface(DESCRIPTOR);
                    // Read order matches the Proxy's getPin: long phone, int sms type, then the
                    // callback binder.
                    long phone0 = data.readLong();
                    int smsType1 = data.readInt();
                    // The callback arrives as a binder. asInterface turns it into an AppInfo, a
                    // Proxy when it lives in the caller's process, or null when the caller sent
                    // none.
                    AppInfo appInfo2 = AppInfo.AppInfoStub.asInterface(data.readStrongBinder());
                    boolean _result = this.getPin(phone0, smsType1, appInfo2);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_checkVersionAsync: {
                    data.enforceInterface(DESCRIPTOR);
                    int appId0 = data.readInt();
                    int version1 = data.readInt();
                    // md5 reads back as null when the caller passed null, because writeString and
                    // readString both carry null.
                    String md52 = data.readString();
                    // Each callback type goes through its own asInterface, so a callback living in
                    // another process becomes that type's Proxy.
                    IVersionCheckCallback callback3 = IVersionCheckCallback.Stub.asInterface(data.readStrongBinder());
                    boolean _result = this.checkVersionAsync(appId0, version1, md52, callback3);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_checkPin: {
                    data.enforceInterface(DESCRIPTOR);
                    long phone0 = data.readLong();
                    int pinCode1 = data.readInt();
                    // The same ResultCallback type also serves checkDetectedPhone below.
                    ResultCallback callback2 = ResultCallback.Stub.asInterface(data.readStrongBinder());
                    boolean _result = this.checkPin(phone0, pinCode1, callback2);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_checkDetectedPhone: {
                    data.enforceInterface(DESCRIPTOR);
                    long phone0 = data.readLong();
                    ResultCallback callback1 = ResultCallback.Stub.asInterface(data.readStrongBinder());
                    boolean _result = this.checkDetectedPhone(phone0, callback1);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getAudioAuthCode: {
                    data.enforceInterface(DESCRIPTOR);
                    long from0 = data.readLong();
                    // from is read as a long, then the callback binder, matching the Proxy's write
                    // order.
                    AudioAuthCodeCallback callback1 = AudioAuthCodeCallback.Stub.asInterface(data.readStrongBinder());
                    boolean _result = this.getAudioAuthCode(from0, callback1);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
            }
            // Unknown codes fall through to Binder's default onTransact.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client-side proxy: each call is written to a Parcel and sent to the remote side.
         */
        private static class Proxy implements ILbsManager {
            /**
             * The service's binder; every call goes through its transact.
             */
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void selectLbs(int index) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(index);
                    // Flags 0: the call waits until the service's onTransact returns, even for
                    // this void method.
                    this.remote.transact(Stub.TRANSACTION_selectLbs, _data, _reply, 0);
                    // Rethrows here any exception the service side wrote into the reply.
                    _reply.readException();
                } finally {
                    // Recycled in finally so the pooled parcels are returned even when transact
                    // throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isConnecting() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(Stub.TRANSACTION_isConnecting, _data, _reply, 0);
                    _reply.readException();
                    // Reply layout: the no-exception marker, then the int result. Any nonzero
                    // value reads as true.
                    boolean _result = 0 != _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isConnected() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(Stub.TRANSACTION_isConnected, _data, _reply, 0);
                    _reply.readException();
                    boolean _result = 0 != _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean getPin(long phone, int smsType, AppInfo appInfo) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(phone);
                    _data.writeInt(smsType);
                    // A null callback is sent as a null binder. Otherwise its binder goes along,
                    // so the service side can call back into this process.
                    _data.writeStrongBinder((appInfo != null) ? appInfo.asBinder() : null);
                    this.remote.transact(Stub.TRANSACTION_getPin, _data, _reply, 0);
                    _reply.readException();
                    boolean _result = 0 != _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean checkVersionAsync(int appId, int version, String md5, IVersionCheckCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(appId);
                    _data.writeInt(version);
                    // md5 may be null; writeString encodes that so the service reads null back.
                    _data.writeString(md5);
                    // A null callback becomes a null binder, which the Stub's asInterface turns
                    // back into null.
                    _data.writeStrongBinder((callback != null) ? callback.asBinder() : null);
                    this.remote.transact(Stub.TRANSACTION_checkVersionAsync, _data, _reply, 0);
                    _reply.readException();
                    boolean _result = 0 != _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean checkPin(long phone, int pinCode, ResultCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(phone);
                    _data.writeInt(pinCode);
                    _data.writeStrongBinder((callback != null) ? callback.asBinder() : null);
                    this.remote.transact(Stub.TRANSACTION_checkPin, _data, _reply, 0);
                    _reply.readException();
                    // Any nonzero int reads as true, matching the 1 the Stub writes.
                    boolean _result = 0 != _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean checkDetectedPhone(long phone, ResultCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(phone);
                    // Same layout as checkPin without the pin code: long phone, then the callback
                    // binder.
                    _data.writeStrongBinder((callback != null) ? callback.asBinder() : null);
                    this.remote.transact(Stub.TRANSACTION_checkDetectedPhone, _data, _reply, 0);
                    _reply.readException();
                    boolean _result = 0 != _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean getAudioAuthCode(long from, AudioAuthCodeCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // from goes as a long ahead of the callback binder, the order in which the
                    // getAudioAuthCode case reads them.
                    _data.writeLong(from);
                    _data.writeStrongBinder((callback != null) ? callback.asBinder() : null);
                    this.remote.transact(Stub.TRANSACTION_getAudioAuthCode, _data, _reply, 0);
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
