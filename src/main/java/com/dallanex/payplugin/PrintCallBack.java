/*
 * Callback contract for printing: a start and an end notification with no data, and a progress
 * notification carrying an int code and a message.
 */
package com.dallanex.payplugin;

import android.os.IInterface;
import android.os.RemoteException;

public interface PrintCallBack extends IInterface {
    void onPrintStart() throws RemoteException;

    void onPrintProgress(int code, String message) throws RemoteException;

    void onPrintEnd() throws RemoteException;
}
