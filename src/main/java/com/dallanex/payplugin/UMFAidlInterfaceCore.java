/*
 * Binder interface the host app calls on the payment plugin service. Eight methods pair a request
 * string with a callback interface, three only register a callback, and the M1 auth, read and
 * write calls and release take no callback at all.
 */
package com.dallanex.payplugin;

/**
 * 支付插件服务的AIDL接口
 */
public interface UMFAidlInterfaceCore extends android.os.IInterface {

	/**
	 * Method order here matches the stub's transaction codes, from startScanPay at 1 to release at
	 * 16. Inserting or reordering methods means renumbering both sides.
	 */
	public void startScanPay(java.lang.String requestData,
			ScanPayCallback scanPayCallback) throws android.os.RemoteException;

	public void startBankCardPay(java.lang.String requestData,
			CardPayCallback cardPayCallback) throws android.os.RemoteException;

	public void startScanQuery(java.lang.String requestData,
			ScanQueryCallback scanQueryCallback) throws android.os.RemoteException;

	public void startCardQuery(java.lang.String requestData,
			CardQueryCallback cardQueryCallback) throws android.os.RemoteException;

	/**
	 * Takes only a callback, with no request data; setGetCardCallback and registerShopInfoCallback
	 * follow the same pattern.
	 */
	public void setCancelSearchCallback(
			CancelSearchCallback cancelSearchCallback)
			throws android.os.RemoteException;

	/**
	 * startRefund takes a RefundCallback and startRefundQuery a RefundQueryCallback; the stub
	 * dispatches codes 6 and 7 to them.
	 */
	public void startRefund(java.lang.String requestData,
			RefundCallback refundCallback) throws android.os.RemoteException;

	public void startRefundQuery(java.lang.String requestData,
			RefundQueryCallback refundQueryCallback)
			throws android.os.RemoteException;

	/**
	 * Parameters run as three strings, then an int, then the callback, and the stub reads them
	 * back in exactly that order.
	 */
	public void startPrint(java.lang.String table, java.lang.String tableName,
			java.lang.String str, int time, PrintCallBack printCallBack)
			throws android.os.RemoteException;

	/**
	 * GetCardCallback reaches the service through two paths: registered alone here, or passed
	 * alongside the request to startGetCard.
	 */
	public void setGetCardCallback(GetCardCallback getCardCallback)
			throws android.os.RemoteException;

	public void startGetCard(java.lang.String requestData,
							 GetCardCallback getCardCallback) throws android.os.RemoteException;

	public void registerShopInfoCallback(ShopInfoCallBack shopInfoCallBack)
			throws android.os.RemoteException;

	public void startM1Card(java.lang.String requestData,
			M1CardCallBack m1CardCallback) throws android.os.RemoteException;

	/**
	 * Auth, read and write carry only a request string; none of them takes a callback parameter.
	 */
	public void startM1Auth(java.lang.String requestData)
			throws android.os.RemoteException;

	public void startM1Read(java.lang.String requestData)
			throws android.os.RemoteException;

	public void startM1Write(java.lang.String requestData)
			throws android.os.RemoteException;

	public void release() throws android.os.RemoteException;

}
