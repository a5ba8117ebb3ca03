/*
 * Receiving side of ShopInfoCallBack. The constructor attaches the object under DESCRIPTOR, and
 * asInterface returns a same-process object directly or wraps a remote binder in
 * ShopInfoCallBackProxy. onTransact reads one string for code 1 or 2 and calls onSuccess or
 * onFailure.
 */
package com.dallanex.payplugin;

public abstract class ShopInfoCallBackStub extends android.os.Binder implements
		ShopInfoCallBack {
	private static final java.lang.String DESCRIPTOR = "com.dallanex.payplugin.ShopInfoCallBack";

	public ShopInfoCallBackStub() {
		this.attachInterface(this, DESCRIPTOR);
	}

	public static ShopInfoCallBack asInterface(android.os.IBinder obj) {
		if ((obj == null)) {
			return null;
		}
		android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
		if (((iin != null) && (iin instanceof ShopInfoCallBack))) {
			return ((ShopInfoCallBack) iin);
		}
		return new ShopInfoCallBackProxy(obj);
	}

	public android.os.IBinder asBinder() {
		return this;
	}

	public boolean onTransact(int code, android.os.Parcel data,
							  android.os.Parcel reply, int flags) throws android.os.RemoteException {
		switch (code) {
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case 1: {
				// enforceInterface throws SecurityException when the caller's token is not
				// DESCRIPTOR, so the callback never runs for a mismatched interface.
				data.enforceInterface(DESCRIPTOR);
				java.lang.String _arg0;
				_arg0 = data.readString();
				this.onSuccess(_arg0);
				reply.writeNoException();
				return true;
			}
			case 2: {
				data.enforceInterface(DESCRIPTOR);
				java.lang.String _arg0;
				_arg0 = data.readString();
				this.onFailure(_arg0);
				reply.writeNoException();
				return true;
			}
		}
		// Codes other than 1 and 2 fall through to Binder.onTransact.
		return super.onTransact(code, data, reply, flags);
	}

}
