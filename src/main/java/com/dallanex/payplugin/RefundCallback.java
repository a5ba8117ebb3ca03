/*
 * Binder interface whose methods each take one string; RefundCallbackProxy maps them, in the order
 * declared here, to indices 0 to 3.
 */
package com.dallanex.payplugin;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stages of a payment: start, result, error and end, each with a string.
 */
public interface RefundCallback extends IInterface {
    void onPayStart(String returnValue) throws RemoteException;

    void onPayResult(String returnValue) throws RemoteException;

    void onPayError(String returnValue) throws RemoteException;

    void onPayEnd(String returnValue) throws RemoteException;
}
