/*
 * Shows the user's contacts in a pull-to-refresh list and opens a chat when a row is tapped.
 * Contacts are read from ECDataManager's user data into the adapter. A refresh or load-more asks
 * the remote service for the contact list after a 2-second delay. The answer comes back as an
 * EC_LIST_CONTACT (or EC_BECOME_CONTACT) message on mHandler, which reloads the adapter and stops
 * the list's loading indicators. The handler is registered with ECApp in onActivityCreated and
 * must be unregistered in onDestroy.
 */
package com.obvolia.ecim;

import com.obvolia.ecim.service.ECMessageFactory;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.obvolia.ecim.adapter.ECContactList;
import com.obvolia.ecim.adapter.ECContactsAdapter;
import com.obvolia.ecim.data.ECDataManager;
import com.obvolia.ecim.data.ECUser;
import com.obvolia.bman.utils.T;
import com.obvolia.ecim.widget.ECMainFragment;
import com.obvolia.bman.xlistview.XListView;

public class ECContactsFragment extends ECMainFragment implements XListView.IXListViewListener {
	/** 日志输出标志 **/
    private static final String 		TAG = "ContactsFragment";
    public static final String ITEM_USERID = "ITEM_USERID";
    public static final String ITEM_NICKNAME = "ITEM_NICKNAME";
    /**
     * Activity对象
     */
    private ECMainActivity mActivity;
    /**
     * APP对象
     */
    private ECApp mApplication;
    private XListView mListView;
    private Handler mHandler;
    /**
     * Remote service interface, fetched once from ECApp in onActivityCreated; it may be null,
     * which updateContacts checks before every call.
     */
    private IEcAidlInterface mEcInterface;
    /**
     * 搜索按钮
     */
    private ImageView mBtnSearch;
    
    ECContactsAdapter mListviewAdapter;
    /**
     * Current contact list; loadContacts replaces it wholesale and hands each new list to the
     * adapter through setContacts.
     */
    private ECContactList  m_items;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.ec_fragment_contacts, container, false);
		initReturnButton(ECMainActivity.TAB_CONTACT, (ImageView)root.findViewById(R.id.ec_btn_return));
		
		return root;
	}

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActivity = (ECMainActivity) getActivity();
        mApplication = ECApp.getInstance();
        
        mListView = (XListView)mActivity.findViewById(R.id.ec_contact_list);
        // Enables the footer load-more gesture, so onLoadMore can fire as well as onRefresh.
        mListView.setPullLoadEnable(true);
        
        // data
        m_items = new ECContactList();
        mListviewAdapter = new ECContactsAdapter(mActivity, m_items);
        mListView.setAdapter(mListviewAdapter);
        mListView.setXListViewListener(this);
        
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 never opens a chat. Other rows are resolved through the list's
				// getItemAtPosition rather than by indexing m_items, and the chat screen receives
				// the contact's m_strNumber under the "userId" extra.
				if(position > 0){
					ECUser user = (ECUser)mListView.getItemAtPosition(position);
					Intent intent = new Intent(getActivity(), ECChattingActivity.class);
					intent.putExtra("userId", user.m_strNumber);
					startActivity(intent);
					mActivity.overridePendingTransition(R.anim.dync_in_from_right, R.anim.dync_out_to_left);
				}
			}
		});
        
        // Created on the main thread here, so messages run there and loadContacts may touch the
        // adapter; both contact events trigger the same reload from local data.
        mHandler = new Handler() {
        	public void handleMessage(android.os.Message msg) {
        		Log.d(TAG, "handleMessage, msg.what=" + msg.what);
        		switch(msg.what) {
        		case ECMessageFactory.EC_LIST_CONTACT:
        			loadContacts();
        			break;
        		case ECMessageFactory.EC_BECOME_CONTACT:
        			loadContacts();
        			break;
        		default:
        			break;
        		}
        	}
        };
        mEcInterface = ECApp.getEcInterface();
        // Registered only after mHandler and mEcInterface are set, so an incoming event can reload
        // straight away; onDestroy removes it again.
        ECApp.getInstance().registerEventHandler(mHandler);
        
        mBtnSearch = (ImageView)mActivity.findViewById(R.id.ec_btn_gosearch);
    	mBtnSearch.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			mActivity.searchContact();
    		}
    	});
        
        // Initial fill from data already stored locally, with no service call.
        loadContacts();
    }

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

    @Override
    public void onDestroy() {
        super.onDestroy();
        
        ECApp.getInstance().unregisterEventHandler(mHandler);
    }
    
	@Override
	public void onRefresh() {
		// The 2000 ms delay is posted on mHandler, so updateContacts runs on the main thread;
		// repeated pulls each queue their own run.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				updateContacts();
			}
		}, 2000); // 2秒后刷新列表
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				updateContacts();
			}
		}, 2000); // 2秒后加载更多
	}
	
	/**
	 * Asks the service for the contact list with both arguments 0. A zero return leaves the list
	 * indicators running until the EC_LIST_CONTACT message reaches mHandler and loadContacts stops
	 * them. A nonzero return, a null interface or a RemoteException stops them at once.
	 */
	protected void updateContacts() {
		Log.d(TAG, "IEcAidlInterface:listContact");
		try {
			if(mEcInterface!=null) {
				long lRet = mEcInterface.listContact(0,0);
				Log.d(TAG, "ecClient.listContact, lRet=" + lRet);
				if(lRet != 0) {
					T.showShort(mActivity, "读取好友列表失败。ret="+lRet);
					onEndLoad();
				}
			} else {
				onEndLoad();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			T.showShort(mActivity, "读取好友列表失败。服务已不存在。");
			onEndLoad();
		}
	}
	
	/**
	 * Re-reads the list from ECDataManager rather than from the service, so it shows whatever data
	 * is stored at that moment; it also ends any pending refresh or load-more.
	 */
	protected void loadContacts() {
		//获取联系人信息
		m_items = ECDataManager.getUserData().getContactList();
		mListviewAdapter.setContacts(m_items);
		onEndLoad();
	}
	
	/**
	 * Stops both the header and the footer indicators whichever gesture started loading, and sets
	 * the refresh-time label to the fixed text for "just now".
	 */
	protected void onEndLoad(){
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}
}
