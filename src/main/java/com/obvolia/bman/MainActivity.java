/*
 * Shows the cashier home screen: a grid of function tiles, stored in the rz_app_list table, that
 * the user can drag to reorder, plus setup for a payment plugin and a customer-service (EC) login.
 * onCreate calls init. init adjusts the built-in item table by cashier permissions, seeds the
 * database through initAppList on first run, then lets initAPP build the tile list from the
 * checked rows. initAPP also attaches the click, long-click, touch and reorder listeners, which
 * share dataSourceList and one DragAdapter. EC events arrive on mECEventHandler, which is
 * registered in onCreate and unregistered in onDestroy.
 */
package com.obvolia.bman;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvatec.rzypos.RZYPosLib;
import com.obvolia.bman.data.DataManager;
import com.obvolia.bman.data.HCAppList;
import com.obvolia.bman.data.MyApp;
import com.obvolia.bman.first.DragAdapter;
import com.obvolia.bman.first.DragGridView;
import com.obvolia.bman.first.FirstAppActivity;
import com.obvolia.bman.utils.SystemUnit;
import com.obvolia.dallanex.DallaNexSampleActivity;
import com.obvolia.ecim.ECApp;
import com.obvolia.ecim.ECLoginActivity;
import com.obvolia.ecim.ECMainActivity;
import com.obvolia.ecim.service.ECMessageFactory;
import com.obvolia.ecim.service.ECSettingService;
import com.obvolia.ecim.utils.ECDefaultDataReader;
import com.dallanex.payplugin.DallaNex;
import com.dallanex.payplugin.callback.UMBindCallBack;
import com.dallanex.payplugin.util.DallaNexLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class MainActivity extends Activity {
	private static final String TAG = "MainActivity";
	private Activity mActivity;
    private LayoutInflater mInflater;
	private View mSliderView;
	private Handler mECEventHandler;
	/**
	 * The grid touch listener in initAPP leaves delete mode only while this is true; it is static,
	 * so every instance of this activity shares one value.
	 */
	public static boolean flag = true;
	
   private int change = 0;
   /**
    * These display names double as keys: init matches them to apply permissions, and the click
    * listener matches a tapped tile's text against them to find its m_app_items entry.
    */
   public static final String ItemName_PAY_SCAN = "扫码支付";
   public static final String ItemName_PAY_CARD = "刷卡支付";
   public static final String ItemName_CashPay = "现金支付";
   public static final String ItemName_QueryPayRecords = "支付查询";
   public static final String ItemName_QueryCustomer = "会员查询";
   public static final String ItemName_CustomerPay = "会员卡消费";
   public static final String ItemName_ReducePoint = "核销积分";
   public static final String ItemName_AddPoint = "补录积分";
   public static final String ItemName_ConsumeCard = "卡券支付";
   public static final String ItemName_ScanCodeDemo = "扫码demo";
   public static final String ItemName_DallaNexSample = "支付Sample";
   public static final String ItemName_CustomerService = "客服";
   public static final String ItemName_More = "更多";
	
	/*app应用list信息*/
	private APP_Item[] m_app_items = {
		new APP_Item(ItemName_PAY_SCAN ,0,1,0,CashierActivity.class ,null,null,null),
		new APP_Item(ItemName_PAY_CARD,1,1,1,CashierActivity.class,null,null,null),
		new APP_Item(ItemName_CashPay,2,1,2,CashierActivity.class ,null,null,null),
		new APP_Item(ItemName_QueryPayRecords,3,1,3,PayRecordsListActivity.class ,null,null,null),
		new APP_Item(ItemName_QueryCustomer,4,1,4,CashierActivity.class ,null,null,null),
		new APP_Item(ItemName_CustomerPay,6,1,6,CashierActivity.class ,null,null,null),
		new APP_Item(ItemName_AddPoint,7,1,7,CashierActivity.class ,null,null,null),
		new APP_Item(ItemName_ReducePoint,8,1,8,CashierActivity.class ,null,null,null),
		new APP_Item(ItemName_ConsumeCard,9,1,9,CashierActivity.class ,null,null,null),
		new APP_Item(ItemName_ScanCodeDemo,10,0,0,ScanCodeDemoActivity.class ,null,null,null),
		new APP_Item(ItemName_DallaNexSample,11,0,0,DallaNexSampleActivity.class ,null,null,null),
		new APP_Item(ItemName_CustomerService,12,1,10,ECMainActivity.class,null,null,null),
		
	};
	
	/*按应用图片索引排列的图标*/
	private int[] APP_ImageIDs = new int[]{
		R.drawable.am_pay_scan,
		R.drawable.am_pay_card,
		R.drawable.am_cash_pay,  
		R.drawable.am_pay_query,
		R.drawable.am_customer_query,  
		R.drawable.am_customer_recharge,
		R.drawable.am_customer_pay,
		R.drawable.am_point_add,
		R.drawable.am_point_reduce,
		R.drawable.am_consume_card,
		R.drawable.am_barcode,
		R.drawable.am_dallanex_sample,
		R.drawable.am_kf,
	};
	/**
	 * Holds one map per shown tile, with keys item_id, item_text, item_image and position, in
	 * on-screen order; the More tile, which has only item_image and item_text, is always the last
	 * entry.
	 */
	private List<HashMap<String, Object>> dataSourceList;
	/**
	 * onActivityResult does not check this code; it reacts only to resultCode 1.
	 */
	private static final int REQUEST_CODE_FIRSTAPP = 1;
	private Button buttonSetting;
	private ProgressBar m_progressbar;
	private DragGridView mDragGridView;
	private RelativeLayout layout_advertise;
	
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before setContentView, because Android rejects window features requested
		// after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE); //隐藏标题栏
		setContentView(R.layout.first);
		mActivity = this;
		mInflater = (LayoutInflater)mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A change of 0 makes init add the loading spinner; later refreshes pass 1 so no second
		// spinner is added.
		init(change);
		ImageView back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Logout runs only when the POS library object exists.
				if(MyApp.getRZYPosLib() != null){
					RZYPosLib.Logout();
				}
				finish();
			}
		});
		buttonSetting = (Button)findViewById(R.id.buttonSetting);
		buttonSetting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this,ParameterSettingActivity.class);
				startActivity(intent);
			}
		});
		SystemUnit.isConnected(mActivity);
		// Only the LIANDONG POS type binds the DallaNex plugin; onDestroy unbinds under the same
		// test, so binding and unbinding stay paired.
		if(MyApp.getCashierInfo().m_strPosType.equals("LIANDONG")){
			DallaNex.getInstance().init(MyApp.getContext());
			DallaNex.getInstance().debug(true);//可选输出日志
			DallaNex.getInstance().bind(this, new UMBindCallBack() {
				@Override
				public void bindException(Exception e) {
					DallaNexLog.e("绑定失败！" + e.getMessage());
				}					
				@Override
				public void bindSuccess() {
					DallaNexLog.e("绑定成功！");
				}				
				@Override
				public void bindDisconnected() {
					DallaNexLog.e("断开绑定！");
				}
			});
		}
		
		ECMainActivity.S_EXIT_MSG = "再按一次返回收银台";
		/* 注册视频通话和IM的消息事件监听器 */
		mECEventHandler = new Handler() {
			// Dispatches on msg.what to one of the five onEC methods below; any other code is
			// ignored.
			public void handleMessage(Message msg) {
				Log.d(TAG,"handle EC Message, msg.what=" + msg.what);
				if(msg.what == ECMessageFactory.EC_LOGIN)
					onECLoginAns(msg);
				else if(msg.what == ECMessageFactory.EC_ACD_LOGIN)
					onECAcdLoginAns(msg);
				else if(msg.what == ECMessageFactory.EC_ACD_LOGOUT)
					onECAcdLogoutNotify(msg);
				else if(msg.what == ECMessageFactory.EC_ACD_STATUS)
					onECAcdStatusNotify(msg);
				else if(msg.what == ECMessageFactory.EC_ACD_ACCEPT_CALL_REQ)
					onECAcdAcceptCallReq(msg);
			}
		};
				
		// The handler was created in onCreate on the main thread, so its callbacks run on the UI
		// thread.
		ECApp.getInstance().registerEventHandler(mECEventHandler);
		
		/*如果有配置自动登录，登录客服系统*/
		if(!ECSettingService.getAutoLoginMsvr())
			return;
		
		/*取客服号码*/
		String number = ECSettingService.getECNumber();
		// An empty customer-service number skips the automatic login.
		if(number.isEmpty())
			return;
		
		Log.i(TAG, "<onLoginOK> login msvr:" + number);
		// The password is not user input; it comes from the default data entry DEF_EC_PASSWORD.
		ECApp.getInstance().loginByNumber(number, ECDefaultDataReader.getDefaultData("DEF_EC_PASSWORD"));
	}
	@Override
	protected void onDestroy(){
		super.onDestroy();
		
		// Unregistering here stops the shared ECApp from delivering events to a destroyed
		// activity.
		ECApp.getInstance().unregisterEventHandler(mECEventHandler);
		if(MyApp.getCashierInfo().m_strPosType.equals("LIANDONG")){
			DallaNex.getInstance().unBind();
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * 处理从其它activity返回的 
	 */
	 @Override  
	 public void onActivityResult(int requestCode, int resultCode, Intent data) {
		 //如果返回有变化重新刷新
		 if(resultCode == 1){
			 // Passing 1 rebuilds the grid from the database without adding another spinner.
			 init(resultCode);
		 }
	 }
	
	/**
	 * Refreshes the grid in three steps: permission flags, then seeding, then the list build.
	 * Seeding has to come before the build, because initAPP reads only rows that already exist.
	 */
	void init(int change){
		layout_advertise = (RelativeLayout) mActivity.findViewById(R.id.first_advertise);
		mDragGridView = (DragGridView) mActivity.findViewById(R.id.dragGridView);
		// Only the first call, from onCreate, adds the centered large spinner to the advertise
		// area.
		if(change == 0){
			m_progressbar = new ProgressBar(mActivity.getApplicationContext(),null, android.R.attr.progressBarStyleLarge);
			RelativeLayout.LayoutParams greenParam = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			greenParam.addRule(RelativeLayout.CENTER_IN_PARENT);
			m_progressbar.setLayoutParams(greenParam);
			layout_advertise.addView(m_progressbar);
		}
			
		/*根据权限来禁用一些应用程序*/
		for(int  i = 0; i< m_app_items.length; i++){
			// A disabled card or scan payment sets m_cheched to 2 on the in-memory item; this code
			// never sets it back, and the value reaches the database only when initAppList seeds
			// an empty table.
			if(m_app_items[i].m_name.equals(ItemName_PAY_CARD)){
				/*刷卡功能不可用*/
				if(MyApp.getCashierInfo().m_bEnablePosPay == false)
					m_app_items[i].m_cheched = 2;
			} else if(m_app_items[i].m_name.equals(ItemName_PAY_SCAN)){
				/*扫码功能不可用*/
				if(MyApp.getCashierInfo().m_bEnableScanPay == false)
					m_app_items[i].m_cheched = 2;
			}
		}
		
		initAppList();
		initAPP();
	}
	
	/**
	 * Builds dataSourceList from the checked database rows, gives it to a new DragAdapter, and
	 * wires every grid listener. Those listeners capture that adapter, so each call replaces them
	 * all.
	 */
	void initAPP() {
		// 获取选中的列表
		DataManager instance = DataManager.getDataManager();
		// Column use below: 0 is the app id, 1 the name, 2 the icon index, 4 the stored position.
		Cursor app_list = instance.appListChecked();
		
		dataSourceList = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> addItem = new HashMap<String, Object>();
		addItem.put("item_image", R.drawable.add);
		addItem.put("item_text", ItemName_More);/*更多,最后一个图标，和别的图标不一样*/
		if (app_list != null) {
			if (app_list.moveToFirst()) {
				do {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("item_id", app_list.getLong(0));
					map.put("item_text", app_list.getString(1));
					// Column 2 indexes APP_ImageIDs, so a stored value outside 0 to 12 throws
					// here.
					map.put("item_image", APP_ImageIDs[app_list.getInt(2)]);
					map.put("position", app_list.getLong(4));
					dataSourceList.add(map);
				} while (app_list.moveToNext());
			}
			app_list.close();
		}

		// More is appended after the loop so it stays last, whatever the table holds.
		dataSourceList.add(addItem);
		// The count passed here includes the More tile; with 5 checked rows it is 6.
		mDragGridView.setLastPosition(dataSourceList.size());
		
		final DragAdapter mDragAdapter = new DragAdapter(mActivity.getApplicationContext(),dataSourceList);
		mDragGridView.setAdapter(mDragAdapter);

		/* 设置GridView的条目长按事件 */
		mDragGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A long press on the last tile (More) is ignored. Returning true consumes the
				// press, so no click follows it.
				if (position != dataSourceList.size() - 1) {
					int pos = mDragAdapter.setIsShowDelete(true);
					mDragGridView.setLastPosition(pos + 1);
				}
				return true;
			}
		});

		mDragGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// While delete mode is on, any tap only leaves delete mode and launches nothing.
				if (mDragAdapter.isShowDelete()) {
					int pos = mDragAdapter.setIsShowDelete(false);
					mDragGridView.setLastPosition(pos);
				} else {
					TextView item_textView = (TextView)view.findViewById(R.id.first_item_text);
					// The tile is identified by its shown text, not by position or id.
					String strName = item_textView.getText().toString();
					
					/*如果是点击的其它功能*/
					if (ItemName_More.equals(strName)) {
						// "更多"：打开应用选择界面
						Intent intent = new Intent(mActivity, FirstAppActivity.class);
						startActivityForResult(intent, REQUEST_CODE_FIRSTAPP);
						return;
					}
					String pkgName = null;
					String activityName = null;
					boolean bOtherApp = false;
										
					// The first entry whose name matches wins.
					for(int i =0;i < m_app_items.length;i++){
						if(strName.equals(m_app_items[i].m_name)){
							if(m_app_items[i].m_appClass != null){
								// When getLoginStatus returns anything but 0, the customer-service
								// tile opens ECLoginActivity instead of ECMainActivity.
								Class appClass = m_app_items[i].m_appClass;
								/*客服系统未登录时先打开客服登录*/
								if(appClass == ECMainActivity.class && ECApp.getInstance().getLoginStatus() != 0L)
									appClass = ECLoginActivity.class;
								Intent intent = new Intent(mActivity,appClass);
								Bundle bundle = new Bundle();
								bundle.putString("name", m_app_items[i].m_name);
								if(m_app_items[i].m_webUrl != null)
									bundle.putString("url", m_app_items[i].m_webUrl);
								intent.putExtras(bundle);
								startActivity(intent);
								return;
							} else if(m_app_items[i].m_otherAppActivityName != null){
								pkgName = m_app_items[i].m_otherAppPackageName;
								activityName = m_app_items[i].m_otherAppActivityName;
								bOtherApp = true;
							}
							// The loop stops at the first name match; an entry with neither a
							// class nor a third-party activity leaves bOtherApp false, so the tap
							// does nothing.
							break;
						}
					}
					
					
					/*打开其它APP*/
					if(bOtherApp == true){
						try{
							Intent intent = new Intent();
							// The package and activity come from the matched entry; if that app is
							// missing, startActivity throws and the catch below marks the tile.
							intent.setClassName(pkgName,activityName);
							startActivity(intent);
						} catch (Exception e) {
							// The tile is recolored and a toast asks the user to install the named
							// program; the grid stays usable.
							e.printStackTrace();
							/*找不到应用的颜色改变一下提示*/
							item_textView.setTextColor(Color.RED);
							item_textView.setBackgroundColor(Color.YELLOW);
							Toast.makeText(mActivity,"请先安装程序'"+strName + "'！",Toast.LENGTH_LONG).show();
						}
					}
				}
			}
		});
		/*
		 * 设置GridView的触摸事件：在最后一项之外的空白处抬起时退出删除状态
		 */
		mDragGridView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				int x = (int) ev.getX();
				int y = (int) ev.getY();
				
				// These bounds come from the last visible child, which is the More tile when the
				// whole grid fits on screen.
				int grid_b = mDragGridView.getChildAt(mDragGridView.getChildCount()-1).getBottom();
				int grid_t = mDragGridView.getChildAt(mDragGridView.getChildCount()-1).getTop();
				int grid_r = mDragGridView.getChildAt(mDragGridView.getChildCount()-1).getRight();
				if(flag)
				{
					// The release counts as outside the tiles when it is below the last tile's
					// bottom, or below its top and right of its right edge. Example: last tile at
					// top 400, bottom 500, right 300; an ACTION_UP at x 350, y 450 exits delete
					// mode.
					if (ev.getAction() == MotionEvent.ACTION_UP&& (y > grid_b || y > grid_t && x > grid_r)&& mDragAdapter.isShowDelete()) 
					{
						int pos = mDragAdapter.setIsShowDelete(false);
						mDragGridView.setLastPosition(pos);
					}
				}
				// Returning false lets the grid handle the same touch, including drags.
				return false;
			}
		});


		/*	设置GridView的Item交换监听 
		当GridView的Item交换后，将新的交换数据Update到数据库*/
		mDragGridView.setOnChangeListener(new DragGridView.OnChangeListener() {

			@Override
			public void onChange(int from, int to) {
				//如果交换了，将这个改变的信息写入数据库
				HashMap<String, Object> temp = dataSourceList.get(from);
				int start = 0;
				int end = 0;
				// Moves one entry by swapping neighbors, which shifts the entries in between by
				// one. Example: from 1 to 3 turns [A,B,C,D] into [A,C,D,B], with start 1 and end
				// 3.
				if (from < to) {
					for (int i = from; i < to; i++) {
						Collections.swap(dataSourceList, i, i + 1);
					}
					start = from;
					end = to;
				} else if (from > to) {
					for (int i = from; i > to; i--) {
						Collections.swap(dataSourceList, i, i - 1);
					}
					start = to;
					end = from;
				}
				dataSourceList.set(to, temp);
				/*如果交换了,更新数据库*/
				for (int i = start; i <= end; i++) {
					dataSourceList.get(i).put("position", (long) i);
					String sql ="update rz_app_list set app_position = "+ dataSourceList.get(i).get("position")
							+ " where app_id="+ dataSourceList.get(i).get("item_id");
					DataManager instance = DataManager.getDataManager();
					instance.updateApplist(sql);
				}
				// Called with the destination index after the list and the database are updated.
				mDragAdapter.setItemHide(to);
			}
		});
	}
	
	/**
	 * Seeds rz_app_list from m_app_items, but only when appListAll returns a cursor with no rows;
	 * an existing table is left as it is.
	 */
	void initAppList(){
		System.out.println("FirstFragment initAppList()");
		/*数据库中应用程序的列表*/
		DataManager dataManager = DataManager.getDataManager();
		Cursor app_list = dataManager.appListAll();
		/*如果数据库是空的，记录到数据库中*/
		if (app_list != null) {
			// On a fresh cursor, moveToNext moves to the first row, so false here means the table
			// has no rows.
			if (app_list.moveToNext() == false) {
				/*数据库中还没有记录*/
				System.out.println("数据库是空的初始化它");
				for (int i = 0; i < m_app_items.length; i++) {
					HCAppList newAppItem = new HCAppList();
					newAppItem.m_name = m_app_items[i].m_name;
					// The stored image value is an index into APP_ImageIDs, which initAPP reads
					// back from column 2.
					newAppItem.m_imageID = m_app_items[i].m_imageIndex;
					newAppItem.m_cheched = m_app_items[i].m_cheched;
					newAppItem.m_position = m_app_items[i].m_position;
					dataManager.insertAppList(newAppItem);
				}
			}
			app_list.close();
		}
	}
	

	/**
	 * One built-in tile: an in-app Activity class, or a third-party package and activity pair,
	 * used when m_appClass is null.
	 */
	private class APP_Item{
		public String m_name; /*应用名称*/ 
		public int m_imageIndex; /*应用图片索引*/
		/**
		 * The table seeds this as 1 or 0, and init sets it to 2 for a disabled payment tile;
		 * initAppList stores it as the row's checked value.
		 */
		public int m_cheched;
		public int m_position; /*位置*/
		public 	Class m_appClass; /*内部应用对应的Activity*/
		public String m_webUrl; //Web url地址
		public String m_otherAppPackageName; /*!如果是第三方的，包名，Activity*/
		public String m_otherAppActivityName;/*!如果是第三方的，包名，Activity*/
		
		/**
		 * Copies every argument as given; the table above passes null for the URL and third-party
		 * fields on every item.
		 */
		public APP_Item(String name,int imageIndex,int cheched,int position,Class appClass,String weblUrl,String otherPackageName,String otherActivityName){
			m_name = name;
			m_imageIndex = imageIndex;
			m_cheched =cheched;
			m_position = position;
			m_appClass = appClass;
			m_webUrl = weblUrl;
			m_otherAppPackageName = otherPackageName;
			m_otherAppActivityName = otherActivityName;
		}
	};
	
	private void checkVersionUpdate(){
	}
	
	/**
	 * 处理登录应答事件
	 */
	public void onECLoginAns(Message msg){
		// Reads the result code from lCode and the error text from strErrorMsg.
		Log.i(TAG,"onECLoginAns");
		Bundle data=msg.getData();  
		long code = data.getLong("lCode");
		Log.i(TAG,"login ans:code=" + code + ",msg=" + data.getString("strErrorMsg"));
		// Only a zero code goes on to the ACD login, called with an empty string and 0.
		if(0 != code)
			return; 
		
		//! 变更acd的登录状态
		ECApp.getInstance().acdLogin("",0);
		return;
	}
	
	/**
	 * Logs the ACD login answer, reading code, errorMsg, status, workStatus and waitClients from
	 * the message Bundle; it changes no state.
	 */
	public void onECAcdLoginAns(Message msg){
		Log.i(TAG,"onECAcdLoginAns");
		Bundle data = msg.getData();
		long code = data.getLong("code");
		String errMsg = data.getString("errorMsg");
		long status = data.getLong("status");
		long workStatus = data.getLong("workStatus");
		long waitClients = data.getLong("waitClients");
		
		Log.i(TAG,"acd login ans:code=" + code + ",msg=" + errMsg);
		Log.i(TAG,"acd status:status=" + status + ",work=" + workStatus + ",clients=" + waitClients);
		return;
	}
	
	/**
	 * Logs the ACD logout notice from the code and errorMsg keys; it takes no other action.
	 */
	public void onECAcdLogoutNotify(Message msg){
		Log.i(TAG,"onECAcdLogoutNotify");
		Bundle data = msg.getData();
		long code = data.getLong("code");
		String errMsg = data.getString("errorMsg");
		Log.i(TAG,"acd logout notify:code=" + code + ",msg=" + errMsg);
		return;
	}
	
	/**
	 * Logs the status, workStatus and waitClients values from an ACD status notice; it changes no
	 * state.
	 */
	public void onECAcdStatusNotify(Message msg){
		Log.i(TAG,"onECAcdStatusNotify");
		Bundle data = msg.getData();
		long status = data.getLong("status");
		long workStatus = data.getLong("workStatus");
		long waitClients = data.getLong("waitClients");
		Log.i(TAG,"acd status notify:status=" + status + ",work=" + workStatus + ",clients=" + waitClients);
		return;
	}
	
	/**
	 * 来电请求，
	 */
	public void onECAcdAcceptCallReq(Message msg){
		Log.i(TAG,"onECAcdAcceptCallReq");
		Bundle data = msg.getData();
		String number = data.getString("number");
		String nick = data.getString("nick");
		String mobile = data.getString("mobile");
		Log.i(TAG,"acd status notify:number=" + number + ",nick=" + nick + ",mobile=" + mobile);
		// Every incoming call request is accepted at once after its caller fields are logged, with
		// no prompt to the user.
		ECApp.getInstance().acdAcceptCall();
		return;
	}
	
}
