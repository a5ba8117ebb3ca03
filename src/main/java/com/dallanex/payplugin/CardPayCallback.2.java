package com.dallanex.payplugin;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Card payment outcome: success, failure, error or cancel, each with a string.
 */
public interface CardPayCallback extends IInterface {
    void onSuccess(String s) throws RemoteException;

    void onFailure(String s) throws RemoteException;

    void onError(String s) throws RemoteException;

    void onCancel(String s) throws RemoteException;
}
