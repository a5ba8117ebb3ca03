/*
 * Hosts a bottom tab bar whose session, contacts and personal tabs, plus a search-contacts screen,
 * share one content frame. Each screen's fragment is created on its first selection and after that
 * is only hidden and shown, so its state survives tab switches. On creation the activity asks the
 * app's AIDL interface for offline chats, builds the tab views, restores the background chosen in
 * the "user_data" preferences, re-finds fragments by tag and selects the session tab. Back exits
 * only when pressed twice within two seconds, and fragments report back through OnFragmentReturn.
 */
package com.obvolia.ecim;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obvolia.ecim.widget.ECMainFragment;
import com.obvolia.ecim.widget.ECSearchContactFragment;

/**
 * 主界面
 */
public class ECMainActivity extends Activity implements View.OnClickListener, ECMainFragment.MainFragmentListener {
	// debug
	private static final String TAG = "MainActivity";
	// UI
	private FragmentManager mFragmentManager;
	private ECSessionFragment mSessionFragment;
	private ECContactsFragment mContactsFragment;
	private ECPersonalFragment mPersonalFragment;
	private ECSearchContactFragment mSearchContactsFragment;
	private View mLayoutTabSession;
	private View mLayoutTabContacts;
	private View mLayoutTabPersonal;
	private ImageView mImageTabSession;
	private ImageView mImageTabContacts;
	private ImageView mImageTabPersonal;
	private TextView mTextTabSession;
	private TextView mTextTabContacts;
	private TextView mTextTabPersonal;
	
	private ECApp mApplication;
	
	/** 需要选中消息Tab对应的颜色值 */
	private String mColorSelect = "#0099cc";
	/** 未选中消息Tab对应的颜色值 */
	private String mColorUnSelect = "#333333";
	/** 第一次点击退出的时间戳 */
	private long mExitTime;
	
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	/**
	 * Static so ECPersonalFragment can change the background of the running activity's content
	 * frame directly; it holds whatever frame the latest initViews call found.
	 */
	static FrameLayout content;
	
	/**
	 * tab类型定义
	 * 
	 */
	public static final int TAB_SESSION = 0;
	public static final int TAB_CONTACT = 1;
	public static final int TAB_MINE = 2;
	
	/**
	 * Not a bar tab: it is reached only through searchContact or a direct setTabSelection call,
	 * and it highlights the contacts tab while showing the search fragment.
	 */
	public static final int TAB_SEARCH_CONTACT = 9;
	
	/** 返回退出操作提示语 */
	public static String S_EXIT_MSG = "再按一次退出";
	
	/** AIDL接口 */
	private IEcAidlInterface mEcInterface;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ec_activity_main);
		mApplication = ECApp.getInstance();
		mExitTime = 0;
		
		// The interface may be null, and then the offline-chat request is skipped; a
		// RemoteException is only printed, so the screen still opens either way.
		mEcInterface = ECApp.getEcInterface();
		try {
			if(mEcInterface!=null){
				long ret = mEcInterface.listOfflineChats(0, 0);
				Log.d(TAG,"ecClient.listOfflineChats, ret="+ret);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		initViews();
		mFragmentManager = getFragmentManager();
		// A screen made again keeps the fragments it had, under the tags they were added with.
		mSessionFragment = (ECSessionFragment) mFragmentManager.findFragmentByTag("session");
		mContactsFragment = (ECContactsFragment) mFragmentManager.findFragmentByTag("contacts");
		mSearchContactsFragment = (ECSearchContactFragment) mFragmentManager.findFragmentByTag("search");
		mPersonalFragment = (ECPersonalFragment) mFragmentManager.findFragmentByTag("personal");
		// Order matters: initViews must run first because selection touches the tab views, and
		// fragments must be looked up first so a restored fragment is shown instead of being added
		// a second time.
		setTabSelection(TAB_SESSION);
	}
	
	/**
	 * 初始化控件
	 */
	private void initViews() {
		mLayoutTabSession = findViewById(R.id.layout_tab_session);
		mLayoutTabContacts = findViewById(R.id.layout_tab_contacts);
		mLayoutTabPersonal = findViewById(R.id.layout_tab_personal);

		mImageTabSession = (ImageView) findViewById(R.id.image_tab_session);
		mImageTabContacts = (ImageView) findViewById(R.id.image_tab_contacts);
		mImageTabPersonal = (ImageView) findViewById(R.id.image_tab_personal);

		mTextTabSession = (TextView) findViewById(R.id.text_tab_session);
		mTextTabContacts = (TextView) findViewById(R.id.text_tab_contacts);
		mTextTabPersonal = (TextView) findViewById(R.id.text_tab_personal);

		mLayoutTabSession.setOnClickListener(this);
		mLayoutTabContacts.setOnClickListener(this);
		mLayoutTabPersonal.setOnClickListener(this);
		
		content = (FrameLayout) findViewById(R.id.content);
		preferences = getSharedPreferences("user_data", Context.MODE_PRIVATE);
		int diy_bg_flag = preferences.getInt("diy_bg_flag", 0);
		// Flag 0 means plain white. A value n of 1 to 3, written by ECPersonalFragment's
		// background dialog, selects user_diy_bg1 + n - 1; for example, 2 gives the id one past
		// user_diy_bg1. This relies on the background drawables having consecutive resource ids in
		// that order.
		if(diy_bg_flag == 0){
			content.setBackgroundColor(Color.parseColor("#ffffffff"));
		}else{
			content.setBackgroundResource(R.drawable.user_diy_bg1+diy_bg_flag-1);
		}
	}
	
	public void searchContact(){
		this.setTabSelection(TAB_SEARCH_CONTACT);
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.layout_tab_session) {
			setTabSelection(TAB_SESSION);
		} else if (id == R.id.layout_tab_contacts) {
			setTabSelection(TAB_CONTACT);
		} else if (id == R.id.layout_tab_personal) {
			setTabSelection(TAB_MINE);
		}
	}
	
	/**
	 * Resets all three tab highlights and hides every existing fragment inside one transaction. It
	 * then highlights the chosen tab and either adds its fragment under its tag the first time or
	 * shows it again, and one commit applies everything. Any index other than 0, 1 or 9 falls to
	 * the default branch, which is the personal tab.
	 */
	private void setTabSelection(int index) {
		clearSelection();
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		hideFragments(transaction);
		switch (index) {
		case TAB_SESSION:
			mImageTabSession.setImageResource(R.drawable.ec_tab_chat_select);
			mTextTabSession.setTextColor(Color.parseColor(mColorSelect));
			if (mSessionFragment == null) {
				mSessionFragment = new ECSessionFragment();
				transaction.add(R.id.content, mSessionFragment, "session");
			} else {
				transaction.show(mSessionFragment);
			}
			break;
		case TAB_CONTACT:
			mImageTabContacts.setImageResource(R.drawable.ec_tab_contacts_select);
			mTextTabContacts.setTextColor(Color.parseColor(mColorSelect));
			if (mContactsFragment == null) {
				mContactsFragment = new ECContactsFragment();
				transaction.add(R.id.content, mContactsFragment, "contacts");
			} else {
				transaction.show(mContactsFragment);
			}
			break;
		// The search screen reuses the contacts tab highlight because it has no tab of its own.
		case TAB_SEARCH_CONTACT:
			mImageTabContacts.setImageResource(R.drawable.ec_tab_contacts_select);
			mTextTabContacts.setTextColor(Color.parseColor(mColorSelect));
			if (mSearchContactsFragment == null) {
				mSearchContactsFragment = new ECSearchContactFragment();
				transaction.add(R.id.content, mSearchContactsFragment, "search");
			} else {
				transaction.show(mSearchContactsFragment);
			}
			break;	
		default:
			mImageTabPersonal.setImageResource(R.drawable.ec_tab_mine_select);
			mTextTabPersonal.setTextColor(Color.parseColor(mColorSelect));
			if (mPersonalFragment == null) {
				mPersonalFragment = new ECPersonalFragment();
				transaction.add(R.id.content, mPersonalFragment, "personal");
			} else {
				transaction.show(mPersonalFragment);
			}
			break;
		}
		transaction.commit();
	}
	
	private void clearSelection() {
		mImageTabSession.setImageResource(R.drawable.ec_tab_chat);
		mTextTabSession.setTextColor(Color.parseColor(mColorUnSelect));
		mImageTabContacts.setImageResource(R.drawable.ec_tab_contacts);
		mTextTabContacts.setTextColor(Color.parseColor(mColorUnSelect));
		mImageTabPersonal.setImageResource(R.drawable.ec_tab_mine);
		mTextTabPersonal.setTextColor(Color.parseColor(mColorUnSelect));
	}

	/**
	 * Null checks are needed because a fragment exists only after its tab has been selected once
	 * or restored by tag.
	 */
	private void hideFragments(FragmentTransaction transaction) {
		if (mSessionFragment != null) {
			transaction.hide(mSessionFragment);
		}
		if (mContactsFragment != null) {
			transaction.hide(mContactsFragment);
		}
		if (mPersonalFragment != null) {
			transaction.hide(mPersonalFragment);
		}
		if (mSearchContactsFragment != null){
			transaction.hide(mSearchContactsFragment);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 两次点击退出应用
		if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Example: mExitTime starts at 0, so the first press shows the toast and stores the
            // current time. A second press 1500 ms later is not over 2000 and finishes the
            // activity, while one 2500 ms later shows the toast again and restarts the window.
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
            	Toast.makeText(this, S_EXIT_MSG, Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            } else {
                finish();
            }
            // Returning true consumes the key, so the default back handling does not finish the
            // activity on the first press.
            return true;
        }
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void OnFragmentReturn(int returnTab) {
		// Leaving search goes back to the contacts list; any other returned tab closes the
		// activity.
		if(returnTab == TAB_SEARCH_CONTACT){
			setTabSelection(TAB_CONTACT);
		}else{
			finish();
		}
		
	}
}
