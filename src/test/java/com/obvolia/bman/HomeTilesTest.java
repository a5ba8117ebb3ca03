/*
 * Exercises MainActivity's tile grid: opening screens from tiles, adding apps through the 更多 tile,
 * removing tiles with a delete mark, and dragging to reorder. It also covers the scan demo screen.
 * The helpers read tile labels back from the DragGridView's adapter, whose items are maps keyed by
 * item_text. positionsDistinct queries rz_app_list directly so that ordering faults show even when
 * the grid looks right. Tests that change tiles check what was stored by starting a fresh
 * MainActivity and reading its tiles.
 */
package com.obvolia.bman;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;

import com.obvolia.bman.first.DragGridView;
import com.obvolia.bman.first.FirstAppActivity;
import com.obvolia.host.Host;
import com.obvolia.host.HostCamera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static com.obvolia.bman.Pos.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tiles: open, add, remove and reorder. */
@RunWith(RobolectricTestRunner.class)
public class HomeTilesTest {

    /**
     * Labels come in adapter order. The tests pass these indexes to getChildAt, which only lines
     * up while the first visible child is the first tile.
     */
    private static List<String> tiles(MainActivity home) {
        ListAdapter a = ((DragGridView) home.findViewById(R.id.dragGridView)).getAdapter();
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < a.getCount(); i++) names.add((String) ((Map<?, ?>) a.getItem(i)).get("item_text"));
        return names;
    }

    private static int position(MainActivity home, String name) {
        // Returns -1 for a label that is not on the grid, via indexOf.
        return tiles(home).indexOf(name);
    }

    /** Checked apps never share a stored position. */
    private static void positionsDistinct() {
        // count(*) minus count(distinct app_position) is zero only when no position repeats.
        // Positions 0, 1, 1 give 3 - 2 = 1. Null positions also count against it, because
        // count(distinct) skips nulls.
        assertEquals(0, android.database.DatabaseUtils.longForQuery(com.obvolia.bman.data.DataManager.getDataManager().getDatabase(),
                "select count(*) - count(distinct app_position) from rz_app_list where app_checked = 1", null));
    }

    private static MainActivity home() {
        configure("shop01", "st01", "pos01");
        return login("alice", "123456");
    }

    @Test
    public void theTilesOpenTheirScreens() {
        MainActivity home = home();
        // The starting tile order for this configuration, with 更多 last.
        assertEquals(Arrays.asList("扫码支付", "刷卡支付", "现金支付", "支付查询", "会员查询", "会员卡消费", "补录积分",
                "核销积分", "卡券支付", "客服", "更多"), tiles(home));
        DragGridView grid = (DragGridView) home.findViewById(R.id.dragGridView);
        int cash = position(home, "现金支付");
        // The position doubles as the item id, and the child view passed is the one at that index.
        grid.performItemClick(grid.getChildAt(cash), cash, cash);
        // getNextStartedActivity consumes the intent, so the later call sees only what the 客服 tile
        // started.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(CashierActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("现金支付", next.getStringExtra("name"));
        int service = position(home, "客服");
        grid.performItemClick(grid.getChildAt(service), service, service);
        assertEquals(com.obvolia.ecim.ECLoginActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void moreAddsAnUncheckedTile() {
        MainActivity home = home();
        DragGridView grid = (DragGridView) home.findViewById(R.id.dragGridView);
        int more = position(home, "更多");
        grid.performItemClick(grid.getChildAt(more), more, more);
        // The picker request is kept so its result can be delivered back with receiveResult.
        Intent pick = startedForResult(home);
        FirstAppActivity first = start(FirstAppActivity.class, pick);
        android.widget.ListView list = (android.widget.ListView) first.findViewById(R.id.app_listview);
        int demo = -1, sample = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("扫码demo".equals(((Map<?, ?>) list.getAdapter().getItem(i)).get("app_name"))) demo = i;
            if ("支付Sample".equals(((Map<?, ?>) list.getAdapter().getItem(i)).get("app_name"))) sample = i;
        }
        list.performItemClick(null, demo, demo);
        positionsDistinct();
        // Clicking the same row twice in a row must also leave no two checked apps sharing a
        // position.
        list.performItemClick(null, sample, sample);
        list.performItemClick(null, sample, sample);
        positionsDistinct();
        click(first, R.id.first_back);
        // Only the picker's result code is forwarded; the home screen is expected to rebuild its
        // tiles from storage.
        shadowOf(home).receiveResult(pick, shadowOf(first).getResultCode(), null);
        assertTrue(tiles(home).contains("扫码demo"));
        // A newly added tile goes in before 更多, which stays last.
        assertEquals("更多", tiles(home).get(tiles(home).size() - 1));
    }

    @Test
    public void aDeleteMarkRemovesTheTile() {
        MainActivity home = home();
        DragGridView grid = (DragGridView) home.findViewById(R.id.dragGridView);
        // A long click on the first tile enters delete mode, and idling lets the posted view
        // updates show the marks.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The mark is taken from a different tile than the one long-clicked, so delete mode covers
        // every tile.
        View mark = grid.getChildAt(position(home, "会员查询")).findViewById(R.id.delete_markView);
        assertEquals(View.VISIBLE, mark.getVisibility());
        mark.performClick();
        assertTrue(!tiles(home).contains("会员查询"));
        // A second removal, before the check, makes sure deleting shifts the remaining positions
        // without duplicates.
        grid.getChildAt(position(home, "补录积分")).findViewById(R.id.delete_markView).performClick();
        positionsDistinct();
        // the home screen built again from the stored list keeps it removed
        assertTrue(!tiles(start(MainActivity.class, null)).contains("会员查询"));
    }

    @Test
    public void dragMovesATile() {
        MainActivity home = home();
        DragGridView grid = (DragGridView) home.findViewById(R.id.dragGridView);
        View from = grid.getChildAt(0), to = grid.getChildAt(2);
        long t = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from.getLeft() + 5, from.getTop() + 5, 0));
        // Holding the press for a second of looper time lets the long-press timer fire, so the
        // following move is handled as a drag. All events share downTime t, and the +5 offsets
        // keep each touch inside a child's bounds.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_MOVE, to.getLeft() + 5, to.getTop() + 5, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 1200, MotionEvent.ACTION_UP, to.getLeft() + 5, to.getTop() + 5, 0));
        // Dropping tile 0 on slot 2 shifts the two after it left, so 扫码支付, 刷卡支付, 现金支付 becomes
        // 刷卡支付, 现金支付, 扫码支付.
        assertEquals(Arrays.asList("刷卡支付", "现金支付", "扫码支付"), tiles(start(MainActivity.class, null)).subList(0, 3));
    }

    @Test
    public void theScanDemoShowsTheScannedCode() {
        Host.install();
        ScanCodeDemoActivity demo = start(ScanCodeDemoActivity.class, null);
        click(demo, R.id.buttonScanCode);
        Intent scan = startedForResult(demo);
        ScanCaptureActivity scanner = start(ScanCaptureActivity.class, scan);
        HostCamera.scan(scanner, "6901234567890");
        waitUntil("the scan result", scanner::isFinishing);
        // The scanner's result goes back to the demo, which must put the scanned code in editCode.
        shadowOf(demo).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        assertEquals("6901234567890", text(demo, R.id.editCode));
    }
}
