package com.obvolia.ecim;

import com.obvolia.ecim.service.ECMessageFactory;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jauker.widget.BadgeView;
import com.obvolia.ecim.data.ECChatSession;
import com.obvolia.ecim.data.ECDataManager;
import com.obvolia.ecim.data.ECSessionDB;
import com.obvolia.ecim.utils.ECSharePreferenceUtil;
import com.obvolia.bman.utils.T;
import com.obvolia.ecim.widget.ECMainFragment;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 会话列表
 * 
 */
public class ECSessionFragment extends ECMainFragment {

	/**
	 * Logging tag; the class's simple name.
	 */
	public static final String TAG = ECSessionFragment.class.getSimpleName();

	private final int REQUEST_CODE_SCAN = 0xa1;

	private Handler mHandler;
	private ListView mFriends;
	private LayoutInflater mInflater;
	private SessionListAdapter mAdapter;
	private List<ECChatSession> mDatas;
	private View mEmptyView;
	private IEcAidlInterface mEcInterface;
	private Activity mActivity;
	private ECApp mApplication;
	private ECSharePreferenceUtil mSpUtils;	//保存配置
	/**
	 * Keyed by session peer code. getView shows a badge only for peer codes present as keys here.
	 */
	public Map<String, Integer> mSessionUnreadMsgCount = new HashMap<String, Integer>(); // 保存会话下的未读消息条数
	private int mTotalUnread = 0;	//保持未读消息的总数
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate");
		mActivity = getActivity();
		mInflater = LayoutInflater.from(getActivity());
		mApplication = ECApp.getInstance();
		mDatas = new LinkedList<ECChatSession>();
		mAdapter = new SessionListAdapter();
		mSpUtils = mApplication.getSpUtil();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.ec_fragment_session, container, false);
		mFriends = (ListView) root.findViewById(R.id.id_listview_friends);
		
		mEmptyView = inflater.inflate(R.layout.ec_no_zuo_no_die, container, false);
		((ViewGroup) root).addView(mEmptyView);
		mFriends.setEmptyView(mEmptyView);
		mFriends.setAdapter(mAdapter);
		mFriends.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				ECChatSession session = mDatas.get(position);
				String peerStr = session.m_strPeer;
				Intent intent = new Intent(getActivity(), ECChattingActivity.class);
				intent.putExtra("userId", peerStr);
				startActivity(intent);
			}
		});
		initReturnButton(ECMainActivity.TAB_SESSION, (ImageView)root.findViewById(R.id.ec_btn_return));
		
		ImageView btn_scan = (ImageView) root.findViewById(R.id.btn_scan);
		btn_scan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(mActivity, ECScanCaptureActivity.class);
				startActivityForResult(intent, REQUEST_CODE_SCAN);
			}
		});
		return root;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Created on the main thread, so messages posted from other threads are handled on the UI
		// thread, where reloading the list is allowed.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Log.d(TAG, "handleMessage, msg.what=" + msg.what);
				// Codes 1200, 1201 and 1104 all just reload the session list.
				if(msg.what == ECMessageFactory.EC_TEXT_MESSAGE) 
				{
					loadSessions();
				} 
				else if(msg.what == ECMessageFactory.EC_FILE_MESSAGE)
				{
					loadSessions();
				} 
				else if(msg.what == ECMessageFactory.EC_BECOME_CONTACT)
				{
					loadSessions();
				} 
				else if(msg.what == ECMessageFactory.EC_LIST_CONTACT)
				{
					long lCode = msg.getData().getLong("lCode");
					String strErrorMsg = msg.getData().getString("strErrorMsg");
					String strContactList = msg.getData().getString("strContactList");
					
					onUpdateContacts(lCode, strErrorMsg, strContactList);
				}
			}
		};
		
		mEcInterface = ECApp.getEcInterface();
		
		// This registration is undone in onDestroy. Without that, events would keep reaching this
		// fragment after it is gone.
		ECApp.getInstance().registerEventHandler(mHandler);
		
		// onResume also reloads the list, so the list is refreshed on every return to this screen.
		loadSessions();

		//查询离线消息
		queryOfflines();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == REQUEST_CODE_SCAN && resultCode == Activity.RESULT_OK) {
			String contentCode = data.getStringExtra("RESULT");
			Log.i(TAG, "<qrcode scan> contentCode="+contentCode);
			
			String strFlagCode = "CC";
			// The scanned text must have exactly four ';'-separated fields with "CC" first, such
			// as "CC;nick;uid;code". Anything else is ignored without a message.
			final String[] arr = contentCode.split(";");
			if(arr.length==4)
			{
				if(arr[0].equals(strFlagCode)) {
					String strNickname = arr[1];
					String strUserID = arr[2];
					String strUserCode = arr[3];
					
					try {
						if(mEcInterface!=null) {
							// 发送HELLO请求
							String strHello = strNickname + "_HelloReq";
							Log.i(TAG, "<before addContact> userID="+strUserID+", strHello="+strHello);
							long lRet = mEcInterface.addContact(strUserID, strHello);
							Log.i(TAG, "<addContact> lRet="+lRet);
							// A non-zero return from addContact is a failure. A RemoteException is
							// only logged.
							if(lRet!=0) {
								T.showShort(mActivity, "添加联系人失败。ret="+lRet);
							}
						}
					} catch (RemoteException e) {
						e.printStackTrace();
						T.showShort(mActivity, "添加联系人失败。服务已不存在。");
					}
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d(TAG, "onResume");
		loadSessions();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		Log.d(TAG, "onPause");
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		ECApp.getInstance().unregisterEventHandler(mHandler);	
	}
	
	private void loadSessions() {
		Log.i(TAG, ">>> load sessions");
		//获得未读消息总数
		ECSessionDB sessionDB = ECDataManager.getSessionData();
		
		// The map is replaced, not merged. The total is rebuilt from zero each time, so reloading
		// never double counts. For example, counts {a=2, b=3} give 5.
		mSessionUnreadMsgCount = ECDataManager.getMsgData().batchGetUnreadCounts(sessionDB.getPeerCodeList());
		mTotalUnread = 0;
		for(int cnt : mSessionUnreadMsgCount.values()) {
			mTotalUnread += cnt;
		}
				
		// The list is replaced rather than changed in place. The adapter and the item click
		// listener both read the mDatas field on every call, so reassigning it and then notifying
		// keeps rows and clicks in step.
		mDatas = sessionDB.getSessionList();
		mAdapter.notifyDataSetChanged();
	}

	//离线消息列表 
	
	private void queryOfflines()
	{
		try {
			if(mEcInterface!=null) {
				long offset = 0;
				long limit = 0;
				long lRet = mEcInterface.listOfflineChats(offset, limit);

				Log.d(TAG, "ecClient.listOfflineChats, lRet="+lRet);
				// A non-zero return is a failure. A RemoteException means the remote service is no
				// longer reachable.
				if(lRet!=0) {
					T.showShort(mActivity, "查询离线消息失败。ret="+lRet);
				}
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			T.showShort(mActivity, "查询离线消息失败。"+"服务已不存在。");
		}
	}

	private void onUpdateContacts(long lCode, String strErrorMsg, String strContactList) {
		Log.d(TAG, "onUpdateContacts, lCode="+lCode+", strErrorMsg="+strErrorMsg);

		// A non-zero code shows the error and stops. An empty contact list returns without
		// reloading.
		if(lCode != 0) {
			Toast.makeText(mActivity, "错误："+strErrorMsg, Toast.LENGTH_SHORT).show();
			return;
		}
		
		if(strContactList.isEmpty()) {
			return;
		}

		// 更新联系人列表
		loadSessions();
	}
	

	// 创建视频通话
	public void onCreateCallAns(long lCode, String strErrorMsg, final String strChannelName, final String strFrom, final String strTo) {
		Log.i(TAG, "<onCreateCallAns> lCode="+lCode + ", strErrorMsg="+strErrorMsg + ", strChannelName="+strChannelName + ", strFrom="+strFrom + ", strTo="+strTo);

		// Only lCode 0 opens the video screen, passing channel, from and to unchanged.
		if(lCode == 0) {
			Intent intent = new Intent(mActivity, ECVideoChatViewActivity.class);
			intent.putExtra("strChannelName", strChannelName);
			intent.putExtra("strFrom", strFrom);
			intent.putExtra("strTo", strTo);
			
			startActivity(intent);
		} else {
			T.showShort(mActivity, "呼叫创建失败："+strErrorMsg);
		}
	}

	// 收到邀请通话请求
	public void onInviteCallReq(final String strChannelName, final String strFrom, final String strTo) {
		Log.i(TAG, "<onInviteCallReq> strChannelName="+strChannelName + ", strFrom="+strFrom + ", strTo="+strTo);

		// 弹出接收视频通话对话框
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setMessage("是否接受视频通话？");
		builder.setPositiveButton("接受", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(mActivity, ECVideoChatViewActivity.class);
				intent.putExtra("strChannelName", strChannelName);
				intent.putExtra("strFrom", strFrom);
				intent.putExtra("strTo", strTo);
				
				startActivity(intent);
			}
		});
		// Rejecting only closes the dialog. Nothing is sent back.
		builder.setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		builder.show();
	}
	
	/**
	 * The adapter reads the fragment's current mDatas and unread map on each call, never a copy of
	 * them.
	 */
	private class SessionListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mDatas.size();
		}

		@Override
		public Object getItem(int position) {
			return mDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The item id is the position, so it changes when the list is reloaded.
			return position;
		}

		@Override
		public View getView(int pos, View v, ViewGroup parent) {
			
			ECChatSession session = mDatas.get(pos);
			
			String strPeerCode = session.m_strPeerCode;
			
			final ViewHolder viewHolder;
			if (v == null) {
				v = mInflater.inflate(R.layout.ec_tab_session_item, parent, false);
				viewHolder = new ViewHolder();
				viewHolder.mNicknameView = (TextView) v
						.findViewById(R.id.ec_id_title);
				viewHolder.mContentView = (TextView) v
						.findViewById(R.id.ec_id_message);
				viewHolder.mWapper = (RelativeLayout) v
						.findViewById(R.id.id_item_ly);
				v.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) v.getTag();
			}
			
			//设置BadgeView
			if(mSessionUnreadMsgCount.containsKey(strPeerCode)) {
				// The badge is created lazily, once per row holder, and then reused for that row.
				if(viewHolder.mBadgeView==null) {
					viewHolder.mBadgeView = new BadgeView(ECApp.getContext());
				}
				viewHolder.mBadgeView.setTargetView(viewHolder.mWapper);
				viewHolder.mBadgeView.setBadgeGravity(Gravity.RIGHT | Gravity.CENTER);
				viewHolder.mBadgeView.setBadgeMargin(0, 0, 8, 0);
				viewHolder.mBadgeView.setBadgeCount(mSessionUnreadMsgCount.get(strPeerCode));
			} else {
				if(viewHolder.mBadgeView!=null) {
					viewHolder.mBadgeView.setVisibility(View.GONE);
				}
			}
			
			viewHolder.mNicknameView.setText(session.getPeerDisplay());
			viewHolder.mContentView.setText(session.m_strContent);
			
			return v;
		}

		private final class ViewHolder {
			TextView mNicknameView;
			TextView mContentView;
			RelativeLayout mWapper;
			BadgeView mBadgeView;
		}
	}
}
