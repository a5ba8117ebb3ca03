/*
 * Calling side of ShopInfoCallBack. Each method writes the interface token and the string into a
 * pooled Parcel, then sends it with code 1 for onSuccess or 2 for onFailure and waits for the
 * reply, since the flags are 0.
 */
package com.dallanex.payplugin;

class ShopInfoCallBackProxy implements ShopInfoCallBack {
	private android.os.IBinder remote;

	ShopInfoCallBackProxy(android.os.IBinder remote) {
		this.remote = remote;
	}

	public android.os.IBinder asBinder() {
		return remote;
	}

	public void onSuccess(java.lang.String shopInfo)
			throws android.os.RemoteException {
		android.os.Parcel _data = android.os.Parcel.obtain();
		android.os.Parcel _reply = android.os.Parcel.obtain();
		try {
			_data.writeInterfaceToken("com.dallanex.payplugin.ShopInfoCallBack");
			_data.writeString(shopInfo);
			remote.transact(1, _data,
					_reply, 0);
			// Rethrows an exception the receiving side wrote into the reply; the finally block
			// recycles both parcels on every path.
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	public void onFailure(java.lang.String shopInfo)
			throws android.os.RemoteException {
		android.os.Parcel _data = android.os.Parcel.obtain();
		android.os.Parcel _reply = android.os.Parcel.obtain();
		try {
			_data.writeInterfaceToken("com.dallanex.payplugin.ShopInfoCallBack");
			_data.writeString(shopInfo);
			remote.transact(2, _data,
					_reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}
}
