/*
 * Runs the chat screen for one contact, whose number comes from the launching intent. Stored
 * messages for peer code "C" plus that number are loaded into a list adapter and kept current by
 * service events, which arrive on mHandler. mHandler is registered with the app in initView and
 * unregistered in onDestroy. File-transfer callbacks from the remote service are repacked into
 * Bundles and posted to the same handler, so list and database updates run on the main thread.
 * Incoming audio downloads keep their list index in mTransferDataIndex until onFileDownloadEnd
 * marks the row.
 */
package com.obvolia.ecim;

import com.obvolia.ecim.service.ECMessageFactory;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obvolia.ecim.adapter.ECChatMessageAdapter;
import com.obvolia.ecim.data.ECChatMessage;
import com.obvolia.ecim.data.ECDataManager;
import com.obvolia.ecim.data.ECMessageDB;
import com.obvolia.ecim.data.ECTransfer;
import com.obvolia.ecim.data.ECTransferDB;
import com.obvolia.ecim.data.ECUser;
import com.obvolia.ecim.data.ECUserDB;
import com.obvolia.ecim.recorder.ECAudioRecorderButton;
import com.obvolia.ecim.recorder.ECMediaPlayerManager;
import com.obvolia.ecim.utils.ECNetUtil;
import com.obvolia.ecim.utils.ECSharePreferenceUtil;
import com.obvolia.bman.utils.T;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class ECChattingActivity extends ECBasicActivity {
	private static final String TAG = "ChattingActivity";

	/**
	 * Constants for which input row is visible; mModeInput holds one of them and the two mode
	 * buttons switch it.
	 */
	private class INPUT_MODE {
		private static final int KEYBOARD = 1;
		private static final int VOICE = 2;
	}

	private int mModeInput = INPUT_MODE.KEYBOARD;
	/**
	 * Mirrors the talking-mode checkbox. When set, a successful audio download posts an adapter
	 * update instead of playing the receive sound.
	 */
	private boolean bModeTalking = false;

	private CheckBox mCheckboxTalkingMode;
	private Button mBtnSetModeVoice;
	private Button mBtnSetModeKeyboard;

	private View mLayoutSetModeVoice, mLayoutSetModeKeyboard;

	private TextView mTitleView;
	private ListView mChatMessagesListView;
	private EditText mMsgInput;
	private Button mMsgSend;
	private ECAudioRecorderButton mBtnAudioRecorder;
	private Button mVideoCall;

	/**
	 * Replaced in initView by the list loaded from the message store; the adapter is built on that
	 * same list, so appending here and calling notifyDataSetChanged shows new rows.
	 */
	private List<ECChatMessage> mDatas = new ArrayList<ECChatMessage>();
	private ECChatMessageAdapter mAdapter;

	/**
	 * Maps the message id of a pending download to its index in mDatas. downloadVoiceFile adds
	 * entries and onFileDownloadEnd removes them; the message id doubles as the transfer id, so
	 * the callback's id is the key.
	 */
	private HashMap<String, Integer> mTransferDataIndex = new HashMap<String, Integer>();
	/**
	 * Set to the contact kind in initView; queryPeer and the EC_GET_USER branch act only for that
	 * kind.
	 */
	private int mTokind = ECChatMessage.TOKIND_CONTACT;

	private SoundPool mSoundPool;
	/**
	 * Sound ids returned by SoundPool.load in initSoundPool and passed to play when a file upload
	 * or download ends.
	 */
	private int mMsgAudioRecv, mMsgAudioSend;

	private IEcAidlInterface mEcInterface;
	private Handler mHandler;

	private ECApp mApplication;
	private ECSharePreferenceUtil mSpUtil;
	private ECUser mContact;
	private String mPeerCode;

	/**
	 * Passed to rzyDownloadFile and rzyUploadFile. The three end callbacks copy their arguments
	 * into a Bundle and post it to mHandler; the other callbacks only log and return 0. Bundle
	 * keys must match those read in handleMessage.
	 */
	private IFTCallback mFTCallback = new IFTCallback.Stub() {
		@Override
		public long onStart(String id, long Type, long Len)
				throws RemoteException {
			Log.i(TAG, "ChattingActivity.mFTCallback:onStart:id=" + id);

			return 0;
		}

		@Override
		public long onEndUpload(String id, long Result, String strErrMsg,
				String strFileName, String strFilePath, long lFileSize,
				long lCurSize) throws RemoteException {
			Log.i(TAG, "ChattingActivity.mFTCallback:onEndUpload:id=" + id);

			// Keys "id", "result", "strErrMsg", "strFileName", "strFilePath", "lFileSize" and
			// "lCurSize" are read back in the EC_FILE_UPLOAD_END branch of handleMessage.
			Message msg = new Message();
			msg.what = ECMessageFactory.EC_FILE_UPLOAD_END;
			Bundle data = new Bundle();
			data.putString("id", id);
			data.putLong("result", Result);
			data.putString("strErrMsg", strErrMsg);
			data.putString("strFileName", strFileName);
			data.putString("strFilePath", strFilePath);
			data.putLong("lFileSize", lFileSize);
			data.putLong("lCurSize", lCurSize);
			msg.setData(data);
			mHandler.sendMessage(msg);

			return 0;
		}

		@Override
		public long onEndDownload(String id, long Result, String strErrMsg,
				String strFileName, String strFilePath, long lFileSize,
				long lCurSize) throws RemoteException {
			Log.i(TAG, "ChattingActivity.mFTCallback:onEndDownload:id=" + id
					+ ",result=" + Result + ",msg=" + strErrMsg + ",file="
					+ strFileName + ",path=" + strFilePath);

			// Same key set as onEndUpload, read back by the EC_FILE_DOWNLOAD_END branch and passed
			// on to onFileDownloadEnd.
			Message msg = new Message();
			msg.what = ECMessageFactory.EC_FILE_DOWNLOAD_END;
			Bundle data = new Bundle();
			data.putString("id", id);
			data.putLong("result", Result);
			data.putString("strErrMsg", strErrMsg);
			data.putString("strFileName", strFileName);
			data.putString("strFilePath", strFilePath);
			data.putLong("lFileSize", lFileSize);
			data.putLong("lCurSize", lCurSize);
			msg.setData(data);
			mHandler.sendMessage(msg);

			return 0;
		}

		@Override
		public long onFileInfo(String id, String strFileName, long lFileSize,
				long lCurSize) throws RemoteException {
			Log.i(TAG, "ChattingActivity.mFTCallback:onFileInfo:id=" + id);

			return 0;
		}

		@Override
		public long onRead(String id, long Result) throws RemoteException {
			Log.i(TAG, "ChattingActivity.mFTCallback:onRead:id=" + id);

			return 0;
		}

		@Override
		public long onRzyEndUpload(String id, long status, String errMsg,
				String fileid, String strFileName, String strFilePath,
				long lFileSize, long lCurSize) throws RemoteException {
			Log.i(TAG, "ChattingActivity.mFTCallback:onRzyEndUpload:id=" + id
					+ ",fileid=" + fileid + ",filename=" + strFileName
					+ ",file path=" + strFilePath + ",file size=" + lFileSize);

			// status is stored under "result" and errMsg under "strErrMsg", the same keys the
			// other end events use; only this event adds "strFileId".
			Message msg = new Message();
			msg.what = ECMessageFactory.EC_FILE_RZY_UPLOAD_END;
			Bundle data = new Bundle();
			data.putString("id", id);
			data.putLong("result", status);
			data.putString("strErrMsg", errMsg);
			data.putString("strFileId", fileid);
			data.putString("strFileName", strFileName);
			data.putString("strFilePath", strFilePath);
			data.putLong("lFileSize", lFileSize);
			data.putLong("lCurSize", lCurSize);
			msg.setData(data);
			mHandler.sendMessage(msg);

			return 0;
		}

		@Override
		public long onWrite(String id, long Result) throws RemoteException {
			Log.i(TAG, "ChattingActivity.mFTCallback:onWrite:id=" + id);

			return 0;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 无标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ec_main_chatting);

		// initView finishes the activity and returns early when the intent has no userId, leaving
		// mHandler and the listeners unset.
		initView();
		// Without a user to chat with, initView has finished the screen.
		if (isFinishing())
			return;
		initEvent();

		// Sound setup failures are only logged, so the screen still opens.
		try {
			initSoundPool();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// Asks the service for fresh contact details; the answer arrives later as EC_GET_USER and
		// refreshes the title.
		queryPeer();
	}

	private void initView() {
		mCheckboxTalkingMode = (CheckBox) findViewById(R.id.checkbox_talking_mode);
		mBtnSetModeVoice = (Button) findViewById(R.id.btn_set_mode_voice);
		mBtnSetModeKeyboard = (Button) findViewById(R.id.btn_set_mode_keyboard);
		mLayoutSetModeVoice = findViewById(R.id.layout_mode_voice);
		mLayoutSetModeKeyboard = findViewById(R.id.layout_mode_keyboard);
		mBtnAudioRecorder = (ECAudioRecorderButton) findViewById(R.id.id_recorder_button);

		mChatMessagesListView = (ListView) findViewById(R.id.id_chat_listView);
		mMsgInput = (EditText) findViewById(R.id.id_chat_msg);
		mMsgSend = (Button) findViewById(R.id.id_chat_send);
		mTitleView = (TextView) findViewById(R.id.ec_id_title);
		mVideoCall = (Button) findViewById(R.id.id_chat_video_call);

		mApplication = ECApp.getInstance();
		mSpUtil = mApplication.getSpUtil();

		// A missing or empty userId ends the screen here, before any view state depends on a
		// contact.
		final String userId = this.getIntent().getStringExtra("userId");
		Log.i(TAG, "userId=" + userId);
		if (TextUtils.isEmpty(userId)) {
			finish();
			return;
		}

		ImageView returnButton = (ImageView) findViewById(R.id.ec_btn_return);
		initReturnButton(returnButton);

		ECUserDB udb = ECDataManager.getUserData();
		ECMessageDB mdb = ECDataManager.getMsgData();

		mTokind = ECChatMessage.TOKIND_CONTACT;
		// An unknown number falls back to a bare ECUser holding just the number, so the title and
		// later sends still have a target.
		mContact = udb.getByNumber(userId);
		if (mContact == null) {
			Log.e(TAG, "fail query contact of number=" + userId);
			mContact = new ECUser();
			mContact.m_strNumber = userId;
		}
		// For example, number "1001" gives peer code "C1001". Every message lookup, read mark and
		// store in this screen uses this key.
		mPeerCode = "C" + userId;

		// Marks the peer's stored messages as read as soon as the conversation opens.
		mdb.updateReadedByPeer(mPeerCode);
		Log.i(TAG, mContact.toString());
		updatePeerView(false);

		mDatas = mdb.findByPeerCode(mPeerCode, 1, 100);
		mAdapter = new ECChatMessageAdapter(this, mDatas);
		mChatMessagesListView.setAdapter(mAdapter);
		// Scrolls to the newest row, the last index of the loaded list.
		mChatMessagesListView.setSelection(mDatas.size() - 1);
		Log.e(TAG, "load chat complete");

		// Created on the main thread in onCreate, so messages from the app and from mFTCallback
		// are handled there. The list-update check and the event chain below are separate
		// if-chains; an update id matches none of the later branches.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Log.d(TAG, "handleMessage, msg.what=" + msg.what);
				int what = msg.what;
				if (what == ECMessageFactory.EC_AUDIO_RECV_LISTVIEW_UPDATE) {
					mAdapter.update(msg.arg1, mChatMessagesListView);
				} else if (what == ECMessageFactory.EC_AUDIO_SEND_LISTVIEW_UPDATE) {
					mAdapter.update(msg.arg1, mChatMessagesListView);
				}

				// Each event id maps to one handler method; message events carry their id under
				// "strMsgId".
				if (what == ECMessageFactory.EC_TEXT_MESSAGE) {
					String strMsgId = msg.getData().getString("strMsgId");
					onNewMessage(strMsgId);
				} else if (what == ECMessageFactory.EC_FILE_MESSAGE) {
					String strMsgId = msg.getData().getString("strMsgId");
					onFileMessage(strMsgId);
				} else if (what == ECMessageFactory.EC_END_RECORD) {
					String strMsgId = msg.getData().getString("strMsgId");
					onEndRecord(strMsgId);
				} else if (what == ECMessageFactory.EC_FILE_RZY_UPLOAD_END) {
					String id = msg.getData().getString("id");
					long result = msg.getData().getLong("result");
					String strErrMsg = msg.getData().getString("strErrMsg");
					String strFileId = msg.getData().getString("strFileId");
					String strFileName = msg.getData().getString("strFileName");
					String strFilePath = msg.getData().getString("strFilePath");
					long lFileSize = msg.getData().getLong("lFileSize");
					long lCurSize = msg.getData().getLong("lCurSize");
					onFileRzyUploadEnd(id, result, strErrMsg, strFileId,
							strFileName, strFilePath, lFileSize, lCurSize);
				} else if (what == ECMessageFactory.EC_FILE_UPLOAD_END) {
					String id = msg.getData().getString("id");
					long result = msg.getData().getLong("result");
					String strErrMsg = msg.getData().getString("strErrMsg");
					String strFileName = msg.getData().getString("strFileName");
					String strFilePath = msg.getData().getString("strFilePath");
					long lFileSize = msg.getData().getLong("lFileSize");
					long lCurSize = msg.getData().getLong("lCurSize");
					onFileUploadEnd(id, result, strErrMsg, strFileName,
							strFilePath, lFileSize, lCurSize);
				} else if (what == ECMessageFactory.EC_FILE_DOWNLOAD_END) {
					String id = msg.getData().getString("id");
					long result = msg.getData().getLong("result");
					String strErrMsg = msg.getData().getString("strErrMsg");
					String strFileName = msg.getData().getString("strFileName");
					String strFilePath = msg.getData().getString("strFilePath");
					long lFileSize = msg.getData().getLong("lFileSize");
					long lCurSize = msg.getData().getLong("lCurSize");
					onFileDownloadEnd(id, result, strErrMsg, strFileName,
							strFilePath, lFileSize, lCurSize);
				} else if (what == ECMessageFactory.EC_CREATE_CALL_ANS) {
					long lCode = msg.getData().getLong("lCode");
					String strErrorMsg = msg.getData().getString("strErrorMsg");
					String strChannelName = msg.getData().getString(
							"strChannelName");
					String strFrom = msg.getData().getString("strFrom");
					String strTo = msg.getData().getString("strTo");
					onCreateCallAns(lCode, strErrorMsg, strChannelName,
							strFrom, strTo);
				} else if (what == ECMessageFactory.EC_LOGOUT) {
					onLogout();
				} else if (what == ECMessageFactory.EC_GET_USER) {
					// The title is refreshed only when lCode is 0 and the answered number equals
					// the current contact's number; updatePeerView(true) then rereads the contact
					// from the user store.
					if (mTokind == ECChatMessage.TOKIND_CONTACT) {
						long lCode = msg.getData().getLong("lCode");
						String strErrorMsg = msg.getData().getString(
								"strErrorMsg");
						if (lCode == 0) {
							String num = msg.getData().getString("number");
							if (num.compareTo(mContact.m_strNumber) == 0) {
								updatePeerView(true);
							}
						}
					}
				}
			}
		};

		// May be null here, in which case queryPeer returns without asking. The click handlers
		// fetch the interface again on each use.
		mEcInterface = ECApp.getEcInterface();
		Log.e(TAG, "get ec interface=" + mEcInterface);
		// Paired with unregisterEventHandler in onDestroy.
		ECApp.getInstance().registerEventHandler(mHandler);
		Log.e(TAG, "register event handler done");
	}

	// 创建SoundPool播放器
	@SuppressWarnings("deprecation")
	private void initSoundPool() throws Exception {
		// On API 21 and above the builder path uses music-stream attributes with at most 2
		// streams. Older releases use the constructor with the system stream, 2 streams and
		// quality 5.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			SoundPool.Builder builder = new SoundPool.Builder();
			builder.setMaxStreams(2);
			AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
			attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
			builder.setAudioAttributes(attrBuilder.build());
			mSoundPool = builder.build();
		} else {
			mSoundPool = new SoundPool(2, AudioManager.STREAM_SYSTEM, 5);
		}
		mMsgAudioRecv = mSoundPool.load(this, R.raw.ec_msg_audio_recv, 1);
		mMsgAudioSend = mSoundPool.load(this, R.raw.ec_msg_audio_send, 1);
	}

	private void initEvent() {
		mBtnSetModeVoice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Voice mode hides the keyboard and swaps the buttons and rows. The keyboard
				// listener below is the mirror image, so one mode button and one input row are
				// visible at a time.
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

				mModeInput = INPUT_MODE.VOICE;
				mBtnSetModeVoice.setVisibility(View.GONE);
				mBtnSetModeKeyboard.setVisibility(View.VISIBLE);
				mLayoutSetModeVoice.setVisibility(View.VISIBLE);
				mLayoutSetModeKeyboard.setVisibility(View.GONE);
			}
		});

		mBtnSetModeKeyboard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
				// 隐藏语音输入框
				mModeInput = INPUT_MODE.KEYBOARD;
				mBtnSetModeVoice.setVisibility(View.VISIBLE);
				mBtnSetModeKeyboard.setVisibility(View.GONE);
				mLayoutSetModeVoice.setVisibility(View.GONE);
				mLayoutSetModeKeyboard.setVisibility(View.VISIBLE);
			}
		});

		// The checkbox state is only recorded here; onFileDownloadEnd reads it when a download
		// finishes.
		mCheckboxTalkingMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						bModeTalking = isChecked;
					}
				});

		mVideoCall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 当前网络不可用，请检查网络设置是否正常！
				if (!ECNetUtil.isNetConnected(ECApp.getContext())) {
					T.showShort(ECApp.getContext(), "当前无网络连接！");
					return;
				}

				try {
					mEcInterface = ECApp.getEcInterface();
					if (mEcInterface == null) {
						T.showShort(ECApp.getContext(), "创建通话频道失败。服务已退出。");
						return;
					}

					// A zero return only means the request was accepted. The outcome arrives as
					// EC_CREATE_CALL_ANS and is handled by onCreateCallAns.
					long ret = mEcInterface.createCall(mContact.m_strNumber);
					Log.d(TAG, "createCall=" + ret + ", Call To: "
							+ mContact.m_strNumber);
					if (ret != 0)
						T.showShort(ECApp.getContext(), "创建通话频道失败。ret="
								+ ret);
				} catch (RemoteException err) {
					err.printStackTrace();
					T.showShort(ECApp.getContext(), "创建通话频道失败。服务已不存在。");
				}
			}
		});

		mMsgSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Order matters: empty input, no network, no service, a non-zero return or a
				// RemoteException each return before anything is stored. A failed send therefore
				// leaves no row in the list or the message store.
				String c = mMsgInput.getText().toString();
				if (TextUtils.isEmpty(c)) {
					T.showShort(ECApp.getContext(), "您还未填写消息呢!");
					return;
				}

				// 当前网络不可用，请检查网络设置是否正常！
				if (!ECNetUtil.isNetConnected(ECApp.getContext())) {
					T.showShort(ECApp.getContext(), "当前无网络连接！");
					return;
				}

				ECUserDB udb = ECDataManager.getUserData();
				ECMessageDB mdb = ECDataManager.getMsgData();
				// The id is generated before sending, so the service and the local store share the
				// same message id.
				UUID msgId = UUID.randomUUID();

				try {
					mEcInterface = ECApp.getEcInterface();
					if (mEcInterface == null) {
						T.showShort(ECApp.getContext(), "发送失败。服务已退出。");
						return;
					}

					long ret = mEcInterface.sendTextMessage(msgId.toString(),
							mContact.m_strNumber, c);
					Log.d(TAG, "sendTextMessage=" + ret);
					if (ret != 0) {
						T.showShort(ECApp.getContext(), "发送失败。ret=" + ret);
						return;
					}
				} catch (RemoteException err) {
					err.printStackTrace();
					T.showShort(ECApp.getContext(), "发送失败。服务已不存在。");
					return;
				}

				ECUser me = mApplication.getUser();
				ECChatMessage msg = new ECChatMessage(msgId.toString(), "text");
				msg.m_strFrom = me.m_strNumber;
				msg.m_strTo = mContact.m_strNumber;
				msg.m_strToNick = mContact.m_strNick;
				msg.m_nTokind = ECChatMessage.TOKIND_CONTACT;
				msg.m_strContent = c;
				// Outgoing text is stored as already sent and read, with the add and send times
				// set to the same Date.
				msg.m_isSend = true;
				msg.m_isRead = true;
				msg.m_tAddAt = new Date();
				msg.m_tSendAt = msg.m_tAddAt;
				msg.makePeer();

				// makePeer runs before the message is stored under this peer code.
				mdb.addPeer(mPeerCode, msg);

				mDatas.add(msg);
				mAdapter.notifyDataSetChanged();
				mChatMessagesListView.setSelection(mDatas.size() - 1);

				mMsgInput.setText("");

				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				// While the input method is active, toggling with these flags normally hides the
				// keyboard after a send.
				if (imm.isActive()) {
					imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		});

		mBtnAudioRecorder
				.setFinishRecorderCallBack(new ECAudioRecorderButton.AudioFinishRecorderCallBack() {
					@Override
					public void onFinish(float seconds, String filePath) {
						Log.i(TAG, "finish record:" + filePath);

						ECUserDB udb = ECDataManager.getUserData();
						ECMessageDB mdb = ECDataManager.getMsgData();

						ECUser me = mApplication.getUser();
						UUID msgId = UUID.randomUUID();
						ECChatMessage msg = new ECChatMessage(msgId.toString(),
								"audio");
						msg.m_strFrom = me.m_strNumber;
						msg.m_strTo = mContact.m_strNumber;
						msg.m_strToNick = mContact.m_strNick;
						msg.m_nTokind = ECChatMessage.TOKIND_CONTACT;
						msg.m_strContent = "";
						msg.m_isSend = true;
						msg.m_isRead = true;
						msg.makePeer();

						msg.m_strProvider = "rzyun";
						msg.setLocalFile(filePath);
						// The cast truncates the duration, so a 3.8 second recording is stored as
						// 3.
						msg.m_lDuration = (long) seconds;

						mdb.addPeer(mPeerCode, msg);

						Message m = new Message();
						m.what = ECMessageFactory.EC_END_RECORD;
						Bundle data = new Bundle();
						data.putString("strMsgId", msgId.toString());
						m.setData(data);
						mHandler.sendMessage(m);
					}
				});
	}

	/**
	 * Returns silently when no service interface was obtained or the peer is not a contact.
	 * Otherwise it passes the number and 255 to queryUser and reports a non-zero return.
	 */
	private void queryPeer() {
		try {
			if (mEcInterface == null)
				return;
			if (mTokind != ECChatMessage.TOKIND_CONTACT)
				return;

			long lRet = mEcInterface.queryUser(mContact.m_strNumber, 255);
			Log.d(TAG, "ecClient.queryUser, lRet=" + lRet);
			if (lRet != 0) {
				T.showShort(this, "查询好友" + mContact.m_strNumber + "失败。ret="
						+ lRet);
			}
		} catch (RemoteException err) {
			err.printStackTrace();
			T.showShort(this, "查询好友资料失败。服务已不存在。");
		}
	}

	/**
	 * With ask set, reloads the contact from the user store and keeps the current one if the
	 * lookup fails. In both cases the title shows the contact's getDisplay.
	 */
	protected void updatePeerView(boolean ask) {
		Log.i(TAG, "update peer view: peer=" + mPeerCode);

		if (ask) {
			ECUserDB udb = ECDataManager.getUserData();
			ECUser user = udb.getByNumber(mContact.m_strNumber);
			if (user == null) {
				Log.e(TAG, "fail query contact of number="
						+ mContact.m_strNumber);
			} else {
				mContact = user;
			}
		}

		mTitleView.setText(mContact.getDisplay());
	}

	/**
	 * Acts only on provider "rzyun"; a null provider returns at once. Duplicate requests are
	 * skipped by the in-memory index map first and then by the transfer store.
	 */
	public void downloadVoiceFile(ECChatMessage msg, int datasIndex) {
		String provider = msg.m_strProvider;
		if (provider == null)
			return;

		if (provider.equals("rzyun")) {
			try {
				mEcInterface = ECApp.getEcInterface();
				if (mEcInterface == null)
					return;

				// add transfer id to manager
				if (mTransferDataIndex.containsKey(msg.m_strMsgId)) {
					Log.e(TAG, "downloadVoiceFile:already in transfer queue");
					return;
				}

				ECTransferDB tdb = ECDataManager.getTransferData();

				ECTransfer ef = new ECTransfer();
				ef.setMsgId(msg.m_strMsgId);
				ef.setTransferId(msg.m_strMsgId);
				ef.setUserId(mContact.m_strNumber);
				// When addTransfer returns false, no new download starts. The index is still
				// recorded, so an onFileDownloadEnd for that id will update this row.
				if (!tdb.addTransfer(ef)) {
					Log.e(TAG,
							"downloadVoiceFile:add transfer fail because already exist");
					mTransferDataIndex.put(msg.m_strMsgId, datasIndex);
					return;
				}

				long lRet = mEcInterface.rzyDownloadFile(msg.m_strMsgId,
						msg.m_strFileId, null, mFTCallback);
				Log.i(TAG, "ecClient.downloadFile=" + lRet);
				if (lRet != 0) {
					T.showShort(ECApp.getContext(), "文件下载失败。ret=" + lRet);
					return;
				}

				// The index is stored only after rzyDownloadFile returns 0. When this runs on the
				// main thread, as from onFileMessage, the posted end event cannot be handled
				// before this put.
				mTransferDataIndex.put(msg.m_strMsgId, datasIndex);
			} catch (RemoteException err) {
				err.printStackTrace();
				T.showShort(ECApp.getContext(), "文件下载失败。服务已不存在。");
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		ECMediaPlayerManager.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		ECMediaPlayerManager.resume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (mSoundPool != null)
			mSoundPool.release();
		// 停止播放录音文件
		ECMediaPlayerManager.release();
		ECApp.getInstance().unregisterEventHandler(mHandler);
	}

	/**
	 * Closes the chat, then opens the login screen.
	 */
	private void onLogout() {
		finish();
		Intent i = new Intent(this, ECLoginActivity.class);
		startActivity(i);
	}

	/**
	 * Looks up the message under this peer code; a null result ends without change. Otherwise the
	 * message is marked read, appended and scrolled into view.
	 */
	public void onNewMessage(String strMsgId) {
		Log.d(TAG, "onNewMessage:strMsgId=" + strMsgId);

		ECMessageDB mdb = ECDataManager.getMsgData();

		ECChatMessage msg = mdb.getMsgByPeer(mPeerCode, strMsgId);
		if (msg == null)
			return;

		mdb.updateReadedByPeer(mPeerCode, strMsgId);

		mDatas.add(msg);
		mAdapter.notifyDataSetChanged();
		mChatMessagesListView.setSelection(mDatas.size() - 1);
	}

	/**
	 * Same steps as onNewMessage, then starts the download using the new row's index,
	 * mDatas.size() - 1.
	 */
	public void onFileMessage(String strMsgId) {
		Log.d(TAG, "onFileMessage:strMsgId=" + strMsgId);

		ECMessageDB mdb = ECDataManager.getMsgData();

		ECChatMessage msg = mdb.getMsgByPeer(mPeerCode, strMsgId);
		if (msg == null)
			return;

		mdb.updateReadedByPeer(mPeerCode, strMsgId);

		mDatas.add(msg);
		mAdapter.notifyDataSetChanged();
		mChatMessagesListView.setSelection(mDatas.size() - 1);

		downloadVoiceFile(msg, mDatas.size() - 1);
	}

	/**
	 * Appends the stored recording, records a transfer keyed by the message id, and uploads the
	 * local file. The result comes back through mFTCallback as EC_FILE_RZY_UPLOAD_END. Uses the
	 * mEcInterface field as it stands rather than fetching it again.
	 */
	public void onEndRecord(String strMsgId) {
		Log.i(TAG, "onEndRecord:msgid=" + strMsgId);

		ECMessageDB mdb = ECDataManager.getMsgData();
		ECTransferDB tdb = ECDataManager.getTransferData();

		ECChatMessage msg = mdb.getMsgByPeer(mPeerCode, strMsgId);
		if (msg == null) {
			Log.e(TAG, "onEndRecord:msg not find=" + strMsgId);
			return;
		}

		mDatas.add(msg);
		mAdapter.notifyDataSetChanged();
		mChatMessagesListView.setSelection(mDatas.size() - 1);

		String strFileName = msg.getLocalFile();
		try {
			if (mEcInterface == null) {
				T.showShort(ECApp.getContext(), "发送失败。服务已退出。");
				return;
			}

			// upload record file
			ECTransfer ef = new ECTransfer();
			ef.setMsgId(strMsgId);
			ef.setTransferId(strMsgId);
			ef.setUserId(mContact.m_strNumber);
			tdb.addTransfer(ef);

			Log.i(TAG, "before rzyUploadFile");
			long lRet = mEcInterface.rzyUploadFile(strMsgId, strFileName,
					mFTCallback);
			Log.i(TAG, "rzyUploadFile=" + lRet);
			if (lRet != 0) {
				T.showShort(ECApp.getContext(), "录音文件上传失败。ret=" + lRet);
				return;
			}
		} catch (RemoteException err) {
			err.printStackTrace();
			T.showShort(ECApp.getContext(), "录音文件上传失败。服务已不存在。");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Looks up the uploaded message by id and logs its details. A non-zero status reports a
	 * failure; a zero status ends after logging.
	 */
	public void onFileRzyUploadEnd(String id, long status, String errMsg,
			String fileId, String strFileName, String strFilePath,
			long lFileSize, long lCurSize) {
		Log.i(TAG, "onRzyEndUpload:id=" + id + ",result=" + status
				+ ",err msg=" + errMsg);

		ECMessageDB mdb = ECDataManager.getMsgData();

		ECChatMessage msg = mdb.getMsgByPeer(mPeerCode, id);
		if (msg == null) {
			Log.e(TAG, "onRzyEndUpload:file not found by id=" + id);
			return;
		}

		Log.i(TAG, "onRzyEndUpload:type=" + msg.m_strMsgType + ",provider="
				+ msg.m_strProvider + ",filename=" + msg.m_strFileName
				+ ",size=" + msg.m_lFileSize + ",during=" + msg.m_lDuration);

		if (status != 0) {
			Log.e(TAG, "onRzyEndUpload:file upload fail of id=" + id);

			T.showShort(ECChattingActivity.this, "文件发送失败。");
			return;
		}
	}

	public void onFileUploadEnd(String id, long Result, String strErrMsg,
			String strFileName, String strFilePath, long lFileSize,
			long lCurSize) {
		Log.d(TAG, "onFileUploadEnd:id=" + id);

		// Plays the send sound at full volume on both channels, priority 0, no loop and normal
		// rate. A failure is reported with the service's error text instead.
		if (Result == 0) {
			// play send message ring.
			mSoundPool.play(mMsgAudioSend, 1, 1, 0, 0, 1.0f);
		} else {
			T.showShort(ECChattingActivity.this, "文件发送失败：" + strErrMsg);
		}
	}

	/**
	 * For example, if id "m1" maps to index 7, the entry is removed, row 7 is marked OK or FAIL
	 * and given the file path, and the list scrolls to it. An id not in the map leaves isAudio
	 * false, so a successful download of it is reported as a file download.
	 */
	public void onFileDownloadEnd(String id, long Result, String strErrMsg,
			String strFileName, String strFilePath, long lFileSize,
			long lCurSize) {
		Log.i(TAG, "onFileDownloadEnd:id=" + id + ",path=" + strFilePath);

		// update transfer result of the message.
		boolean isAudio = false;
		if (mTransferDataIndex.containsKey(id)) {
			int datasIndex = mTransferDataIndex.get(id);
			mTransferDataIndex.remove(id);
			ECChatMessage msg = mDatas.get(datasIndex);
			// 1 = success, 2 = fail
			msg.m_nTransferResult = (Result == 0) ? ECChatMessage.FT_RESULT_OK : ECChatMessage.FT_RESULT_FAIL;
			msg.setLocalFile(strFilePath);
			mChatMessagesListView.setSelection(datasIndex);
			isAudio = msg.m_strMsgType.equals("audio");

			// ask the adapter to update this item.
			if (bModeTalking && isAudio
					&& msg.m_nTransferResult == ECChatMessage.FT_RESULT_OK) {
				mHandler.sendMessage(mHandler.obtainMessage(
						ECMessageFactory.EC_AUDIO_RECV_LISTVIEW_UPDATE, datasIndex, 0));
			}
		}

		// update toast or play sound.
		if (Result == 0) {
			if (isAudio) {
				if (!bModeTalking) {
					mSoundPool.play(mMsgAudioRecv, 1, 1, 0, 0, 1.0f);
				}
			} else {
				T.showShort(ECChattingActivity.this, "文件下载成功。");
			}
		} else {
			T.showShort(ECChattingActivity.this, "文件下载失败：" + strErrMsg);
		}
	}

	/**
	 * A non-zero code reports the error. Otherwise the video screen opens with the channel name
	 * and both parties as extras.
	 */
	public void onCreateCallAns(long lCode, String strErrorMsg,
			final String strChannelName, final String strFrom,
			final String strTo) {
		Log.i(TAG, "<onCreateCallAns> lCode=" + lCode + ", strErrorMsg="
				+ strErrorMsg + ", strChannelName=" + strChannelName
				+ ", strFrom=" + strFrom + ", strTo=" + strTo);

		if (lCode != 0) {
			T.showShort(this, "呼叫创建失败：" + strErrorMsg);
			return;
		}

		Intent i = new Intent(this, ECVideoChatViewActivity.class);
		i.putExtra("strChannelName", strChannelName);
		i.putExtra("strFrom", strFrom);
		i.putExtra("strTo", strTo);
		startActivity(i);
	}

	/**
	 * Asks the user to accept. Accepting opens the video screen with the same extras as
	 * onCreateCallAns; rejecting only closes the dialog.
	 */
	public void onInviteCallReq(final String strChannelName,
			final String strFrom, final String strTo) {
		Log.i(TAG, "<onInviteCallReq> strChannelName=" + strChannelName
				+ ", strFrom=" + strFrom + ", strTo=" + strTo);

		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setMessage("是否接受视频通话？");
		dialog.setPositiveButton("接受", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent i = new Intent(ECChattingActivity.this,
						ECVideoChatViewActivity.class);
				i.putExtra("strChannelName", strChannelName);
				i.putExtra("strFrom", strFrom);
				i.putExtra("strTo", strTo);
				startActivity(i);
			}
		});
		dialog.setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		dialog.show();
	}

}
