/*
 * Queries the state of a scan payment and reports it to one shared UMScanQueryCallback. query
 * turns a missing network, a null request or a null aidl into a query-error response. Otherwise it
 * starts a ScanPayQueryTask on a new thread. The plugin's reply returns as a Handler message,
 * ScanPayQueryResultHandler parses it, and dispatchResult picks success, failure, paying or query
 * error.
 */
package com.dallanex.payplugin.handle;

import android.content.Context;
import android.os.Handler;

import com.dallanex.payplugin.ScanQueryCallback;
import com.dallanex.payplugin.UMFAidlInterfaceCore;
import com.dallanex.payplugin.bean.ScanPayRequest;
import com.dallanex.payplugin.bean.ScanPayResponse;
import com.dallanex.payplugin.callback.UMScanQueryCallback;
import com.dallanex.payplugin.code.UMScanCode;
import com.dallanex.payplugin.util.NetworkUtils;

public class ScanPayQueryHandler {
	private volatile static ScanPayQueryHandler instance;

	private final int successCode = 60010001;
	private final int failCode = 60010002;
	private final int payingCode = 60010003; //用户支付中
	private final int queryErrorCode = 60010004; //查询出错
	private UMScanQueryCallback callback;
	/**
	 * ScanPayQueryResultHandler calls Handler's no-argument constructor, so the first getInstance
	 * must run on a thread with a Looper. Results are delivered on that thread.
	 */
	Handler handler = new ScanPayQueryResultHandler(this);

	//扫码支付查询监听
	ScanQueryCallback listener = new ScanPayQueryCallbackAdapter(this);


	private ScanPayQueryHandler() {
	}

	public static ScanPayQueryHandler getInstance() {
		if (instance == null) {
			synchronized (ScanPayQueryHandler.class) {
				if (instance == null) {
					instance = new  ScanPayQueryHandler();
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
		// Errors without an order use empty strings, not null, for orderId and payType.
		notifyError(code,"","");
	}

	/** 根据查询结果进行处理 */
	final void dispatchResult(int code, ScanPayResponse response) {
		// Any code other than these four is dropped without a callback.
		switch (code) {
			case successCode:
				notifySuccess(response);
				break;
			case failCode:
				notifyFail(response);
				break;
			case payingCode:
				notifyPaying(response);
				break;
			case queryErrorCode:
				notifyQueryError(response);
				break;
		}
	}

	/**
	 * 向客户端发送错误信息
	 *
	 * @param code
	 * @param orderId
	 *            订单号
	 * @param payType
	 *            支付方式
	 */
	private void notifyError(int code,String orderId,String payType) {
		// 生成支付处理结果对象
		ScanPayResponse response = new ScanPayResponse();
		// 返回码
		response.code = code;
		response.orderId = orderId;
		response.payType = payType;
		response.message=UMScanCode.scanInfos.get(code);
		// Each input error reaches onQueryError, not onPayFail.
		notifyQueryError(response);
	}


	/**
	 * 处理支付成功
	 *
	 * @param response 查询结果
	 */
	private void notifySuccess(ScanPayResponse response) {
		if (callback != null) {
			callback.onPaySuccess(response);
		}
	}

	/**
	 * 支付失败处理
	 *
	 * @param response
	 *            查询结果
	 */
	private void notifyFail(ScanPayResponse response) {
		if (callback != null) {
			callback.onPayFail(response);
		}
	}

	/**
	 * 支付中处理
	 *
	 * @param response
	 *            查询结果
	 */
	private void notifyPaying(ScanPayResponse response) {
		if (callback != null) {
			callback.onPaying(response);
		}
	}

	/**
	 * 查询失败处理
	 *
	 * @param response
	 *            查询结果
	 */
	final void notifyQueryError(ScanPayResponse response) {
		if (callback != null) {
			callback.onQueryError(response);
		}
	}
	/**
	 * 扫码支付查询请求
	 *
	 *
	 * 异步调用,UMFAIDL提供查询请求接口query
	 *
	 * @param context
	 *            上下文
	 * @param aidl
	 *            UMFAidlInterfaceCore aidl对象
	 * @param request
	 *            查询请求参数
	 * @param callback
	 *            查询回调接口
	 */
	public void query(Context context, UMFAidlInterfaceCore aidl,
									ScanPayRequest request, UMScanQueryCallback callback) {
		// Stored first, so the validation failures below reach this callback.
		this.callback = callback;
		// 当前网络是否连接
		if (context != null && !NetworkUtils.isConnected(context)) {
			notifyError(60010012);
			return;
		}

		// 请求参数不能为空
		if (request == null) {
			notifyError(60030014);
			return;
		}

		// aidl接口不能为空
		if (aidl == null) {
			// Only this branch has a request, so its order id and pay type go into the error.
			notifyError(60010009,request.orderId,request.payType);
			return;
		}
		// 开始工作线程，执行查询请求
		new Thread(new ScanPayQueryTask(this, aidl, request)).start();

	}
}
