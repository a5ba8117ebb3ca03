/*
 * Binder callback interface that delivers shop information as a single string, through onSuccess
 * or onFailure.
 */
package com.dallanex.payplugin;

public interface ShopInfoCallBack extends android.os.IInterface {

	public void onSuccess(java.lang.String shopInfo)
			throws android.os.RemoteException;

	public void onFailure(java.lang.String shopInfo)
			throws android.os.RemoteException;

}
