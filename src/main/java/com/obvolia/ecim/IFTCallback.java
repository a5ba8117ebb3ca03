/*
 * Carries file-transfer progress across a binder, so a transfer running in one process can report
 * to a listener in another. A caller gets an IFTCallback from Stub.asInterface. In the listener's
 * own process that is the Stub itself and calls are direct. Elsewhere it is a Proxy that writes
 * the arguments into a Parcel, sends them under a numbered transaction and reads a long back. The
 * receiving Stub's onTransact picks the method by that number, reads the arguments in the same
 * order and writes the result into the reply. The transaction numbers, the argument order and
 * DESCRIPTOR form the contract between both ends and must change together.
 */
package com.obvolia.ecim;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Progress of one file transfer, as com.obvolia.ft.TransferEvent reports it.
 */
public interface IFTCallback extends IInterface {

    /**
     * Travels as FIRST_CALL_TRANSACTION + 0; the numbers follow the order of these declarations up
     * to onRead at + 6. Every method returns whatever long the listener's implementation returns.
     */
    long onStart(String taskId, long totalSize, long reserve) throws RemoteException;

    long onEndUpload(String taskId, long responseCode, String errorName, String errorMsg, String filePath, long fileSize, long writeSize) throws RemoteException;

    /**
     * Same layout as onEndUpload plus one string, fileUrl, written right after filePath and before
     * the two sizes.
     */
    long onRzyEndUpload(String taskId, long responseCode, String errorName, String errorMsg, String filePath, String fileUrl, long fileSize, long writeSize) throws RemoteException;

    long onFileInfo(String taskId, String fileName, long fileSize, long reserve) throws RemoteException;

    long onWrite(String taskId, long writeSize) throws RemoteException;

    long onEndDownload(String taskId, long responseCode, String errorName, String errorMsg, String filePath, long fileSize, long writeSize) throws RemoteException;

    long onRead(String taskId, long totalSize) throws RemoteException;

    /**
     * Listener side: a subclass implements the seven methods and is handed out as an IBinder, and
     * onTransact unpacks each incoming call and dispatches it to them.
     */
    abstract class Stub extends Binder implements IFTCallback {
        /**
         * Written as the interface token ahead of every call's arguments and checked on arrival;
         * both processes must use the same string or enforceInterface rejects the call.
         */
        private static final String DESCRIPTOR = "com.obvolia.ecim.IFTCallback";

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in the same
            // process finds it and asInterface can skip the Proxy.
            attachInterface(this, DESCRIPTOR);
        }

        /** The local object in this process, or a proxy that sends each call through the binder. */
        public static IFTCallback asInterface(IBinder obj) {
            // A null binder yields null rather than a Proxy, so callers must check the result
            // before use.
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A hit means the binder lives in this process, so the object is used directly and no
            // Parcel is built.
            if (iin instanceof IFTCallback) {
                return (IFTCallback) iin;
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
                // Answers the framework's descriptor query with the same string the Proxy writes
                // as its token.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case IBinder.FIRST_CALL_TRANSACTION + 0: {
                    // Throws SecurityException when the Parcel does not start with this
                    // interface's token, so the reads below never run.
                    data.enforceInterface(DESCRIPTOR);
                    // Java evaluates arguments left to right, so these reads consume the Parcel in
                    // exactly the order Proxy.onStart wrote it: taskId, totalSize, reserve.
                    // Reordering either side silently swaps values of the same type.
                    long result = this.onStart(data.readString(), data.readLong(), data.readLong());
                    // Marks the reply as successful; the Proxy's readException consumes this
                    // marker before it reads the long.
                    reply.writeNoException();
                    reply.writeLong(result);
                    return true;
                }
                case IBinder.FIRST_CALL_TRANSACTION + 1: {
                    data.enforceInterface(DESCRIPTOR);
                    // Seven values in the order Proxy.onEndUpload writes them: taskId,
                    // responseCode, errorName, errorMsg, filePath, fileSize, writeSize.
                    long result = this.onEndUpload(data.readString(), data.readLong(), data.readString(), data.readString(), data.readString(), data.readLong(), data.readLong());
                    reply.writeNoException();
                    reply.writeLong(result);
                    return true;
                }
                case IBinder.FIRST_CALL_TRANSACTION + 2: {
                    data.enforceInterface(DESCRIPTOR);
                    // Eight values; fileUrl is the fourth string, read between filePath and
                    // fileSize.
                    long result = this.onRzyEndUpload(data.readString(), data.readLong(), data.readString(), data.readString(), data.readString(), data.readString(), data.readLong(), data.readLong());
                    reply.writeNoException();
                    reply.writeLong(result);
                    return true;
                }
                case IBinder.FIRST_CALL_TRANSACTION + 3: {
                    data.enforceInterface(DESCRIPTOR);
                    // Two strings, then two longs: taskId, fileName, fileSize, reserve.
                    long result = this.onFileInfo(data.readString(), data.readString(), data.readLong(), data.readLong());
                    reply.writeNoException();
                    reply.writeLong(result);
                    return true;
                }
                case IBinder.FIRST_CALL_TRANSACTION + 4: {
                    data.enforceInterface(DESCRIPTOR);
                    long result = this.onWrite(data.readString(), data.readLong());
                    reply.writeNoException();
                    reply.writeLong(result);
                    return true;
                }
                case IBinder.FIRST_CALL_TRANSACTION + 5: {
                    data.enforceInterface(DESCRIPTOR);
                    long result = this.onEndDownload(data.readString(), data.readLong(), data.readString(), data.readString(), data.readString(), data.readLong(), data.readLong());
                    reply.writeNoException();
                    reply.writeLong(result);
                    return true;
                }
                case IBinder.FIRST_CALL_TRANSACTION + 6: {
                    data.enforceInterface(DESCRIPTOR);
                    long result = this.onRead(data.readString(), data.readLong());
                    reply.writeNoException();
                    reply.writeLong(result);
                    return true;
                }
                default:
                    // Codes outside this interface fall through to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Caller side for a binder in another process. Each method marshals its arguments, blocks
         * in transact until the listener's onTransact has run, and returns the long from the
         * reply.
         */
        private static class Proxy implements IFTCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote binder, not the Proxy, so asInterface on it either builds a
                // new Proxy or finds the local object.
                return remote;
            }

            @Override
            public long onStart(String taskId, long totalSize, long reserve) throws RemoteException {
                // Both Parcels come from the shared pool and go back in the finally block, even
                // when transact or readException throws; a Parcel must not be touched after
                // recycle.
                Parcel tData = Parcel.obtain();
                Parcel tReply = Parcel.obtain();
                try {
                    tData.writeInterfaceToken(DESCRIPTOR);
                    tData.writeString(taskId);
                    tData.writeLong(totalSize);
                    tData.writeLong(reserve);
                    // Flags 0 makes this a two-way call, so the thread waits for the reply. It
                    // throws RemoteException if the other process has died.
                    remote.transact(IBinder.FIRST_CALL_TRANSACTION + 0, tData, tReply, 0);
                    // Rethrows any exception the Stub side wrote into the reply. On success it
                    // consumes the writeNoException marker, so the long that follows is read at
                    // the right offset.
                    tReply.readException();
                    return tReply.readLong();
                } finally {
                    tReply.recycle();
                    tData.recycle();
                }
            }

            @Override
            public long onEndUpload(String taskId, long responseCode, String errorName, String errorMsg, String filePath, long fileSize, long writeSize) throws RemoteException {
                Parcel tData = Parcel.obtain();
                Parcel tReply = Parcel.obtain();
                try {
                    tData.writeInterfaceToken(DESCRIPTOR);
                    tData.writeString(taskId);
                    tData.writeLong(responseCode);
                    tData.writeString(errorName);
                    tData.writeString(errorMsg);
                    tData.writeString(filePath);
                    tData.writeLong(fileSize);
                    tData.writeLong(writeSize);
                    // Code + 1 must match the Stub's onEndUpload case; reusing another method's
                    // number would make the Stub read these values with the wrong layout.
                    remote.transact(IBinder.FIRST_CALL_TRANSACTION + 1, tData, tReply, 0);
                    tReply.readException();
                    return tReply.readLong();
                } finally {
                    tReply.recycle();
                    tData.recycle();
                }
            }

            @Override
            public long onRzyEndUpload(String taskId, long responseCode, String errorName, String errorMsg, String filePath, String fileUrl, long fileSize, long writeSize) throws RemoteException {
                Parcel tData = Parcel.obtain();
                Parcel tReply = Parcel.obtain();
                try {
                    tData.writeInterfaceToken(DESCRIPTOR);
                    tData.writeString(taskId);
                    tData.writeLong(responseCode);
                    tData.writeString(errorName);
                    tData.writeString(errorMsg);
                    tData.writeString(filePath);
                    tData.writeString(fileUrl);
                    tData.writeLong(fileSize);
                    tData.writeLong(writeSize);
                    remote.transact(IBinder.FIRST_CALL_TRANSACTION + 2, tData, tReply, 0);
                    tReply.readException();
                    return tReply.readLong();
                } finally {
                    tReply.recycle();
                    tData.recycle();
                }
            }

            @Override
            public long onFileInfo(String taskId, String fileName, long fileSize, long reserve) throws RemoteException {
                Parcel tData = Parcel.obtain();
                Parcel tReply = Parcel.obtain();
                try {
                    tData.writeInterfaceToken(DESCRIPTOR);
                    tData.writeString(taskId);
                    tData.writeString(fileName);
                    tData.writeLong(fileSize);
                    tData.writeLong(reserve);
                    remote.transact(IBinder.FIRST_CALL_TRANSACTION + 3, tData, tReply, 0);
                    tReply.readException();
                    return tReply.readLong();
                } finally {
                    tReply.recycle();
                    tData.recycle();
                }
            }

            @Override
            public long onWrite(String taskId, long writeSize) throws RemoteException {
                Parcel tData = Parcel.obtain();
                Parcel tReply = Parcel.obtain();
                try {
                    tData.writeInterfaceToken(DESCRIPTOR);
                    tData.writeString(taskId);
                    tData.writeLong(writeSize);
                    remote.transact(IBinder.FIRST_CALL_TRANSACTION + 4, tData, tReply, 0);
                    tReply.readException();
                    return tReply.readLong();
                } finally {
                    tReply.recycle();
                    tData.recycle();
                }
            }

            @Override
            public long onEndDownload(String taskId, long responseCode, String errorName, String errorMsg, String filePath, long fileSize, long writeSize) throws RemoteException {
                Parcel tData = Parcel.obtain();
                Parcel tReply = Parcel.obtain();
                try {
                    tData.writeInterfaceToken(DESCRIPTOR);
                    tData.writeString(taskId);
                    tData.writeLong(responseCode);
                    tData.writeString(errorName);
                    tData.writeString(errorMsg);
                    tData.writeString(filePath);
                    tData.writeLong(fileSize);
                    tData.writeLong(writeSize);
                    remote.transact(IBinder.FIRST_CALL_TRANSACTION + 5, tData, tReply, 0);
                    tReply.readException();
                    return tReply.readLong();
                } finally {
                    tReply.recycle();
                    tData.recycle();
                }
            }

            @Override
            public long onRead(String taskId, long totalSize) throws RemoteException {
                Parcel tData = Parcel.obtain();
                Parcel tReply = Parcel.obtain();
                try {
                    tData.writeInterfaceToken(DESCRIPTOR);
                    tData.writeString(taskId);
                    tData.writeLong(totalSize);
                    remote.transact(IBinder.FIRST_CALL_TRANSACTION + 6, tData, tReply, 0);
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
