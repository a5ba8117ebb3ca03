/*
 * Callback contract for the get-card calls: three notifications, each carrying one string.
 */
package com.dallanex.payplugin;

import android.os.IInterface;
import android.os.RemoteException;

public interface GetCardCallback extends IInterface {
    void onCardRead(String returnValue) throws RemoteException;

    void onCardFailed(String returnValue) throws RemoteException;

    void onCardCancel(String returnValue) throws RemoteException;
}
