/*
 * Defines a cross-process message service over Android Binder: the interface lists operations on
 * messages, MsgManagerStub unpacks incoming transactions and calls its own abstract methods, and
 * the nested MsgManagerProxy packs each call into a Parcel for a remote IBinder. Callers get an
 * instance from asInterface, which returns the local object in the same process and a proxy
 * otherwise. Both ends must agree on the transaction code, the interface token and the exact order
 * of values in every parcel, because each side reads fields in the order the other wrote them.
 * Calls without a reply are one-way; the others wait for a reply.
 */
package com.yy.sdk.module.msg;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.yy.iheima.datatypes.YYExpandMessage;
import com.yy.iheima.datatypes.YYMediaMessage;
import com.yy.iheima.datatypes.YYMessage;
import com.yy.iheima.datatypes.YYPictureMessage;
import com.yy.iheima.datatypes.YYVideoMessage;
import com.yy.iheima.datatypes.YYVoiceMessage;
import com.yy.sdk.service.ServiceCallback;

/**
 * Contract shared by the serving side, which subclasses MsgManagerStub, and the client side, which
 * holds a MsgManagerProxy; every method can throw RemoteException when the call crosses processes.
 */
public interface MsgManager extends IInterface {

    /**
     * Sent one-way by the proxy, carrying only serverSeq as a long, so the caller neither waits
     * for the service nor sees its outcome.
     */
    public abstract void cancelMessage(long serverSeq) throws RemoteException;

    /**
     * On the proxy this call waits for a reply, and if the service sends back a message its fields
     * are read into the caller's object, so the argument may change after the call returns.
     */
    public abstract void deleteMessage(YYMessage message) throws RemoteException;

    /**
     * Two-way like deleteMessage, and it also writes the service's copy of the picture message
     * back into the argument.
     */
    public abstract void deletePictureMessage(YYPictureMessage message) throws RemoteException;

    /**
     * Same reply and write-back handling as deletePictureMessage, for video messages.
     */
    public abstract void deleteVideoMessage(YYVideoMessage message) throws RemoteException;

    /**
     * Same reply and write-back handling as deletePictureMessage, for voice messages.
     */
    public abstract void deleteVoiceMessage(YYVoiceMessage message) throws RemoteException;

    /**
     * One-way; the two flags travel as ints 1 or 0 after the uid array, and the stub turns them
     * back into booleans in the same order.
     */
    public abstract void markMessagesRead(int[] uids, boolean inform, boolean sync) throws RemoteException;

    /**
     * One-way like cancelMessage: only serverSeq is sent, and no reply is read.
     */
    public abstract void retryMessage(long serverSeq) throws RemoteException;

    /**
     * One-way; the callback crosses the process boundary as its binder, and null is sent as a null
     * binder.
     */
    public abstract void sendReadReceipt(long chatId, long toUid, long readUpTime, int cmd, ServiceCallback callback) throws RemoteException;

    /**
     * Returns the long that the service writes first in its reply, and then reloads the argument
     * from the message data that follows it in the reply.
     */
    public abstract long sendExpandMessage(YYExpandMessage message) throws RemoteException;

    /**
     * Same reply layout as sendExpandMessage: a long result, then a marker and the updated
     * message.
     */
    public abstract long sendMediaMessage(YYMediaMessage message) throws RemoteException;

    /**
     * Waits for a reply but reads back only the long result, so unlike the typed send methods it
     * leaves the argument unchanged.
     */
    public abstract long sendMessage(YYMessage message) throws RemoteException;

    /**
     * Returns the service's long result and refreshes the argument from the reply when the service
     * sends back a message.
     */
    public abstract long sendPictureMessage(YYPictureMessage message) throws RemoteException;

    /**
     * Same result and write-back handling as sendPictureMessage, for video messages.
     */
    public abstract long sendVideoMessage(YYVideoMessage message) throws RemoteException;

    /**
     * Same result and write-back handling as sendPictureMessage, for voice messages.
     */
    public abstract long sendVoiceMessage(YYVoiceMessage message) throws RemoteException;

    /**
     * One-way; the mode int is passed through unchanged and the stub never checks it.
     */
    public abstract void setMessageMode(int mode) throws RemoteException;

    /**
     * Two-way; the argument is refreshed from the reply when the service sends back a message.
     */
    public abstract void updateMediaMessage(YYMediaMessage message) throws RemoteException;

    /**
     * Unlike the other update methods this one is sent one-way, so nothing comes back into the
     * argument.
     */
    public abstract void updateMessage(YYMessage message) throws RemoteException;

    /**
     * Waits for the reply and reloads the argument from it, like updateMediaMessage.
     */
    public abstract void updatePictureMessage(YYPictureMessage message) throws RemoteException;

    /**
     * Waits for the reply and reloads the argument from it, like updateMediaMessage.
     */
    public abstract void updateVideoMessage(YYVideoMessage message) throws RemoteException;

    /**
     * Waits for the reply and reloads the argument from it, like updateMediaMessage.
     */
    public abstract void updateVoiceMessage(YYVoiceMessage message) throws RemoteException;

    /**
     * Base class for the serving side: a Binder that registers itself under DESCRIPTOR and turns
     * each transaction code back into one of the abstract interface methods, which concrete
     * subclasses supply.
     */
    public static abstract class MsgManagerStub extends Binder implements MsgManager {

        /**
         * Interface token that each proxy call writes first and each stub case checks with
         * enforceInterface; both processes must use the identical string or the check throws a
         * SecurityException.
         */
        private static final String DESCRIPTOR = "com.yy.sdk.module.msg.IMsgManager";
        /**
         * Codes run from 1 to 20 with no repeats; proxy and stub pick their branch by these
         * numbers, so changing one breaks any peer built with the old value. The value 1 of this
         * constant is also reused in this file as the non-null marker, as IBinder.FLAG_ONEWAY and
         * as Parcelable.PARCELABLE_WRITE_RETURN_VALUE.
         */
        static final int TRANSACTION_cancelMessage = 1;
        static final int TRANSACTION_deleteMessage = 13;
        static final int TRANSACTION_deletePictureMessage = 14;
        static final int TRANSACTION_deleteVideoMessage = 16;
        static final int TRANSACTION_deleteVoiceMessage = 15;
        static final int TRANSACTION_markMessagesRead = 18;
        static final int TRANSACTION_retryMessage = 2;
        static final int TRANSACTION_sendExpandMessage = 9;
        static final int TRANSACTION_sendMediaMessage = 8;
        static final int TRANSACTION_sendMessage = 3;
        static final int TRANSACTION_sendPictureMessage = 5;
        static final int TRANSACTION_sendVideoMessage = 7;
        static final int TRANSACTION_sendVoiceMessage = 6;
        static final int TRANSACTION_setMessageMode = 19;
        static final int TRANSACTION_updateMediaMessage = 17;
        static final int TRANSACTION_updateMessage = 4;
        static final int TRANSACTION_updatePictureMessage = 10;
        static final int TRANSACTION_updateVideoMessage = 12;
        static final int TRANSACTION_updateVoiceMessage = 11;
        static final int TRANSACTION_sendReadReceipt = 20;

        private static class MsgManagerProxy implements MsgManager {
            /**
             * Binder of the remote service; every call goes through its transact, and asBinder
             * hands it back so the proxy can be passed on or compared.
             */
            private IBinder mRemote;

            /**
             * Built only by asInterface, after queryLocalInterface has found no local
             * implementation for this binder.
             */
            MsgManagerProxy(IBinder remote) {
                this.mRemote = remote;
            }

            /**
             * Returns the wrapped remote binder rather than the proxy, so identity checks compare
             * the real service object.
             */
            public IBinder asBinder() {
                return this.mRemote;
            }

            /**
             * Reports the same token the stub registers under, which lets callers confirm which
             * contract this proxy speaks.
             */
            public String getInterfaceDescriptor() {
                return MsgManagerStub.DESCRIPTOR;
            }

            /**
             * Only a request parcel is needed here: with a null reply and a one-way flag the
             * remote side sends nothing back.
             */
            public void cancelMessage(long serverSeq) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(MsgManagerStub.DESCRIPTOR);
                    _data.writeLong(serverSeq);
                    // The last argument is 1, which equals IBinder.FLAG_ONEWAY, so transact
                    // returns once the data is queued and does not wait for cancelMessage to run.
                    this.mRemote.transact(MsgManagerStub.TRANSACTION_cancelMessage, _data, null, MsgManagerStub.TRANSACTION_cancelMessage);
                } finally {
                    // Recycling in finally returns the pooled parcel even when transact throws;
                    // using _data after this line is not allowed.
                    _data.recycle();
                }
            }

            public void retryMessage(long serverSeq) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(MsgManagerStub.DESCRIPTOR);
                    _data.writeLong(serverSeq);
                    // Sent with the one-way flag (value 1) like cancelMessage; the transaction
                    // code is the only difference on the wire.
                    this.mRemote.transact(MsgManagerStub.TRANSACTION_retryMessage, _data, null, MsgManagerStub.TRANSACTION_cancelMessage);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * Parcel layout: token, then 1 and the message fields, or 0 alone for a null message;
             * the reply holds an exception header followed by one long.
             */
            public long sendMessage(YYMessage message) throws RemoteException {
                long _result = 0;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(MsgManagerStub.DESCRIPTOR);
                    // The leading int tells the stub whether message fields follow: 1 makes it
                    // call YYMessage.CREATOR, 0 makes it pass null to the implementation.
                    if (message != null) {
                        _data.writeInt(MsgManagerStub.TRANSACTION_cancelMessage);
                        message.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Flags 0 make this a blocking call, so _reply is filled before transact
                    // returns.
                    this.mRemote.transact(MsgManagerStub.TRANSACTION_sendMessage, _data, _reply, 0);
                    // Must come before readLong: it consumes the header the stub wrote with
                    // writeNoException and rethrows any exception recorded there instead.
                    _reply.readException();
                    _result = _reply.readLong();
                    return _result;
                } finally {
                    // Both parcels are released in finally, after _result has been copied out, so
                    // the returned value does not depend on them.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void updateMessage(YYMessage message) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(MsgManagerStub.DESCRIPTOR);
                    if (message != null) {
                        _data.writeInt(MsgManagerStub.TRANSACTION_cancelMessage);
                        message.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Sent one-way with a null reply, so any change the service makes to the
                    // message is not seen here.
                    this.mRemote.transact(MsgManagerStub.TRANSACTION_updateMessage, _data, null, MsgManagerStub.TRANSACTION_cancelMessage);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * Example reply for a non-null message: no-exception header, the long result, the int
             * 1, then the picture message fields, which readFromParcel copies into the caller's
             * object in place.
             */
            public long sendPictureMessage(YYPictureMessage message) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(MsgManagerStub.DESCRIPTOR);
                    if (message != null) {
                        _data.writeInt(MsgManagerStub.TRANSACTION_cancelMessage);
                        message.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    this.mRemote.transact(MsgManagerStub.TRANSACTION_sendPictureMessage, _data, _reply, 0);
                    _reply.readException();
                    long _result = _reply.readLong();
                    // The stub writes 1 only when it had a message to send back, so a null
                    // argument always meets 0 here and readFromParcel is never called on null.
                    if (_reply.readInt() != 0) {
                        message.readFromParcel(_reply);
                    }
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Same parcel layout and write-back steps as sendPictureMessage; only the transaction
             * code and message type differ.
             */
            public long sendVoiceMessage(YYVoiceMessage message) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(MsgManagerStub.DESCRIPTOR);
                    if (message != null) {
                        _data.writeInt(MsgManagerStub.TRANSACTION_cancelMessage);
                        message.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    this.mRemote.transact(MsgManagerStub.TRANSACTION_sendVoiceMessage, _data, _reply, 0);
                    _reply.readException();
                    long _result = _reply.readLong();
                    if (_reply.readInt() != 0) {
                        message.readFromParcel(_reply);
                    }
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Same parcel layout and write-back steps as sendPictureMessage, using the video
             * transaction code.
             */
            public long sendVideoMessage(YYVideoMessage message) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(MsgManagerStub.DESCRIPTOR);
                    if (message != null) {
                        _data.writeInt(MsgManagerStub.TRANSACTION_cancelMessage);
                        message.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    this.mRemote.transact(MsgManagerStub.TRANSACTION_sendVideoMessage, _data, _reply, 0);
                    _reply.readException();
                    long _result = _reply.readLong();
                    if (_reply.readInt() != 0) {
                        message.readFromParcel(_reply);
                    }
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Same parcel layout and write-back steps as sendPictureMessage, using the media
             * transaction code.
             */
            public long sendMediaMessage(YYMediaMessage message) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(MsgManagerStub.DESCRIPTOR);
                    if (message != null) {
                        _data.writeInt(MsgManagerStub.TRANSACTION_cancelMessage);
                        message.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    this.mRemote.transact(MsgManagerStub.TRANSACTION_sendMediaMessage, _data, _reply, 0);
                    _reply.readException();
                    long _result = _reply.readLong();
                    if (_reply.readInt() != 0) {
                        message.readFromParcel(_reply);
                    }
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Same parcel layout and write-back steps as sendPictureMessage, using the expand
             * transaction code.
             */
            @Override
            public long sendExpandMessage(YYExpandMessage message) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(MsgManagerStub.DESCRIPTOR);
                    if (message != null) {
                        _data.writeInt(MsgManagerStub.TRANSACTION_cancelMessage);
                        message.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    this.mRemote.transact(MsgManagerStub.TRANSACTION_sendExpandMessage, _data, _reply, 0);
                    _reply.readException();
                    long _result = _reply.readLong();
                    if (_reply.readInt() != 0) {
                        message.readFromParcel(_reply);
                    }
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Reply has no result value: after the exception header comes the marker and, when it
             * is 1, the updated message that replaces the caller's fields.
             */
            @Override
            public void updatePictureMessage(YYPictureMessage message) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(MsgManagerStub.DESCRIPTOR);
                    if (message != null) {
                        _data.writeInt(MsgManagerStub.TRANSACTION_cancelMessage);
                        message.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Blocking call (flags 0), unlike updateMessage, because the reply parcel must
                    // be filled before it is read.
                    this.mRemote.transact(MsgManagerStub.TRANSACTION_updatePictureMessage, _data, _reply, 0);
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        message.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Same reply handling as updatePictureMessage: an exception header, then an optional
             * message copied back into the argument.
             */
            @Override
            public void updateVoiceMessage(YYVoiceMessage message) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(MsgManagerStub.DESCRIPTOR);
                    if (message != null) {
                        _data.writeInt(MsgManagerStub.TRANSACTION_cancelMessage);
                        message.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    this.mRemote.transact(MsgManagerStub.TRANSACTION_updateVoiceMessage, _data, _reply, 0);
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        message.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Same reply handling as updatePictureMessage, using the video transaction code.
             */
            @Override
            public void updateVideoMessage(YYVideoMessage message) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(MsgManagerStub.DESCRIPTOR);
                    if (message != null) {
                        _data.writeInt(MsgManagerStub.TRANSACTION_cancelMessage);
                        message.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    this.mRemote.transact(MsgManagerStub.TRANSACTION_updateVideoMessage, _data, _reply, 0);
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        message.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Two-way even though nothing is returned, so the caller waits for the service and
             * picks up any change it made to the message.
             */
            @Override
            public void deleteMessage(YYMessage message) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(MsgManagerStub.DESCRIPTOR);
                    if (message != null) {
                        _data.writeInt(MsgManagerStub.TRANSACTION_cancelMessage);
                        message.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    this.mRemote.transact(MsgManagerStub.TRANSACTION_deleteMessage, _data, _reply, 0);
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        message.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Same request and reply layout as deleteMessage, for the picture type.
             */
            @Override
            public void deletePictureMessage(YYPictureMessage message) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(MsgManagerStub.DESCRIPTOR);
                    if (message != null) {
                        _data.writeInt(MsgManagerStub.TRANSACTION_cancelMessage);
                        message.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    this.mRemote.transact(MsgManagerStub.TRANSACTION_deletePictureMessage, _data, _reply, 0);
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        message.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Same request and reply layout as deleteMessage, for the voice type.
             */
            @Override
            public void deleteVoiceMessage(YYVoiceMessage message) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(MsgManagerStub.DESCRIPTOR);
                    if (message != null) {
                        _data.writeInt(MsgManagerStub.TRANSACTION_cancelMessage);
                        message.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    this.mRemote.transact(MsgManagerStub.TRANSACTION_deleteVoiceMessage, _data, _reply, 0);
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        message.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Same request and reply layout as deleteMessage, for the video type.
             */
            @Override
            public void deleteVideoMessage(YYVideoMessage message) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(MsgManagerStub.DESCRIPTOR);
                    if (message != null) {
                        _data.writeInt(MsgManagerStub.TRANSACTION_cancelMessage);
                        message.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    this.mRemote.transact(MsgManagerStub.TRANSACTION_deleteVideoMessage, _data, _reply, 0);
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        message.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Same reply handling as updatePictureMessage, for media messages.
             */
            public void updateMediaMessage(YYMediaMessage message) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(MsgManagerStub.DESCRIPTOR);
                    if (message != null) {
                        _data.writeInt(MsgManagerStub.TRANSACTION_cancelMessage);
                        message.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    this.mRemote.transact(MsgManagerStub.TRANSACTION_updateMediaMessage, _data, _reply, 0);
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        message.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Example: uids {5, 7}, inform true, sync false become the ints 2, 5, 7, then 1, then
             * 0 after the token; the stub reads them back as {5, 7}, true, false.
             */
            @Override
            public void markMessagesRead(int[] uids, boolean inform, boolean sync) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    int i;
                    _data.writeInterfaceToken(MsgManagerStub.DESCRIPTOR);
                    // Parcel writes the array length before the elements, and a null array as
                    // length -1, which createIntArray on the stub side reads back as null.
                    _data.writeIntArray(uids);
                    if (inform) {
                        i = MsgManagerStub.TRANSACTION_cancelMessage;
                    } else {
                        i = 0;
                    }
                    _data.writeInt(i);
                    if (sync) {
                        i = MsgManagerStub.TRANSACTION_cancelMessage;
                    } else {
                        i = 0;
                    }
                    _data.writeInt(i);
                    // One-way, so the three values are only queued; the caller is not told how the
                    // marking went.
                    this.mRemote.transact(MsgManagerStub.TRANSACTION_markMessagesRead, _data, null, MsgManagerStub.TRANSACTION_cancelMessage);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * Sends one int after the token, one-way with no reply.
             */
            public void setMessageMode(int mode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(MsgManagerStub.DESCRIPTOR);
                    _data.writeInt(mode);
                    this.mRemote.transact(MsgManagerStub.TRANSACTION_setMessageMode, _data, null, MsgManagerStub.TRANSACTION_cancelMessage);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * Writes three longs, then the int, then the callback binder, the same order in which
             * the stub reads its arguments.
             */
            @Override
            public void sendReadReceipt(long chatId, long toUid, long readUpTime, int cmd, ServiceCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    IBinder iBinder;
                    _data.writeInterfaceToken(MsgManagerStub.DESCRIPTOR);
                    _data.writeLong(chatId);
                    _data.writeLong(toUid);
                    _data.writeLong(readUpTime);
                    _data.writeInt(cmd);
                    // Only the binder of the callback is sent; the stub wraps it again with
                    // ServiceCallback.ServiceCallbackStub.asInterface, so replies to the callback
                    // also cross processes.
                    if (callback != null) {
                        iBinder = callback.asBinder();
                    } else {
                        iBinder = null;
                    }
                    _data.writeStrongBinder(iBinder);
                    // One-way, so any answer has to come back through the callback rather than
                    // from this call.
                    this.mRemote.transact(TRANSACTION_sendReadReceipt, _data, null, MsgManagerStub.TRANSACTION_cancelMessage);
                } finally {
                    _data.recycle();
                }
            }
        }

        /**
         * attachInterface records this object under DESCRIPTOR, which is what lets
         * queryLocalInterface in asInterface find it inside the same process.
         */
        public MsgManagerStub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the stub itself when the binder lives in this process,
         * and otherwise a new proxy that sends every call through transact.
         */
        public static MsgManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // Gives a non-null result only for a binder created in this process with a matching
            // descriptor; for a remote binder it is null and the proxy path is taken.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof MsgManager)) {
                return new MsgManagerProxy(obj);
            }
            return (MsgManager) iin;
        }

        /**
         * The stub is itself the binder that gets published to clients.
         */
        public IBinder asBinder() {
            return this;
        }

        /**
         * Runs on a Binder thread in the serving process. Each case reads values in the order the
         * proxy wrote them, calls the abstract method, and for two-way codes writes the reply in
         * the order the proxy reads it; one-way codes write nothing back.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Holds the sync flag for markMessagesRead; it starts true and is cleared when the
            // second int in the parcel is 0.
            boolean z = true;
            // One variable serves all message cases: each typed message is stored in it and cast
            // back to its own type for the call and the reply.
            YYMessage msg;
            switch (code) {
                case TRANSACTION_cancelMessage:
                    // Throws if the token written by the caller is not DESCRIPTOR, before any
                    // argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    cancelMessage(data.readLong());
                    break;
                case TRANSACTION_retryMessage:
                    data.enforceInterface(DESCRIPTOR);
                    retryMessage(data.readLong());
                    break;
                case TRANSACTION_sendMessage:
                    // Reset in each case so that a 0 marker leaves null to be passed to the
                    // implementation.
                    msg = null;
                    data.enforceInterface(DESCRIPTOR);
                    // A marker of 0 means the proxy sent no message fields, so nothing more is
                    // read for this argument.
                    if (data.readInt() != 0) {
                        msg = (YYMessage) YYMessage.CREATOR.createFromParcel(data);
                    }
                    long _result = sendMessage(msg);
                    // Must be written before the result, because the proxy calls readException
                    // before readLong.
                    reply.writeNoException();
                    reply.writeLong(_result);
                    break;
                // No reply is written because the proxy sends this code one-way with a null reply
                // parcel.
                case TRANSACTION_updateMessage:
                    msg = null;
                    data.enforceInterface(DESCRIPTOR);
                    if (data.readInt() != 0) {
                        msg = (YYMessage) YYMessage.CREATOR.createFromParcel(data);
                    }
                    updateMessage(msg);
                    break;
                // Reply layout for the typed send cases: exception header, long result, then
                // either 1 and the message or 0; the proxy reads exactly this sequence.
                case TRANSACTION_sendPictureMessage:
                    msg = null;
                    data.enforceInterface(DESCRIPTOR);
                    if (data.readInt() != 0) {
                        msg = (YYPictureMessage) YYPictureMessage.CREATOR.createFromParcel(data);
                    }
                    long _result2 = sendPictureMessage((YYPictureMessage) msg);
                    reply.writeNoException();
                    reply.writeLong(_result2);
                    if (msg != null) {
                        // Marker 1 tells the proxy message fields follow. The message is written
                        // after the implementation has run, so changes it made reach the caller,
                        // and the writeToParcel flag 1 is PARCELABLE_WRITE_RETURN_VALUE.
                        reply.writeInt(TRANSACTION_cancelMessage);
                        msg.writeToParcel(reply, TRANSACTION_cancelMessage);
                        break;
                    }
                    // With a null message only the 0 marker goes back, which keeps the proxy from
                    // calling readFromParcel on its null argument.
                    reply.writeInt(0);
                    break;
                // Same steps as the picture case, using YYVoiceMessage.CREATOR and the voice send
                // method.
                case TRANSACTION_sendVoiceMessage:
                    msg = null;
                    data.enforceInterface(DESCRIPTOR);
                    if (data.readInt() != 0) {
                        msg = (YYMessage) YYVoiceMessage.CREATOR.createFromParcel(data);
                    }
                    long _result3 = sendVoiceMessage((YYVoiceMessage) msg);
                    reply.writeNoException();
                    reply.writeLong(_result3);
                    if (msg != null) {
                        reply.writeInt(TRANSACTION_cancelMessage);
                        msg.writeToParcel(reply, TRANSACTION_cancelMessage);
                        break;
                    }
                    reply.writeInt(0);
                    break;
                // Same steps as the picture case, using YYVideoMessage.CREATOR and the video send
                // method.
                case TRANSACTION_sendVideoMessage:
                    msg = null;
                    data.enforceInterface(DESCRIPTOR);
                    if (data.readInt() != 0) {
                        msg = (YYMessage) YYVideoMessage.CREATOR.createFromParcel(data);
                    }
                    long _result4 = sendVideoMessage((YYVideoMessage) msg);
                    reply.writeNoException();
                    reply.writeLong(_result4);
                    if (msg != null) {
                        reply.writeInt(TRANSACTION_cancelMessage);
                        msg.writeToParcel(reply, TRANSACTION_cancelMessage);
                        break;
                    }
                    reply.writeInt(0);
                    break;
                // Same steps as the picture case, using YYMediaMessage.CREATOR and the media send
                // method.
                case TRANSACTION_sendMediaMessage:
                    msg = null;
                    data.enforceInterface(DESCRIPTOR);
                    if (data.readInt() != 0) {
                        msg = (YYMessage) YYMediaMessage.CREATOR.createFromParcel(data);
                    }
                    long _result5 = sendMediaMessage((YYMediaMessage) msg);
                    reply.writeNoException();
                    reply.writeLong(_result5);
                    if (msg != null) {
                        reply.writeInt(TRANSACTION_cancelMessage);
                        msg.writeToParcel(reply, TRANSACTION_cancelMessage);
                        break;
                    }
                    reply.writeInt(0);
                    break;
                // Same steps as the picture case, using YYExpandMessage.CREATOR and the expand
                // send method.
                case TRANSACTION_sendExpandMessage:
                    msg = null;
                    data.enforceInterface(DESCRIPTOR);
                    if (data.readInt() != 0) {
                        msg = (YYMessage) YYExpandMessage.CREATOR.createFromParcel(data);
                    }
                    long _result6 = sendExpandMessage((YYExpandMessage) msg);
                    reply.writeNoException();
                    reply.writeLong(_result6);
                    if (msg != null) {
                        reply.writeInt(TRANSACTION_cancelMessage);
                        msg.writeToParcel(reply, TRANSACTION_cancelMessage);
                        break;
                    }
                    reply.writeInt(0);
                    break;
                // Update and delete cases write no result value: only the exception header and the
                // marker with the optional updated message.
                case TRANSACTION_updatePictureMessage:
                    msg = null;
                    data.enforceInterface(DESCRIPTOR);
                    if (data.readInt() != 0) {
                        msg = (YYMessage) YYPictureMessage.CREATOR.createFromParcel(data);
                    }
                    updatePictureMessage((YYPictureMessage) msg);
                    reply.writeNoException();
                    if (msg != null) {
                        reply.writeInt(TRANSACTION_cancelMessage);
                        msg.writeToParcel(reply, TRANSACTION_cancelMessage);
                        break;
                    }
                    reply.writeInt(0);
                    break;
                // Same reply steps as the picture update case, for voice messages.
                case TRANSACTION_updateVoiceMessage:
                    msg = null;
                    data.enforceInterface(DESCRIPTOR);
                    if (data.readInt() != 0) {
                        msg = (YYMessage) YYVoiceMessage.CREATOR.createFromParcel(data);
                    }
                    updateVoiceMessage((YYVoiceMessage) msg);
                    reply.writeNoException();
                    if (msg != null) {
                        reply.writeInt(TRANSACTION_cancelMessage);
                        msg.writeToParcel(reply, TRANSACTION_cancelMessage);
                        break;
                    }
                    reply.writeInt(0);
                    break;
                // Same reply steps as the picture update case, for video messages.
                case TRANSACTION_updateVideoMessage:
                    msg = null;
                    data.enforceInterface(DESCRIPTOR);
                    if (data.readInt() != 0) {
                        msg = (YYMessage) YYVideoMessage.CREATOR.createFromParcel(data);
                    }
                    updateVideoMessage((YYVideoMessage) msg);
                    reply.writeNoException();
                    if (msg != null) {
                        reply.writeInt(TRANSACTION_cancelMessage);
                        msg.writeToParcel(reply, TRANSACTION_cancelMessage);
                        break;
                    }
                    reply.writeInt(0);
                    break;
                // Reply steps match the update cases: the message is written back after
                // deleteMessage has run on it.
                case TRANSACTION_deleteMessage:
                    msg = null;
                    data.enforceInterface(DESCRIPTOR);
                    if (data.readInt() != 0) {
                        msg = (YYMessage) YYMessage.CREATOR.createFromParcel(data);
                    }
                    deleteMessage(msg);
                    reply.writeNoException();
                    if (msg != null) {
                        reply.writeInt(TRANSACTION_cancelMessage);
                        msg.writeToParcel(reply, TRANSACTION_cancelMessage);
                        break;
                    }
                    reply.writeInt(0);
                    break;
                // Same reply steps as deleteMessage, built with YYPictureMessage.CREATOR.
                case TRANSACTION_deletePictureMessage:
                    msg = null;
                    data.enforceInterface(DESCRIPTOR);
                    if (data.readInt() != 0) {
                        msg = (YYMessage) YYPictureMessage.CREATOR.createFromParcel(data);
                    }
                    deletePictureMessage((YYPictureMessage) msg);
                    reply.writeNoException();
                    if (msg != null) {
                        reply.writeInt(TRANSACTION_cancelMessage);
                        msg.writeToParcel(reply, TRANSACTION_cancelMessage);
                        break;
                    }
                    reply.writeInt(0);
                    break;
                // Same reply steps as deleteMessage, built with YYVoiceMessage.CREATOR.
                case TRANSACTION_deleteVoiceMessage:
                    msg = null;
                    data.enforceInterface(DESCRIPTOR);
                    if (data.readInt() != 0) {
                        msg = (YYMessage) YYVoiceMessage.CREATOR.createFromParcel(data);
                    }
                    deleteVoiceMessage((YYVoiceMessage) msg);
                    reply.writeNoException();
                    if (msg != null) {
                        reply.writeInt(TRANSACTION_cancelMessage);
                        msg.writeToParcel(reply, TRANSACTION_cancelMessage);
                        break;
                    }
                    reply.writeInt(0);
                    break;
                // Same reply steps as deleteMessage, built with YYVideoMessage.CREATOR.
                case TRANSACTION_deleteVideoMessage:
                    msg = null;
                    data.enforceInterface(DESCRIPTOR);
                    if (data.readInt() != 0) {
                        msg = (YYMessage) YYVideoMessage.CREATOR.createFromParcel(data);
                    }
                    deleteVideoMessage((YYVideoMessage) msg);
                    reply.writeNoException();
                    if (msg != null) {
                        reply.writeInt(TRANSACTION_cancelMessage);
                        msg.writeToParcel(reply, TRANSACTION_cancelMessage);
                        break;
                    }
                    reply.writeInt(0);
                    break;
                // Same reply steps as the other typed updates, built with YYMediaMessage.CREATOR.
                case TRANSACTION_updateMediaMessage:
                    msg = null;
                    data.enforceInterface(DESCRIPTOR);
                    if (data.readInt() != 0) {
                        msg = (YYMessage) YYMediaMessage.CREATOR.createFromParcel(data);
                    }
                    updateMediaMessage((YYMediaMessage) msg);
                    reply.writeNoException();
                    if (msg != null) {
                        reply.writeInt(TRANSACTION_cancelMessage);
                        msg.writeToParcel(reply, TRANSACTION_cancelMessage);
                        break;
                    }
                    reply.writeInt(0);
                    break;
                // One-way, so no reply is written; the reads follow the proxy order of array,
                // inform flag, sync flag.
                case TRANSACTION_markMessagesRead:
                    data.enforceInterface(DESCRIPTOR);
                    int[] _arg0 = data.createIntArray();
                    // Any non-zero int counts as true, which matches the 1 the proxy writes for
                    // true.
                    boolean _arg1 = data.readInt() != 0;
                    if (data.readInt() == 0) {
                        z = false;
                    }
                    markMessagesRead(_arg0, _arg1, z);
                    break;
                // The mode int goes to the implementation unchecked, and no reply is written.
                case TRANSACTION_setMessageMode:
                    data.enforceInterface(DESCRIPTOR);
                    setMessageMode(data.readInt());
                    break;
                case TRANSACTION_sendReadReceipt:
                    data.enforceInterface(DESCRIPTOR);
                    // Java evaluates arguments left to right, so the three longs, the int and the
                    // binder are read in exactly the order the proxy wrote them.
                    sendReadReceipt(data.readLong(), data.readLong(), data.readLong(), data.readInt(), ServiceCallback.ServiceCallbackStub.asInterface(data.readStrongBinder()));
                    break;
                // Answers the framework's descriptor query with the token, without calling
                // enforceInterface, since no caller token is sent with this code.
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    break;
                default:
                    // Codes this stub does not define go to Binder.onTransact, whose result is
                    // returned as is.
                    return super.onTransact(code, data, reply, flags);
            }
            // Returning true tells the Binder framework the code was handled, including the
            // one-way cases that wrote no reply.
            return true;
        }
    }

}
