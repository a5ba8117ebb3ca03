/*
 * Carries engine event callbacks between processes over Android's binder. IEcCallback lists
 * eighteen events. Stub is the receiving side: a listener subclasses it, and its onTransact
 * unpacks each incoming parcel and calls the matching method. The private Proxy is the sending
 * side: it packs a call's arguments into a parcel and sends them to the remote Stub.
 * Stub.asInterface picks between them, returning the local object in the same process and a Proxy
 * otherwise, and both sides must agree on the descriptor, the numbering of transaction codes and
 * the order of arguments.
 */
package com.obvolia.ecim;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * What the messenger engine tells its listeners; called on the engine's own thread.
 */
public interface IEcCallback extends IInterface {

    /**
     * Sent as transaction code FIRST_CALL_TRANSACTION + 0. Each method has a fixed code counted in
     * this order, and Stub.onTransact and Proxy use the same numbers. A new method therefore needs
     * a new code on both sides, and existing methods must not be renumbered.
     */
    void onDisconnect() throws RemoteException;

    /**
     * Sent as code + 1. Any of the strings may be null, because the parcel carries null strings
     * and the stub reads them back as null.
     */
    void onRegisterAns(String id, long code, String errorMsg, String number) throws RemoteException;

    void onGetUserAns(long code, String errorMsg, String number) throws RemoteException;

    /**
     * Sent as code + 3. The three counts travel as 64-bit longs between the two strings, so their
     * position in the parcel matters as much as their type.
     */
    void onSearchUserAns(long code, String errorMsg, long total, long offset, long count, String userList) throws RemoteException;

    /**
     * Sent as code + 4, with seven arguments: a long first and last and five strings in between.
     */
    void onLoginAns(long code, String errorMsg, String number, String mobile, String email, String nick, long onlineStatus) throws RemoteException;

    void onLogoutAns() throws RemoteException;

    void onForceLogout() throws RemoteException;

    void onBecomeContactNotify(String number, String nick) throws RemoteException;

    void onListContactAns(long code, String errorMsg, String contactList) throws RemoteException;

    void onTextMessage(String msgId) throws RemoteException;

    void onFileMessage(String msgId) throws RemoteException;

    /**
     * Sent as code + 11. The length is a separate long sent beside content, and nothing in this
     * code checks the two against each other.
     */
    void onCustomMessage(String msgId, String from, String to, String customType, String mime, long length, String content) throws RemoteException;

    void onCreateCallAns(long code, String errorMsg, String channelName, String from, String to) throws RemoteException;

    void onAcdLoginAns(long code, String errorMsg, String group, long onlineStatus, long workStatus, long waitClients) throws RemoteException;

    void onAcdLogoutNotify(long code, String errorMsg) throws RemoteException;

    void onAcdStatusNotify(long code, String errorMsg, String group, long onlineStatus, long workStatus, long waitClients) throws RemoteException;

    void onAcdAcceptCallReq(String number, String nick, String mobile) throws RemoteException;

    /**
     * Sent as code + 17, the last one. FIRST_CALL_TRANSACTION is 1, so this call travels as
     * transaction 18.
     */
    void onEndDownload(String taskId, long result, String errorName, String errorMsg, String filePath, long fileSize, long writeSize) throws RemoteException;

    /**
     * The receiving side. A concrete subclass supplies the eighteen methods, and the Binder base
     * calls onTransact for each incoming call, which then dispatches to them.
     */
    abstract class Stub extends Binder implements IEcCallback {
        /**
         * The interface token. It is written first in every outgoing parcel and checked first in
         * every incoming one, so both processes must use the same string or every call is refused.
         */
        private static final String DESCRIPTOR = "com.obvolia.ecim.IEcCallback";

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface
            // finds it when the binder lives in this process.
            attachInterface(this, DESCRIPTOR);
        }

        /** The local object in this process, or a proxy that sends each call through the binder. */
        public static IEcCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // This is non-null only when the binder belongs to this process and has attached this
            // descriptor. Calls then go straight to the object on the caller's thread, with no
            // parceling at all.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IEcCallback) {
                return (IEcCallback) iin;
            }
            // Any other binder is wrapped, so each method call becomes a blocking transact to the
            // other process.
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            // The stub is itself the binder that gets handed to other processes.
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Dispatches on the code the Proxy chose. Each case checks the token, reads the
            // arguments in exactly the order the Proxy wrote them, calls the method, and then
            // writes the empty success header that the caller's readException consumes.
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    // Answers a descriptor query, which carries no interface token, so this case
                    // skips enforceInterface.
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case IBinder.FIRST_CALL_TRANSACTION + 0: {
                    // A parcel whose token is not DESCRIPTOR is rejected with SecurityException
                    // before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    this.onDisconnect();
                    // Reached only if the method returns normally. If it throws, this header is
                    // not written and the exception leaves onTransact.
                    reply.writeNoException();
                    return true;
                }
                case IBinder.FIRST_CALL_TRANSACTION + 1: {
                    data.enforceInterface(DESCRIPTOR);
                    // Java evaluates arguments left to right, so the nested read calls take the
                    // fields in the order the Proxy wrote them: string, long, string, string.
                    // Reading a long where a string was written would shift every later field.
                    this.onRegisterAns(data.readString(), data.readLong(), data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                }
                case IBinder.FIRST_CALL_TRANSACTION + 2: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onGetUserAns(data.readLong(), data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                }
                case IBinder.FIRST_CALL_TRANSACTION + 3: {
                    data.enforceInterface(DESCRIPTOR);
                    // For example, a Proxy call with code 3, total 120, offset 20 and count 10
                    // leaves the parcel as: token, 3, errorMsg, 120, 20, 10, userList. This line
                    // reads those values back in that order. If the two sides swapped offset and
                    // count, the types would still match, so the callback would silently get
                    // offset 10 and count 20.
                    this.onSearchUserAns(data.readLong(), data.readString(), data.readLong(), data.readLong(), data.readLong(), data.readString());
                    reply.writeNoException();
                    return true;
                }
                case IBinder.FIRST_CALL_TRANSACTION + 4: {
                    data.enforceInterface(DESCRIPTOR);
                    // Seven reads for case + 4, with the long online status read last to match the
                    // Proxy's final writeLong.
                    this.onLoginAns(data.readLong(), data.readString(), data.readString(), data.readString(), data.readString(), data.readString(), data.readLong());
                    reply.writeNoException();
                    return true;
                }
                case IBinder.FIRST_CALL_TRANSACTION + 5: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onLogoutAns();
                    reply.writeNoException();
                    return true;
                }
                case IBinder.FIRST_CALL_TRANSACTION + 6: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onForceLogout();
                    reply.writeNoException();
                    return true;
                }
                case IBinder.FIRST_CALL_TRANSACTION + 7: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onBecomeContactNotify(data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                }
                case IBinder.FIRST_CALL_TRANSACTION + 8: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onListContactAns(data.readLong(), data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                }
                case IBinder.FIRST_CALL_TRANSACTION + 9: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onTextMessage(data.readString());
                    reply.writeNoException();
                    return true;
                }
                case IBinder.FIRST_CALL_TRANSACTION + 10: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onFileMessage(data.readString());
                    reply.writeNoException();
                    return true;
                }
                case IBinder.FIRST_CALL_TRANSACTION + 11: {
                    data.enforceInterface(DESCRIPTOR);
                    // The single long is the sixth value, between mime and content, mirroring the
                    // Proxy's writes for code + 11.
                    this.onCustomMessage(data.readString(), data.readString(), data.readString(), data.readString(), data.readString(), data.readLong(), data.readString());
                    reply.writeNoException();
                    return true;
                }
                case IBinder.FIRST_CALL_TRANSACTION + 12: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onCreateCallAns(data.readLong(), data.readString(), data.readString(), data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                }
                case IBinder.FIRST_CALL_TRANSACTION + 13: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onAcdLoginAns(data.readLong(), data.readString(), data.readString(), data.readLong(), data.readLong(), data.readLong());
                    reply.writeNoException();
                    return true;
                }
                case IBinder.FIRST_CALL_TRANSACTION + 14: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onAcdLogoutNotify(data.readLong(), data.readString());
                    reply.writeNoException();
                    return true;
                }
                case IBinder.FIRST_CALL_TRANSACTION + 15: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onAcdStatusNotify(data.readLong(), data.readString(), data.readString(), data.readLong(), data.readLong(), data.readLong());
                    reply.writeNoException();
                    return true;
                }
                case IBinder.FIRST_CALL_TRANSACTION + 16: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onAcdAcceptCallReq(data.readString(), data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                }
                case IBinder.FIRST_CALL_TRANSACTION + 17: {
                    data.enforceInterface(DESCRIPTOR);
                    // The last case: one string, one long, three strings and then two longs,
                    // matching Proxy.onEndDownload field for field.
                    this.onEndDownload(data.readString(), data.readLong(), data.readString(), data.readString(), data.readString(), data.readLong(), data.readLong());
                    reply.writeNoException();
                    return true;
                }
                default:
                    // Unknown codes go to Binder.onTransact, which serves the framework's own
                    // codes and returns false otherwise. No method here is reached for a code
                    // above + 17.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * The sending side, used when the listener lives in another process. Each method obtains
         * two parcels, writes the token and its arguments, transacts with its fixed code, checks
         * the reply for an exception and recycles both parcels.
         */
        private static class Proxy implements IEcCallback {
            /**
             * The remote binder this proxy wraps. Every call on the proxy goes through it, and it
             * is set once in the constructor.
             */
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the wrapped remote binder rather than the proxy, so passing this
                // callback on hands over the same remote object.
                return remote;
            }

            @Override
            public void onDisconnect() throws RemoteException {
                // Both parcels come from the platform pool and must go back to it. The finally
                // block recycles them even when transact or readException throws.
                Parcel tData = Parcel.obtain();
                Parcel tReply = Parcel.obtain();
                try {
                    // The token comes first because the receiving case calls enforceInterface
                    // before any read.
                    tData.writeInterfaceToken(DESCRIPTOR);
                    // Flag 0 makes this a two-way call, so the caller blocks until the remote
                    // method has returned and the reply is filled. A dead remote process surfaces
                    // here as a RemoteException.
                    remote.transact(IBinder.FIRST_CALL_TRANSACTION + 0, tData, tReply, 0);
                    // Rethrows an exception the remote side wrote into the reply. The empty header
                    // written by writeNoException passes through without effect.
                    tReply.readException();
                } finally {
                    // Recycling order does not matter, because neither parcel is used again after
                    // the call.
                    tReply.recycle();
                    tData.recycle();
                }
            }

            @Override
            public void onRegisterAns(String id, long code, String errorMsg, String number) throws RemoteException {
                Parcel tData = Parcel.obtain();
                Parcel tReply = Parcel.obtain();
                try {
                    tData.writeInterfaceToken(DESCRIPTOR);
                    // The write order must equal the read order at Stub case + 1: id, code,
                    // errorMsg, number.
                    tData.writeString(id);
                    tData.writeLong(code);
                    tData.writeString(errorMsg);
                    tData.writeString(number);
                    remote.transact(IBinder.FIRST_CALL_TRANSACTION + 1, tData, tReply, 0);
                    tReply.readException();
                } finally {
                    tReply.recycle();
                    tData.recycle();
                }
            }

            @Override
            public void onGetUserAns(long code, String errorMsg, String number) throws RemoteException {
                Parcel tData = Parcel.obtain();
                Parcel tReply = Parcel.obtain();
                try {
                    tData.writeInterfaceToken(DESCRIPTOR);
                    tData.writeLong(code);
                    tData.writeString(errorMsg);
                    tData.writeString(number);
                    remote.transact(IBinder.FIRST_CALL_TRANSACTION + 2, tData, tReply, 0);
                    // The reply must still be checked for an exception even though these callbacks
                    // return void; otherwise a remote failure would go unnoticed.
                    tReply.readException();
                } finally {
                    tReply.recycle();
                    tData.recycle();
                }
            }

            @Override
            public void onSearchUserAns(long code, String errorMsg, long total, long offset, long count, String userList) throws RemoteException {
                Parcel tData = Parcel.obtain();
                Parcel tReply = Parcel.obtain();
                try {
                    // With total 120, offset 20 and count 10, the parcel holds the token, the
                    // code, errorMsg, 120, 20, 10 and userList in that order, which is exactly the
                    // sequence that case + 3 reads.
                    tData.writeInterfaceToken(DESCRIPTOR);
                    tData.writeLong(code);
                    tData.writeString(errorMsg);
                    tData.writeLong(total);
                    tData.writeLong(offset);
                    tData.writeLong(count);
                    tData.writeString(userList);
                    remote.transact(IBinder.FIRST_CALL_TRANSACTION + 3, tData, tReply, 0);
                    tReply.readException();
                } finally {
                    tReply.recycle();
                    tData.recycle();
                }
            }

            @Override
            public void onLoginAns(long code, String errorMsg, String number, String mobile, String email, String nick, long onlineStatus) throws RemoteException {
                Parcel tData = Parcel.obtain();
                Parcel tReply = Parcel.obtain();
                try {
                    tData.writeInterfaceToken(DESCRIPTOR);
                    tData.writeLong(code);
                    tData.writeString(errorMsg);
                    tData.writeString(number);
                    tData.writeString(mobile);
                    tData.writeString(email);
                    tData.writeString(nick);
                    tData.writeLong(onlineStatus);
                    // Code + 4 must name the case that reads these seven fields. A wrong code
                    // would run a different callback on data laid out for this one.
                    remote.transact(IBinder.FIRST_CALL_TRANSACTION + 4, tData, tReply, 0);
                    tReply.readException();
                } finally {
                    tReply.recycle();
                    tData.recycle();
                }
            }

            @Override
            public void onLogoutAns() throws RemoteException {
                Parcel tData = Parcel.obtain();
                Parcel tReply = Parcel.obtain();
                try {
                    tData.writeInterfaceToken(DESCRIPTOR);
                    // No arguments are written, so the parcel holds only the token. This still
                    // makes a full blocking round trip.
                    remote.transact(IBinder.FIRST_CALL_TRANSACTION + 5, tData, tReply, 0);
                    tReply.readException();
                } finally {
                    tReply.recycle();
                    tData.recycle();
                }
            }

            @Override
            public void onForceLogout() throws RemoteException {
                Parcel tData = Parcel.obtain();
                Parcel tReply = Parcel.obtain();
                try {
                    tData.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(IBinder.FIRST_CALL_TRANSACTION + 6, tData, tReply, 0);
                    tReply.readException();
                } finally {
                    tReply.recycle();
                    tData.recycle();
                }
            }

            @Override
            public void onBecomeContactNotify(String number, String nick) throws RemoteException {
                Parcel tData = Parcel.obtain();
                Parcel tReply = Parcel.obtain();
                try {
                    tData.writeInterfaceToken(DESCRIPTOR);
                    tData.writeString(number);
                    tData.writeString(nick);
                    remote.transact(IBinder.FIRST_CALL_TRANSACTION + 7, tData, tReply, 0);
                    tReply.readException();
                } finally {
                    tReply.recycle();
                    tData.recycle();
                }
            }

            @Override
            public void onListContactAns(long code, String errorMsg, String contactList) throws RemoteException {
                Parcel tData = Parcel.obtain();
                Parcel tReply = Parcel.obtain();
                try {
                    tData.writeInterfaceToken(DESCRIPTOR);
                    tData.writeLong(code);
                    tData.writeString(errorMsg);
                    tData.writeString(contactList);
                    remote.transact(IBinder.FIRST_CALL_TRANSACTION + 8, tData, tReply, 0);
                    tReply.readException();
                } finally {
                    tReply.recycle();
                    tData.recycle();
                }
            }

            @Override
            public void onTextMessage(String msgId) throws RemoteException {
                Parcel tData = Parcel.obtain();
                Parcel tReply = Parcel.obtain();
                try {
                    tData.writeInterfaceToken(DESCRIPTOR);
                    tData.writeString(msgId);
                    // The text and file notices share a layout of a single string and differ only
                    // in their codes, + 9 and + 10. Swapping the codes would deliver each notice
                    // to the other method with no error.
                    remote.transact(IBinder.FIRST_CALL_TRANSACTION + 9, tData, tReply, 0);
                    tReply.readException();
                } finally {
                    tReply.recycle();
                    tData.recycle();
                }
            }

            @Override
            public void onFileMessage(String msgId) throws RemoteException {
                Parcel tData = Parcel.obtain();
                Parcel tReply = Parcel.obtain();
                try {
                    tData.writeInterfaceToken(DESCRIPTOR);
                    tData.writeString(msgId);
                    remote.transact(IBinder.FIRST_CALL_TRANSACTION + 10, tData, tReply, 0);
                    tReply.readException();
                } finally {
                    tReply.recycle();
                    tData.recycle();
                }
            }

            @Override
            public void onCustomMessage(String msgId, String from, String to, String customType, String mime, long length, String content) throws RemoteException {
                Parcel tData = Parcel.obtain();
                Parcel tReply = Parcel.obtain();
                try {
                    tData.writeInterfaceToken(DESCRIPTOR);
                    tData.writeString(msgId);
                    tData.writeString(from);
                    tData.writeString(to);
                    tData.writeString(customType);
                    tData.writeString(mime);
                    // The length is written as a long between two strings, and the same slot is
                    // read with readLong at case + 11.
                    tData.writeLong(length);
                    tData.writeString(content);
                    remote.transact(IBinder.FIRST_CALL_TRANSACTION + 11, tData, tReply, 0);
                    tReply.readException();
                } finally {
                    tReply.recycle();
                    tData.recycle();
                }
            }

            @Override
            public void onCreateCallAns(long code, String errorMsg, String channelName, String from, String to) throws RemoteException {
                Parcel tData = Parcel.obtain();
                Parcel tReply = Parcel.obtain();
                try {
                    tData.writeInterfaceToken(DESCRIPTOR);
                    tData.writeLong(code);
                    tData.writeString(errorMsg);
                    tData.writeString(channelName);
                    tData.writeString(from);
                    tData.writeString(to);
                    // The code here, + 12, and the five writes above must stay paired with the
                    // Stub's case + 12, which reads one long and four strings.
                    remote.transact(IBinder.FIRST_CALL_TRANSACTION + 12, tData, tReply, 0);
                    tReply.readException();
                } finally {
                    tReply.recycle();
                    tData.recycle();
                }
            }

            @Override
            public void onAcdLoginAns(long code, String errorMsg, String group, long onlineStatus, long workStatus, long waitClients) throws RemoteException {
                Parcel tData = Parcel.obtain();
                Parcel tReply = Parcel.obtain();
                try {
                    tData.writeInterfaceToken(DESCRIPTOR);
                    tData.writeLong(code);
                    tData.writeString(errorMsg);
                    tData.writeString(group);
                    tData.writeLong(onlineStatus);
                    tData.writeLong(workStatus);
                    tData.writeLong(waitClients);
                    // The login answer (+ 13) and the status notice (+ 15) carry the same six
                    // fields in the same order. Only the code tells the receiver which method to
                    // call.
                    remote.transact(IBinder.FIRST_CALL_TRANSACTION + 13, tData, tReply, 0);
                    tReply.readException();
                } finally {
                    tReply.recycle();
                    tData.recycle();
                }
            }

            @Override
            public void onAcdLogoutNotify(long code, String errorMsg) throws RemoteException {
                Parcel tData = Parcel.obtain();
                Parcel tReply = Parcel.obtain();
                try {
                    tData.writeInterfaceToken(DESCRIPTOR);
                    tData.writeLong(code);
                    tData.writeString(errorMsg);
                    // Two fields, a long and then a string, read back in that order at case + 14.
                    remote.transact(IBinder.FIRST_CALL_TRANSACTION + 14, tData, tReply, 0);
                    tReply.readException();
                } finally {
                    tReply.recycle();
                    tData.recycle();
                }
            }

            @Override
            public void onAcdStatusNotify(long code, String errorMsg, String group, long onlineStatus, long workStatus, long waitClients) throws RemoteException {
                Parcel tData = Parcel.obtain();
                Parcel tReply = Parcel.obtain();
                try {
                    tData.writeInterfaceToken(DESCRIPTOR);
                    tData.writeLong(code);
                    tData.writeString(errorMsg);
                    tData.writeString(group);
                    tData.writeLong(onlineStatus);
                    tData.writeLong(workStatus);
                    tData.writeLong(waitClients);
                    remote.transact(IBinder.FIRST_CALL_TRANSACTION + 15, tData, tReply, 0);
                    tReply.readException();
                } finally {
                    tReply.recycle();
                    tData.recycle();
                }
            }

            @Override
            public void onAcdAcceptCallReq(String number, String nick, String mobile) throws RemoteException {
                Parcel tData = Parcel.obtain();
                Parcel tReply = Parcel.obtain();
                try {
                    tData.writeInterfaceToken(DESCRIPTOR);
                    tData.writeString(number);
                    tData.writeString(nick);
                    tData.writeString(mobile);
                    // Three strings in a fixed order: number, nick, mobile. Since all three are
                    // strings, a reordering on either side would not fail and would simply hand
                    // the wrong values to the callback.
                    remote.transact(IBinder.FIRST_CALL_TRANSACTION + 16, tData, tReply, 0);
                    tReply.readException();
                } finally {
                    tReply.recycle();
                    tData.recycle();
                }
            }

            @Override
            public void onEndDownload(String taskId, long result, String errorName, String errorMsg, String filePath, long fileSize, long writeSize) throws RemoteException {
                Parcel tData = Parcel.obtain();
                Parcel tReply = Parcel.obtain();
                try {
                    tData.writeInterfaceToken(DESCRIPTOR);
                    tData.writeString(taskId);
                    tData.writeLong(result);
                    tData.writeString(errorName);
                    tData.writeString(errorMsg);
                    tData.writeString(filePath);
                    tData.writeLong(fileSize);
                    tData.writeLong(writeSize);
                    // The highest code in use. A further method would take + 18 here and in a new
                    // Stub case.
                    remote.transact(IBinder.FIRST_CALL_TRANSACTION + 17, tData, tReply, 0);
                    tReply.readException();
                } finally {
                    tReply.recycle();
                    tData.recycle();
                }
            }
        }
    }
}
