/*
 * Handles bank-card payment through one shared instance. pay stores the caller's callback and
 * checks, in order, for a network connection, a request and an aidl object; any failed check
 * becomes an error response. Otherwise pay starts a BankCardPayTask on a new thread. Later results
 * come in through dispatchResult, which picks the success, failure, unknown or progress callback
 * by result code. Each notify method does nothing when no callback is set.
 */
package com.dallanex.payplugin.handle;

import android.content.Context;
import android.os.Handler;

import com.dallanex.payplugin.CardPayCallback;
import com.dallanex.payplugin.UMFAidlInterfaceCore;
import com.dallanex.payplugin.bean.BankCardPayRequest;
import com.dallanex.payplugin.bean.BankCardPayResponse;
import com.dallanex.payplugin.callback.UMBankCardPayCallback;
import com.dallanex.payplugin.code.UMCardCode;
import com.dallanex.payplugin.util.NetworkUtils;

/** 原生SDK支付请求处理，向SDK发送请求，获取回调处理。 */
public class  BankCardPayHandler {
	/**
	 * volatile is needed so the double-checked lock in getInstance never publishes a half-built
	 * instance.
	 */
	private volatile static BankCardPayHandler instance;

	private final int successCode=60010001;
	private final int failCode=60010002;
	private final int unknownCode=60010003;
	private final int progressCode=60010004;
	/**
	 * Shared by every pay call on the singleton: a newer call replaces the callback that earlier
	 * results would go to.
	 */
	private UMBankCardPayCallback callback;
	@SuppressWarnings("deprecation")
	Handler handler = new BankCardPayResultHandler(this);

	//卡密银行卡支付监听
	CardPayCallback listener = new BankCardPayListener(this);


	private BankCardPayHandler() {
	}

	public static BankCardPayHandler getInstance() {
		if (instance == null) {
			synchronized (BankCardPayHandler.class) {
				if (instance == null) {
					instance = new  BankCardPayHandler();
				}
			}
		}
		return instance;
	}

	/**
	 * 向客户端发送错误信息
	 * 
	 * @param code
	 */
	private void notifyError(int code) {
		// 生成支付处理结果对象
		BankCardPayResponse response = new BankCardPayResponse();
		// 返回码
		response.code = code;
		// The message is looked up from the code in UMCardCode.cardInfos.
		response.message=UMCardCode.cardInfos.get(code);
		notifyFail(response);
	}

	/** 根据支付结果进行处理 */
	final void dispatchResult(int code, BankCardPayResponse response) {
		// A code outside these four constants is ignored, and no callback fires.
		switch (code) {
			case successCode:
				notifySuccess(response);
				break;
			case failCode:
				notifyFail(response);
				break;
			case unknownCode:
				notifyUnknown(response);
				break;
			case progressCode:
				notifyProgress(response);
				break;
		}
	}
	/**
	 * 处理支付成功
	 * 
	 * @param response 支付结果
	 */
	private void notifySuccess(BankCardPayResponse response) {
		if (callback != null) {
			callback.onPaySuccess(response);
		}
	}

	/**
	 * 支付失败处理
	 * 
	 * @param response
	 *            支付结果
	 */
	private void notifyFail(BankCardPayResponse response) {
		if (callback != null) {
			callback.onPayFail(response);
		}
	}

	/**
	 * 支付未知结果处理
	 * 
	 * @param response
	 *            支付结果
	 */
	final void notifyUnknown(BankCardPayResponse response) {
		if (callback != null) {
			callback.onPayUnknown(response);
		}
	}

	/**
	 * 支付进度更新处理
	 *
	 * @param response
	 *            支付结果
	 */
	private void notifyProgress(BankCardPayResponse response) {
		if (callback != null) {
			callback.onProgressUpdate(response);
		}
	}
	/**
	 * 卡密银行卡支付请求
	 *
	 *
	 * 异步调用,UMFAIDL提供支付请求接口pay
	 * 
	 * @param context
	 *            上下文
	 * @param aidl
	 *            UMFAidlInterfaceCore aidl对象
	 * @param request
	 *            支付请求参数
	 * @param callback
	 *            支付回调接口
	 */
	public void pay(Context context, UMFAidlInterfaceCore aidl,
					BankCardPayRequest request, UMBankCardPayCallback callback) {
		// The callback is set before validation so that the early error exits below still reach
		// this caller.
		this.callback = callback;
		// 当前网络是否连接
		if (context != null && !NetworkUtils.isConnected(context)) {
			// The network check runs only when context is non-null. A null context goes straight
			// on to the request check.
			notifyError(60020030);
			return;
		}

		// 请求参数不能为空
		if (request == null) {
			notifyError(60020001);
			return;
		}

		// aidl支付接口不能为空
		if (aidl == null) {
			// Every validation failure is reported through onPayFail, just like a failed payment.
			notifyError(60020031);
			return;
		}
		// 开始工作线程，执行支付请求
		new Thread(new BankCardPayTask(this, aidl, request)).start();

	}
}
