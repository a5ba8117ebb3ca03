/*
 * Shows the cashier's payment history from the local SQLite database in a paged pull-to-refresh
 * list, and on a second tab shows one day's totals plus member counts fetched from a remote
 * service. The POS type in MyApp's cashier info decides at every step which of three tables and
 * formatting helpers are used, and which detail screen a tapped row opens. onRefresh and
 * onLoadMore post work to mHandler; that work resets or advances m_curPage and calls
 * loadListItems, which appends up to ITEMS_PER_PAGE row maps to m_items, the list the adapter
 * shows. The count tab runs payCount for countDate, then logs in with stored credentials so that
 * on_remote_login can save an access token and chain into do_remote_customerSum. The date buttons
 * reuse that saved token.
 */
package com.obvolia.bman;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvolia.bman.Gson.CustomerSum_Response;
import com.obvolia.bman.Gson.Login_Response;
import com.obvolia.bman.adapter.PayRecordsListAdapter;
import com.obvolia.bman.data.DataManager;
import com.obvolia.bman.data.MyApp;
import com.obvolia.bman.network.HttpUtil;
import com.obvolia.bman.service.SettingService;
import com.obvolia.bman.utils.DateTimeUtil;
import com.obvolia.bman.utils.DefaultDataReader;
import com.obvolia.bman.utils.PayUtil;
import com.obvolia.bman.utils.T;
import com.obvolia.bman.xlistview.XListView;
import com.obvolia.lkl.LklPayResponseActivity;
import com.obvolia.lkl.LklPayUtil;
import com.obvolia.mpay.MobilePayResponseActivity;
import com.obvolia.dallanex.DallaNexResponseActivity;
import com.obvolia.dallanex.DallaNexUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers itself as the XListView listener in onCreate, so pull-down and pull-up gestures on the
 * list arrive in onRefresh and onLoadMore below.
 */
public class PayRecordsListActivity extends Activity implements XListView.IXListViewListener {

	private static final String TAG = "PayRecordsListActivity";
    private XListView mListView;
    private Handler mHandler;
    /**
     * The two tab buttons. The selected one gets the page_back color with red text, and the other
     * gets light gray with gray text.
     */
    private Button btn_pay_detail, btn_pay_count;
    /**
     * Container of the count tab. It is shown in place of mListView; the tab handlers always make
     * exactly one of the two visible.
     */
    private View layout_count;
    private TextView tv_date;
    private Button btn_add_date;
	private Button btn_reduce_date;
    private TextView tv_consume;
    private TextView tv_charge;
    private TextView tv_addpoint;
    private TextView tv_reducepoint;
	/**
	 * Filled from the member-sum response. While a request is out, it holds a waiting message and
	 * its companion field is blanked.
	 */
	private TextView tv_customer_branch_total;
	private TextView tv_customer_branch_newsum;

    PayRecordsListAdapter mListviewAdapter;

	/**
	 * Keys of each row map in m_items, written by the three loaders; the click handler reads
	 * ITEM_ORDERID back to open the detail screen.
	 */
	public static final String ITEM_POSITION = "position";
	public static final String ITEM_ORDERID = "ITEM_ORDERID";
	public static final String ITEM_GOODSNAME = "ITEM_GOODSNAME";
	public static final String ITEM_AMOUNT = "ITEM_AMOUNT";
	public static final String ITEM_PAYTYPE = "ITEM_PAYTYPE";
	public static final String ITEM_PAYDATETIME = "ITEM_PAYDATETIME";
	public static final String ITEM_MESSAGE = "ITEM_MESSAGE";
	
	/**
	 * Handed to the adapter in onCreate and mutated in place afterwards. Loaders append to it and
	 * onRefresh clears it, and each change is followed by a notify on the adapter.
	 */
	private List<Map<String, Object>> m_items = new ArrayList<>();
	/**
	 * Zero-based index of the last page loaded. onRefresh resets it to 0 and onLoadMore advances
	 * it only while more rows remain.
	 */
	private int m_curPage = 0;
	/**
	 * Row count of the current POS type's table, taken once per refresh by recordCount and used by
	 * onLoadMore to decide whether another page exists.
	 */
	private long m_total = 0;
	/**
	 * Day the count tab reports on. It starts at the current moment and moves by whole days; only
	 * its calendar date matters to the queries.
	 */
	private Date countDate;
	
	/**
	 * Used both as the SQL LIMIT and as the multiplier for OFFSET. For example, page 2 starts at
	 * offset 40 and covers rows 41 to 60 in id-descending order.
	 */
	final static private int  ITEMS_PER_PAGE = 20;


	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The custom title feature must be requested before setContentView. setFeatureInt then
        // installs the title layout once the content exists.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_pay_records_list);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.activity_pay_records_list_title);
        
        ImageView back = (ImageView)findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
        
        // Only logs incoming messages. It serves mainly as the target for the postDelayed load
        // runnables, which therefore run on the thread that created it in onCreate.
        mHandler = new Handler() {
	        public void handleMessage(Message msg) {
	            Log.d(TAG, "handleMessage, msg.what="+msg.what);
	        }
        };
        
        mListView = (XListView)findViewById(R.id.xListView_detail);        
        // Enables the pull-up gesture that triggers onLoadMore for the next page.
        mListView.setPullLoadEnable(true);

        // The adapter reads from m_items, so loaders must change that same list instance rather
        // than assign a new one.
        mListviewAdapter = new PayRecordsListAdapter(this, m_items);
        mListView.setAdapter(mListviewAdapter);
        mListView.setXListViewListener(this);

        // Opens the detail screen that matches the current POS type for the tapped order, marking
        // it as opened from history.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				
				Class<?> cls;
				// position 0 is the list header
				if (pos > 0) {
					// Each list item is one of the HashMaps built by the loaders, so the unchecked
					// cast holds for every row below the header.
					Map<String, Object> item = (Map<String, Object>)mListView.getItemAtPosition(pos);
					String strOrderId = (String)item.get(ITEM_ORDERID);

					// Uses the same three POS type strings as loadListItems. For an unrecognised
					// type the tap does nothing.
					if (MyApp.getCashierInfo().m_strPosType.equals("LIANDONG"))
						cls = DallaNexResponseActivity.class;
					else if (MyApp.getCashierInfo().m_strPosType.equals("LAKALA"))
						cls = LklPayResponseActivity.class;
					else if (MyApp.getCashierInfo().m_strPosType.equals("ANDROID"))
						cls = MobilePayResponseActivity.class;
					else
						return;
						
					Intent intent = new Intent(PayRecordsListActivity.this, cls);
					// The detail screens receive only the order id and the history flag, and must
					// look the record up themselves.
					intent.putExtra("orderId", strOrderId);
					intent.putExtra("isFromHistory", true);
					startActivity(intent);
					overridePendingTransition(R.anim.dync_in_from_right,
		                          R.anim.dync_out_to_left);
				}
			}
		});
        
        
        // Views of the count tab. They are filled by payCount and by the member-sum response.
        layout_count = findViewById(R.id.layout_count);
        tv_date = (TextView)findViewById(R.id.tv_date);
        btn_add_date = (Button)findViewById(R.id.btn_add_date);
        btn_reduce_date = (Button)findViewById(R.id.btn_reduce_date);
        tv_consume = (TextView)findViewById(R.id.tv_consume);
        tv_charge = (TextView)findViewById(R.id.tv_charge);
        tv_addpoint = (TextView)findViewById(R.id.tv_addpoint);
        tv_reducepoint = (TextView)findViewById(R.id.tv_reducepoint);

        tv_customer_branch_total = (TextView)findViewById(R.id.tv_customer_branch_total);
        tv_customer_branch_newsum = (TextView)findViewById(R.id.tv_customer_branch_newsum);

        // The screen opens on the detail tab, matching the button colors set just below.
        mListView.setVisibility(View.VISIBLE);
        layout_count.setVisibility(View.GONE);
        
        // Background color that marks the selected tab button; it is reused by both tab handlers.
        final int selectBack = getResources().getColor(R.color.page_back);
        
        btn_pay_detail = (Button)findViewById(R.id.btn_pay_detail);
        btn_pay_detail.setBackgroundColor(selectBack);
        btn_pay_detail.setTextColor(Color.RED);
        // Switches back to the list without reloading it. The list keeps whatever pages were
        // already loaded.
        btn_pay_detail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btn_pay_detail.setBackgroundColor(selectBack);
				btn_pay_detail.setTextColor(Color.RED);
				
				btn_pay_count.setBackgroundColor(Color.LTGRAY);
				btn_pay_count.setTextColor(Color.GRAY);
				
				mListView.setVisibility(View.VISIBLE);
				layout_count.setVisibility(View.GONE);
			}
		});

        btn_pay_count = (Button)findViewById(R.id.btn_pay_count);
        btn_pay_count.setBackgroundColor(Color.LTGRAY);
        btn_pay_count.setTextColor(Color.GRAY);
        // Every press recomputes the local totals synchronously with payCount, then starts an
        // asynchronous login. The login result leads to the member-sum request.
        btn_pay_count.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btn_pay_detail.setBackgroundColor(Color.LTGRAY);
				btn_pay_detail.setTextColor(Color.GRAY);
				
				btn_pay_count.setBackgroundColor(selectBack);
				btn_pay_count.setTextColor(Color.RED);
				
				mListView.setVisibility(View.GONE);
				layout_count.setVisibility(View.VISIBLE);
				
				// 开始同步登陆会员SSO系统
				payCount();
				// The login must come first because do_remote_customerSum sends the access token
				// that on_remote_login stores in HttpUtil.
				do_remote_login();
			}
		});
        
        
        // Defaults the count date to today and shows it in yyyy-MM-dd form.
        countDate = new Date();
        String text = DateTimeUtil.formatDate(countDate, "yyyy-MM-dd");
        tv_date.setText(text);
        
        btn_add_date.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Moves the count date one day forward. The local totals are recomputed at once
				// and the member sum is requested again.
				countDate = DateTimeUtil.datePlus(countDate, 1);
				String text = DateTimeUtil.formatDate(countDate, "yyyy-MM-dd");
				tv_date.setText(text);
				
				// 重新统计
				payCount();
				// 开始同步统计会员信息数据
				tv_customer_branch_total.setText("重新获取会员统计信息...");
				tv_customer_branch_newsum.setText("");
				// Skips the login step and relies on the access token already held by HttpUtil,
				// which on this screen is set by a successful on_remote_login.
				do_remote_customerSum();
			}
		});
        
        btn_reduce_date.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Mirror of the forward button: moves the count date one day back and refreshes
				// both the local totals and the member sum.
				countDate = DateTimeUtil.datePlus(countDate, -1);
				String text = DateTimeUtil.formatDate(countDate, "yyyy-MM-dd");
				tv_date.setText(text);
				
				// 重新统计
				payCount();
				// 开始同步统计会员信息数据
				tv_customer_branch_total.setText("重新获取会员统计信息...");
				tv_customer_branch_newsum.setText("");
				do_remote_customerSum();
			}
		});
        
        // Load data
        mListView.startRefresh();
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
    }
    
	/**
	 * Reloads from the first page after a 100 ms delay on mHandler.
	 */
	@Override
	public void onRefresh() {	
		mHandler.postDelayed(new Runnable() {
            public void run() {
                // The list is cleared and the count re-taken before loading, so a refresh always
                // starts from the newest rows and m_total matches the table at that moment.
                m_items.clear();
                m_curPage = 0;
                m_total = recordCount();
                loadListItems();
                // notifyDataSetInvalidated tells the adapter to rebuild after the
                // clear-and-reload, rather than only redraw changed rows.
                mListviewAdapter.notifyDataSetInvalidated();
                onLoad();
            }
        }, 100);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
            public void run() {
            	// Loads another page only if rows remain past the current one. For example, with
            	// m_total 45 and m_curPage 1, 2 × 20 = 40 < 45, so page 2 brings the last 5 rows;
            	// at m_curPage 2, 60 is not below 45.
            	if ((m_curPage + 1) * ITEMS_PER_PAGE < m_total) {
            		m_curPage++;
            		loadListItems();
                    mListviewAdapter.notifyDataSetChanged();
            	}
            	else {
                    // With nothing left to load, this still stops the list's loading indicator.
                    // When a page is loaded instead, the loader itself calls onLoad.
                    onLoad();                    
            	}
            }
        }, 100);
	}

    /**
     * Ends both the refresh and the load-more indicators and stamps the refresh time. Every loader
     * calls it after a successful query.
     */
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        // The refresh time label reads "just now".
        mListView.setRefreshTime("刚刚");
    }


	/**
	 * Picks the table by POS type. An unrecognised type adds no rows and returns 0. The same three
	 * type strings are checked in the item click handler, in recordCount and in payCount, so all four
	 * places must change together.
	 */
	private int loadListItems() {
		if (MyApp.getCashierInfo().m_strPosType.equals("LIANDONG"))
			return loadListItems_LIANDONG();
		else if (MyApp.getCashierInfo().m_strPosType.equals("LAKALA"))
	    	return loadListItems_LAKALA();
		else if (MyApp.getCashierInfo().m_strPosType.equals("ANDROID"))
	    	return loadListItems_mobile();
		else
			return 0;
	}
	/** Rows of the table that loadListItems pages through for this POS type. */
	private long recordCount() {
		String type = MyApp.getCashierInfo().m_strPosType;
		String table = type.equals("LIANDONG") ? "rz_dallanex_records"
				: type.equals("LAKALA") ? "rz_lklpay_records" : type.equals("ANDROID") ? "rz_payment" : null;
		// An unknown POS type counts as 0 rows, so onLoadMore never asks for a second page.
		return table == null ? 0 : DatabaseUtils.queryNumEntries(DataManager.getDataManager().getDatabase(), table);
	}

	private int loadListItems_LIANDONG() {
		
		// Row offset of the current page. For example, m_curPage 3 skips 60 rows.
		int offset = m_curPage * ITEMS_PER_PAGE;
		int n = 0;
		
	    try {
	    	// Newest rows come first because of the id-descending order. Column 0 (id) only drives
	    	// that order and is not read into the map.
	    	String query = "select id, message, orderId, amount, payType, orderDate, platTime, goodsName "
	                + "from rz_dallanex_records order by id desc limit "+String.valueOf(ITEMS_PER_PAGE)
	                +" offset "+String.valueOf(offset)+";";

	    	SQLiteDatabase db = DataManager.getDataManager().getDatabase();
	        Cursor cursor = db.rawQuery(query, null);
	        if (cursor != null) {
	            if (cursor.moveToFirst()) {
	                do {
	                    String message = cursor.getString(1);
	                    String orderId = cursor.getString(2);
	                    String amount = cursor.getString(3);
	                    String payType = cursor.getString(4);
	                    String orderDate = cursor.getString(5);
	                    String platTime = cursor.getString(6);
	                    String goodsName = cursor.getString(7);
	                    
	                    Map<String, Object> item = new HashMap<>();
	                    item.put(PayRecordsListActivity.ITEM_ORDERID, orderId);
	                    item.put(PayRecordsListActivity.ITEM_GOODSNAME, goodsName);
	                    item.put(PayRecordsListActivity.ITEM_PAYTYPE, DallaNexUtil.getPayTypeName(payType));
	                    // The null payType is replaced only after getPayTypeName has been called
	                    // with the raw value; the replacement keeps the equals checks below from
	                    // throwing.
	                    if (payType == null)
	                    	payType = "";
	                    // Point payments show the raw amount with no unit. Every other type,
	                    // CARDPAY included, shows the formatted amount followed by the yuan sign.
	                    if (payType.equals("POINTPAY"))
	                    	item.put(PayRecordsListActivity.ITEM_AMOUNT, amount);
	                    else if (payType.equals("CARDPAY"))
	                    	item.put(PayRecordsListActivity.ITEM_AMOUNT, DallaNexUtil.formatAmount(amount)+"元");
	                    else
	                    	item.put(PayRecordsListActivity.ITEM_AMOUNT, DallaNexUtil.formatAmount(amount)+"元");
	                    // The display time is built from two columns, the order date and the
	                    // platform time.
	                    item.put(PayRecordsListActivity.ITEM_PAYDATETIME, DallaNexUtil.mkDateTime(orderDate, platTime));
	                    item.put(PayRecordsListActivity.ITEM_MESSAGE, message);
						
	                    // Inserting at the current size appends, so pages accumulate in query
	                    // order beneath the rows already shown.
	                    int pos = m_items.size();
	                    m_items.add(pos, item);
	                    
	                    n++;
	                    
	                } while (cursor.moveToNext());
	            }
	            
                cursor.close();
	        }
    		
			// The loader notifies the adapter and stops the list indicators itself, so callers get
			// the UI updated even before their own notify call.
			mListviewAdapter.notifyDataSetChanged();
			onLoad();
			
			return n;
			
		} catch (Exception e) {
			e.printStackTrace();
    		return n;
    	}
	}
	/**
	 * Same paging and row-map building as the loader above, but it reads the table's own column
	 * names and takes the display time from a single time_stamp column.
	 */
	private int loadListItems_LAKALA() {
		
		int offset = m_curPage * ITEMS_PER_PAGE;
		int n = 0;
		
	    try {
	    	String query = "select id, reason, order_no, amt, pay_tp, time_stamp, goodsName "
	                + "from rz_lklpay_records order by id desc limit "+String.valueOf(ITEMS_PER_PAGE)
	                +" offset "+String.valueOf(offset)+";";

	    	SQLiteDatabase db = DataManager.getDataManager().getDatabase();
	        Cursor cursor = db.rawQuery(query, null);
	        if (cursor != null) {
	            if (cursor.moveToFirst()) {
	                do {
	                    String message = cursor.getString(1);
	                    String orderId = cursor.getString(2);
	                    String amount = cursor.getString(3);
	                    String payType = cursor.getString(4);
	                    String stamp = cursor.getString(5);
	                    String goodsName = cursor.getString(6);
	                    
	                    Map<String, Object> item = new HashMap<>();
	                    item.put(PayRecordsListActivity.ITEM_ORDERID, orderId);
	                    item.put(PayRecordsListActivity.ITEM_GOODSNAME, goodsName);
	                    item.put(PayRecordsListActivity.ITEM_PAYTYPE, LklPayUtil.getPayTypeName(payType));
	                    if (payType == null)
	                    	payType = "";
	                    if (payType.equals("POINTPAY"))
	                    	item.put(PayRecordsListActivity.ITEM_AMOUNT, amount);
	                    else if (payType.equals("CARDPAY"))
	                    	item.put(PayRecordsListActivity.ITEM_AMOUNT, LklPayUtil.formatAmount(amount)+"元");
	                    else
	                    	item.put(PayRecordsListActivity.ITEM_AMOUNT, LklPayUtil.formatAmount(amount)+"元");
	                    // LklPayUtil builds the display time from the single stamp alone.
	                    item.put(PayRecordsListActivity.ITEM_PAYDATETIME, LklPayUtil.mkDateTime(stamp));
	                    item.put(PayRecordsListActivity.ITEM_MESSAGE, message);
						
	                    int pos = m_items.size();
	                    m_items.add(pos, item);
	                    
	                    n++;
	                    
	                } while (cursor.moveToNext());
	            }
	            
                cursor.close();
	        }
    		
			mListviewAdapter.notifyDataSetChanged();
			onLoad();

			return n;
			
		} catch (Exception e) {
			e.printStackTrace();
    		return n;
    	}
	}
	/**
	 * Third loader, reading rz_payment. It formats pay type, amount and time with the LklPayUtil
	 * helpers, the same ones the loader above uses.
	 */
	private int loadListItems_mobile() {
		
		int offset = m_curPage * ITEMS_PER_PAGE;
		int n = 0;
		
	    try {
	    	String query = "select id, reason, orderNo, amount, payMethod, payTime, goodsName "
	                + "from rz_payment order by id desc limit "+String.valueOf(ITEMS_PER_PAGE)
	                +" offset "+String.valueOf(offset)+";";

	    	SQLiteDatabase db = DataManager.getDataManager().getDatabase();
	        Cursor cursor = db.rawQuery(query, null);
	        if (cursor != null) {
	            if (cursor.moveToFirst()) {
	                do {
	                    String message = cursor.getString(1);
	                    String orderNo = cursor.getString(2);
	                    String amount = cursor.getString(3);
	                    String payType = cursor.getString(4);
	                    String payTime = cursor.getString(5);
	                    String goodsName = cursor.getString(6);
	                    
	                    Map<String, Object> item = new HashMap<>();
	                    item.put(PayRecordsListActivity.ITEM_ORDERID, orderNo);
	                    item.put(PayRecordsListActivity.ITEM_GOODSNAME, goodsName);
	                    // The row maps use the same keys as the other loaders, so the adapter and
	                    // click handler need no per-type code.
	                    item.put(PayRecordsListActivity.ITEM_PAYTYPE, LklPayUtil.getPayTypeName(payType));
	                    if (payType == null)
	                    	payType = "";
	                    if (payType.equals("POINTPAY"))
	                    	item.put(PayRecordsListActivity.ITEM_AMOUNT, amount);
	                    else if (payType.equals("CARDPAY"))
	                    	item.put(PayRecordsListActivity.ITEM_AMOUNT, LklPayUtil.formatAmount(amount)+"元");
	                    else
	                    	item.put(PayRecordsListActivity.ITEM_AMOUNT, LklPayUtil.formatAmount(amount)+"元");
	                    item.put(PayRecordsListActivity.ITEM_PAYDATETIME, LklPayUtil.mkDateTime(payTime));
	                    item.put(PayRecordsListActivity.ITEM_MESSAGE, message);
						
	                    int pos = m_items.size();
	                    m_items.add(pos, item);
	                    
	                    n++;
	                    
	                } while (cursor.moveToNext());
	            }
	            
                cursor.close();
	        }
    		
			mListviewAdapter.notifyDataSetChanged();
			onLoad();

			return n;
			
		} catch (Exception e) {
			e.printStackTrace();
    		return n;
    	}
	}


	/**
	 * Dispatches on the same POS type strings as loadListItems. An unrecognised type leaves the
	 * four total fields unchanged.
	 */
	private void payCount() {
		if (MyApp.getCashierInfo().m_strPosType.equals("LIANDONG"))
			payCount_LIANDONG();
		else if (MyApp.getCashierInfo().m_strPosType.equals("LAKALA"))
			payCount_LAKALA();
		else if (MyApp.getCashierInfo().m_strPosType.equals("ANDROID"))
			payCount_mobile();
	}
	
	/**
	 * Sums one day's rows by matching orderDate as an exact yyyyMMdd string, unlike the other two
	 * variants, which use a time range.
	 */
	private void payCount_LIANDONG() {
		
		try {
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
	    	String dateStr = dateFormat.format(countDate);
			
	    	SQLiteDatabase db = DataManager.getDataManager().getDatabase();
	    	
			long count_consume = 0;
			// The four queries differ only in count_type (CONSUME, CHARGE, ADDPOINT, REDUCEPOINT).
			// Each gives one aggregate row, and its value stays 0 if the cursor is empty.
			String query = "select sum(amount) as count from rz_dallanex_records where count_type =='CONSUME' and orderDate =='"+dateStr+"'";
	        Cursor cursor = db.rawQuery(query, null);
	        if (cursor != null) {
	            if (cursor.moveToFirst()) {
	            	count_consume = cursor.getInt(0);
	            	Log.d(TAG, "count_consume="+count_consume);
	            }
	            cursor.close();
	        }
			
			long count_charge = 0;
			query = "select sum(amount) as count from rz_dallanex_records where count_type =='CHARGE' and orderDate =='"+dateStr+"'";
	        cursor = db.rawQuery(query, null);
	        if (cursor != null) {
	            if (cursor.moveToFirst()) {
	            	count_charge = cursor.getInt(0);
	            	Log.d(TAG, "count_charge="+count_charge);
	            }
	            cursor.close();
	        }
			
			long count_addpoint = 0;
			query = "select sum(amount) as count from rz_dallanex_records where count_type =='ADDPOINT' and orderDate =='"+dateStr+"'";
	        cursor = db.rawQuery(query, null);
	        if (cursor != null) {
	            if (cursor.moveToFirst()) {
	            	count_addpoint = cursor.getInt(0);
	            	Log.d(TAG, "count_addpoint="+count_addpoint);
	            }
	            cursor.close();
	        }
			
			long count_reducepoint = 0;
			query = "select sum(amount) as count from rz_dallanex_records where count_type =='REDUCEPOINT' and orderDate =='"+dateStr+"'";
	        cursor = db.rawQuery(query, null);
	        if (cursor != null) {
	            if (cursor.moveToFirst()) {
	            	count_reducepoint = cursor.getInt(0);
	            	Log.d(TAG, "count_reducepoint="+count_reducepoint);
	            }
	            cursor.close();
	        }
			
	    	// Money totals go through formatAmount and get a yuan suffix. Point totals are shown
	    	// as raw numbers.
	    	tv_consume.setText("消费总金额："+DallaNexUtil.formatAmount(count_consume)+" 元");
	    	tv_charge.setText("充值总金额："+DallaNexUtil.formatAmount(count_charge)+" 元");
	    	tv_addpoint.setText("补录总积分："+count_addpoint);
	    	tv_reducepoint.setText("核销总积分："+count_reducepoint);
			
	        
    	} catch (Exception e) {
    	    e.printStackTrace();
    	}
	}
	
	/**
	 * Sums one day's rows by comparing time_stamp against the first and last millisecond of
	 * countDate's calendar day.
	 */
	private void payCount_LAKALA() {
		
		try {
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	    	String dateStr = dateFormat.format(countDate);
	    	
			long startTime;
			try {
			    // Formatting to yyyy-MM-dd and parsing back drops the time of day. For example, a
			    // countDate at 14:30 becomes that day's local midnight.
			    Date date = dateFormat.parse(dateStr);
			    startTime = date.getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			    return;
			}
			// 24 × 3600 × 1000 − 1 = 86,399,999 ms, so the end is the last millisecond of the same
			// day and the next midnight is excluded.
			long endTime = startTime + 24 * 3600 * 1000 - 1;
			// Both bounds are compared as text in SQL. The range selects the right rows only when
			// stored stamps use the same format and that format sorts like time.
			String str_startTime = DateTimeUtil.formatMillisecondDateTimeNS(startTime);
			String str_endTime = DateTimeUtil.formatMillisecondDateTimeNS(endTime);
	    	
	    	SQLiteDatabase db = DataManager.getDataManager().getDatabase();
	    	
			long count_consume = 0;
			// Same four count_type sums as the other variant, each limited to the inclusive day
			// range.
			String query = "select sum(amt) as count from rz_lklpay_records where count_type =='CONSUME' "
					+ "and time_stamp >='"+str_startTime+"' and time_stamp <='"+str_endTime+"'";
	        Cursor cursor = db.rawQuery(query, null);
	        if (cursor != null) {
	            if (cursor.moveToFirst()) {
	            	count_consume = cursor.getInt(0);
	            	Log.d(TAG, "count_consume="+count_consume);
	            }
	            cursor.close();
	        }
			
			long count_charge = 0;
			query = "select sum(amt) as count from rz_lklpay_records where count_type =='CHARGE' "
					+ "and time_stamp >='"+str_startTime+"' and time_stamp <='"+str_endTime+"'";
	        cursor = db.rawQuery(query, null);
	        if (cursor != null) {
	            if (cursor.moveToFirst()) {
	            	count_charge = cursor.getInt(0);
	            	Log.d(TAG, "count_charge="+count_charge);
	            }
	            cursor.close();
	        }
			
			long count_addpoint = 0;
			query = "select sum(amt) as count from rz_lklpay_records where count_type =='ADDPOINT' "
					+ "and time_stamp >='"+str_startTime+"' and time_stamp <='"+str_endTime+"'";
	        cursor = db.rawQuery(query, null);
	        if (cursor != null) {
	            if (cursor.moveToFirst()) {
	            	count_addpoint = cursor.getInt(0);
	            	Log.d(TAG, "count_addpoint="+count_addpoint);
	            }
	            cursor.close();
	        }
			
			long count_reducepoint = 0;
			query = "select sum(amt) as count from rz_lklpay_records where count_type =='REDUCEPOINT' "
					+ "and time_stamp >='"+str_startTime+"' and time_stamp <='"+str_endTime+"'";
	        cursor = db.rawQuery(query, null);
	        if (cursor != null) {
	            if (cursor.moveToFirst()) {
	            	count_reducepoint = cursor.getInt(0);
	            	Log.d(TAG, "count_reducepoint="+count_reducepoint);
	            }
	            cursor.close();
	        }
			
	    	// The totals are written to the same four fields for every POS type, so whichever
	    	// variant ran last determines what is shown.
	    	tv_consume.setText("消费总金额："+LklPayUtil.formatAmount(count_consume)+" 元");
	    	tv_charge.setText("充值总金额："+LklPayUtil.formatAmount(count_charge)+" 元");
	    	tv_addpoint.setText("补录总积分："+count_addpoint);
	    	tv_reducepoint.setText("核销总积分："+count_reducepoint);
			
	        
    	} catch (Exception e) {
    	    e.printStackTrace();
    	}
	}
	
	/**
	 * Same day-range logic as the variant above, but applied to rz_payment's amount and payTime
	 * columns, with PayUtil formatting the money totals.
	 */
	private void payCount_mobile() {
		
		try {
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	    	String dateStr = dateFormat.format(countDate);
	    	
			long startTime;
			try {
			    Date date = dateFormat.parse(dateStr);
			    startTime = date.getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			    return;
			}
			long endTime = startTime + 24 * 3600 * 1000 - 1;
			String str_startTime = DateTimeUtil.formatMillisecondDateTimeNS(startTime);
			String str_endTime = DateTimeUtil.formatMillisecondDateTimeNS(endTime);
	    	
	    	SQLiteDatabase db = DataManager.getDataManager().getDatabase();
	    	
			long count_consume = 0;
			String query = "select sum(amount) as count from rz_payment where count_type =='CONSUME' "
					+ "and payTime >='"+str_startTime+"' and payTime <='"+str_endTime+"'";
	        Cursor cursor = db.rawQuery(query, null);
	        if (cursor != null) {
	            if (cursor.moveToFirst()) {
	            	count_consume = cursor.getInt(0);
	            	Log.d(TAG, "count_consume="+count_consume);
	            }
	            cursor.close();
	        }
			
			long count_charge = 0;
			query = "select sum(amount) as count from rz_payment where count_type =='CHARGE' "
					+ "and payTime >='"+str_startTime+"' and payTime <='"+str_endTime+"'";
	        cursor = db.rawQuery(query, null);
	        if (cursor != null) {
	            if (cursor.moveToFirst()) {
	            	count_charge = cursor.getInt(0);
	            	Log.d(TAG, "count_charge="+count_charge);
	            }
	            cursor.close();
	        }
			
			long count_addpoint = 0;
			query = "select sum(amount) as count from rz_payment where count_type =='ADDPOINT' "
					+ "and payTime >='"+str_startTime+"' and payTime <='"+str_endTime+"'";
	        cursor = db.rawQuery(query, null);
	        if (cursor != null) {
	            if (cursor.moveToFirst()) {
	            	count_addpoint = cursor.getInt(0);
	            	Log.d(TAG, "count_addpoint="+count_addpoint);
	            }
	            cursor.close();
	        }
			
			long count_reducepoint = 0;
			query = "select sum(amount) as count from rz_payment where count_type =='REDUCEPOINT' "
					+ "and payTime >='"+str_startTime+"' and payTime <='"+str_endTime+"'";
	        cursor = db.rawQuery(query, null);
	        if (cursor != null) {
	            if (cursor.moveToFirst()) {
	            	count_reducepoint = cursor.getInt(0);
	            	Log.d(TAG, "count_reducepoint="+count_reducepoint);
	            }
	            cursor.close();
	        }
			
	    	// Points are shown unformatted here too; only the two money totals go through
	    	// PayUtil.formatAmount.
	    	tv_consume.setText("消费总金额："+PayUtil.formatAmount(count_consume)+" 元");
	    	tv_charge.setText("充值总金额："+PayUtil.formatAmount(count_charge)+" 元");
	    	tv_addpoint.setText("补录总积分："+count_addpoint);
	    	tv_reducepoint.setText("核销总积分："+count_reducepoint);
			
	        
    	} catch (Exception e) {
    	    e.printStackTrace();
    	}
	}
    
    
	
    /**
     * Requests an access token with the password grant, using the stored account credentials.
     * on_remote_login continues the chain when the reply arrives.
     */
    private void do_remote_login() {
    	
    	// Without cashier info there is no session to sync for, so a toast is shown and no request
    	// is made.
    	if (MyApp.getCashierInfo() == null) {
            T.showShort(PayRecordsListActivity.this, "尚未登录，无法同步数据！"); 
            return;
    	}
    	
    	// Send POST request
    	String baseUri = DefaultDataReader.getDefaultData("default_BMAN_URI");
        String businessAppid = SettingService.getBusinessAppid();
    	String uri = baseUri + "/oauth/pwd";
    	
    	Map<String, String> params = new HashMap<String, String>();
    	params.put("grant_type", "password");
      // The username combines the stored user and the business appid as user@appid.
      params.put("username", SettingService.getBmanUser()+"@"+businessAppid);
      params.put("password", SettingService.getBmanPwd());
    	
    	// Shows a waiting message and clears the new-member line until the member sum arrives.
    	tv_customer_branch_total.setText("正在获取会员统计信息...");
    	tv_customer_branch_newsum.setText("");
    	
    	// The call returns at once. The reply, or an empty string, reaches on_remote_login through
    	// the callback.
    	HttpUtil.doPostFormAsync(uri, params, new HttpUtil.CallBack() {
		    @Override
		    public void onRequestComplete(String result) {
		    	
		    	on_remote_login(result);
	        }
    	});
	}

    /**
     * Stores the returned token and immediately requests the member sum. Every failure path ends
     * with a toast and leaves the waiting text in place.
     */
    private void on_remote_login(String result) {
    	
        // An empty result is treated as a communication timeout.
        if (result.length() == 0) {
            T.showShort(PayRecordsListActivity.this, "通讯超时 ！");
            return;
        }
            
       	try {
       		  Login_Response resp = Login_Response.fromJson(result);
       		  // A non-zero error code is shown together with the server's message, and no token is
       		  // stored.
       		  if (resp.getErrCode() != 0) {
       			  T.showShort(PayRecordsListActivity.this, "登录错误：" + resp.getErrMsg());
       			  return;
       		  }

       		  Log.d(TAG, "<Login_Response> access_token received");
       		  // Stored in HttpUtil so that later requests, including the date-button refreshes,
       		  // can send it without logging in again.
       		  HttpUtil.setAccessToken(resp.getAccess_token());
       		  
       		  do_remote_customerSum();
       		 
       	} catch (Exception e) {
            T.showShort(PayRecordsListActivity.this, "系统错误 ！");
       		e.printStackTrace();
       	}
	}
    
    /**
     * Asks the server for member counts of the cashier's station over countDate's calendar day,
     * given in epoch seconds.
     */
    private void do_remote_customerSum() {
    	
    	// Send POST request
    	String baseUri = DefaultDataReader.getDefaultData("default_BMAN_URI");
    	String uri = baseUri + "/customer/sum";
    	Map<String, String> params = new HashMap<>();
    	// Takes the token from HttpUtil at call time. On this screen it is set by on_remote_login.
    	params.put("access_token", HttpUtil.getAccessToken());
    	// The station name sent as sname identifies which store's members are counted.
    	params.put("sname", MyApp.getCashierInfo().m_strStationName);
    	
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    	String dateStr = dateFormat.format(countDate);
    	
		long startTime;
		try {
		    Date date = dateFormat.parse(dateStr);
		    // Dividing by 1000 turns local midnight into epoch seconds, since the server takes
		    // fromdate and todate in seconds rather than milliseconds.
		    startTime = date.getTime() / 1000;
		} catch (ParseException e) {
			e.printStackTrace();
		    return;
		}
		// 24 × 3600 − 1 = 86,399 s, so todate is the last second of the same day. For example, a
		// fromdate of 1000 gives a todate of 87399.
		long endTime = startTime + 24 * 3600 - 1;
		params.put("fromdate", String.valueOf(startTime));
		params.put("todate", String.valueOf(endTime));
		
    	// The reply is handled asynchronously by on_remote_customerSum.
    	HttpUtil.doPostFormAsync(uri, params, new HttpUtil.CallBack() {
		    @Override
		    public void onRequestComplete(String result) {
		    	
		    	on_remote_customerSum(result);
	        }
      	});
	}
    
    /**
     * Fills the two member lines from the response. Errors are reported with a toast and leave the
     * previous text in place.
     */
    private void on_remote_customerSum(String result) {
    	
        // An empty reply is treated as a timeout, the same as in on_remote_login.
        if (result.length() == 0) {
            T.showShort(PayRecordsListActivity.this, "通讯超时 ！");
            return;
        }
            
       	try {
       		  CustomerSum_Response resp = CustomerSum_Response.fromJson(result);
       		  // A non-zero error code shows the server's message and leaves the waiting text on
       		  // screen.
       		  if (resp.getErrCode() != 0) {
       			  T.showShort(PayRecordsListActivity.this, "获取会员统计信息错误：" + resp.getErrMsg());
       			  return;
       		  }

       		  Log.d(TAG, "<CustomerSum_Response> total="+resp.getTotal()
       		  		+", count="+resp.getCount());

       		  // getTotal is shown as the store's total member count and getCount as the number of
       		  // new members that day.
       		  tv_customer_branch_total.setText("本店会员总数："+resp.getTotal());
       		  tv_customer_branch_newsum.setText("当日新会员数："+resp.getCount());
       		 
       	} catch (Exception e) {
            T.showShort(PayRecordsListActivity.this, "系统错误 ！");
       		e.printStackTrace();
       	}
	}
    
}
