/*
 * Defines the binder contract between the messenger engine and its clients, with a Stub for the
 * engine side and a Proxy for callers in other processes. A Proxy method writes an interface token
 * and its arguments into a Parcel and sends them under a numbered transaction; Stub.onTransact
 * checks the token, reads the arguments back in the same order, runs the engine method and replies
 * with an exception header and the result. The transaction number and the exact sequence and types
 * of Parcel writes must agree between each Proxy method and its onTransact case, and with the code
 * on the other end of the binder.
 */
package com.obvolia.ecim;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The messenger engine that ECService serves to ECApp and the screens.
 */
public interface IEcAidlInterface extends IInterface {

    long getLoginStatus() throws RemoteException;

    /**
     * The callback travels as a binder, so calls the engine makes on it run in the process that
     * created the callback object.
     */
    void setCallback(IEcCallback ecCallback) throws RemoteException;

    long open() throws RemoteException;

    long close() throws RemoteException;

    long register(String mac, String pwd, long status, long flags, String name, String mobile, String email) throws RemoteException;

    long login(String uid, String account, String caption, String password) throws RemoteException;

    long queryUser(String number, long flags) throws RemoteException;

    long addContact(String strId, String strAccount) throws RemoteException;

    long replyAddContact(String strId, boolean agree, String strReason) throws RemoteException;

    long removeContact(String strId, String strAccount) throws RemoteException;

    long listContact(long start, long count) throws RemoteException;

    long sendTextMessage(String msgId, String to, String text) throws RemoteException;

    long sendFileMessage(String msgId, String provider, String fileId, String to, String msgType, String fileName, String url, String thumbUrl, String title, long fileSize, long duration) throws RemoteException;

    long sendCustomMessage(String msgId, String from, String to, String customType, String mime, long length, String content) throws RemoteException;

    long rzyUploadFile(String id, String path, IFTCallback cb) throws RemoteException;

    long rzyDownloadFile(String id, String fileId, String destLocation, IFTCallback cb) throws RemoteException;

    long searchAccount(String account, long start, long count) throws RemoteException;

    long listOfflineChats(long userType, long limit) throws RemoteException;

    long createCall(String to) throws RemoteException;

    long leaveCall(String sessId, String reason) throws RemoteException;

    long acdLogin(String groupId, int status) throws RemoteException;

    long acdLogout() throws RemoteException;

    long acdChangeStatus(String groupId, int status) throws RemoteException;

    long acdCallAgent(String to) throws RemoteException;

    long acdAcceptCall() throws RemoteException;

    long acdRejectCall(String reason) throws RemoteException;

    long acdEndCall() throws RemoteException;

    /**
     * Base for the engine side: a subclass implements the methods, and onTransact turns each
     * incoming transaction into a call on them.
     */
    abstract class Stub extends Binder implements IEcAidlInterface {
        /**
         * Written first into every request and checked on arrival; both ends must use the same
         * string or every call is rejected.
         */
        private static final String DESCRIPTOR = "com.obvolia.ecim.IEcAidlInterface";

        public Stub() {
            // Attaching this object under DESCRIPTOR is what lets queryLocalInterface find it when
            // caller and engine share a process.
            attachInterface(this, DESCRIPTOR);
        }

        /** The local object in this process, or a proxy that sends each call through the binder. */
        public static IEcAidlInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // Non-null only when obj is a Stub living in this process; calls on it then skip
            // Parcel marshalling entirely.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IEcAidlInterface) {
                return (IEcAidlInterface) iin;
            }
            // A binder from another process gets a Proxy, whose calls block until the remote side
            // replies.
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Runs for calls from other processes. Each case reads its arguments in the order the
            // matching Proxy method wrote them, calls the implementation, and writes the exception
            // header before any result, since the Proxy reads that header first.
            switch (code) {
                // The framework's own interface query; answered with the descriptor without
                // touching the engine.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                // Codes count up from FIRST_CALL_TRANSACTION in declaration order, 0 for
                // getLoginStatus through 26 for acdEndCall; inserting a method in the middle
                // shifts every later code on both sides.
                case IBinder.FIRST_CALL_TRANSACTION + 0: {
                    // enforceInterface throws SecurityException when the token does not match
                    // DESCRIPTOR, so such a request never reaches the engine.
                    data.enforceInterface(DESCRIPTOR);
                    long result = this.getLoginStatus();
                    // writeNoException must come before the result, because Proxy.readException
                    // consumes that header before readLong.
                    reply.writeNoException();
                    reply.writeLong(result);
                    return true;
                }
                case IBinder.FIRST_CALL_TRANSACTION + 1: {
                    data.enforceInterface(DESCRIPTOR);
                    // A null binder in the request becomes a null callback, since
                    // IEcCallback.Stub.asInterface turns it into null.
                    this.setCallback(IEcCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    // No result follows the header; Proxy.setCallback reads only readException.
                    return true;
                }
                case IBinder.FIRST_CALL_TRANSACTION + 2: {
                    data.enforceInterface(DESCRIPTOR);
                    long result = this.open();
                    reply.writeNoException();
                    reply.writeLong(result);
                    return true;
                }
                case IBinder.FIRST_CALL_TRANSACTION + 3: {
                    data.enforceInterface(DESCRIPTOR);
                    long result = this.close();
                    reply.writeNoException();
                    reply.writeLong(result);
                    return true;
                }
                case IBinder.FIRST_CALL_TRANSACTION + 4: {
                    data.enforceInterface(DESCRIPTOR);
                    // Java evaluates arguments left to right, so the seven reads take mac, pwd,
                    // status, flags, name, mobile and email in the order Proxy.register wrote
                    // them.
                    long result = this.register(data.readString(), data.readString(), data.readLong(), data.readLong(), data.readString(), data.readString(), data.readString());
                    reply.writeNoException();
                    reply.writeLong(result);
                    return true;
                }
                case IBinder.FIRST_CALL_TRANSACTION + 5: {
                    data.enforceInterface(DESCRIPTOR);
                    // Four strings read as uid, account, caption, password; swapping two of them
                    // here would exchange values silently rather than fail, since all share one
                    // type.
                    long result = this.login(data.readString(), data.readString(), data.readString(), data.readString());
                    reply.writeNoException();
                    reply.writeLong(result);
                    return true;
                }
                case IBinder.FIRST_CALL_TRANSACTION + 6: {
                    data.enforceInterface(DESCRIPTOR);
                    // A string followed by a long, matching the two writes in Proxy.queryUser.
                    long result = this.queryUser(data.readString(), data.readLong());
                    reply.writeNoException();
                    reply.writeLong(result);
                    return true;
                }
                case IBinder.FIRST_CALL_TRANSACTION + 7: {
                    data.enforceInterface(DESCRIPTOR);
                    // strId then strAccount, the same layout removeContact uses in case 9.
                    long result = this.addContact(data.readString(), data.readString());
                    reply.writeNoException();
                    reply.writeLong(result);
                    return true;
                }
                case IBinder.FIRST_CALL_TRANSACTION + 8: {
                    data.enforceInterface(DESCRIPTOR);
                    // The boolean travels as an int: Proxy writes 1 or 0, and any non-zero value
                    // reads as true, so 1 gives agree true and 0 gives false.
                    long result = this.replyAddContact(data.readString(), data.readInt() != 0, data.readString());
                    reply.writeNoException();
                    reply.writeLong(result);
                    return true;
                }
                case IBinder.FIRST_CALL_TRANSACTION + 9: {
                    data.enforceInterface(DESCRIPTOR);
                    long result = this.removeContact(data.readString(), data.readString());
                    reply.writeNoException();
                    reply.writeLong(result);
                    return true;
                }
                case IBinder.FIRST_CALL_TRANSACTION + 10: {
                    data.enforceInterface(DESCRIPTOR);
                    // Two longs, start then count.
                    long result = this.listContact(data.readLong(), data.readLong());
                    reply.writeNoException();
                    reply.writeLong(result);
                    return true;
                }
                case IBinder.FIRST_CALL_TRANSACTION + 11: {
                    data.enforceInterface(DESCRIPTOR);
                    // Three strings: msgId, to, text.
                    long result = this.sendTextMessage(data.readString(), data.readString(), data.readString());
                    reply.writeNoException();
                    reply.writeLong(result);
                    return true;
                }
                case IBinder.FIRST_CALL_TRANSACTION + 12: {
                    data.enforceInterface(DESCRIPTOR);
                    // Nine strings then fileSize and duration; one read out of step would shift
                    // every later field, so the two longs would be taken from string data.
                    long result = this.sendFileMessage(data.readString(), data.readString(), data.readString(), data.readString(), data.readString(), data.readString(), data.readString(), data.readString(), data.readString(), data.readLong(), data.readLong());
                    reply.writeNoException();
                    reply.writeLong(result);
                    return true;
                }
                case IBinder.FIRST_CALL_TRANSACTION + 13: {
                    data.enforceInterface(DESCRIPTOR);
                    // Five strings, then the long length, then content, which is the only string
                    // read after a long.
                    long result = this.sendCustomMessage(data.readString(), data.readString(), data.readString(), data.readString(), data.readString(), data.readLong(), data.readString());
                    reply.writeNoException();
                    reply.writeLong(result);
                    return true;
                }
                case IBinder.FIRST_CALL_TRANSACTION + 14: {
                    data.enforceInterface(DESCRIPTOR);
                    // The callback binder comes last, after id and path, and is turned into a
                    // local object or a proxy for the transfer callback.
                    long result = this.rzyUploadFile(data.readString(), data.readString(), IFTCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeLong(result);
                    return true;
                }
                case IBinder.FIRST_CALL_TRANSACTION + 15: {
                    data.enforceInterface(DESCRIPTOR);
                    // Same shape as case 14 with destLocation between fileId and the callback
                    // binder.
                    long result = this.rzyDownloadFile(data.readString(), data.readString(), data.readString(), IFTCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeLong(result);
                    return true;
                }
                case IBinder.FIRST_CALL_TRANSACTION + 16: {
                    data.enforceInterface(DESCRIPTOR);
                    // The account string, then start and count as longs.
                    long result = this.searchAccount(data.readString(), data.readLong(), data.readLong());
                    reply.writeNoException();
                    reply.writeLong(result);
                    return true;
                }
                case IBinder.FIRST_CALL_TRANSACTION + 17: {
                    data.enforceInterface(DESCRIPTOR);
                    // Two longs, userType then limit.
                    long result = this.listOfflineChats(data.readLong(), data.readLong());
                    reply.writeNoException();
                    reply.writeLong(result);
                    return true;
                }
                case IBinder.FIRST_CALL_TRANSACTION + 18: {
                    data.enforceInterface(DESCRIPTOR);
                    // A single string, the callee.
                    long result = this.createCall(data.readString());
                    reply.writeNoException();
                    reply.writeLong(result);
                    return true;
                }
                case IBinder.FIRST_CALL_TRANSACTION + 19: {
                    data.enforceInterface(DESCRIPTOR);
                    // sessId then reason; the video screens send the channel name with "hangup" or
                    // "refuse".
                    long result = this.leaveCall(data.readString(), data.readString());
                    reply.writeNoException();
                    reply.writeLong(result);
                    return true;
                }
                case IBinder.FIRST_CALL_TRANSACTION + 20: {
                    data.enforceInterface(DESCRIPTOR);
                    // status is an int here, unlike the long status of register, so this readInt
                    // must stay paired with the Proxy's writeInt.
                    long result = this.acdLogin(data.readString(), data.readInt());
                    reply.writeNoException();
                    reply.writeLong(result);
                    return true;
                }
                case IBinder.FIRST_CALL_TRANSACTION + 21: {
                    data.enforceInterface(DESCRIPTOR);
                    // Only the token is read; acdLogout takes no arguments.
                    long result = this.acdLogout();
                    reply.writeNoException();
                    reply.writeLong(result);
                    return true;
                }
                case IBinder.FIRST_CALL_TRANSACTION + 22: {
                    data.enforceInterface(DESCRIPTOR);
                    // Same layout as acdLogin: a string group then an int status.
                    long result = this.acdChangeStatus(data.readString(), data.readInt());
                    reply.writeNoException();
                    reply.writeLong(result);
                    return true;
                }
                case IBinder.FIRST_CALL_TRANSACTION + 23: {
                    data.enforceInterface(DESCRIPTOR);
                    // A single string, the agent to call.
                    long result = this.acdCallAgent(data.readString());
                    reply.writeNoException();
                    reply.writeLong(result);
                    return true;
                }
                case IBinder.FIRST_CALL_TRANSACTION + 24: {
                    data.enforceInterface(DESCRIPTOR);
                    // Only the token; the accept carries no data.
                    long result = this.acdAcceptCall();
                    reply.writeNoException();
                    reply.writeLong(result);
                    return true;
                }
                case IBinder.FIRST_CALL_TRANSACTION + 25: {
                    data.enforceInterface(DESCRIPTOR);
                    // A single string reason for the rejection.
                    long result = this.acdRejectCall(data.readString());
                    reply.writeNoException();
                    reply.writeLong(result);
                    return true;
                }
                case IBinder.FIRST_CALL_TRANSACTION + 26: {
                    data.enforceInterface(DESCRIPTOR);
                    // Only the token; ending the call carries no data.
                    long result = this.acdEndCall();
                    reply.writeNoException();
                    reply.writeLong(result);
                    return true;
                }
                default:
                    // Codes outside 0 to 26 fall through to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IEcAidlInterface {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote binder, not this object, so passing the Proxy on hands over
                // that same binder.
                return remote;
            }

            @Override
            public long getLoginStatus() throws RemoteException {
                Parcel tData = Parcel.obtain();
                Parcel tReply = Parcel.obtain();
                try {
                    tData.writeInterfaceToken(DESCRIPTOR);
                    // Code 0 must equal the onTransact case that calls getLoginStatus; a mismatch
                    // would run a different engine method.
                    remote.transact(IBinder.FIRST_CALL_TRANSACTION + 0, tData, tReply, 0);
                    // readException rethrows an exception the engine side reported, before
                    // readLong would read a result that was never written.
                    tReply.readException();
                    return tReply.readLong();
                } finally {
                    // Recycled in finally, reply first, so both pooled Parcels are released even
                    // when transact throws RemoteException.
                    tReply.recycle();
                    tData.recycle();
                }
            }

            @Override
            public void setCallback(IEcCallback ecCallback) throws RemoteException {
                Parcel tData = Parcel.obtain();
                Parcel tReply = Parcel.obtain();
                try {
                    tData.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is sent as a null binder, which case 1 turns back into null.
                    tData.writeStrongBinder(ecCallback != null ? ecCallback.asBinder() : null);
                    remote.transact(IBinder.FIRST_CALL_TRANSACTION + 1, tData, tReply, 0);
                    tReply.readException();
                } finally {
                    tReply.recycle();
                    tData.recycle();
                }
            }

            @Override
            public long open() throws RemoteException {
                Parcel tData = Parcel.obtain();
                Parcel tReply = Parcel.obtain();
                try {
                    tData.writeInterfaceToken(DESCRIPTOR);
                    // Code 2 with no arguments besides the token; the result is the engine's
                    // answer to opening the client.
                    remote.transact(IBinder.FIRST_CALL_TRANSACTION + 2, tData, tReply, 0);
                    tReply.readException();
                    return tReply.readLong();
                } finally {
                    tReply.recycle();
                    tData.recycle();
                }
            }

            @Override
            public long close() throws RemoteException {
                Parcel tData = Parcel.obtain();
                Parcel tReply = Parcel.obtain();
                try {
                    tData.writeInterfaceToken(DESCRIPTOR);
                    // Code 3, again with only the token.
                    remote.transact(IBinder.FIRST_CALL_TRANSACTION + 3, tData, tReply, 0);
                    tReply.readException();
                    return tReply.readLong();
                } finally {
                    tReply.recycle();
                    tData.recycle();
                }
            }

            @Override
            public long register(String mac, String pwd, long status, long flags, String name, String mobile, String email) throws RemoteException {
                Parcel tData = Parcel.obtain();
                Parcel tReply = Parcel.obtain();
                try {
                    tData.writeInterfaceToken(DESCRIPTOR);
                    // Strings and longs are interleaved here; case 4 reads them back in exactly
                    // this order.
                    tData.writeString(mac);
                    tData.writeString(pwd);
                    tData.writeLong(status);
                    tData.writeLong(flags);
                    tData.writeString(name);
                    tData.writeString(mobile);
                    tData.writeString(email);
                    remote.transact(IBinder.FIRST_CALL_TRANSACTION + 4, tData, tReply, 0);
                    tReply.readException();
                    return tReply.readLong();
                } finally {
                    tReply.recycle();
                    tData.recycle();
                }
            }

            @Override
            public long login(String uid, String account, String caption, String password) throws RemoteException {
                Parcel tData = Parcel.obtain();
                Parcel tReply = Parcel.obtain();
                try {
                    tData.writeInterfaceToken(DESCRIPTOR);
                    // Written in parameter order; ECApp.loginByNumber sends empty uid and caption
                    // with the account and password.
                    tData.writeString(uid);
                    tData.writeString(account);
                    tData.writeString(caption);
                    tData.writeString(password);
                    remote.transact(IBinder.FIRST_CALL_TRANSACTION + 5, tData, tReply, 0);
                    tReply.readException();
                    return tReply.readLong();
                } finally {
                    tReply.recycle();
                    tData.recycle();
                }
            }

            @Override
            public long queryUser(String number, long flags) throws RemoteException {
                Parcel tData = Parcel.obtain();
                Parcel tReply = Parcel.obtain();
                try {
                    tData.writeInterfaceToken(DESCRIPTOR);
                    // number then flags, read back by case 6.
                    tData.writeString(number);
                    tData.writeLong(flags);
                    remote.transact(IBinder.FIRST_CALL_TRANSACTION + 6, tData, tReply, 0);
                    tReply.readException();
                    return tReply.readLong();
                } finally {
                    tReply.recycle();
                    tData.recycle();
                }
            }

            @Override
            public long addContact(String strId, String strAccount) throws RemoteException {
                Parcel tData = Parcel.obtain();
                Parcel tReply = Parcel.obtain();
                try {
                    tData.writeInterfaceToken(DESCRIPTOR);
                    // strId then strAccount under code 7; removeContact below uses the same layout
                    // under code 9.
                    tData.writeString(strId);
                    tData.writeString(strAccount);
                    remote.transact(IBinder.FIRST_CALL_TRANSACTION + 7, tData, tReply, 0);
                    tReply.readException();
                    return tReply.readLong();
                } finally {
                    tReply.recycle();
                    tData.recycle();
                }
            }

            @Override
            public long replyAddContact(String strId, boolean agree, String strReason) throws RemoteException {
                Parcel tData = Parcel.obtain();
                Parcel tReply = Parcel.obtain();
                try {
                    tData.writeInterfaceToken(DESCRIPTOR);
                    tData.writeString(strId);
                    // true is written as 1 and false as 0; case 8 reads any non-zero int as true.
                    tData.writeInt(agree ? 1 : 0);
                    tData.writeString(strReason);
                    remote.transact(IBinder.FIRST_CALL_TRANSACTION + 8, tData, tReply, 0);
                    tReply.readException();
                    return tReply.readLong();
                } finally {
                    tReply.recycle();
                    tData.recycle();
                }
            }

            @Override
            public long removeContact(String strId, String strAccount) throws RemoteException {
                Parcel tData = Parcel.obtain();
                Parcel tReply = Parcel.obtain();
                try {
                    tData.writeInterfaceToken(DESCRIPTOR);
                    tData.writeString(strId);
                    tData.writeString(strAccount);
                    remote.transact(IBinder.FIRST_CALL_TRANSACTION + 9, tData, tReply, 0);
                    tReply.readException();
                    return tReply.readLong();
                } finally {
                    tReply.recycle();
                    tData.recycle();
                }
            }

            @Override
            public long listContact(long start, long count) throws RemoteException {
                Parcel tData = Parcel.obtain();
                Parcel tReply = Parcel.obtain();
                try {
                    tData.writeInterfaceToken(DESCRIPTOR);
                    // start and count both as longs, read by case 10.
                    tData.writeLong(start);
                    tData.writeLong(count);
                    remote.transact(IBinder.FIRST_CALL_TRANSACTION + 10, tData, tReply, 0);
                    tReply.readException();
                    return tReply.readLong();
                } finally {
                    tReply.recycle();
                    tData.recycle();
                }
            }

            @Override
            public long sendTextMessage(String msgId, String to, String text) throws RemoteException {
                Parcel tData = Parcel.obtain();
                Parcel tReply = Parcel.obtain();
                try {
                    tData.writeInterfaceToken(DESCRIPTOR);
                    // msgId, recipient, then the text body, read by case 11.
                    tData.writeString(msgId);
                    tData.writeString(to);
                    tData.writeString(text);
                    remote.transact(IBinder.FIRST_CALL_TRANSACTION + 11, tData, tReply, 0);
                    tReply.readException();
                    return tReply.readLong();
                } finally {
                    tReply.recycle();
                    tData.recycle();
                }
            }

            @Override
            public long sendFileMessage(String msgId, String provider, String fileId, String to, String msgType, String fileName, String url, String thumbUrl, String title, long fileSize, long duration) throws RemoteException {
                Parcel tData = Parcel.obtain();
                Parcel tReply = Parcel.obtain();
                try {
                    tData.writeInterfaceToken(DESCRIPTOR);
                    // Eleven values in all; the two longs, fileSize and duration, must stay last
                    // to match case 12.
                    tData.writeString(msgId);
                    tData.writeString(provider);
                    tData.writeString(fileId);
                    tData.writeString(to);
                    tData.writeString(msgType);
                    tData.writeString(fileName);
                    tData.writeString(url);
                    tData.writeString(thumbUrl);
                    tData.writeString(title);
                    tData.writeLong(fileSize);
                    tData.writeLong(duration);
                    remote.transact(IBinder.FIRST_CALL_TRANSACTION + 12, tData, tReply, 0);
                    tReply.readException();
                    return tReply.readLong();
                } finally {
                    tReply.recycle();
                    tData.recycle();
                }
            }

            @Override
            public long sendCustomMessage(String msgId, String from, String to, String customType, String mime, long length, String content) throws RemoteException {
                Parcel tData = Parcel.obtain();
                Parcel tReply = Parcel.obtain();
                try {
                    tData.writeInterfaceToken(DESCRIPTOR);
                    // The long length sits between mime and content; case 13 reads it in that
                    // position.
                    tData.writeString(msgId);
                    tData.writeString(from);
                    tData.writeString(to);
                    tData.writeString(customType);
                    tData.writeString(mime);
                    tData.writeLong(length);
                    tData.writeString(content);
                    remote.transact(IBinder.FIRST_CALL_TRANSACTION + 13, tData, tReply, 0);
                    tReply.readException();
                    return tReply.readLong();
                } finally {
                    tReply.recycle();
                    tData.recycle();
                }
            }

            @Override
            public long rzyUploadFile(String id, String path, IFTCallback cb) throws RemoteException {
                Parcel tData = Parcel.obtain();
                Parcel tReply = Parcel.obtain();
                try {
                    tData.writeInterfaceToken(DESCRIPTOR);
                    tData.writeString(id);
                    tData.writeString(path);
                    // Written after id and path; a null cb goes over as a null binder.
                    tData.writeStrongBinder(cb != null ? cb.asBinder() : null);
                    remote.transact(IBinder.FIRST_CALL_TRANSACTION + 14, tData, tReply, 0);
                    tReply.readException();
                    return tReply.readLong();
                } finally {
                    tReply.recycle();
                    tData.recycle();
                }
            }

            @Override
            public long rzyDownloadFile(String id, String fileId, String destLocation, IFTCallback cb) throws RemoteException {
                Parcel tData = Parcel.obtain();
                Parcel tReply = Parcel.obtain();
                try {
                    tData.writeInterfaceToken(DESCRIPTOR);
                    tData.writeString(id);
                    tData.writeString(fileId);
                    tData.writeString(destLocation);
                    // destLocation sits between fileId and the callback binder, as case 15
                    // expects.
                    tData.writeStrongBinder(cb != null ? cb.asBinder() : null);
                    remote.transact(IBinder.FIRST_CALL_TRANSACTION + 15, tData, tReply, 0);
                    tReply.readException();
                    return tReply.readLong();
                } finally {
                    tReply.recycle();
                    tData.recycle();
                }
            }

            @Override
            public long searchAccount(String account, long start, long count) throws RemoteException {
                Parcel tData = Parcel.obtain();
                Parcel tReply = Parcel.obtain();
                try {
                    tData.writeInterfaceToken(DESCRIPTOR);
                    // The account string first, then the start and count longs, read by case 16.
                    tData.writeString(account);
                    tData.writeLong(start);
                    tData.writeLong(count);
                    remote.transact(IBinder.FIRST_CALL_TRANSACTION + 16, tData, tReply, 0);
                    tReply.readException();
                    return tReply.readLong();
                } finally {
                    tReply.recycle();
                    tData.recycle();
                }
            }

            @Override
            public long listOfflineChats(long userType, long limit) throws RemoteException {
                Parcel tData = Parcel.obtain();
                Parcel tReply = Parcel.obtain();
                try {
                    tData.writeInterfaceToken(DESCRIPTOR);
                    // userType then limit, both longs, read by case 17.
                    tData.writeLong(userType);
                    tData.writeLong(limit);
                    remote.transact(IBinder.FIRST_CALL_TRANSACTION + 17, tData, tReply, 0);
                    tReply.readException();
                    return tReply.readLong();
                } finally {
                    tReply.recycle();
                    tData.recycle();
                }
            }

            @Override
            public long createCall(String to) throws RemoteException {
                Parcel tData = Parcel.obtain();
                Parcel tReply = Parcel.obtain();
                try {
                    tData.writeInterfaceToken(DESCRIPTOR);
                    // The single callee string for code 18.
                    tData.writeString(to);
                    remote.transact(IBinder.FIRST_CALL_TRANSACTION + 18, tData, tReply, 0);
                    tReply.readException();
                    return tReply.readLong();
                } finally {
                    tReply.recycle();
                    tData.recycle();
                }
            }

            @Override
            public long leaveCall(String sessId, String reason) throws RemoteException {
                Parcel tData = Parcel.obtain();
                Parcel tReply = Parcel.obtain();
                try {
                    tData.writeInterfaceToken(DESCRIPTOR);
                    // ECVideoChatViewActivity.leaveCall sends the channel name here as sessId,
                    // with reason hangup or refuse.
                    tData.writeString(sessId);
                    tData.writeString(reason);
                    remote.transact(IBinder.FIRST_CALL_TRANSACTION + 19, tData, tReply, 0);
                    tReply.readException();
                    return tReply.readLong();
                } finally {
                    tReply.recycle();
                    tData.recycle();
                }
            }

            @Override
            public long acdLogin(String groupId, int status) throws RemoteException {
                Parcel tData = Parcel.obtain();
                Parcel tReply = Parcel.obtain();
                try {
                    tData.writeInterfaceToken(DESCRIPTOR);
                    tData.writeString(groupId);
                    // writeInt, not writeLong: case 20 reads an int, and a long here would
                    // misalign that read.
                    tData.writeInt(status);
                    remote.transact(IBinder.FIRST_CALL_TRANSACTION + 20, tData, tReply, 0);
                    tReply.readException();
                    return tReply.readLong();
                } finally {
                    tReply.recycle();
                    tData.recycle();
                }
            }

            @Override
            public long acdLogout() throws RemoteException {
                Parcel tData = Parcel.obtain();
                Parcel tReply = Parcel.obtain();
                try {
                    tData.writeInterfaceToken(DESCRIPTOR);
                    // Only the token for code 21; the reply still carries a long result.
                    remote.transact(IBinder.FIRST_CALL_TRANSACTION + 21, tData, tReply, 0);
                    tReply.readException();
                    return tReply.readLong();
                } finally {
                    tReply.recycle();
                    tData.recycle();
                }
            }

            @Override
            public long acdChangeStatus(String groupId, int status) throws RemoteException {
                Parcel tData = Parcel.obtain();
                Parcel tReply = Parcel.obtain();
                try {
                    tData.writeInterfaceToken(DESCRIPTOR);
                    tData.writeString(groupId);
                    // Same group string and int status as acdLogin, under code 22.
                    tData.writeInt(status);
                    remote.transact(IBinder.FIRST_CALL_TRANSACTION + 22, tData, tReply, 0);
                    tReply.readException();
                    return tReply.readLong();
                } finally {
                    tReply.recycle();
                    tData.recycle();
                }
            }

            @Override
            public long acdCallAgent(String to) throws RemoteException {
                Parcel tData = Parcel.obtain();
                Parcel tReply = Parcel.obtain();
                try {
                    tData.writeInterfaceToken(DESCRIPTOR);
                    // The single string for code 23.
                    tData.writeString(to);
                    remote.transact(IBinder.FIRST_CALL_TRANSACTION + 23, tData, tReply, 0);
                    tReply.readException();
                    return tReply.readLong();
                } finally {
                    tReply.recycle();
                    tData.recycle();
                }
            }

            @Override
            public long acdAcceptCall() throws RemoteException {
                Parcel tData = Parcel.obtain();
                Parcel tReply = Parcel.obtain();
                try {
                    tData.writeInterfaceToken(DESCRIPTOR);
                    // Only the token for code 24; ECApp.acdAcceptCall returns this result or -1
                    // when the call throws.
                    remote.transact(IBinder.FIRST_CALL_TRANSACTION + 24, tData, tReply, 0);
                    tReply.readException();
                    return tReply.readLong();
                } finally {
                    tReply.recycle();
                    tData.recycle();
                }
            }

            @Override
            public long acdRejectCall(String reason) throws RemoteException {
                Parcel tData = Parcel.obtain();
                Parcel tReply = Parcel.obtain();
                try {
                    tData.writeInterfaceToken(DESCRIPTOR);
                    // The single reason string for code 25.
                    tData.writeString(reason);
                    remote.transact(IBinder.FIRST_CALL_TRANSACTION + 25, tData, tReply, 0);
                    tReply.readException();
                    return tReply.readLong();
                } finally {
                    tReply.recycle();
                    tData.recycle();
                }
            }

            @Override
            public long acdEndCall() throws RemoteException {
                Parcel tData = Parcel.obtain();
                Parcel tReply = Parcel.obtain();
                try {
                    tData.writeInterfaceToken(DESCRIPTOR);
                    // Code 26 is the last; a method added to the interface would take 27 on both
                    // sides.
                    remote.transact(IBinder.FIRST_CALL_TRANSACTION + 26, tData, tReply, 0);
                    tReply.readException();
                    return tReply.readLong();
                } finally {
                    tReply.recycle();
                    tData.recycle();
                }
            }
        }
    }
}
