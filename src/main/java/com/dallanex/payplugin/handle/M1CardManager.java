/*
 * Drives M1 card operations over the remote service. searchCard must come first: it stores the
 * service and the callback that readBlock, writeBlock, authBlock and stopCard use later, and it is
 * the only call that hands listener to the service. Results arriving through listener go to
 * handler, then dispatch, then onSuccess or onError. Errors found locally, including
 * RemoteException, go to onError at once on the calling thread.
 */
package com.dallanex.payplugin.handle;

import android.os.Handler;
import android.os.RemoteException;

import com.dallanex.payplugin.M1CardCallBack;
import com.dallanex.payplugin.UMFAidlInterfaceCore;
import com.dallanex.payplugin.bean.M1Request;
import com.dallanex.payplugin.bean.M1Response;
import com.dallanex.payplugin.callback.UMM1CardCallBack;
import com.dallanex.payplugin.code.M1CardCode;
import com.dallanex.payplugin.util.FastJsonUtils;
import com.dallanex.payplugin.util.DallaNexLog;

public class M1CardManager {

	private volatile static M1CardManager instance;
	private String logTag = "M1Card";
	/** M1CardListener posts these as what values, and dispatch switches on them. */
	final int successCode = 60010000;
	/**
	 * 60010001 means error here but success in the other managers; each manager posts only to its
	 * own handler, so the values do not clash.
	 */
	final int errorCode = 60010001;

	/**
	 * Bound to the looper of the thread that constructs this manager; dispatch and its callbacks
	 * run there.
	 */
	Handler handler = new M1CardHandler(this);
	M1CardCallBack listener;
	private UMFAidlInterfaceCore remoteService;
	UMM1CardCallBack callback;

	// keyA验证key
	public String keyTypeA = "A";
	// keyB验证key
	public String keyTypeB = "B";

	public M1CardManager() {
		listener = new M1CardListener(this);
	}

	public static M1CardManager getInstance() {
		if (instance == null) {
			synchronized (M1CardManager.class) {
				if (instance == null) {
					instance = new M1CardManager();
				}
			}
		}
		return instance;
	}

	/**
	 * Any what value other than the two codes falls through the switch with no callback.
	 */
	void dispatch(int what, M1Response result) {
		DallaNexLog.i(logTag, "dispath");
		switch (what) {
			case successCode:
				notifySuccess(result);
				break;
			case errorCode:
				notifyError(result);
				break;
		}

	}

	private void notifySuccess(M1Response result) {
		DallaNexLog.i(logTag, "onM1Success");
		if (callback != null) {
			callback.onSuccess(result);
		}
	}

	/**
	 * Goes to the callback's onError once searchCard has set one.
	 */
	private void reportErrorCode(int errorCode) {
		M1Response result = new M1Response();
		result.code = errorCode;
		result.message = M1CardCode.m1Info.get(errorCode);
		notifyError(result);
	}

	private void notifyError(M1Response result) {
		DallaNexLog.i(logTag, "onM1Error");
		if (callback != null) {
			callback.onError(result);
		}
	}

	/**
	 * 读块
	 */
	public void readBlock(int blkNo) {

		DallaNexLog.i(logTag, "m1CardRead");
		// 将读取的块号转成json

		M1Request readJson = new M1Request();
		readJson.blkNo = blkNo;
		String readString = FastJsonUtils.toJson(readJson);
		DallaNexLog.e("读卡toJson:" + readString);
		try {
			// Uses the service stored by the last searchCard call; a RemoteException becomes
			// onError with code 60094014.
			remoteService.startM1Read(readString);
		} catch (RemoteException e) {
			e.printStackTrace();
			reportErrorCode(60094014);
		}
	}

	/**
	 * 写块
	 */
	public void writeBlock(int blkNo, String writeInfo) {
		DallaNexLog.i(logTag, "m1CardWrite");
		// 将写入的块号和要写入的信息转成json
		M1Request writeJson = new M1Request();
		writeJson.blkNo = blkNo;
		writeJson.writeInfo = writeInfo;
		String writeString = FastJsonUtils.toJson(writeJson);
		DallaNexLog.e("写入toJson:" + writeString);
		try {
			remoteService.startM1Write(writeString);
		} catch (RemoteException e) {
			e.printStackTrace();
			reportErrorCode(60094014);
		}

	}

	public void searchCard(UMFAidlInterfaceCore remoteService, int timeOut, UMM1CardCallBack callback) {
		DallaNexLog.i(logTag, "m1CardSearch");
		// Both are stored before the null check, so a call with a null service clears the old one
		// and its error goes to the new callback.
		this.remoteService = remoteService;
		this.callback = callback;

		// Out-of-range timeouts fall back to 60: for example, 0 or 150 becomes 60, while 1 and 100
		// are kept.
		if (timeOut <= 0 || timeOut > 100) {
			timeOut = 60;
		}

		if (this.remoteService == null) {
			// remoteService没有初始化
			reportErrorCode(60094013);
			return;
		}
		// 将等待时长转成json
		M1Request searchJson = new M1Request();
		searchJson.timeOut = timeOut;
		String searchString = FastJsonUtils.toJson(searchJson);
		DallaNexLog.e("搜卡toJson:" + searchString);
		try {
			this.remoteService.startM1Card(searchString, listener);
		} catch (RemoteException e) {
			e.printStackTrace();
			reportErrorCode(60094014);
		}
	}

	/**
	 * 密码验证
	 * 
	 * @param keyType
	 *            A或者B
	 * @param blkNo
	 *            要试图访问的密码块
	 * @param keyAuth
	 *            密码
	 * @param serialNum
	 *            卡号
	 */
	public void authBlock(String keyType, int blkNo, String keyAuth, String serialNum) {
		DallaNexLog.i(logTag, "m1CardAuth");

		int code;
		// Checks run in order and the first failure wins: with keyType "C" and blkNo 70, the
		// result is 60094002, not 60094003. keyType must equal "A" or "B" exactly, so "a" is
		// rejected.
		if (this.remoteService == null) {
			// remoteService没有初始化
			code = 60094013;
		} else if (!keyTypeA.equals(keyType) && !keyTypeB.equals(keyType)) {
			// M1卡密码类型不为A或B;
			code = 60094002;
		} else if (blkNo > 63 || blkNo < 0) {
			// M1卡块号不在0-63之间
			code = 60094003;
		} else {

			// 将验证密码，要验证的密码块，密码类型转成json
			M1Request authJson = new M1Request();
			authJson.keyType = keyType;
			authJson.blkNo = blkNo;
			authJson.keyAuth = keyAuth;
			authJson.serialNum = serialNum;
			String authString = FastJsonUtils.toJson(authJson);

			// 不记录密码
			DallaNexLog.e("授权keyType:" + keyType + ",blkNo:" + blkNo);
			try {
				remoteService.startM1Auth(authString);
			} catch (RemoteException e) {
				e.printStackTrace();
				reportErrorCode(60094014);
			}
			// code is assigned only on the three error branches, and this branch returns, so code
			// is always set when reportErrorCode(code) runs.
			return;
		}
		reportErrorCode(code);
	}

	/**
	 * 用于停止搜索M1卡
	 */
	public void stopCard() {
		DallaNexLog.i(logTag, "m1CardStop");
		try {
			// With no service stored, stopCard does nothing and reports no error.
			if (remoteService != null) {
				remoteService.release();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			reportErrorCode(60094014);
		}
	}

}
