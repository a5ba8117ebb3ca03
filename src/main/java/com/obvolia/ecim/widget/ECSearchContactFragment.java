/*
 * Implements a contact search screen. The search button only starts the list's pull-refresh, which
 * after a delay clears the results and asks the remote interface for the first page of accounts
 * matching the typed text. The search result does not come back from that call; it arrives later
 * as an EC_SEARCH_USER message on mHandler, which is registered with the application.
 * onLoadListItems then parses that message into m_items, the list the adapter shows. Load-more
 * asks for the next page while m_total says more remain. Tapping a row adds that user as a contact
 * and opens a one-to-one chat.
 */
package com.obvolia.ecim.widget;

import com.obvolia.ecim.ECMainActivity;
import com.obvolia.ecim.service.ECMessageFactory;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.obvolia.ecim.ECApp;
import com.obvolia.ecim.ECChattingActivity;
import com.obvolia.ecim.IEcAidlInterface;
import com.obvolia.ecim.R;
import com.obvolia.ecim.adapter.ECSearchContactsAdapter;
import com.obvolia.ecim.data.ECDataManager;
import com.obvolia.ecim.data.ECUser;
import com.obvolia.bman.utils.T;
import com.obvolia.bman.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ECSearchContactFragment extends ECMainFragment implements XListView.IXListViewListener {
	
	private Activity mActivity;
	
	private static final String TAG = "ContactsFragment";
	public static final String ITEM_POSITION = "position";
	/**
	 * Keys of each result map; the click handler reads the nickname and user id back through them.
	 */
	public static final String ITEM_NICKNAME = "ITEM_NICKNAME";
	public static final String ITEM_USERID = "ITEM_USERID";
	/**
	 * Page size and search limit; the offset is m_curPage times this, so page 2 asks from offset
	 * 20.
	 */
	private static final int ITEMS_PER_PAGE = 10;
	
	private ImageView mBtnSearch;
	private EditText mEtSearchContent;
	private XListView mListView;
	ECSearchContactsAdapter mListviewAdapter;
	/**
	 * The adapter is given this same list, so clearing or appending here changes what the list
	 * shows once it is notified.
	 */
	private List<Map<String, Object>> m_items = new ArrayList<Map<String, Object>>();
	private int m_curPage = 0;
	/**
	 * Total match count from the latest search result; onLoadMore compares it with the next page's
	 * start.
	 */
	private long m_total = 0;
	
	private IEcAidlInterface mEcInterface;
	private Handler mHandler;
	private ECApp mApplication;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ec_fragment_search_contact, container,
				false);
		initReturnButton(ECMainActivity.TAB_SEARCH_CONTACT, (ImageView)view.findViewById(R.id.ec_btn_return));
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		mActivity = getActivity();
		mApplication = ECApp.getInstance();

		// set contact view
		mListView = (XListView)mActivity.findViewById(R.id.ec_search_contact_list);
		mListView.setPullLoadEnable(true);
		mListviewAdapter = new ECSearchContactsAdapter(mActivity, m_items);
		mListView.setAdapter(mListviewAdapter);

		mListView.setXListViewListener(this);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Clicks at position 0 are ignored; the other positions are resolved through the
				// list view, not straight from m_items.
				if(position > 0) {
					final Map<?, ?> item = (Map<?, ?>) mListView.getItemAtPosition(position);
					final String nickName = (String)item.get(ITEM_NICKNAME);
					final String userId = (String)item.get(ITEM_USERID);

					ECUser user = new ECUser();
					user.m_strNumber = userId;
					user.m_strNick = nickName;
					// The contact is stored locally before the remote call, so it stays even if
					// the remote add fails or throws.
					ECDataManager.getUserData().addContact(user, true, false);
					
					try {
						// With no remote interface the remote add is skipped and the chat still
						// opens.
						if (mEcInterface != null) {
							final long ret = mEcInterface.addContact(userId, "Demo_HelloReq");
							Log.d(TAG, "ecClient.addContact, lRet=" + ret);
							// A nonzero return is a failure: show the code and stay on this
							// screen.
							if (ret != 0) {
								T.showShort(mActivity, "添加好友失败。ret=" + ret);
								return;
							}
						} 
					} catch (RemoteException e) {
						e.printStackTrace();
						return;
					}
					// Open the ChattingActivity for 1v1 chat
					Intent intent = new Intent(getActivity(), ECChattingActivity.class);
					intent.putExtra("userId", userId);
					startActivity(intent);
					
					mActivity.overridePendingTransition(R.anim.dync_in_from_right, R.anim.dync_out_to_left);
				}
			}
		});
		
		// Created in onActivityCreated on the main thread, so the search results are handled on
		// that thread and may update the adapter and views.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Log.d(TAG, "handleMessage, msg.what=" + msg.what);
				// search account result
				if (msg.what == ECMessageFactory.EC_SEARCH_USER) {
					final long lCode = msg.getData().getLong("lCode");
					final String strErrorMsg = msg.getData().getString("strErrorMsg");
					final long lTotal = msg.getData().getLong("lTotal");
					final long lOffset = msg.getData().getLong("lOffset");
					final long lReturn = msg.getData().getLong("lReturn");
					final String strUserList = msg.getData().getString("strUserList");
					onLoadListItems(lCode, strErrorMsg, lTotal, lOffset, lReturn, strUserList);
				}
			}
		};

		// May be null; loadListItems and the click handler check it before each call.
		mEcInterface = ECApp.getEcInterface();

		// Paired with the unregister in onDestroy; without that, the application would keep
		// delivering events to this handler.
		ECApp.getInstance().registerEventHandler(mHandler);
		
		mEtSearchContent = (EditText)mActivity.findViewById(R.id.ec_search_content);
		mBtnSearch = (ImageView)mActivity.findViewById(R.id.ec_btn_search);
		mBtnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Searching is a refresh: loadListItems reads the text field when the delayed
				// refresh runs.
				mListView.startRefresh();
			}
		});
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
		// After 2000 ms, results are reset to page 0 and a new search is sent; onLoad stops the
		// indicator right away, and the items arrive later through the handler.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				m_items.clear();
				m_curPage = 0;

				loadListItems();
				// 通知listview 数据变化  
				mListviewAdapter.notifyDataSetInvalidated();
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// With m_total 25: on page 1, 2*10=20<25, so page 2 (offset 20) is requested; on
				// page 2, 30<25 fails and loading just stops.
				if ((m_curPage + 1) * ITEMS_PER_PAGE < m_total) {
					m_curPage++;
					loadListItems();
					// 通知listview 数据变化  
					mListviewAdapter.notifyDataSetChanged();
				} else {
					onLoad();
				}
			}
		}, 2000);
	}
	
	/**
	 * Ends both the refresh and load-more indicators and sets the refresh time label.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	/**
	 * Sends the search for the current page and returns without waiting; with a null interface
	 * nothing is sent and the indicators are left running.
	 */
	private void loadListItems() {
		try {
			if (mEcInterface != null) {
				final long lOffset = m_curPage * ITEMS_PER_PAGE;
				final String strAccount = mEtSearchContent.getText().toString();
				final long ret = mEcInterface.searchAccount(strAccount, ITEMS_PER_PAGE, lOffset);
				Log.d(TAG, "ecClient.searchAccount, lRet=" + ret);
				if (ret != 0) {
					T.showShort(mActivity, "搜索账号失败。ret=" + ret);
					onLoad();
					return;
				}
			} 
		} catch (RemoteException e) {
			e.printStackTrace();
			T.showShort(mActivity, "搜索账号失败。服务已不存在。");
			onLoad();
			return;
		}
	}

	private void onLoadListItems(final long lCode, final String strErrorMsg, final long lTotal,
			final long lOffset, final long lReturn, final String strUserList) {
		Log.d(TAG, "onLoadListItems, lCode=" + lCode + ", strErrorMsg=" + strErrorMsg + ", lTotal="
				+ lTotal + ", lOffset=" + lOffset + ", lReturn=" + lReturn );
		// Stored before the error check, so a failed search also updates the total used by
		// load-more.
		m_total = lTotal;
		
		if (lCode != 0) {
			Toast.makeText(mActivity, "错误：" + strErrorMsg, Toast.LENGTH_SHORT).show();
			onLoad();
			return;
		}

		if (strUserList.isEmpty()) {
			onLoad();
			return;
		}
		// lines alternate: user id, nickname
		final String[] userlist = strUserList.split("\\n");
		
		try {
			// Skipping the signed-in user's id drops that whole pair. With an odd line count the
			// last userlist[ii+1] is out of range; the catch keeps the pairs already added.
			for (int ii = 0; ii < userlist.length; ii += 2) {
				final String userid = userlist[ii];
				if (userid.equals(mApplication.getUser().m_strNumber)) continue;
				Map<String, Object> map = new HashMap<String, Object>();
				map.put(ITEM_USERID, userid);
				map.put(ITEM_NICKNAME, userlist[ii+1]);
				final int size = m_items.size();
				m_items.add(size, map);
			}	
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Runs even after an exception, so any partly added items are shown.
		mListviewAdapter.notifyDataSetChanged();
		onLoad();
	}
}
