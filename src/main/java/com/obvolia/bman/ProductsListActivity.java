/*
 * Lists categories and products from the local SQLite database in two paged pull-to-refresh lists
 * and returns the product the user picks. Each list's listener posts its work to mHandler with a
 * 100 ms delay. A refresh clears the items and reloads page 0, and a load-more moves to the next
 * page while rows remain. The loaders query 20 rows at offset page times 20 and append maps keyed
 * by the ITEM_ constants. Choosing a category sets m_curCategoryId and refreshes the products,
 * which are filtered through rz_category_map unless the id is 0. Choosing a product finishes the
 * activity with RESULT_OK and the product's guid, name and price as extras.
 */
package com.obvolia.bman;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.obvolia.bman.adapter.CategoriesListAdapter;
import com.obvolia.bman.adapter.ProductsListAdapter;
import com.obvolia.bman.data.DataManager;
import com.obvolia.bman.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 商品列表界面。
public class ProductsListActivity extends Activity {
	private static final String TAG = "ProductsListActivity";

	private XListView mProductsListView;
	ProductsListAdapter mProductsListAdapter;
	ProductsListListener mProductsListListener;
	/**
	 * Backing list handed to the adapter and changed in place, so the adapter sees every clear and
	 * append once notified.
	 */
	private List<Map<String, Object>> m_product_items = new ArrayList<Map<String, Object>>();
	/**
	 * Zero-based page index; the query offset is this value times ITEMS_PRODUCT_PER_PAGE.
	 */
	private int m_curProductsPage = 0;
	/**
	 * Read once in onCreate and used by onLoadMore to decide whether another page exists.
	 */
	private long m_totalProducts = 0;

	private XListView mCategoriesListView;
	CategoriesListAdapter mCategoriesListAdapter;
	CategoriesListListener mCategoriesListListener;
	private List<Map<String, Object>> m_category_items = new ArrayList<Map<String, Object>>();
	private int m_curCategoriesPage = 0;

	private static final int ITEMS_CATEGORY_PER_PAGE = 20;
	private static final int ITEMS_PRODUCT_PER_PAGE = 20;

	/**
	 * Keys of the item maps built by the loaders and read back in the click listeners.
	 */
	public static final String ITEM_CATEGORY_ID = "ITEM_CATEGORY_ID";
	public static final String ITEM_CATEGORY_NAME = "ITEM_CATEGORY_NAME";
	public static final String ITEM_CATEGORY_PARENTID = "ITEM_CATEGORY_PARENTID";
	public static final String ITEM_PRODUCT_GUID = "ITEM_PRODUCT_GUID";
	public static final String ITEM_PRODUCT_NAME = "ITEM_PRODUCT_NAME";
	public static final String ITEM_PRODUCT_PRICE = "ITEM_PRODUCT_PRICE";

	private long m_totalCategories = 0;
	/**
	 * 0 selects all products; any other value filters the product query by this category.
	 */
	public long m_curCategoryId = 0;

	private String  m_curProductGuid = "";
	private String m_curProductName = "";
	private long m_curProductPrice = 0;

	private Handler mHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/* 设置窗口格式 */
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_products_list);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.activity_products_list_title);
		
		((ImageView) findViewById(R.id.back)).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				}
		);

		// Logs messages only; it serves as the UI-thread queue for the runnables posted by the
		// list listeners.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Log.d(TAG, "handleMessage, msg.what=" + msg.what);
			}
		};

		mCategoriesListView = (XListView) findViewById(R.id.xListView_categories);
		mCategoriesListView.setPullLoadEnable(true);
		mCategoriesListAdapter = new CategoriesListAdapter(this, m_category_items);
		mCategoriesListView.setAdapter(mCategoriesListAdapter);
		mCategoriesListListener = new CategoriesListListener();
		mCategoriesListView.setXListViewListener(mCategoriesListListener);
		mCategoriesListView.setOnItemClickListener(
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						if (position > 0) { // 非列表头
			        		Map<String, Object> item = (Map<String, Object>) mCategoriesListView.getItemAtPosition(position);
			        		// The loaders store ids as boxed Long, so this cast unboxes the
			        		// selected category's id.
			        		m_curCategoryId = (Long) item.get(ITEM_CATEGORY_ID);

			        		// After the selection changes, the category list is redrawn and the
			        		// product list is refreshed, so products reload from page 0 under the
			        		// new filter.
			        		mCategoriesListAdapter.notifyDataSetChanged();
			        		mProductsListView.startRefresh();
			        	}
					}
				}
		);

		mProductsListView = (XListView) findViewById(R.id.xListView_products);
		mProductsListView.setPullLoadEnable(true);
		mProductsListAdapter = new ProductsListAdapter(this, m_product_items);
		mProductsListView.setAdapter(mProductsListAdapter);
		mProductsListListener = new ProductsListListener();
		mProductsListView.setXListViewListener(mProductsListListener);
		mProductsListView.setOnItemClickListener(
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						if (position > 0) { // 非列表头
							Map<String, Object> item = (Map<String, Object>) mProductsListView.getItemAtPosition(position);
							m_curProductGuid = (String) item.get(ITEM_PRODUCT_GUID);
							m_curProductName = (String) item.get(ITEM_PRODUCT_NAME);
							// Prices are stored as Long by loadProductsListItems, so the cast
							// matches.
							m_curProductPrice = (Long) item.get(ITEM_PRODUCT_PRICE);

							Intent intent = new Intent();
							intent.putExtra("PRODUCT_GUID", m_curProductGuid);
							intent.putExtra("PRODUCT_NAME", m_curProductName);
							intent.putExtra("PRODUCT_PRICE", m_curProductPrice);
							// Hands the chosen product to the activity that started this one for a
							// result.
							ProductsListActivity.this.setResult(RESULT_OK, intent);
							ProductsListActivity.this.finish();
						}
					}
				}
		);

		DataManager dataManager = DataManager.getDataManager();
		// Totals are taken once and act as the upper bounds for paging in both onLoadMore methods.
		m_totalCategories = dataManager.getRzCategoryCount();
		m_totalProducts = dataManager.getRzProductCount();

		// Nothing else in onCreate loads rows; both lists get their first page through this
		// refresh.
		mCategoriesListView.startRefresh();
		mProductsListView.startRefresh();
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
	 * Ends both the refresh and load-more indicators; it is called by the listeners and again by
	 * the loader itself.
	 */
	private void onLoadCategories() {
		mCategoriesListView.stopRefresh();
		mCategoriesListView.stopLoadMore();
		mCategoriesListView.setRefreshTime("刚刚");
	}

	private void onLoadProducts() {
		mProductsListView.stopRefresh();
		mProductsListView.stopLoadMore();
		mProductsListView.setRefreshTime("刚刚");
	}

	public class CategoriesListListener implements XListView.IXListViewListener {
		@Override
	    public void onRefresh() {
			// The load runs in a runnable on the main-thread handler, so the database query and
			// list changes happen on the UI thread after 100 ms.
			mHandler.postDelayed(
			new Runnable() {
				@Override
				public void run() {
					m_category_items.clear();
					m_curCategoriesPage = 0;
					loadCategoriesListItems();
					// Invalidated rather than just changed, since the whole list was replaced.
					mCategoriesListAdapter.notifyDataSetInvalidated();

					onLoadCategories();
		        }
			}, 100);
		}

		@Override
	    public void onLoadMore() {
			mHandler.postDelayed(
			new Runnable() {
				@Override
				public void run() {
					// Another page exists while the next page's start is below the total; with 45
					// categories, page 0 gives 20 < 45 and page 1 gives 40 < 45, but page 2 gives
					// 60, so loading stops.
					if ((m_curCategoriesPage+1) * ITEMS_CATEGORY_PER_PAGE < m_totalCategories) {
						m_curCategoriesPage++;
						loadCategoriesListItems();
						mCategoriesListAdapter.notifyDataSetChanged();
					}
					else {
						// With no more pages it only stops the indicators; on the loading path,
						// loadCategoriesListItems calls onLoadCategories itself.
						onLoadCategories();
					}
		        }
			}, 100);
		}
	}
	
	public class ProductsListListener implements XListView.IXListViewListener {
		@Override
	    public void onRefresh() {
			mHandler.postDelayed(
			new Runnable() {
				@Override
				public void run() {
					m_product_items.clear();
					m_curProductsPage = 0;
					loadProductsListItems();

					mProductsListAdapter.notifyDataSetInvalidated();
		            	onLoadProducts();
		        }
			}, 100);
		}

		@Override
	    public void onLoadMore() {
			mHandler.postDelayed(
			new Runnable() {
				@Override
				public void run() {
					if ((m_curProductsPage+1) * ITEMS_PRODUCT_PER_PAGE < m_totalProducts) {
						m_curProductsPage++;
						loadProductsListItems();
						mProductsListAdapter.notifyDataSetChanged();

					}
					else {
		            	onLoadProducts();
					}
		        }
			}, 100);
		}
	}

	/**
	 * Appends one page of categories and returns the number of table rows read, not counting the
	 * synthetic all-products entry.
	 */
	private int loadCategoriesListItems() {
		int loadedItems = 0;
		// For example, page 2 starts at offset 40.
		int nOffset = m_curCategoriesPage * ITEMS_CATEGORY_PER_PAGE;
		Cursor cursor = null;
		try {
			SQLiteDatabase database = DataManager.getDataManager().getDatabase();
			cursor = database.rawQuery("select id, name, parentId from rz_category order by id asc limit "
					+ String.valueOf(ITEMS_CATEGORY_PER_PAGE) + " offset " + String.valueOf(nOffset) + ";", null);

			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						long id = cursor.getLong(0);
						String name = cursor.getString(1);
						long parentId = cursor.getLong(2);

						Map<String, Object> item = new HashMap<String, Object>();
						item.put(ITEM_CATEGORY_ID, id);
						item.put(ITEM_CATEGORY_NAME, name);
						item.put(ITEM_CATEGORY_PARENTID, parentId);

						int len = m_category_items.size();
						// The first time the list is empty, an all-products entry with id 0 is
						// placed at the head; id 0 is the value that turns off the product filter.
						if (len == 0) {
							Map<String, Object> item0 = new HashMap<String, Object>();
							item0.put(ITEM_CATEGORY_ID, 0L);
							item0.put(ITEM_CATEGORY_NAME, "所有商品");
							item0.put(ITEM_CATEGORY_PARENTID, 0L);

							m_category_items.add(0, item0);
							len++;
						}

						m_category_items.add(len, item);
						loadedItems++;
					} while (cursor.moveToNext());
				}

				cursor.close();
			}

			// An empty table still gets the all-products entry, so the user can always choose the
			// unfiltered view.
			if (m_category_items.size() == 0) {
				Map<String, Object> item0 = new HashMap<String, Object>();
				item0.put(ITEM_CATEGORY_ID, 0L);
				item0.put(ITEM_CATEGORY_NAME, "所有商品");
				item0.put(ITEM_CATEGORY_PARENTID, 0L);

				m_category_items.add(0, item0);
			}

			mCategoriesListAdapter.notifyDataSetChanged();

			onLoadCategories();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return loadedItems;
	}

	/**
	 * Appends one page of products for the current category and returns the number of rows read.
	 */
	private int loadProductsListItems() {
		int loadedItems = 0;
		int nOffset = m_curProductsPage * ITEMS_PRODUCT_PER_PAGE;
		Cursor cursor = null;
		try {
			SQLiteDatabase database = DataManager.getDataManager().getDatabase();
			// Category 0 queries every product; any other id joins through rz_category_map to keep
			// only products mapped to that category.
			if (m_curCategoryId == 0) {
				cursor = database.rawQuery(
						"select guid,name,price from rz_product order by id asc limit "
								+ String.valueOf(ITEMS_PRODUCT_PER_PAGE) + " offset " + String.valueOf(nOffset) +
								";", null);
			}
			else {
				cursor = database.rawQuery(
						"select p.guid,p.name,p.price from rz_product as p inner join rz_category_map as m on p.id=m.productId where m.categoryId="
								+ m_curCategoryId + " order by p.id asc limit "
								+ String.valueOf(ITEMS_PRODUCT_PER_PAGE) + " offset " + String.valueOf(nOffset) +
								";", null);
			}

			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						String guid = cursor.getString(0);
						String name = cursor.getString(1);
						// The price column is read as a long and stored boxed, matching the cast
						// in the product click listener.
						long price = cursor.getLong(2);

						Map<String, Object> item = new HashMap<String, Object>();
						item.put(ITEM_PRODUCT_GUID, guid);
						item.put(ITEM_PRODUCT_NAME, name);
						item.put(ITEM_PRODUCT_PRICE, price);

						// Rows are appended after those already loaded, so later pages follow
						// earlier ones in id order.
						int len = m_product_items.size();
						m_product_items.add(len, item);
						loadedItems++;
					} while (cursor.moveToNext());
				}

				cursor.close();
			}

			mProductsListAdapter.notifyDataSetChanged();

			onLoadProducts();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return loadedItems;
	}
}
