/*
 * Downloads the product catalogue from the remote service and rebuilds the local product, category
 * and category-to-product tables. A press on the sync button disables it and starts a chain of
 * asynchronous form posts: a password login, then product pages, then category pages. Each
 * callback issues the next request. Page counters kept in fields carry progress between callbacks,
 * and each step appends a line to the info field. An empty reply, a non-zero error code or an
 * exception stops the chain with a toast and re-enables the button; only a complete run ends with
 * the success dialog.
 */
package com.obvolia.bman;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.obvolia.bman.Gson.Categories_Response;
import com.obvolia.bman.Gson.Category;
import com.obvolia.bman.Gson.Login_Response;
import com.obvolia.bman.Gson.Product;
import com.obvolia.bman.Gson.Products_Response;
import com.obvolia.bman.data.DataManager;
import com.obvolia.bman.data.MyApp;
import com.obvolia.bman.network.HttpUtil;
import com.obvolia.bman.service.SettingService;
import com.obvolia.bman.utils.DefaultDataReader;
import com.obvolia.bman.utils.T;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SyncRemoteDataActivity extends Activity {

    private EditText editInfo;
    private Button buttonSyncData;
    private static final String TAG = "SyncRemoteDataActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_sync_remote_data);
        this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.activity_sync_remote_data_title);

        ImageView ivBack = (ImageView) findViewById(R.id.back);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        editInfo = (EditText) findViewById(R.id.editInfo);
        buttonSyncData = (Button) findViewById(R.id.buttonSyncData);

        buttonSyncData.setVisibility(View.VISIBLE);
        buttonSyncData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabling first keeps a second press from starting another chain; every path
                // that ends the chain, whether success or error, calls enableButtonSync.
                disableButtonSync();
                do_remote_login();
            }
        });
    }

    /**
     * Restores the look that disableButtonSync changes: white text and the save button drawable
     * instead of a grey background.
     */
    private void enableButtonSync() {
        buttonSyncData.setEnabled(true);
        buttonSyncData.setTextColor(Color.WHITE);
        buttonSyncData.setBackgroundResource(R.drawable.ic_btn_save);
    }

    private void disableButtonSync() {
        buttonSyncData.setEnabled(false);
        buttonSyncData.setTextColor(Color.LTGRAY);
        buttonSyncData.setBackgroundColor(Color.GRAY);
    }

    private void do_remote_login() {
        // Syncing requires a cashier to be logged in to the app; otherwise the button is
        // re-enabled at once and no request is sent.
        if (MyApp.getCashierInfo() == null) {
            T.showShort(SyncRemoteDataActivity.this, "尚未登录，无法同步数据！");
            enableButtonSync();
            return;
        }

        String uri = DefaultDataReader.getDefaultData("default_BMAN_URI");
        String appid = SettingService.getBusinessAppid();
        String user = SettingService.getBmanUser();
        String pwd = SettingService.getBmanPwd();
        String action_login = "/oauth/pwd";
        String cmd = uri + action_login;
        // The login is a password grant whose username joins the configured user and the business
        // appid with "@". For example, user "u1" and appid "a9" give "u1@a9".
        final Map params = new HashMap();
        params.put("grant_type", "password");
        params.put("username", user + "@" + appid);
        params.put("password", pwd);

        editInfo.setText("开始登录...");
        HttpUtil.doPostFormAsync(cmd, params, new HttpUtil.CallBack() {
            @Override
            public void onRequestComplete(String result) {
                on_remote_login(result);
            }
        });
    }

    private void on_remote_login(String result) {
        // An empty reply is reported as a communication timeout.
        if (result.length() == 0) {
            T.showShort(SyncRemoteDataActivity.this, "通讯超时 ！");
            enableButtonSync();
            return;
        }

        try {
            Login_Response res = Login_Response.fromJson(result);

            // A non-zero error code shows the server's message and stops here, before any local
            // table is touched.
            if (res.getErrCode() != 0) {
                T.showShort(SyncRemoteDataActivity.this, "登录错误：" + res.getErrMsg());
                enableButtonSync();
                return;
            }
            editInfo.setText(editInfo.getText() + "\n登录成功。");

            Log.d(TAG, "<Login_Response> access_token received");
            // The token is kept in HttpUtil and read back as the access_token parameter of every
            // product and category request.
            HttpUtil.setAccessToken(res.getAccess_token());

            // 清空商品、商品分类及分类与商品对照表，然后从云端下载数据重新同步。
            DataManager dm = DataManager.getDataManager();
            // The tables are cleared only after a successful login, so a failed login leaves the
            // previously synced data in place.
            dm.deleteRzProduct();
            dm.deleteRzCategory();
            dm.deleteRzCategoryMap();

            editInfo.setText(editInfo.getText() + "\n开始同步商品...");
            // Resetting the counters here makes a repeated sync start again from page 1.
            mCurPage_product = 1;
            mCount_product = 0;
            do_remote_getProductList();
        } catch (Exception e) {
            T.showShort(SyncRemoteDataActivity.this, "系统错误 ！");
            e.printStackTrace();
            enableButtonSync();
        }
    }

    /**
     * Paging state for the product download: the page to request next, the page size sent to the
     * server, and how many products have been counted so far.
     */
    int mCurPage_product = 1;
    int mPagesize_product = 10;
    int mCount_product = 0;
    private void do_remote_getProductList() {
        String url = DefaultDataReader.getDefaultData("default_BMAN_URI");
        String action = "/product/list";
        String cmd = url + action;

        Map<String, String> params = new HashMap<String, String>();
        params.put("access_token", HttpUtil.getAccessToken());
        params.put("page", String.valueOf(mCurPage_product));
        params.put("pagesize", String.valueOf(mPagesize_product));

        HttpUtil.doPostFormAsync(cmd, params, new HttpUtil.CallBack() {
            @Override
            public void onRequestComplete(String result) {
                on_remote_getProductList(result);
            }
        });
    }

    private void on_remote_getProductList(String result) {
        if (result.length() == 0) {
            T.showShort(SyncRemoteDataActivity.this, "通讯超时 ！");
            enableButtonSync();
            return;
        }

        try {
            Products_Response res = Products_Response.fromJson(result);
            // 处理错误
            if (res.getErrCode() != 0) {
                T.showShort(SyncRemoteDataActivity.this, "获取商品列表错误：" + res.getErrMsg());
                enableButtonSync();
                return;
            }
            Log.d(TAG, "<Products_Response> total=" + res.getTotal() + ", _return=" + res.getReturn());

            DataManager dm = DataManager.getDataManager();
            List<Product> productList = res.getProducts();
            for (int i = 0; i < productList.size(); i++) {
                dm.addRzProduct(productList.get(i));
                editInfo.setText(editInfo.getText() + "\n商品：" + productList.get(i).getName());
            }

            // The count grows by the server's returned figure, and paging continues while it stays
            // below getTotal. For example, with a total of 25 and returns of 10, 10 and 5, pages 1
            // to 3 are fetched, and then the category download starts.
            mCount_product = mCount_product + (int) res.getReturn();
            if (mCount_product < res.getTotal()) {
                mCurPage_product++;
                do_remote_getProductList();
            } else {
                editInfo.setText(editInfo.getText() + "\n开始同步商品分类...");
                // Categories start only after all product pages are stored, because the mapping
                // step looks up product ids in the local product table.
                mCurPage_category = 1;
                mCount_category = 0;
                do_remote_getCategoryList();
            }

            // Moves the cursor to the end of the log text so the newest line is in view.
            editInfo.setSelection(editInfo.getText().length());
        } catch (Exception e) {
            T.showShort(SyncRemoteDataActivity.this, "系统错误 ！");
            e.printStackTrace();
            enableButtonSync();
        }
    }

    /**
     * Paging state for the category download, used the same way as the product counters.
     */
    int mCurPage_category = 1;
    int mPagesize_category = 10;
    int mCount_category = 0;

    private void do_remote_getCategoryList() {
        String url = DefaultDataReader.getDefaultData("default_BMAN_URI");
        final String action = "/cat/list";
        final String cmd = url + action;

        Map<String, String> params = new HashMap<>();
        params.put("access_token", HttpUtil.getAccessToken());
        params.put("page", String.valueOf(mCurPage_category));
        params.put("pagesize", String.valueOf(mPagesize_category));

        HttpUtil.doPostFormAsync(cmd, params, new HttpUtil.CallBack() {
            @Override
            public void onRequestComplete(String result) {
                on_remote_getCategoryList(result);
            }
        });
    }

    private void on_remote_getCategoryList(String result) {
        if (result.length() == 0) {
            T.showShort(SyncRemoteDataActivity.this, "通讯超时 ！");
            enableButtonSync();
            return;
        }

        try {
            Categories_Response res = Categories_Response.fromJson(result);

            // 处理错误
            if (res.getErrCode() != 0) {
                T.showShort(SyncRemoteDataActivity.this, "获取商品分类错误：" + res.getErrMsg());
                enableButtonSync();
                return;
            }
            Log.d(TAG, "<Categories_Response> total=" + res.getTotal() + ", _return=" + res.getReturn());

            DataManager dm = DataManager.getDataManager();
            List<Category> categoryList = res.getCategories();
            for (int i = 0; i < categoryList.size(); i++) {
                Category cat = categoryList.get(i);
                // 写入分类
                long categoryId = dm.addRzCategory(cat);

                editInfo.setText(editInfo.getText() + "\n商品分类：" + cat.getName());

                // 查找各商品的ID并写入“分类与商品对照表”
                List<String> products = cat.getProducts();
                // Each string listed on the category is resolved with getRzProductId, and the
                // result is paired with the new category id.
                for (int j = 0; j < products.size(); j++) {
                    long prodId = dm.getRzProductId(products.get(j));
                    dm.addRzCategoryMap(categoryId, prodId);
                }
            }

            editInfo.setSelection(editInfo.getText().length());

            // Same paging rule as for products; after the last page the sync ends with a log line,
            // a toast, the re-enabled button and the success dialog.
            mCount_category = mCount_category + (int) res.getReturn();
            if (mCount_category < res.getTotal()) {
                mCurPage_category++;
                do_remote_getCategoryList();
            } else {
                editInfo.setText(editInfo.getText() + "\n同步成功！");
                editInfo.setSelection(editInfo.getText().length());

                T.showShort(SyncRemoteDataActivity.this, "同步成功！");
                enableButtonSync();
                showSyncOK();
            }
        } catch (Exception e) {
            T.showShort(SyncRemoteDataActivity.this, "系统错误 ！");
            e.printStackTrace();
            enableButtonSync();
        }
    }

    /**
     * Confirming the dialog closes it and also finishes this activity.
     */
    private void showSyncOK() {
        // 同步成功提示对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示")
                .setMessage("同步成功！")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        finish();
                    }
                });
        builder.show();
    }

}
