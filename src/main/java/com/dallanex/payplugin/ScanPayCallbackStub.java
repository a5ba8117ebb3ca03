/*
 * Dispatches incoming Binder calls for ScanPayCallback to the subclass's onSuccess, onFail or
 * onUnknown. Each call carries one string read from the parcel after the descriptor check.
 * asInterface returns the local object for an in-process binder and wraps any other binder in a
 * ScanPayCallbackProxy.
 */
package com.dallanex.payplugin;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 扫码支付回调
 */
public abstract class ScanPayCallbackStub extends Binder implements ScanPayCallback {
	private static final String DESCRIPTOR = "com.dallanex.payplugin.ScanPayCallback";

	public ScanPayCallbackStub() {
		// After this registration, queryLocalInterface returns this object, and asInterface skips
		// the proxy.
		attachInterface(this, DESCRIPTOR);
	}

	/**
	 * Cast an IBinder object into an com.dallanex.payplugin.ScanPayCallback interface,
	 * generating a proxy if needed.
	 */
	public static ScanPayCallback asInterface(IBinder obj) {
		if ((obj == null)) {
			return null;
		}
		IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
		if (((iin != null) && (iin instanceof ScanPayCallback))) {
			return ((ScanPayCallback) iin);
		}
		return new ScanPayCallbackProxy(obj);
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException {
		switch (code) {
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_onSuccess_query: {
				// enforceInterface checks that the caller wrote DESCRIPTOR first; it throws
				// SecurityException on a mismatch.
				data.enforceInterface(DESCRIPTOR);
				java.lang.String _arg0;
				_arg0 = data.readString();
				this.onSuccess(_arg0);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_onFail_query: {
				data.enforceInterface(DESCRIPTOR);
				java.lang.String _arg0;
				_arg0 = data.readString();
				this.onFail(_arg0);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_onUnknown_query: {
				data.enforceInterface(DESCRIPTOR);
				java.lang.String _arg0;
				_arg0 = data.readString();
				this.onUnknown(_arg0);
				reply.writeNoException();
				return true;
			}

			default: {
				// Any code not listed above falls through to Binder, which returns false for codes
				// it does not recognise.
				return super.onTransact(code, data, reply, flags);
			}
		}
	}

	/**
	 * These reuse the _query names, but they number this interface's calls: onSuccess 1, onFail 2,
	 * onUnknown 3, counting up from FIRST_CALL_TRANSACTION.
	 */
	static final int TRANSACTION_onSuccess_query = (IBinder.FIRST_CALL_TRANSACTION + 0);
	static final int TRANSACTION_onFail_query = (IBinder.FIRST_CALL_TRANSACTION + 1);
	static final int TRANSACTION_onUnknown_query = (IBinder.FIRST_CALL_TRANSACTION + 2);

}
