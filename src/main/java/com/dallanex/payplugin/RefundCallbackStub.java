/*
 * Receives the four payment-progress callbacks over Binder and passes each call's single string
 * argument to the matching abstract method. The constructor registers the object under DESCRIPTOR,
 * onTransact unpacks incoming calls, and asInterface turns a received IBinder back into a
 * RefundCallback.
 */
package com.dallanex.payplugin;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** 退款回调 */
public abstract class RefundCallbackStub extends Binder implements RefundCallback {
	private static final String DESCRIPTOR = "com.dallanex.payplugin.RefundCallback";

	public RefundCallbackStub() {
		// Registering here lets queryLocalInterface find this object in the same process, so
		// asInterface can return it without a proxy.
		attachInterface(this, DESCRIPTOR);
	}

	/**
	 * Cast an IBinder object into an com.dallanex.payplugin.RefundCallback interface,
	 * generating a proxy if needed.
	 */
	public static RefundCallback asInterface(IBinder obj) {
		if ((obj == null)) {
			return null;
		}
		IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
		// A match means the binder lives in this process, so calls go to the object directly with
		// no parceling.
		if (((iin != null) && (iin instanceof RefundCallback))) {
			return ((RefundCallback) iin);
		}
		// Any other binder is treated as remote, and its calls are marshalled through a
		// RefundCallbackProxy.
		return new RefundCallbackProxy(obj);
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
		case TRANSACTION_onPayStart: {
			// enforceInterface throws SecurityException unless the sender wrote this exact
			// descriptor first.
			data.enforceInterface(DESCRIPTOR);
			java.lang.String _arg0;
			_arg0 = data.readString();
			this.onPayStart(_arg0);
			reply.writeNoException();
			return true;
		}
		case TRANSACTION_onPayResult: {
			data.enforceInterface(DESCRIPTOR);
			java.lang.String _arg0;
			_arg0 = data.readString();
			this.onPayResult(_arg0);
			reply.writeNoException();
			return true;
		}
		case TRANSACTION_onPayError: {
			data.enforceInterface(DESCRIPTOR);
			java.lang.String _arg0;
			_arg0 = data.readString();
			this.onPayError(_arg0);
			reply.writeNoException();
			return true;
		}
		case TRANSACTION_onPayEnd: {
			data.enforceInterface(DESCRIPTOR);
			java.lang.String _arg0;
			_arg0 = data.readString();
			this.onPayEnd(_arg0);
			reply.writeNoException();
			return true;
		}
		default: {
			return super.onTransact(code, data, reply, flags);
		}
		}
	}

	// 各回调方法的事务码
	static final int TRANSACTION_onPayStart = (IBinder.FIRST_CALL_TRANSACTION + 0);
	/**
	 * Codes count up from FIRST_CALL_TRANSACTION (1): onPayStart 1, onPayResult 2, onPayError 3,
	 * onPayEnd 4. Both ends of the binder must use the same numbers.
	 */
	static final int TRANSACTION_onPayResult = (IBinder.FIRST_CALL_TRANSACTION + 1);
	static final int TRANSACTION_onPayError = (IBinder.FIRST_CALL_TRANSACTION + 2);
	static final int TRANSACTION_onPayEnd = (IBinder.FIRST_CALL_TRANSACTION + 3);
}
