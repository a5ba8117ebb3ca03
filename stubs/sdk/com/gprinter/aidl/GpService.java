/*
 * Stand-in for the Gprinter SDK's GpService AIDL (the vendor SDK is not served by any registry).
 * Called members only; GpPrintService implements it.
 */
package com.gprinter.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface GpService extends IInterface {

    int openPort(int printerId, int portType, String address, int port) throws RemoteException;

    void closePort(int printerId) throws RemoteException;

    int getPrinterConnectStatus(int printerId) throws RemoteException;

    int sendEscCommand(int printerId, String base64) throws RemoteException;

    int sendLabelCommand(int printerId, String base64) throws RemoteException;

    abstract class Stub extends Binder implements GpService {
        private static final String DESCRIPTOR = "com.gprinter.aidl.GpService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static GpService asInterface(IBinder obj) {
            // A binder from another process gives null here, unlike AIDL-generated code, which
            // wraps it in a proxy.
            return obj == null ? null : (GpService) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
