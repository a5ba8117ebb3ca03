/*
 * Callback contract for M1 card operations: a success and a failure notification, each with one
 * string.
 */
package com.dallanex.payplugin;

import android.os.IInterface;
import android.os.RemoteException;

public interface M1CardCallBack extends IInterface {
    void onM1Success(String returnValue) throws RemoteException;

    void onM1Failure(String returnValue) throws RemoteException;
}
