/*
 * Receives refund-query results over Binder and hands each call's one string argument to
 * onSuccess, onFail or onUnknown, which subclasses implement. asInterface gives back the local
 * object when the binder is in this process, and a RefundQueryCallbackProxy otherwise.
 */
package com.dallanex.payplugin;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 退款查询回调
 */
public abstract class RefundQueryCallbackStub extends Binder implements RefundQueryCallback {
	private static final String DESCRIPTOR = "com.dallanex.payplugin.RefundQueryCallback";

	public RefundQueryCallbackStub() {
		// This registration is what lets queryLocalInterface return this object for callers in the
		// same process.
		attachInterface(this, DESCRIPTOR);
	}

	/**
	 * Cast an IBinder object into an com.dallanex.payplugin.RefundQueryCallback interface,
	 * generating a proxy if needed.
	 */
	public static RefundQueryCallback asInterface(IBinder obj) {
		if ((obj == null)) {
			return null;
		}
		IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
		if (((iin != null) && (iin instanceof RefundQueryCallback))) {
			return ((RefundQueryCallback) iin);
		}
		return new RefundQueryCallbackProxy(obj);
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
			// Answers the framework's descriptor query; this case does not check a token.
			reply.writeString(DESCRIPTOR);
			return true;
		}
		case TRANSACTION_onSuccess_query: {
			// The call is rejected with SecurityException if the parcel does not start with
			// DESCRIPTOR.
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
			// Codes outside this set go to Binder's default handling, which returns false for
			// codes it does not know.
			return super.onTransact(code, data, reply, flags);
		}
		}
	}

	// 分别表示查询成功，查询失败，未知错误
	static final int TRANSACTION_onSuccess_query = (IBinder.FIRST_CALL_TRANSACTION + 0);
	/**
	 * Numbering starts at FIRST_CALL_TRANSACTION (1): onSuccess 1, onFail 2, onUnknown 3. The
	 * sender must use the same values.
	 */
	static final int TRANSACTION_onFail_query = (IBinder.FIRST_CALL_TRANSACTION + 1);
	static final int TRANSACTION_onUnknown_query = (IBinder.FIRST_CALL_TRANSACTION + 2);

}
