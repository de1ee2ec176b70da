/*
 * Robolectric tests drive the dealer center, the salesperson center, the listing manager and the
 * dynamics manager against a StubServer. They log in with SellerToolsTest.login and open screens
 * with its open helper. Most checks tap a tool, then read the next started activity and its extras
 * or the stub's tables after an action. Several tests make the store request fail and check that
 * store-dependent taps start nothing. WeChat SDK requests are captured with recordWeChat instead
 * of being sent.
 */
package com.c1350353627.kdr.ui;

import static com.c1350353627.kdr.ui.SellerToolsTest.login;
import static com.c1350353627.kdr.ui.SellerToolsTest.open;
import static com.c1350353627.kdr.ui.SellerToolsTest.recordWeChat;
import static com.c1350353627.kdr.ui.SellerToolsTest.rows;
import static com.c1350353627.kdr.ui.SellerToolsTest.text;
import static com.c1350353627.kdr.ui.SellerToolsTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.c1350353627.kdr.R;
import com.c1350353627.kdr.Wait;
import com.c1350353627.kdr.ui.activity.AddDynamicActivity;
import com.c1350353627.kdr.ui.activity.BaseWebActivity;
import com.c1350353627.kdr.ui.activity.CarResManagerActivity;
import com.c1350353627.kdr.ui.activity.CouponManagerActivity;
import com.c1350353627.kdr.ui.activity.DealerCenterActivity;
import com.c1350353627.kdr.ui.activity.DealerShopActivity;
import com.c1350353627.kdr.ui.activity.DynamicDetailActivity;
import com.c1350353627.kdr.ui.activity.DynamicManagerActivity;
import com.c1350353627.kdr.ui.activity.EditCarResActivity;
import com.c1350353627.kdr.ui.activity.EditShowroomActivity;
import com.c1350353627.kdr.ui.activity.LiveActivity;
import com.c1350353627.kdr.ui.activity.LogisticActivity;
import com.c1350353627.kdr.ui.activity.PhoneManagerActivity;
import com.c1350353627.kdr.ui.activity.ProductDetailActivity;
import com.c1350353627.kdr.ui.activity.PublishCarResActivity;
import com.c1350353627.kdr.ui.activity.SaleCenterActivity;
import com.c1350353627.kdr.ui.activity.SaleToolActivity;
import com.c1350353627.kdr.ui.activity.StartLiveActivity;
import com.c1350353627.kdr.ui.activity.StoreBrandActivity;
import com.c1350353627.kdr.ui.activity.StoreCarActivity;
import com.c1350353627.kdr.ui.activity.TryDriveApplyListActivity;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubserver.StubServer;

/** The dealer center, the salesperson's center, listings and dynamics. */
@RunWith(RobolectricTestRunner.class)
public class SellerCenterTest {

    /**
     * The server for the current test; tests read its request log and tables and swap handlers
     * with route.
     */
    private StubServer server;

    @Before
    public void setUp() {
        // Started before each test; every assertion on requests and tables goes through this
        // instance.
        server = StubServer.start();
    }

    private static Intent next(Activity a, Class<?> expected) {
        // Each call consumes one queued started activity, so each tap must be paired with exactly
        // one call, in order.
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * The center's live tool acts on the room state it loaded. Waiting for the Live/live request,
     * then idling, lets its reply land before any tap.
     */
    private DealerCenterActivity dealerCenter() {
        DealerCenterActivity a = open(DealerCenterActivity.class, null);
        Wait.until(() -> server.requests.stream().anyMatch(q -> q.startsWith("index.php/napi/Live/live")));
        Wait.idle(300);
        return a;
    }

    private static void tap(Activity a, int gridId, int position) {
        GridView grid = a.findViewById(gridId);
        // Calls the grid's item click listener for the position with no item view and id 0.
        grid.performItemClick(null, position, 0);
    }

    @Test
    public void dealerCenterShowsTheStoreAndOpensEachTool() throws Exception {
        login("11", 2, "11");
        DealerCenterActivity a = dealerCenter();
        assertEquals("天津港威汽车贸易有限公司", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("港威平行进口车展厅", ((TextView) a.findViewById(R.id.tv_store_name)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_strict).getVisibility());
        // Eight shop tools; positions 0 to 7 below each start a different screen.
        assertEquals(8, ((GridView) a.findViewById(R.id.gv_shop)).getAdapter().getCount());

        tap(a, R.id.gv_shop, 0);
        assertEquals("11", next(a, EditShowroomActivity.class).getStringExtra("distributor_id"));
        tap(a, R.id.gv_shop, 1);
        assertTrue(next(a, CarResManagerActivity.class).getBooleanExtra("isDealer", false));
        tap(a, R.id.gv_shop, 2);
        next(a, DynamicManagerActivity.class);
        tap(a, R.id.gv_shop, 3);
        next(a, CouponManagerActivity.class);
        tap(a, R.id.gv_shop, 4);
        // The test-drive list is opened with testdrive set to 1.
        assertEquals(1, next(a, TryDriveApplyListActivity.class).getIntExtra("testdrive", -1));
        tap(a, R.id.gv_shop, 5);
        assertEquals("11", next(a, StartLiveActivity.class).getStringExtra("live_id"));
        tap(a, R.id.gv_shop, 6);
        Intent web = next(a, BaseWebActivity.class);
        // The chance page URL carries the logged-in user id and the distributor id, both 11 here.
        assertEquals("http://127.0.0.1:18080/app/dealer/chance?userid=11&&distributorid=11", web.getStringExtra("url"));
        tap(a, R.id.gv_shop, 7);
        next(a, PhoneManagerActivity.class);
        tap(a, R.id.gv_tool, 0);
        assertEquals("车架号查询", next(a, BaseWebActivity.class).getStringExtra("title"));
        tap(a, R.id.gv_tool, 1);
        assertEquals("http://127.0.0.1:18080/app/index/rate", next(a, BaseWebActivity.class).getStringExtra("url"));
        tap(a, R.id.gv_tool, 2);
        next(a, SaleToolActivity.class);
        tap(a, R.id.gv_tool, 3);
        next(a, LogisticActivity.class);
        a.findViewById(R.id.layout_store).performClick();
        assertEquals("11", next(a, DealerShopActivity.class).getStringExtra("distributor_id"));

        // mini programs are handed to the WeChat SDK
        List<Object> sent = recordWeChat(a);
        tap(a, R.id.gv_res, 0);
        a.findViewById(R.id.tv_xcx).performClick();
        // One request from the resource grid and one from the mini program button.
        assertEquals(2, sent.size());
        assertEquals(WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE, ((WXLaunchMiniProgram.Req) sent.get(0)).miniprogramType);
        assertEquals("pages/index/index?distributorId=11", ((WXLaunchMiniProgram.Req) sent.get(1)).path);
    }

    @Test
    public void dealerCenterStoreTapsWaitForTheStore() {
        login("11", 2, "11");
        // The store request fails with "busy", so the center never has its store.
        server.route("index.php/napi/Distributor/getDistributorStore", r -> { throw new StubServer.Fail("busy"); });
        DealerCenterActivity a = open(DealerCenterActivity.class, null);
        Wait.until(() -> server.requests.stream().anyMatch(q -> q.startsWith("index.php/napi/Distributor/getDistributorStore")));
        // Gives the failed reply time to be handled before tapping.
        Wait.idle(300);
        a.findViewById(R.id.layout_store).performClick();
        a.findViewById(R.id.tv_xcx).performClick();
        // Shop tools 0, 4 and 6 need the store, like the store row and mini program button above.
        for (int position : new int[]{0, 4, 6}) {
            tap(a, R.id.gv_shop, position);
        }
        assertNull(shadowOf(a).getNextStartedActivity());
        // The failure text is expected as the latest toast.
        toast("busy");
    }

    @Test
    public void liveToolFollowsTheRoomState() {
        login("11", 2, "11");
        JsonObject room = server.find("live_rooms", "user_id", "11");
        // The room row is edited under the server's lock so the change does not interleave with a
        // request being served.
        synchronized (server) {
            room.addProperty("liveStatus", 1);
        }
        // Each state gets a new center, since the room state is read when the center loads.
        DealerCenterActivity live = dealerCenter();
        // With liveStatus 1, the live tool opens the live room itself.
        tap(live, R.id.gv_shop, 5);
        assertEquals("11", next(live, LiveActivity.class).getStringExtra("live_id"));
        synchronized (server) {
            room.addProperty("liveStatus", 2);
        }
        DealerCenterActivity banned = dealerCenter();
        tap(banned, R.id.gv_shop, 5);
        // liveStatus 2 shows a banned toast and starts nothing.
        toast("主播已被禁播了");
        assertNull(shadowOf(banned).getNextStartedActivity());
        // no room: nothing happens
        synchronized (server) {
            // With no room row for the user, the live tool does nothing at all.
            server.table("live_rooms").remove(room);
        }
        DealerCenterActivity none = dealerCenter();
        tap(none, R.id.gv_shop, 5);
        assertNull(shadowOf(none).getNextStartedActivity());
    }

    @Test
    public void salespersonCenterCardTabsCallAndShares() throws Exception {
        login("12", 1, "12");
        SaleCenterActivity a = open(SaleCenterActivity.class, null);
        // The card fields fill in once the store reply arrives.
        Wait.until(() -> "钱多多".equals(((TextView) a.findViewById(R.id.tv_sale_name)).getText().toString()));
        assertEquals("天津市和平区 南京路88号 2层", ((TextView) a.findViewById(R.id.tv_sale_addr)).getText().toString());
        Wait.until(() -> rows(a, R.id.recyclerView).size() == 1 && ((GridView) a.findViewById(R.id.gv_brand)).getAdapter().getCount() == 1);
        ((GridView) a.findViewById(R.id.gv_brand)).performItemClick(null, 0, 0);
        Intent store = next(a, StoreCarActivity.class);
        assertEquals("12", store.getStringExtra("distributor_id"));
        a.findViewById(R.id.layout_more_brand).performClick();
        next(a, StoreBrandActivity.class);
        a.findViewById(R.id.layout_call).performClick();
        // The call button dials the store's phone through a tel: URI.
        assertEquals("tel:13800000012", shadowOf(a).getNextStartedActivity().getData().toString());

        // Sharing is driven from the first fragment, so that is where WeChat requests are
        // recorded.
        Object home = a.getSupportFragmentManager().getFragments().get(0);
        List<Object> sent = recordWeChat(home);
        a.findViewById(R.id.layout_share_wx).performClick();
        a.findViewById(R.id.layout_share_circle).performClick();
        Wait.until(() -> sent.size() == 2);
        SendMessageToWX.Req card = (SendMessageToWX.Req) sent.get(0);
        assertTrue(card.message.mediaObject instanceof WXMiniProgramObject);
        // The first share is a mini program card; the second goes to the timeline scene.
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, ((SendMessageToWX.Req) sent.get(1)).scene);

        a.findViewById(R.id.layout_tab3).performClick();
        Wait.until(() -> "天津市和平区".equals(((TextView) a.findViewById(R.id.tv_city)).getText().toString()));
        // The selected tab takes the mGreen text colour.
        assertEquals(a.getResources().getColor(R.color.mGreen), ((TextView) a.findViewById(R.id.tv_tab3)).getCurrentTextColor());
        a.findViewById(R.id.layout_tab2).performClick();
        // Tab 2 opens the listing manager with no extras, so not in dealer mode.
        assertEquals(null, next(a, CarResManagerActivity.class).getExtras());
        a.findViewById(R.id.layout_tab4).performClick();
        next(a, SaleToolActivity.class);
    }

    @Test
    public void salespersonCenterCallAndShareWaitForTheStore() throws Exception {
        login("12", 1, "12");
        // With the store request failing, calling and sharing have nothing to use.
        server.route("index.php/napi/Distributor/getDistributorStore", r -> { throw new StubServer.Fail("busy"); });
        SaleCenterActivity a = open(SaleCenterActivity.class, null);
        Wait.until(() -> server.requests.stream().anyMatch(q -> q.startsWith("index.php/napi/Distributor/getDistributorStore")));
        Wait.idle(300);
        List<Object> sent = recordWeChat(a.getSupportFragmentManager().getFragments().get(0));
        a.findViewById(R.id.layout_call).performClick();
        a.findViewById(R.id.layout_share_wx).performClick();
        Wait.idle(300);
        // Neither tap starts an activity or hands anything to WeChat.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertTrue(sent.isEmpty());
    }

    @Test
    public void dealerManagesListings() {
        login("11", 2, "11");
        Bundle extras = new Bundle();
        extras.putBoolean("isDealer", true);
        // isDealer true makes the manager use the dealer listing endpoints.
        CarResManagerActivity a = open(CarResManagerActivity.class, extras);
        Wait.until(() -> rows(a, R.id.recyclerView).size() == 1);
        View row = rows(a, R.id.recyclerView).get(0);
        assertEquals("2024款 丰田塞纳 2.5L 四驱 铂金版", text(row, R.id.tv_name));
        assertEquals("一键更新", text(row, R.id.tv_update));

        row.findViewById(R.id.tv_update).performClick();
        // A successful update relabels the button 已更新.
        Wait.until(() -> "已更新".equals(text(rows(a, R.id.recyclerView).get(0), R.id.tv_update)));
        // The update moved goods 31's goods_time past the asserted value in the stub's table.
        assertTrue(server.find("goods", "goods_id", "31").get("goods_time").getAsLong() > 1736300000L);
        long updates = server.requests.stream().filter(q -> q.startsWith("index.php/napi/Goods/goodsUpdateTime")).count();
        rows(a, R.id.recyclerView).get(0).findViewById(R.id.tv_update).performClick();
        Wait.idle(300);
        // A second tap on an already updated row sends no further update request.
        assertEquals(updates, server.requests.stream().filter(q -> q.startsWith("index.php/napi/Goods/goodsUpdateTime")).count());

        rows(a, R.id.recyclerView).get(0).findViewById(R.id.tv_edit).performClick();
        assertEquals("31", next(a, EditCarResActivity.class).getStringExtra("goods_id"));
        rows(a, R.id.recyclerView).get(0).performClick();
        assertEquals("31", next(a, ProductDetailActivity.class).getStringExtra("goods_id"));
        a.findViewById(R.id.tv_add).performClick();
        assertTrue(next(a, PublishCarResActivity.class).getBooleanExtra("isDealer", false));

        rows(a, R.id.recyclerView).get(0).findViewById(R.id.tv_lower).performClick();
        // Taking a car off sale sets its goods_type to 0 and drops it from the on-sale tab.
        Wait.until(() -> "0".equals(server.find("goods", "goods_id", "31").get("goods_type").getAsString()));
        Wait.until(() -> rows(a, R.id.recyclerView).isEmpty());

        a.findViewById(R.id.rb_lower).performClick();
        // The off-sale tab now lists two cars: 31, just moved, and 32.
        Wait.until(() -> rows(a, R.id.recyclerView).size() == 2);
        rows(a, R.id.recyclerView).get(0).findViewById(R.id.tv_upper).performClick();
        Wait.until(() -> rows(a, R.id.recyclerView).size() == 1);
        // Putting row 0 back on sale sets goods 31's goods_type to 1 and leaves goods 32 as the
        // only row.
        assertEquals("1", server.find("goods", "goods_id", "31").get("goods_type").getAsString());
        rows(a, R.id.recyclerView).get(0).findViewById(R.id.tv_preview).performClick();
        assertEquals("32", next(a, ProductDetailActivity.class).getStringExtra("goods_id"));
        rows(a, R.id.recyclerView).get(0).findViewById(R.id.tv_delete).performClick();
        // Delete removes goods 32 from the stub's table and from the list.
        Wait.until(() -> server.find("goods", "goods_id", "32") == null);
        Wait.until(() -> rows(a, R.id.recyclerView).isEmpty());
    }

    @Test
    public void salespersonListingsGoThroughTheSaleEndpoints() {
        login("12", 1, "12");
        // With no extras the manager runs in salesperson mode.
        CarResManagerActivity a = open(CarResManagerActivity.class, null);
        Wait.until(() -> rows(a, R.id.recyclerView).size() == 1);
        // The list request goes to Sale/saleList with the salesperson's user id.
        assertTrue(server.requests.stream().anyMatch(q -> q.startsWith("index.php/napi/Sale/saleList") && q.contains("user_id=12")));
        rows(a, R.id.recyclerView).get(0).findViewById(R.id.tv_lower).performClick();
        Wait.until(() -> "0".equals(server.find("goods", "goods_id", "33").get("goods_type").getAsString()));
        // Taking the car off sale also goes through a Sale endpoint.
        assertTrue(server.requests.stream().anyMatch(q -> q.startsWith("index.php/napi/Sale/Upper")));
    }

    @Test
    public void dynamicsListOpensDetailAndPost() {
        login("11", 2, "11");
        DynamicManagerActivity a = open(DynamicManagerActivity.class, null);
        Wait.until(() -> rows(a, R.id.recyclerView).size() == 1);
        rows(a, R.id.recyclerView).get(0).performClick();
        Intent detail = next(a, DynamicDetailActivity.class);
        // Detail opens in manager mode and carries the dynamic as a serializable extra.
        assertTrue(detail.getBooleanExtra("isManager", false));
        assertTrue(detail.getSerializableExtra("dtakecar") != null);
        a.findViewById(R.id.tv_add).performClick();
        next(a, AddDynamicActivity.class);

        // a page whose reply cannot be used is asked for again by the next load-more
        String path = "index.php/napi/Distributor/getDtakeCar";
        // A reply with status but no data cannot be used; the replaced handler is kept to restore.
        StubServer.Handler pages = server.route(path, r -> new StubServer.Raw("{\"status\":1}"));
        Wait.loadMore(a.findViewById(R.id.refreshLayout));
        // This load-more asks page 2 and gets the unusable reply.
        Wait.until(() -> server.requests.stream().anyMatch(q -> q.startsWith(path) && q.contains("pageNumber=2")));
        Wait.idle(300);
        server.route(path, pages);
        Wait.loadMore(a.findViewById(R.id.refreshLayout));
        // The next load-more asks page 2 again, so page 2 has been requested twice.
        Wait.until(() -> server.requests.stream().filter(q -> q.startsWith(path) && q.contains("pageNumber=2")).count() == 2);
    }
}
