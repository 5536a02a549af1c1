/*
 * Lets the app drive calls that the service runs, through Binder calls that all block until the
 * service answers. The app takes a Proxy from Stub.asInterface. Each Proxy method writes the
 * interface token and its arguments, waits in transact, then reads an exception marker and the
 * result. On the service side, Stub.onTransact reads the arguments in the same order, calls its
 * implementation and writes the marker and result back. registerListener hands over a CallListener
 * binder through which the service later sends call events one way. fillStartUiInfo is the only
 * call whose argument comes back filled in.
 */
package com.yy.sdk.call;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.yy.sdk.call.data.CallStartUIInfo;

/**
 * Binder view of the service's call module (CallManager3): starting calls and the state of the
 * call sessions, which the app's CallLet reads.
 */
public interface CallManager extends IInterface {

    int startCall(int to, int callType, int connectionType, String voipPhone) throws RemoteException;

    /**
     * shouldNotify travels as an int, 1 or 0, and the boolean result comes back the same way.
     */
    boolean stopCall(int reason, int ssrcid, boolean shouldNotify) throws RemoteException;

    /**
     * The result here is an int, passed back unchanged from the service, unlike the boolean of
     * most calls.
     */
    int answerCall(boolean accept, int ssrcid, int flag) throws RemoteException;

    /**
     * The listener's binder, not a copy of the listener, travels to the service; a null listener
     * arrives there as null.
     */
    void registerListener(CallListener listener) throws RemoteException;

    boolean joinChannel(int sid, int callType, int ssrcid) throws RemoteException;

    boolean regetMSList(int sid, int ssrcid) throws RemoteException;

    boolean leaveChannel(int sid, int ssrcid) throws RemoteException;

    boolean exchangeInfo(int to, String action, String val, int ssrcid) throws RemoteException;

    boolean ackCallMsg(int messageId) throws RemoteException;

    boolean onUIStarted(int ssrcid) throws RemoteException;

    boolean onUIPing(int ssrcid) throws RemoteException;

    /**
     * info is sent to the service, and its fields as the service leaves them are copied back into
     * the same object. With a null info nothing comes back.
     */
    boolean fillStartUiInfo(CallStartUIInfo info, int ssrcid) throws RemoteException;

    /**
     * Service-side base class: onTransact unpacks each call and passes it to the method of the
     * same name; asInterface hands out the local object in this process and a Proxy across
     * processes.
     */
    public static abstract class Stub extends Binder implements CallManager {
        /**
         * Token each Proxy writes first and onTransact checks, so a parcel meant for another
         * interface is refused.
         */
        private static final String DESCRIPTOR = "com.yy.sdk.call.CallManager";
        // Wire contract between Proxy and onTransact: both sides use these numbers.
        static final int TRANSACTION_startCall = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_stopCall = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_answerCall = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_registerListener = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_joinChannel = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_regetMSList = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_leaveChannel = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_exchangeInfo = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_ackCallMsg = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_onUIStarted = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_onUIPing = IBinder.FIRST_CALL_TRANSACTION + 10;
        /**
         * This is the last code, so a new method takes FIRST_CALL_TRANSACTION + 12 on both sides.
         */
        static final int TRANSACTION_fillStartUiInfo = IBinder.FIRST_CALL_TRANSACTION + 11;

        public Stub() {
            // Registered under DESCRIPTOR, so asInterface in the same process returns this object
            // and skips parceling.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static CallManager asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // A local hit means the service runs in this process; otherwise calls go through a
            // Proxy around the binder.
            IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            return (iin instanceof CallManager) ? (CallManager) iin : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the framework's interface query; no token check is made for this code.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_startCall: {
                    // Throws SecurityException before any argument is read when the token is not
                    // DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    // Arguments are read in the exact order the Proxy wrote them: to, callType,
                    // connectionType, then voipPhone.
                    int to0 = data.readInt();
                    int callType1 = data.readInt();
                    int connectionType2 = data.readInt();
                    // voipPhone may be null; readString returns it as it was sent.
                    String voipPhone3 = data.readString();
                    int _result = this.startCall(to0, callType1, connectionType2, voipPhone3);
                    // The marker comes first because the Proxy calls readException before reading
                    // the result.
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_stopCall: {
                    data.enforceInterface(DESCRIPTOR);
                    int reason0 = data.readInt();
                    int ssrcid1 = data.readInt();
                    // Booleans travel as ints, and any nonzero value is true.
                    boolean shouldNotify2 = 0 != data.readInt();
                    boolean _result = this.stopCall(reason0, ssrcid1, shouldNotify2);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_answerCall: {
                    data.enforceInterface(DESCRIPTOR);
                    // accept is the first int here, written by the Proxy as 1 or 0.
                    boolean accept0 = 0 != data.readInt();
                    int ssrcid1 = data.readInt();
                    int flag2 = data.readInt();
                    int _result = this.answerCall(accept0, ssrcid1, flag2);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_registerListener: {
                    data.enforceInterface(DESCRIPTOR);
                    // readStrongBinder yields the caller's binder, and asInterface turns it into a
                    // local listener or a Proxy; a null binder yields null.
                    CallListener listener0 = CallListener.Stub.asInterface(data.readStrongBinder());
                    this.registerListener(listener0);
                    // Only the exception marker is written, since the method returns nothing, and
                    // the Proxy reads nothing more.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_joinChannel: {
                    data.enforceInterface(DESCRIPTOR);
                    int sid0 = data.readInt();
                    int callType1 = data.readInt();
                    int ssrcid2 = data.readInt();
                    boolean _result = this.joinChannel(sid0, callType1, ssrcid2);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_regetMSList: {
                    data.enforceInterface(DESCRIPTOR);
                    int sid0 = data.readInt();
                    int ssrcid1 = data.readInt();
                    boolean _result = this.regetMSList(sid0, ssrcid1);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_leaveChannel: {
                    data.enforceInterface(DESCRIPTOR);
                    int sid0 = data.readInt();
                    int ssrcid1 = data.readInt();
                    boolean _result = this.leaveChannel(sid0, ssrcid1);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_exchangeInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    int to0 = data.readInt();
                    String action1 = data.readString();
                    String val2 = data.readString();
                    // ssrcid is the last field, after the two strings.
                    int ssrcid3 = data.readInt();
                    boolean _result = this.exchangeInfo(to0, action1, val2, ssrcid3);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_ackCallMsg: {
                    data.enforceInterface(DESCRIPTOR);
                    int messageId0 = data.readInt();
                    boolean _result = this.ackCallMsg(messageId0);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_onUIStarted: {
                    data.enforceInterface(DESCRIPTOR);
                    int ssrcid0 = data.readInt();
                    boolean _result = this.onUIStarted(ssrcid0);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_onUIPing: {
                    data.enforceInterface(DESCRIPTOR);
                    int ssrcid0 = data.readInt();
                    boolean _result = this.onUIPing(ssrcid0);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_fillStartUiInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    // info is optional: a flag of 0 means the caller passed null, and
                    // fillStartUiInfo then gets null.
                    CallStartUIInfo info0 = (0 != data.readInt()) ? CallStartUIInfo.CREATOR.createFromParcel(data) : null;
                    int ssrcid1 = data.readInt();
                    boolean _result = this.fillStartUiInfo(info0, ssrcid1);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    // The filled info follows the result, flag first. The Proxy reads the result,
                    // then the flag, then the fields, so changing this order breaks it.
                    if (info0 != null) {
                        reply.writeInt(1);
                        // The flag marks this write as the return value of the call.
                        info0.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
            }
            // Unknown codes go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client-side proxy: each call is written to a Parcel and sent to the remote side.
         */
        private static class Proxy implements CallManager {
            /**
             * The service's binder; every method sends through it.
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
            public int startCall(int to, int callType, int connectionType, String voipPhone) throws RemoteException {
                // Both parcels come from the framework's pool and go back in finally.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(to);
                    _data.writeInt(callType);
                    _data.writeInt(connectionType);
                    _data.writeString(voipPhone);
                    // Flags 0 makes the call synchronous: this thread blocks until the service's
                    // onTransact has written the reply, so a call from the main thread stalls it
                    // that long.
                    this.remote.transact(Stub.TRANSACTION_startCall, _data, _reply, 0);
                    // Rethrows an exception the service side recorded; when none was recorded, the
                    // result int follows.
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    // Neither parcel may be used after it is recycled here.
                    _data.recycle();
                }
            }

            @Override
            public boolean stopCall(int reason, int ssrcid, boolean shouldNotify) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(reason);
                    _data.writeInt(ssrcid);
                    // shouldNotify is sent as 1 or 0 to match the nonzero test in onTransact.
                    _data.writeInt(shouldNotify ? 1 : 0);
                    this.remote.transact(Stub.TRANSACTION_stopCall, _data, _reply, 0);
                    _reply.readException();
                    boolean _result = 0 != _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int answerCall(boolean accept, int ssrcid, int flag) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // accept goes first, before ssrcid and flag.
                    _data.writeInt(accept ? 1 : 0);
                    _data.writeInt(ssrcid);
                    _data.writeInt(flag);
                    this.remote.transact(Stub.TRANSACTION_answerCall, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void registerListener(CallListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null listener is sent as a null binder, which onTransact turns back into
                    // null.
                    _data.writeStrongBinder((listener != null) ? listener.asBinder() : null);
                    this.remote.transact(Stub.TRANSACTION_registerListener, _data, _reply, 0);
                    // Checked even though nothing is returned, so a failure in the service still
                    // surfaces here.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean joinChannel(int sid, int callType, int ssrcid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // sid, callType and ssrcid go in the order the joinChannel case of onTransact
                    // reads them.
                    _data.writeInt(sid);
                    _data.writeInt(callType);
                    _data.writeInt(ssrcid);
                    this.remote.transact(Stub.TRANSACTION_joinChannel, _data, _reply, 0);
                    _reply.readException();
                    boolean _result = 0 != _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean regetMSList(int sid, int ssrcid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(sid);
                    _data.writeInt(ssrcid);
                    this.remote.transact(Stub.TRANSACTION_regetMSList, _data, _reply, 0);
                    _reply.readException();
                    boolean _result = 0 != _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean leaveChannel(int sid, int ssrcid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(sid);
                    _data.writeInt(ssrcid);
                    this.remote.transact(Stub.TRANSACTION_leaveChannel, _data, _reply, 0);
                    _reply.readException();
                    boolean _result = 0 != _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean exchangeInfo(int to, String action, String val, int ssrcid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(to);
                    // Either string may be null; writeString and readString carry null across.
                    _data.writeString(action);
                    _data.writeString(val);
                    _data.writeInt(ssrcid);
                    this.remote.transact(Stub.TRANSACTION_exchangeInfo, _data, _reply, 0);
                    _reply.readException();
                    boolean _result = 0 != _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean ackCallMsg(int messageId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(messageId);
                    this.remote.transact(Stub.TRANSACTION_ackCallMsg, _data, _reply, 0);
                    _reply.readException();
                    boolean _result = 0 != _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean onUIStarted(int ssrcid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // onUIStarted and onUIPing send the same layout and are told apart only by the
                    // transaction code.
                    _data.writeInt(ssrcid);
                    this.remote.transact(Stub.TRANSACTION_onUIStarted, _data, _reply, 0);
                    _reply.readException();
                    boolean _result = 0 != _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean onUIPing(int ssrcid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(ssrcid);
                    this.remote.transact(Stub.TRANSACTION_onUIPing, _data, _reply, 0);
                    _reply.readException();
                    boolean _result = 0 != _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean fillStartUiInfo(CallStartUIInfo info, int ssrcid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Presence flag, then fields: the layout onTransact reads for the optional
                    // info.
                    if (info != null) {
                        _data.writeInt(1);
                        info.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // ssrcid follows info's fields, matching the read order on the service side.
                    _data.writeInt(ssrcid);
                    this.remote.transact(Stub.TRANSACTION_fillStartUiInfo, _data, _reply, 0);
                    _reply.readException();
                    // The result comes before the returned info, as onTransact writes them.
                    boolean _result = 0 != _reply.readInt();
                    // The service writes 1 only when it received a non-null info, so info here is
                    // the caller's own object, and readFromParcel overwrites its fields in place.
                    if (0 != _reply.readInt()) {
                        info.readFromParcel(_reply);
                    }
                    return _result;
                } finally {
                    // Recycled in finally, so both pooled parcels go back even when transact or
                    // readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
