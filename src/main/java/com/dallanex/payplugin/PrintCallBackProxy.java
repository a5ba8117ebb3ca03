/*
 * Sends printer events to a remote binder, writing the Parcels itself instead of going through
 * StringCallbackProxy, because only the progress event carries data. Start and end send just the
 * interface token.
 */
package com.dallanex.payplugin;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Sending side of PrintCallBack. Codes must match the dispatch in PrintCallBackStub: 1 start, 2 end,
 * 3 progress (the int before the string).
 */
class PrintCallBackProxy implements PrintCallBack {
    private IBinder remote;

    PrintCallBackProxy(IBinder iBinder) {
        remote = iBinder;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    @Override
    public void onPrintStart() throws RemoteException {
        // Code 1 equals IBinder.FIRST_CALL_TRANSACTION, the same numbering the string proxies
        // start from.
        send(1, null, 0);
    }

    @Override
    public void onPrintProgress(int code, String message) throws RemoteException {
        send(3, message, code);
    }

    @Override
    public void onPrintEnd() throws RemoteException {
        send(2, null, 0);
    }

    private void send(int transaction, String message, int code) throws RemoteException {
        Parcel tData = Parcel.obtain();
        Parcel tReply = Parcel.obtain();

        try {
            tData.writeInterfaceToken("com.dallanex.payplugin.PrintCallBack");
            // Only code 3 has a payload; writing the int before the string must match the order
            // the receiving side reads them.
            if (transaction == 3) {
                tData.writeInt(code);
                tData.writeString(message);
            }
            remote.transact(transaction, tData, tReply, 0);
            // Rethrows an exception the remote side wrote into the reply; the finally block still
            // recycles both Parcels.
            tReply.readException();
        } finally {
            tReply.recycle();
            tData.recycle();
        }
    }
}
