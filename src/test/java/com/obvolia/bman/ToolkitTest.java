package com.obvolia.bman;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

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

/** The slide menu and the query helper, as a caller uses them. */
@RunWith(RobolectricTestRunner.class)
public class ToolkitTest {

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
        menu.initGroup(R.layout.first_app_item, R.id.back);
        button.performClick();
        assertTrue(menu.m_group.m_isMenuOpned);
        ListView items = (ListView) group.findViewById(R.id.lv_menu);
        assertEquals("记录", ((TextView) items.getAdapter().getView(1, null, items).findViewById(R.id.tv_item)).getText());
        items.performItemClick(null, 1, 1);
        assertEquals(1, (int) picked.get(0));
        assertFalse(menu.m_group.m_isMenuOpned);
    }

    @Test
    public void aQueryReportsTheAnswersStatusAndFailsWithoutOne() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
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
}
