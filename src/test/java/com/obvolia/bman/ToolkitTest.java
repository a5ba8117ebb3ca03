/*
 * Exercises the slide menu, the query helper and the JSON client through their public calls under
 * Robolectric. The menu test builds the group and its open button on a bare activity and opens it
 * by clicking. It drags and taps with hand-made touch events, letting the scroll settle between
 * gestures, and then picks a row. The two network tests each start a JDK HttpServer on a free
 * loopback port and point the library at it. They stop the server in finally, so a failing
 * assertion does not leave it bound.
 */
package com.obvolia.bman;

import android.app.Activity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garvivel.jsonclient.JsonClient;
import com.garvivel.slidemenu.SlideMenuViewGroup;
import com.garvivel.slidemenu.SlideMenuViewUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import app.async.QueryHelper;
import app.async.QueryRequest;
import app.async.QueryResult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The slide menu, the query helper and the JSON client, as a caller uses them. */
@RunWith(RobolectricTestRunner.class)
public class ToolkitTest {

    /** Lets the menu's scroll run to its end. */
    private static void settle(SlideMenuViewGroup group) {
        // Advances the paused main looper by a second so the queued scroll steps run. The extra
        // computeScroll call lets the group pick up where the scroll ended before the next
        // gesture.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        group.computeScroll();
    }

    private static void touch(SlideMenuViewGroup group, int action, int x) {
        // Down time and event time are both now. y is fixed at 100 and the meta state is 0, so
        // only x and the action vary between calls.
        long t = android.os.SystemClock.uptimeMillis();
        group.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, 100, 0));
    }

    @Test
    public void theSlideMenuOpensAndReportsTheItemPicked() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout page = new FrameLayout(activity);
        SlideMenuViewGroup group = new SlideMenuViewGroup(activity);
        group.setId(R.id.slideMenuViewGroup);
        ImageView button = new ImageView(activity);
        button.setId(R.id.back);
        page.addView(group);
        page.addView(button);
        activity.setContentView(page);
        final List<Integer> picked = new ArrayList<Integer>();
        SlideMenuViewUtil menu = new SlideMenuViewUtil(activity) {
            @Override
            protected String[] getMenuTitles() {
                return new String[]{"收银", "记录"};
            }

            @Override
            protected int[] getMenuIcons() {
                return new int[]{R.drawable.am_cash_pay, R.drawable.am_pay_query};
            }

            @Override
            protected void onClickMenuItem(int pos) {
                picked.add(pos);
            }
        };
        // The second argument is R.id.back, the ImageView added to the page, which is why clicking
        // that button opens the menu.
        menu.initGroup(R.layout.first_app_item, R.id.back);
        button.performClick();
        assertTrue(menu.m_group.m_isMenuOpened);
        // a drag that leaves most of the menu showing keeps it open; a tap on the content closes it
        int d = group.m_distance;
        settle(group);
        // With d = 300, the press lands at 320, just past the open menu's edge, and the drag ends
        // at 220, a leftward move of d/3 = 100.
        touch(group, MotionEvent.ACTION_DOWN, d + 20);
        touch(group, MotionEvent.ACTION_MOVE, d + 20 - d / 3);
        touch(group, MotionEvent.ACTION_UP, d + 20 - d / 3);
        assertTrue(group.m_isMenuOpened);
        settle(group);
        // Down and up at the same x with no move between them make a tap.
        touch(group, MotionEvent.ACTION_DOWN, d + 20);
        touch(group, MotionEvent.ACTION_UP, d + 20);
        assertFalse(group.m_isMenuOpened);
        settle(group);
        button.performClick();
        ListView items = (ListView) group.findViewById(R.id.lv_menu);
        // getView builds the second row, so its title can be checked against the second entry of
        // getMenuTitles.
        assertEquals("记录", ((TextView) items.getAdapter().getView(1, null, items).findViewById(R.id.tv_item)).getText());
        // performItemClick with no view, position 1 and id 1 reaches the list's item listener,
        // which should call onClickMenuItem(1) and close the menu.
        items.performItemClick(null, 1, 1);
        assertEquals(1, (int) picked.get(0));
        assertFalse(menu.m_group.m_isMenuOpened);
    }

    @Test
    public void aQueryReportsTheAnswersStatusAndFailsWithoutOne() throws Exception {
        // Port 0 lets the system choose a free port, which is read back with getAddress(). A
        // backlog of 0 means the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every request under /query gets 200 with a SUCCESS status. A path no context matches,
        // such as /other, gets the JDK server's 404, and the helper turns that into FAIL.
        server.createContext("/query", ex -> {
            byte[] body = "{\"status\":\"SUCCESS\"}".getBytes();
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/query";
            QueryHelper helper = new QueryHelper();
            assertEquals(QueryResult.Status.SUCCESS, helper.query(new QueryRequest(url, "{}")));
            assertEquals(QueryResult.Status.FAIL, helper.query(new QueryRequest(url.replace("/query", "/other"), null)));
            final List<String> seen = new ArrayList<String>();
            // The callback records each event. The wait below lasts until both have arrived, and
            // the assertion then fixes their order as onStart before onResult.
            helper.queryAsync(new QueryRequest(url, "{}"), new QueryHelper.QueryCallback() {
                public void onStart() {
                    seen.add("start");
                }

                public void onResult(QueryResult.Status status) {
                    seen.add(status.name());
                }
            });
            Pos.waitUntil("the answer", () -> seen.size() == 2);
            assertEquals("[start, SUCCESS]", seen.toString());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void theJsonClientSendsTheValuesAsTyped() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", ex -> {
            // A GET carries the form in the raw query and a POST carries it in the body.
            // Everything after the first "text=" is decoded, so this echo only holds while text is
            // the last parameter.
            String query = ex.getRequestURI().getRawQuery();
            String form = query != null ? query : new String(ex.getRequestBody().readAllBytes(), "UTF-8");
            String text = java.net.URLDecoder.decode(form.substring(form.indexOf("text=") + 5), "UTF-8");
            // JSONObject.quote escapes the decoded text so it can be embedded as a JSON string in
            // the reply.
            byte[] body = ("{\"status\":{\"text\":" + org.json.JSONObject.quote(text) + "}}").getBytes("UTF-8");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        try {
            JsonClient client = new JsonClient();
            client.setUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/echo");
            // A value with non-ASCII characters and a space checks that both request methods
            // encode it so the server decodes the same string.
            client.addParameter("text", "咖啡 半价");
            client.GetRequest(null);
            assertEquals("咖啡 半价", client.getJson("status").getString("text"));
            client.PostRequest(null);
            assertEquals("咖啡 半价", client.getJson("status").getString("text"));
        } finally {
            server.stop(0);
        }
    }
}
