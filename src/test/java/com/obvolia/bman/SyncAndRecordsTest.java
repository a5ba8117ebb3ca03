/*
 * Checks the data the business server syncs into the local database, and what the till and the
 * records screen make of it. sync() opens the sync screen and presses its button, and rows counts
 * a table in the app's database. payments stores records directly, so list paging and day totals
 * can be checked without paying at the till. Results are awaited through toasts, messages and list
 * sizes.
 */
package com.obvolia.bman;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.widget.ListView;

import com.obvolia.bman.data.DataManager;
import com.obvolia.bman.data.Payment;
import com.obvolia.bman.service.SettingService;
import com.obvolia.host.BusinessServer;
import com.obvolia.mpay.MobilePayResponseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

import static com.obvolia.bman.Pos.*;
import static com.obvolia.bman.Till.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Product sync, picking a product at the till, pay records and the day's totals. */
@RunWith(RobolectricTestRunner.class)
public class SyncAndRecordsTest {

    /**
     * Counts the rows of a table in the database held by the app's DataManager.
     */
    private static long rows(String table) {
        return DatabaseUtils.queryNumEntries(DataManager.getDataManager().getDatabase(), table);
    }

    private static SyncRemoteDataActivity sync() {
        SyncRemoteDataActivity sync = start(SyncRemoteDataActivity.class, null);
        click(sync, R.id.buttonSyncData);
        return sync;
    }

    @Test
    public void productsAndCategoriesAreSynced() {
        configure("shop01", "st01", "pos01");
        login("alice", "123456");
        SyncRemoteDataActivity sync = sync();
        // The server sends three products in two categories, with three product-category links in
        // all.
        waitUntil("the sync", () -> "同步成功！".equals(message()));
        assertEquals(3, rows("rz_product"));
        assertEquals(2, rows("rz_category"));
        assertEquals(3, rows("rz_category_map"));
        assertTrue(text(sync, R.id.editInfo).contains("商品：矿泉水"));
        // a category sent again is updated in place
        DataManager dm = DataManager.getDataManager();
        com.obvolia.bman.Gson.Category again = new com.google.gson.Gson().fromJson(
                "{\"name\":\"饮料\",\"color\":\"#000000\",\"index\":5}", com.obvolia.bman.Gson.Category.class);
        // Adding a category whose name already exists returns its existing id and overwrites its
        // colour, so the table still holds two rows.
        assertEquals(dm.getRzCategoryId("饮料"), dm.addRzCategory(again));
        assertEquals(2, rows("rz_category"));
        assertEquals("#000000", DatabaseUtils.stringForQuery(dm.getDatabase(), "select color from rz_category where name = ?", new String[]{"饮料"}));
    }

    @Test
    public void aRefusedLoginOrNoServerShowsTheError() {
        configure("shop01", "st01", "pos01");
        login("alice", "123456");
        // A wrong stored back-office password gets a login error from the server, and with the
        // server stopped the request times out instead. Neither attempt stores a product.
        SettingService.setBmanPwd("wrong");
        sync();
        waitUntil("the refusal", () -> "登录错误：用户名或密码错误".equals(toast()));
        BusinessServer.stop();
        sync();
        waitUntil("the timeout", () -> "通讯超时 ！".equals(toast()));
        assertEquals(0, rows("rz_product"));
    }

    @Test
    public void aPickedProductGoesWithThePayment() {
        CashierActivity till = open("shop01", "st01", "pos01", "现金支付");
        click(till, R.id.btn_selectGoods);
        // With no products synced yet, choosing goods sends the cashier to the sync screen instead
        // of a product list.
        assertEquals(SyncRemoteDataActivity.class.getName(),
                shadowOf(till).getNextStartedActivity().getComponent().getClassName());
        sync();
        waitUntil("the sync", () -> "同步成功！".equals(message()));
        click(till, R.id.btn_selectGoods);
        Intent pick = startedForResult(till);
        ProductsListActivity list = start(ProductsListActivity.class, pick);
        ListView products = (ListView) list.findViewById(R.id.xListView_products);
        // Waiting for more than two rows lets the list load. The row at position 1 is the product
        // that fills in the name and the amount 2.
        waitUntil("the products", () -> products.getAdapter().getCount() > 2);
        products.performItemClick(null, 1, 1);
        // The list's result is passed back by hand before the till's fields are read.
        shadowOf(till).receiveResult(pick, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals("矿泉水", text(till, R.id.editGoodsName));
        assertEquals("2", text(till, R.id.txt_pay_amount));
        type(till, R.id.editCardNumber, "M0001");
        click(till, R.id.btn_OK);
        assertTrue(result(till) != null);
        // The order written last records the picked product as P-0001x1.
        java.util.List<org.json.JSONObject> orders = com.obvolia.host.PosData.all("orders");
        assertEquals("P-0001x1", orders.get(orders.size() - 1).optString("products"));
    }

    /**
     * Stores n cash payments whose order numbers are a fixed prefix plus a four-digit index.
     * Amounts are 100 times (index + 1); even indexes are consumption and odd ones charges. For n
     * = 4 this gives consumption 100 + 300 = 400 and charges 200 + 400 = 600.
     */
    private static void payments(int n) {
        for (int i = 0; i < n; i++) {
            Payment p = new Payment();
            p.orderNo = "0120261215" + String.format("%04d", i);
            p.amount = 100 * (i + 1);
            p.payMethod = "CASH";
            p.count_type = i % 2 == 0 ? "CONSUME" : "CHARGE";
            DataManager.getDataManager().addPayment(p);
        }
    }

    @Test
    public void payRecordsComeNewestFirstAPageAtATime() {
        configure("shop01", "st01", "pos01");
        login("alice", "123456");
        payments(25);
        PayRecordsListActivity records = start(PayRecordsListActivity.class, new Intent().putExtra("name", "支付查询"));
        ListView list = (ListView) records.findViewById(R.id.xListView_detail);
        // A page holds 20 records plus two non-record rows. Position 1 is the first record and
        // must carry index 0024, the newest of the 25.
        waitUntil("the first page", () -> list.getAdapter().getCount() == 20 + 2);
        assertEquals("0120261215" + "0024", ((java.util.Map<?, ?>) list.getItemAtPosition(1)).get(PayRecordsListActivity.ITEM_ORDERID));
        ((com.obvolia.bman.xlistview.XListView.IXListViewListener) records).onLoadMore();
        // Loading more brings the remaining five, so the count becomes 25 plus the same two rows.
        waitUntil("the second page", () -> list.getAdapter().getCount() == 25 + 2);
        // Tapping a record opens the pay result screen, marked as coming from history.
        list.performItemClick(null, 1, 1);
        Intent detail = shadowOf(records).getNextStartedActivity();
        assertEquals(MobilePayResponseActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(detail.getBooleanExtra("isFromHistory", false));
    }

    @Test
    public void theDayCountsSumTheRecordsAndAskTheServerForMembers() throws Exception {
        configure("shop01", "st01", "pos01");
        login("alice", "123456");
        payments(4);
        // Member M0002 is marked as joined today, which the test awaits as a new-member count
        // ending in 1.
        member("M0002").put("joined", LocalDate.now().toString());
        PayRecordsListActivity records = start(PayRecordsListActivity.class, new Intent().putExtra("name", "支付查询"));
        click(records, R.id.btn_pay_count);
        waitUntil("the member counts", () -> text(records, R.id.tv_customer_branch_newsum).endsWith("1"));
        // The cent totals from payments(4), 400 and 600, show as 4.00 and 6.00, while the member
        // total of 2 comes from the server.
        assertEquals("消费总金额：4.00 元", text(records, R.id.tv_consume));
        assertEquals("充值总金额：6.00 元", text(records, R.id.tv_charge));
        assertEquals("本店会员总数：2", text(records, R.id.tv_customer_branch_total));
        click(records, R.id.btn_reduce_date);
        // Stepping back one day must bring consumption down to 0.00, since none of the four
        // payments stored in this run falls on the previous day.
        waitUntil("yesterday's counts", () -> text(records, R.id.tv_consume).equals("消费总金额：0.00 元"));
    }
}
