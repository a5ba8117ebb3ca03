/*
 * Stand-in for Lakala's cloud-POS device service AIDL (not served by any registry): the interface the
 * app binds with action "lkl_cloudpos_mid_service". Called members only; the device behind it is the
 * host's (stubs/host).
 */
package com.lkl.cloudpos.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface AidlDeviceService extends IInterface {

    /** The binder of the terminal's printer (an AidlPrinter). */
    IBinder getPrinter() throws RemoteException;

    abstract class Stub extends Binder implements AidlDeviceService {
        private static final String DESCRIPTOR = "com.lkl.cloudpos.aidl.AidlDeviceService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Unlike AIDL-generated stubs, this returns only a local interface, with no proxy. A
         * binder from another process therefore yields null.
         */
        public static AidlDeviceService asInterface(IBinder obj) {
            return obj == null ? null : (AidlDeviceService) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
