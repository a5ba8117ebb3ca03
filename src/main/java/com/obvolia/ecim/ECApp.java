/*
 * Hosts the messenger client inside an app and fans its events out to UI Handlers. The constructor
 * records the context and instance, onCreate binds ECService, and onServiceConnected wraps the
 * binder, hands it mCallback and opens the client. Each engine callback packs its arguments into a
 * Bundle that post copies to every registered Handler under an ECMessageFactory code.
 * loginByNumber and onLoginAns share the pending account and password, which a successful answer
 * writes into ECSharePreferenceUtil; onTerminate unbinds and drops the engine.
 */
package com.obvolia.ecim;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.obvolia.ecim.data.ECUser;
import com.obvolia.ecim.service.ECMessageFactory;
import com.obvolia.ecim.service.ECService;
import com.obvolia.ecim.utils.ECSharePreferenceUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The messenger inside the host app: binds ECService, opens the client, and turns each engine
 * callback into a Message for every registered Handler.
 */
public class ECApp {
	private static final String TAG = "ECApp";

	/** Where the newest version is downloaded from, as the version check names it. */
	public static String DOWNLOAD_URL = "";

	private static ECApp s_instance;
	private static Context s_context;
	/**
	 * Shared by every screen through getEcInterface; set in onServiceConnected and set back to
	 * null on disconnect or onTerminate, so callers must check it or catch the failure.
	 */
	private static IEcAidlInterface s_ecInterface;

	/**
	 * A copy-on-write list lets post iterate over a snapshot while handlers are added or removed
	 * from other threads, without a ConcurrentModificationException.
	 */
	private final List<Handler> mHandlers = new CopyOnWriteArrayList<Handler>();
	/**
	 * Created in onCreate; onLoginAns writes through it, so onCreate must run before a successful
	 * login answer arrives.
	 */
	private ECSharePreferenceUtil mSpUtil;
	/** The account and password of loginByNumber, kept as ECLoginActivity keeps its own once the login succeeds. */
	private String mLoginNumber, mLoginPassword;

	public ECApp(Context context) {
		// The application context outlives any Activity, so keeping it in a static field does not
		// hold on to a finished screen; the given context is the fallback when it is null.
		s_context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		s_instance = this;
	}

	public static ECApp getInstance() {
		return s_instance;
	}

	public static Context getContext() {
		return s_context;
	}

	/** The engine, or null until ECService is bound. */
	public static IEcAidlInterface getEcInterface() {
		return s_ecInterface;
	}

	public void onCreate() {
		mSpUtil = new ECSharePreferenceUtil(s_context);
		// Binding is asynchronous: s_ecInterface stays null until onServiceConnected runs, and
		// BIND_AUTO_CREATE starts ECService if it is not running.
		s_context.bindService(new Intent(s_context, ECService.class), mConnection, Context.BIND_AUTO_CREATE);
	}

	public void onTerminate() {
		s_context.unbindService(mConnection);
		// unbindService does not call onServiceDisconnected, so the reference is cleared here by
		// hand.
		s_ecInterface = null;
	}

	public void registerEventHandler(Handler handler) {
		// The contains check keeps a Handler from being added twice, which would make post deliver
		// every event to it twice.
		if (!mHandlers.contains(handler)) {
			mHandlers.add(handler);
		}
	}

	public void unregisterEventHandler(Handler handler) {
		mHandlers.remove(handler);
	}

	public ECSharePreferenceUtil getSpUtil() {
		return mSpUtil;
	}

	public ECUser getUser() {
		// Both read ECService's static state directly instead of going through s_ecInterface, so
		// they reflect ECService as loaded in this process.
		return ECService.getCurrentUser();
	}

	public long getLoginStatus() {
		return ECService.getLoginStatus();
	}

	public long loginByNumber(String number, String pwd) {
		// Stored before the call so onLoginAns can tell a login begun here; for
		// loginByNumber("1001", "pw") a later answer with code 0 saves account 1001 and password
		// pw.
		mLoginNumber = number;
		mLoginPassword = pwd;
		try {
			// Empty uid and caption are sent. Before binding s_ecInterface is null, so the call
			// throws and the catch returns -1, the same value a remote failure gives.
			return s_ecInterface.login("", number, "", pwd);
		} catch (Exception e) {
			Log.e(TAG, "loginByNumber: " + e);
			return -1;
		}
	}

	public long acdLogin(String group, int status) {
		try {
			return s_ecInterface.acdLogin(group, status);
		} catch (Exception e) {
			Log.e(TAG, "acdLogin: " + e);
			return -1;
		}
	}

	public long acdAcceptCall() {
		try {
			return s_ecInterface.acdAcceptCall();
		} catch (Exception e) {
			Log.e(TAG, "acdAcceptCall: " + e);
			return -1;
		}
	}

	private final ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			s_ecInterface = IEcAidlInterface.Stub.asInterface(service);
			try {
				// The callback goes in before open, so events the engine raises once the client is
				// open already have mCallback to reach.
				s_ecInterface.setCallback(mCallback);
				long ret = s_ecInterface.open();
				Log.i(TAG, "messenger client opened, ret=" + ret);
			} catch (RemoteException e) {
				Log.e(TAG, "open: " + e);
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Called when the service process goes away; until onServiceConnected runs again,
			// calls through s_ecInterface throw and the wrappers above return -1.
			s_ecInterface = null;
		}
	};

	private void post(int what, Bundle data) {
		for (Handler handler : mHandlers) {
			Message msg = handler.obtainMessage(what);
			// Each Handler gets its own copy of the Bundle, so one receiver changing its data does
			// not change what the others read.
			msg.setData(new Bundle(data));
			handler.sendMessage(msg);
		}
	}

	/**
	 * Engine events arrive here, possibly off the main thread; each method only repacks its
	 * arguments under fixed keys and leaves the work to the Handlers via post.
	 */
	private final IEcCallback.Stub mCallback = new IEcCallback.Stub() {
		@Override
		public void onDisconnect() {
			Log.i(TAG, "disconnected from the message server");
		}

		@Override
		public void onRegisterAns(String id, long code, String errorMsg, String number) {
			Bundle b = new Bundle();
			b.putString("strId", id);
			b.putLong("lCode", code);
			b.putString("strErrorMsg", errorMsg);
			b.putString("strNumber", number);
			post(ECMessageFactory.EC_REGISTER, b);
		}

		@Override
		public void onGetUserAns(long code, String errorMsg, String number) {
			Bundle b = new Bundle();
			b.putLong("lCode", code);
			b.putString("strErrorMsg", errorMsg);
			b.putString("number", number);
			post(ECMessageFactory.EC_GET_USER, b);
		}

		@Override
		public void onSearchUserAns(long code, String errorMsg, long total, long offset, long count, String userList) {
			Bundle b = new Bundle();
			b.putLong("lCode", code);
			b.putString("strErrorMsg", errorMsg);
			b.putLong("lTotal", total);
			b.putLong("lOffset", offset);
			b.putLong("lReturn", count);
			b.putString("strUserList", userList);
			post(ECMessageFactory.EC_SEARCH_USER, b);
		}

		@Override
		public void onLoginAns(long code, String errorMsg, String number, String mobile, String email, String nick,
				long onlineStatus) {
			// Credentials are saved only when the answer succeeds (code 0) and a loginByNumber is
			// pending; an answer to a login started elsewhere saves nothing.
			if (code == 0 && mLoginNumber != null) {
				mSpUtil.setUserId(number);
				mSpUtil.setUserName(nick);
				mSpUtil.setMobile(mobile);
				mSpUtil.setAccount(mLoginNumber);
				mSpUtil.setPassword(mLoginPassword);
			}
			// Cleared whatever the outcome, so only the first answer after a loginByNumber can
			// save its account.
			mLoginNumber = null;
			Bundle b = new Bundle();
			b.putLong("lCode", code);
			b.putString("strErrorMsg", errorMsg);
			b.putString("strNumber", number);
			b.putString("strMobile", mobile);
			b.putString("strEmail", email);
			b.putString("strNick", nick);
			b.putLong("lOnlineStatus", onlineStatus);
			post(ECMessageFactory.EC_LOGIN, b);
		}

		@Override
		public void onLogoutAns() {
			post(ECMessageFactory.EC_LOGOUT, new Bundle());
		}

		@Override
		public void onForceLogout() {
			// A forced logout posts the same EC_LOGOUT with an empty Bundle as a requested one, so
			// Handlers cannot tell the two apart.
			post(ECMessageFactory.EC_LOGOUT, new Bundle());
		}

		@Override
		public void onBecomeContactNotify(String number, String nick) {
			Bundle b = new Bundle();
			b.putString("strNumber", number);
			b.putString("strNick", nick);
			post(ECMessageFactory.EC_BECOME_CONTACT, b);
		}

		@Override
		public void onListContactAns(long code, String errorMsg, String contactList) {
			Bundle b = new Bundle();
			b.putLong("lCode", code);
			b.putString("strErrorMsg", errorMsg);
			b.putString("strContactList", contactList);
			post(ECMessageFactory.EC_LIST_CONTACT, b);
		}

		@Override
		public void onTextMessage(String msgId) {
			Bundle b = new Bundle();
			b.putString("strMsgId", msgId);
			post(ECMessageFactory.EC_TEXT_MESSAGE, b);
		}

		@Override
		public void onFileMessage(String msgId) {
			Bundle b = new Bundle();
			b.putString("strMsgId", msgId);
			post(ECMessageFactory.EC_FILE_MESSAGE, b);
		}

		@Override
		public void onCustomMessage(String msgId, String from, String to, String customType, String mime, long length,
				String content) {
			Bundle b = new Bundle();
			b.putString("strMsgId", msgId);
			b.putString("strFrom", from);
			b.putString("strTo", to);
			b.putString("strCustomType", customType);
			b.putString("strMime", mime);
			b.putLong("lLength", length);
			b.putString("strContent", content);
			post(ECMessageFactory.EC_CUSTOM_MESSAGE, b);
		}

		@Override
		public void onCreateCallAns(long code, String errorMsg, String channelName, String from, String to) {
			Bundle b = new Bundle();
			b.putLong("lCode", code);
			b.putString("strErrorMsg", errorMsg);
			b.putString("strChannelName", channelName);
			b.putString("strFrom", from);
			b.putString("strTo", to);
			post(ECMessageFactory.EC_CREATE_CALL_ANS, b);
		}

		@Override
		public void onAcdLoginAns(long code, String errorMsg, String group, long onlineStatus, long workStatus,
				long waitClients) {
			// ACD events use the keys "code" and "errorMsg", not the "lCode" and "strErrorMsg" of
			// the other answers.
			Bundle b = acdStatus(onlineStatus, workStatus, waitClients);
			b.putLong("code", code);
			b.putString("errorMsg", errorMsg);
			post(ECMessageFactory.EC_ACD_LOGIN, b);
		}

		@Override
		public void onAcdLogoutNotify(long code, String errorMsg) {
			Bundle b = new Bundle();
			b.putLong("code", code);
			b.putString("errorMsg", errorMsg);
			post(ECMessageFactory.EC_ACD_LOGOUT, b);
		}

		@Override
		public void onAcdStatusNotify(long code, String errorMsg, String group, long onlineStatus, long workStatus,
				long waitClients) {
			post(ECMessageFactory.EC_ACD_STATUS, acdStatus(onlineStatus, workStatus, waitClients));
		}

		@Override
		public void onAcdAcceptCallReq(String number, String nick, String mobile) {
			Bundle b = new Bundle();
			b.putString("number", number);
			b.putString("nick", nick);
			b.putString("mobile", mobile);
			post(ECMessageFactory.EC_ACD_ACCEPT_CALL_REQ, b);
		}

		@Override
		public void onEndDownload(String taskId, long result, String errorName, String errorMsg, String filePath,
				long fileSize, long writeSize) {
			Bundle b = new Bundle();
			b.putString("id", taskId);
			b.putLong("result", result);
			b.putString("strErrMsg", errorName);
			b.putString("strFileName", errorMsg);
			b.putString("strFilePath", filePath);
			b.putLong("lFileSize", fileSize);
			b.putLong("lCurSize", writeSize);
			post(ECMessageFactory.EC_FILE_DOWNLOAD_END, b);
		}
	};

	private static Bundle acdStatus(long onlineStatus, long workStatus, long waitClients) {
		Bundle b = new Bundle();
		b.putLong("status", onlineStatus);
		b.putLong("workStatus", workStatus);
		b.putLong("waitClients", waitClients);
		return b;
	}
}
