/*
 * Callback contract used with card queries: four notifications, each carrying one string and each
 * able to throw RemoteException when delivered across processes.
 */
package com.dallanex.payplugin;

import android.os.IInterface;
import android.os.RemoteException;

public interface CardQueryCallback extends IInterface {
    void onQueryStart(String string) throws RemoteException;

    void onCardFound(String string) throws RemoteException;

    void onCardError(String string) throws RemoteException;

    void onQueryEnd(String string) throws RemoteException;
}
