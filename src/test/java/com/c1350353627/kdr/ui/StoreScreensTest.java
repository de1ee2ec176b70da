/*
 * Drives the store, coupon, test-drive and dynamics screens under Robolectric against a StubServer
 * set up before each test, and checks both what the screens show and which rows the server's
 * tables hold afterwards. Every test starts logged out, and login() fakes a session from a user_id
 * alone, so screens that need a user are opened after it. Activities are built by open() with one
 * string extra, and navigation is checked with started(), which takes the next launched intent and
 * asserts its target class. Loaded data and toasts are awaited with Wait.until or Wait.idle rather
 * than asserted at once, and lists are counted through their adapters, so rows need not be laid
 * out.
 */
package com.c1350353627.kdr.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.c1350353627.kdr.R;
import com.c1350353627.kdr.Wait;
import com.c1350353627.kdr.constants.FileConstants;
import com.c1350353627.kdr.helps.UserHelp;
import com.c1350353627.kdr.model.Dtakecar;
import com.c1350353627.kdr.model.User;
import com.c1350353627.kdr.ui.activity.ApplyTryDriveActivity;
import com.c1350353627.kdr.ui.activity.ChatActivity;
import com.c1350353627.kdr.ui.activity.CouponDetailActivity;
import com.c1350353627.kdr.ui.activity.DealerShopActivity;
import com.c1350353627.kdr.ui.activity.DynamicDetailActivity;
import com.c1350353627.kdr.ui.activity.DynamicListActivity;
import com.c1350353627.kdr.ui.activity.GetCouponActivity;
import com.c1350353627.kdr.ui.activity.LoginActivity;
import com.c1350353627.kdr.ui.activity.ProductDetailActivity;
import com.c1350353627.kdr.ui.activity.SaleStoreActivity;
import com.c1350353627.kdr.ui.activity.StoreBrandActivity;
import com.c1350353627.kdr.ui.activity.StoreCarActivity;
import com.c1350353627.kdr.ui.activity.WaitLiveActivity;
import com.c1350353627.kdr.ui.dialog.ShareDialog2;
import com.contrarywind.view.WheelView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import stubserver.StubServer;

/**
 * Dealers' stores (dealer and salesperson pages, all brands, one brand's cars, follow and share), coupons
 * claimed from a store, my coupon's detail, test-drive booking and store dynamics, against the backend
 * stand-in (seed/store.json: dealer 71 with 12 cars of 6 brands, salesperson store 72, both with their
 * owners' accounts).
 */
@RunWith(RobolectricTestRunner.class)
public class StoreScreensTest {

    /**
     * Set in setUp before every test; tests read its requests log and its tables, and replace
     * routes to force failures.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start();
        // Clears any session left by an earlier test, so guest paths such as follow and customer
        // service see no user until login() is called.
        UserHelp.getInstance().logout();
    }

    private static void login(String userId) {
        // Only user_id is set from the JSON; for example, after login("1") the judgeUserStore
        // request in the follow test carries user_id=1.
        UserHelp.getInstance().login(new Gson().fromJson("{\"user_id\":\"" + userId + "\"}", User.class));
    }

    private static void toast(String text) {
        // Matches the most recent toast only, but an older toast with the same text also satisfies
        // it, which is why the test-drive test calls ShadowToast.reset() before expecting the same
        // message twice.
        Wait.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static String text(View root, int id) {
        // Throws ClassCastException if the id is not a TextView, and NullPointerException if root
        // has no view with that id.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        // Searches the whole decor view, so ids anywhere in the content layout are found.
        return text(a.getWindow().getDecorView(), id);
    }

    private static <T extends Activity> T open(Class<T> cls, String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        // setup() takes the activity through create, start, postCreate, resume and visible, so its
        // views exist and are attached before the test looks them up.
        return Robolectric.buildActivity(cls, new Intent().putExtras(bundle)).setup().get();
    }

    /** The next started activity's class, and the intent it got. */
    private static Intent started(Activity a, Class<?> cls) {
        // Robolectric gives null when nothing was started, so the next line would then throw
        // NullPointerException rather than fail an assertion; each call also takes that intent off
        // the queue, so two clicks need two calls.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return next;
    }

    private static int count(Activity a, int recyclerId) {
        // Counts adapter items rather than laid-out rows, so it reflects loaded data even for rows
        // that are out of view.
        return ((RecyclerView) a.findViewById(recyclerId)).getAdapter().getItemCount();
    }

    @Test
    public void dealerStoreShowsCardDynamicBrandsAndPagesCars() {
        DealerShopActivity a = open(DealerShopActivity.class, "distributor_id", "71");
        // The card is filled only after the store request answers, so the name is awaited first
        // and the distributor name is then read without waiting.
        Wait.until(() -> "星途旗舰店".equals(text(a, R.id.tv_store_name)));
        assertEquals("星途汽车贸易有限公司", text(a, R.id.tv_distributor_name));
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_apply_drive).getVisibility());
        // The dynamic banner turns visible only once its own data has arrived, hence a separate
        // wait.
        Wait.until(() -> a.findViewById(R.id.layout_dtakecar).getVisibility() == View.VISIBLE);
        assertEquals("新年到店有礼", text(a, R.id.tv_dtakecar_name));
        GridView brands = a.findViewById(R.id.gv_brand);
        // The store page shows 5 brand cells although 6 brands are seeded; all 6 are listed on the
        // brand page in allBrandsAndOneBrandsCars.
        Wait.until(() -> brands.getAdapter().getCount() == 5);
        // The first page holds 10 of the 12 seeded cars; the other 2 can only come from load-more.
        Wait.until(() -> count(a, R.id.recyclerView) == 10);
        SmartRefreshLayout more = a.findViewById(R.id.refreshLayout);
        // true means the layout accepted the request and started its load-more.
        assertTrue(more.autoLoadMore());
        // the load-more animation runs on the clock
        for (int i = 0; i < 50 && count(a, R.id.recyclerView) < 12; i++) {
            // Advances the main looper's clock by 100 ms per turn so the animation runs on to the
            // load; after at most 50 turns (about 5 s of looper time) the assertion below decides.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Wait.idle(20);
        }
        assertEquals(12, count(a, R.id.recyclerView));

        // Each of these entries passes the store id on as distributor_id; started() consumes every
        // intent, so each check sees the launch of the click just before it.
        a.findViewById(R.id.layout_dtakecar).performClick();
        assertEquals("71", started(a, DynamicListActivity.class).getStringExtra("distributor_id"));
        a.findViewById(R.id.layout_coupon).performClick();
        assertEquals("71", started(a, GetCouponActivity.class).getStringExtra("distributor_id"));
        a.findViewById(R.id.layout_apply_drive).performClick();
        assertEquals("71", started(a, ApplyTryDriveActivity.class).getStringExtra("distributor_id"));
        // Customer service needs a user: as a guest the click opens LoginActivity, and after
        // login() it opens a chat whose userID is CARSHOP_U_ followed by the store id.
        a.findViewById(R.id.layout_kefu).performClick();
        started(a, LoginActivity.class);
        login("1");
        a.findViewById(R.id.layout_kefu).performClick();
        assertEquals("CARSHOP_U_71", started(a, ChatActivity.class).getStringExtra("userID"));
        RecyclerView cars = a.findViewById(R.id.recyclerView);
        // Rows exist only after layout, so position 0 is awaited before clicking it; the first car
        // is goods 701.
        Wait.until(() -> cars.findViewHolderForAdapterPosition(0) != null);
        cars.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("701", started(a, ProductDetailActivity.class).getStringExtra("goods_id"));
    }

    @Test
    public void waitingLiveOpensWaitLiveForTheStoreOwner() {
        // A room owned by user 71 with liveStatus 0 is added before the page opens, so the live
        // lookup for the store owner finds it.
        JsonObject room = new JsonObject();
        room.addProperty("id", "71");
        room.addProperty("user_id", "71");
        room.addProperty("liveStatus", 0);
        // The table is changed while holding the server's monitor, so the write does not
        // interleave with code that locks on the same server.
        synchronized (server) {
            server.table("live_rooms").add(room);
        }
        login("1");
        DealerShopActivity a = open(DealerShopActivity.class, "distributor_id", "71");
        // Waits for the live lookup of owner 71, then gives its answer 300 ms to be handled before
        // the live entry is clicked, so the page knows the room when the click runs.
        Wait.until(() -> server.requests.contains("index.php/napi/Live/live?{user_id=71}"));
        Wait.idle(300);
        a.findViewById(R.id.layout_live).performClick();
        assertEquals("71", started(a, WaitLiveActivity.class).getStringExtra("user_id"));
    }

    @Test
    public void allBrandsAndOneBrandsCars() {
        DealerShopActivity shop = open(DealerShopActivity.class, "distributor_id", "71");
        GridView five = shop.findViewById(R.id.gv_brand);
        Wait.until(() -> five.getAdapter().getCount() == 5);
        // Clicks the cell at position 1, whose brand id is 3, so the brand id passed on is not the
        // cell position.
        five.performItemClick(null, 1, 1);
        Intent byBrand = started(shop, StoreCarActivity.class);
        assertEquals("3", byBrand.getStringExtra("brand_id"));
        shop.findViewById(R.id.layout_more_brand).performClick();
        Intent more = started(shop, StoreBrandActivity.class);

        // Built with the very intent the store page launched, so the brand page gets exactly the
        // extras that navigation carries.
        StoreBrandActivity all = Robolectric.buildActivity(StoreBrandActivity.class, more).setup().get();
        GridView grid = all.findViewById(R.id.gv_brand);
        Wait.until(() -> grid.getAdapter().getCount() == 6);
        // Position 5 is the sixth cell and carries brand id 5; distributor_id 71 is passed along
        // from the store page.
        grid.performItemClick(null, 5, 5);
        Intent luhu = started(all, StoreCarActivity.class);
        assertEquals("71", luhu.getStringExtra("distributor_id"));
        assertEquals("5", luhu.getStringExtra("brand_id"));

        StoreCarActivity cars = Robolectric.buildActivity(StoreCarActivity.class, luhu).setup().get();
        // Only 2 of the 12 cars belong to brand 5; both rows are awaited as view holders before
        // their names are read.
        Wait.until(() -> count(cars, R.id.recyclerView) == 2);
        RecyclerView list = cars.findViewById(R.id.recyclerView);
        Wait.until(() -> list.findViewHolderForAdapterPosition(1) != null);
        assertEquals("路虎揽胜 P400", text(list.findViewHolderForAdapterPosition(0).itemView, R.id.tv_name));
        assertEquals("路虎卫士110", text(list.findViewHolderForAdapterPosition(1).itemView, R.id.tv_name));
    }

    @Test
    public void followUnfollowAndShareTheStore() {
        DealerShopActivity a = open(DealerShopActivity.class, "distributor_id", "71");
        Wait.until(() -> "星途旗舰店".equals(text(a, R.id.tv_store_name)));

        // a guest is sent to log in
        a.findViewById(R.id.iv_more).performClick();
        // getLatestDialog returns the most recently shown dialog, so after each click on iv_more
        // the dialog is looked up afresh instead of reusing an earlier one.
        Dialog guest = ShadowDialog.getLatestDialog();
        assertTrue(guest instanceof ShareDialog2);
        // As a guest, the collect entry sends the user to LoginActivity.
        guest.findViewById(R.id.layout_collect).performClick();
        started(a, LoginActivity.class);

        login("1");
        a.findViewById(R.id.iv_more).performClick();
        Dialog follow = ShadowDialog.getLatestDialog();
        // The label 收藏 means the page sees no follow yet; after the click a user_stores row for
        // user 1 and store 71 must exist.
        assertEquals("收藏", text(follow.getWindow().getDecorView(), R.id.tv_collect));
        follow.findViewById(R.id.layout_collect).performClick();
        toast("收藏成功");
        // get(0) throws if no row was written.
        JsonObject row = server.filter("user_stores", "distributor_id", "71").get(0);
        assertEquals("1", row.get("user_id").getAsString());
        assertEquals("71", row.get("store_id").getAsString());

        // opened again, the page finds the follow
        DealerShopActivity back = open(DealerShopActivity.class, "distributor_id", "71");
        Wait.until(() -> server.requests.contains("index.php/napi/Store/judgeUserStore?{store_id=71, user_id=1, distributor_id=71}"));
        Wait.idle(300);
        back.findViewById(R.id.iv_more).performClick();
        Dialog unfollow = ShadowDialog.getLatestDialog();
        assertEquals("取消收藏", text(unfollow.getWindow().getDecorView(), R.id.tv_collect));
        unfollow.findViewById(R.id.layout_collect).performClick();
        toast("取消成功");
        // Unfollowing leaves no user_stores row for distributor 71.
        assertTrue(server.filter("user_stores", "distributor_id", "71").isEmpty());

        back.findViewById(R.id.iv_more).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        share.findViewById(R.id.layout_link).performClick();
        // The clipboard is shared, so reading it through the first activity's context sees the
        // copy made from the second page; the text is the shop link ending in distributorid=71.
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://127.0.0.1:18080/app/dealer/shop?distributorid=71", cm.getPrimaryClip().getItemAt(0).getText().toString());
        toast("复制成功");
        // WeChat friend (mini-program card of the store image) and Moments (the share card): handed to the SDK, no WeChat here
        back.findViewById(R.id.iv_more).performClick();
        Dialog wx = ShadowDialog.getLatestDialog();
        // Both WeChat entries are clicked on one dialog, and it must still be showing 200 ms
        // later, so neither entry dismisses it or throws.
        wx.findViewById(R.id.layout_weixin).performClick();
        wx.findViewById(R.id.layout_wx_circle).performClick();
        Wait.idle(200);
        assertTrue(wx.isShowing());
    }

    @Test
    public void salespersonStoreShowsCardCarsCallsAndShares() {
        SaleStoreActivity a = open(SaleStoreActivity.class, "distributor_id", "72");
        // Store 72 shows the seller's card of name, phone and address; the name is awaited and the
        // rest read once it appears.
        Wait.until(() -> "吴销售".equals(text(a, R.id.tv_sale_name)));
        assertEquals("13800000072", text(a, R.id.tv_sale_phone));
        assertEquals("天津市 滨海新区保税区汽车城5号", text(a, R.id.tv_sale_addr));
        Wait.until(() -> count(a, R.id.recyclerView) == 2);
        Wait.until(() -> ((GridView) a.findViewById(R.id.gv_brand)).getAdapter().getCount() == 2);
        // The QR code image is set after loading, so its drawable is awaited.
        Wait.until(() -> ((ImageView) a.findViewById(R.id.iv_qrcode)).getDrawable() != null);

        a.findViewById(R.id.layout_call).performClick();
        // The call uses ACTION_DIAL with a tel: URI, an implicit intent with no component, so it
        // is read directly; started() would fail on the missing component.
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000072", dial.getData().toString());
        // The share entries are clicked only to show that they do not throw; nothing is asserted
        // about them.
        a.findViewById(R.id.layout_share_wx).performClick();
        a.findViewById(R.id.layout_share_circle).performClick();
        Wait.idle(200);
        // The more-brands entry passes the salesperson store's id 72 on as distributor_id.
        a.findViewById(R.id.layout_more_brand).performClick();
        assertEquals("72", started(a, StoreBrandActivity.class).getStringExtra("distributor_id"));
    }

    @Test
    public void salespersonStoreThatFailedToLoadNeitherCallsNorShares() {
        // Every getDistributorStore request now fails with StubServer.Fail("busy"), so the page
        // never receives the seller's data.
        server.route("index.php/napi/Distributor/getDistributorStore", r -> { throw new StubServer.Fail("busy"); });
        SaleStoreActivity a = open(SaleStoreActivity.class, "distributor_id", "72");
        // Waits for the request with any parameters, then 300 ms for the failure to be handled, so
        // the clicks below meet the page in its failed state.
        Wait.until(() -> server.requests.stream().anyMatch(q -> q.startsWith("index.php/napi/Distributor/getDistributorStore")));
        Wait.idle(300);
        a.findViewById(R.id.layout_share_wx).performClick();
        Wait.idle(200);
        a.findViewById(R.id.layout_call).performClick();
        // Nothing was launched: with no phone loaded the call entry does nothing, and the share
        // click before it launched nothing either.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void couponIsClaimedOnceThenShownHeld() {
        login("1");
        GetCouponActivity a = open(GetCouponActivity.class, "distributor_id", "71");
        ListView list = a.findViewById(R.id.listView);
        // Three coupons of store 71 are listed; user 1 already holds coupon 72 from the seed.
        Wait.until(() -> list.getAdapter().getCount() == 3);
        // newest first: 保养代金券 73, 购车抵扣券 72 (held by user 1), 到店试驾券 71
        assertEquals("购车抵扣券", text(row(list, 1), R.id.tv_coupon_name));
        assertEquals("已领取", text(row(list, 1), R.id.tv_get));
        assertEquals("点击领取", text(row(list, 2), R.id.tv_get));

        // Claiming coupon 71 at row 2 must add exactly one couponlist row for user 1; row() binds
        // a fresh view each time, so it shows the adapter's current state.
        row(list, 2).findViewById(R.id.tv_get).performClick();
        toast("领取成功");
        assertEquals("已领取", text(row(list, 2), R.id.tv_get));
        assertEquals(1, server.filter("couponlist", "coupon_id", "71").stream().filter(r -> r.get("user_id").getAsString().equals("1")).count());
        // A second claim of the same coupon is answered with the already-claimed toast.
        row(list, 2).findViewById(R.id.tv_get).performClick();
        toast("您已领取过该优惠券");

        // refresh reloads page 1 with the held marks; the list is laid out again at every step meanwhile (each
        // layout without a new measure, its height changing by a pixel), so it must hear of the clear at once
        assertTrue(((SmartRefreshLayout) a.findViewById(R.id.refreshLayout)).autoRefresh());
        // The bottom is taken once; each poll then flips the list's bottom between bottom and
        // bottom - 1, so every layout pass sees a new height without a new measure.
        int bottom = list.getBottom();
        Wait.until(() -> {
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom() == bottom ? bottom - 1 : bottom);
            // Six judgeCoupon requests are three coupons checked once each by the first load and
            // again by this refresh; the list must also be back at three items.
            return server.requests.stream().filter(q -> q.startsWith("index.php/napi/Coupon/judgeCoupon?")).count() == 6
                    && list.getAdapter().getCount() == 3;
        });
        assertEquals(2, server.requests.stream().filter(q -> q.startsWith("index.php/napi/Coupon/getCoupon?")).count());
        assertEquals(3, list.getAdapter().getCount());
        // Row 2 still reads 已领取 after the reload, so the held mark now comes from the server's
        // answer and not only from the earlier click.
        assertEquals("已领取", text(row(list, 2), R.id.tv_get));

        // a refresh whose held check fails says so
        server.route("index.php/napi/Coupon/judgeCoupon", r -> { throw new RuntimeException("down"); });
        assertTrue(((SmartRefreshLayout) a.findViewById(R.id.refreshLayout)).autoRefresh());
        toast("请求失败");
    }

    private static View row(ListView list, int position) {
        // Asks the adapter for a new view with no convertView, so the row is bound from current
        // data but is not the one on screen; clicks on it still reach the adapter's handlers, as
        // the claim above shows.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void myUnusedCouponShowsItsQrCode() {
        login("1");
        // Coupon 72 is held unused by user 1: the page shows the pending tip, amount 2000 and
        // name, keeps the coupon layout, hides the used one and then sets its QR code after
        // loading.
        CouponDetailActivity unused = open(CouponDetailActivity.class, "coupon_id", "72");
        Wait.until(() -> "优惠券待核销".equals(text(unused, R.id.tv_tip)));
        assertEquals("2000", text(unused, R.id.tv_coupon_money));
        assertEquals("购车抵扣券", text(unused, R.id.tv_coupon_name));
        assertEquals(View.VISIBLE, unused.findViewById(R.id.layout_coupon).getVisibility());
        assertEquals(View.GONE, unused.findViewById(R.id.layout_coupon_used).getVisibility());
        Wait.until(() -> ((ImageView) unused.findViewById(R.id.iv_qrcode)).getDrawable() != null);
    }

    @Test
    public void testDriveChecksRunInFormOrderThenTheBookingIsStored() {
        login("1");
        ApplyTryDriveActivity a = open(ApplyTryDriveActivity.class, "distributor_id", "71");
        // With nothing chosen, submit fails first on the brand; the car picker also refuses before
        // a brand is chosen, and ShadowToast.reset() lets the same message be awaited again.
        a.findViewById(R.id.tv_submit).performClick();
        toast("请选择品牌");
        ShadowToast.reset();
        a.findViewById(R.id.layout_car).performClick();
        toast("请选择品牌");

        a.findViewById(R.id.layout_brand).performClick();
        // The brand wheel holds 6 brands and index 3 is 丰田; the car wheel then offers 2 cars, and
        // index 1 is goods 708, as the stored booking shows.
        pick(6, 3);
        assertEquals("丰田", text(a, R.id.tv_brand));
        a.findViewById(R.id.tv_submit).performClick();
        toast("请选择车辆");
        a.findViewById(R.id.layout_car).performClick();
        pick(2, 1);
        assertEquals("丰田红杉 3.5T", text(a, R.id.tv_car));

        a.findViewById(R.id.tv_submit).performClick();
        toast("请输入联系人姓名");
        ((EditText) a.findViewById(R.id.et_name)).setText(" 张先生 ");
        a.findViewById(R.id.tv_submit).performClick();
        toast("请输入联系方式");
        ((EditText) a.findViewById(R.id.et_phone)).setText("1380000");
        a.findViewById(R.id.tv_submit).performClick();
        toast("请输入正确的手机号码");
        assertTrue(server.filter("testdrives", "distributor_id", "71").isEmpty());

        ((EditText) a.findViewById(R.id.et_phone)).setText("13800000001");
        a.findViewById(R.id.tv_submit).performClick();
        // Success shows as the activity finishing, after which the latest toast must be 预约成功.
        Wait.until(a::isFinishing);
        assertEquals("预约成功", ShadowToast.getTextOfLatestToast());
        JsonObject booking = server.filter("testdrives", "distributor_id", "71").get(0);
        assertEquals("1", booking.get("user_id").getAsString());
        assertEquals("708", booking.get("goods_id").getAsString());
        assertEquals("张先生", booking.get("user_name").getAsString());
        assertEquals("13800000001", booking.get("user_phone").getAsString());
    }

    /** Waits for the shown wheel dialog to hold size items, turns it to index and confirms. */
    private static void pick(int size, int index) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        WheelView wheel = dialog.findViewById(R.id.wheelView);
        // The wheel's items arrive after the dialog opens, so the adapter and its size are awaited
        // before turning it; confirming must then close the dialog.
        Wait.until(() -> wheel.getAdapter() != null && wheel.getAdapter().getItemsCount() == size);
        wheel.setCurrentItem(index);
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void dynamicsListOpenOneAndSaveAnImage() throws Exception {
        DynamicListActivity list = open(DynamicListActivity.class, "distributor_id", "71");
        // Store 71 has 3 dynamics, and the first listed is the one the store page showed.
        Wait.until(() -> count(list, R.id.recyclerView) == 3);
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        Wait.until(() -> rv.findViewHolderForAdapterPosition(0) != null);
        assertEquals("新年到店有礼", text(rv.findViewHolderForAdapterPosition(0).itemView, R.id.tv_name));
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = started(list, DynamicDetailActivity.class);
        // Opened from the public list, the detail gets no isManager extra, and its more menu stays
        // hidden.
        assertFalse(open.hasExtra("isManager"));

        // Empties the image folder first, so the single file found after the long press is the
        // saved image; listFiles gives null when the folder does not exist, which the loop allows.
        File dir = new File(FileConstants.IMG_PATH);
        File[] old = dir.listFiles();
        for (int i = 0; old != null && i < old.length; i++) {
            old[i].delete();
        }
        DynamicDetailActivity detail = Robolectric.buildActivity(DynamicDetailActivity.class, open).setup().get();
        // 1/2 means the first of the dynamic's two images.
        assertEquals("1/2", text(detail, R.id.tv_title));
        assertEquals("新年到店有礼", text(detail, R.id.tv_name));
        assertEquals(View.GONE, detail.findViewById(R.id.iv_more).getVisibility());
        // The preview view is created by the pager and its image set later, so both are awaited.
        Wait.until(() -> detail.findViewById(R.id.preview_image) != null
                && ((ImageView) detail.findViewById(R.id.preview_image)).getDrawable() != null);
        longPress(detail.findViewById(R.id.preview_image));
        toast("保存成功");
        File[] saved = dir.listFiles();
        assertEquals(1, saved.length);
        // The saved file must match byte for byte the uploaded image of the same name, so saving
        // keeps both the name and the data; the path is resolved from the working directory.
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/public/uploads/goods/" + saved[0].getName()).toPath()),
                Files.readAllBytes(saved[0].toPath()));
    }

    /** A finger held down past the long-press time (PhotoView takes long presses through its gesture detector). */
    private static void longPress(View view) {
        // Both events share downTime t, and the looper advances by the long-press timeout plus 200
        // ms between them, so the detector's delayed long-press fires before the up arrives.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        long up = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, up, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    @Test
    public void managerDeletesADynamic() {
        // Built from the server's own row 72 through Gson, so its fields match the stored dynamic;
        // isManager true shows the more menu.
        Dtakecar dtakecar = new Gson().fromJson(server.find("dtakecar", "dtakecar_id", "72").toString(), Dtakecar.class);
        Intent intent = new Intent().putExtra("dtakecar", dtakecar).putExtra("isManager", true);
        DynamicDetailActivity a = Robolectric.buildActivity(DynamicDetailActivity.class, intent).setup().get();
        assertEquals("1/1", text(a, R.id.tv_title));
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_more).getVisibility());
        a.findViewById(R.id.iv_more).performClick();
        Dialog cancel = ShadowDialog.getLatestDialog();
        // Cancel closes the menu without deleting, so row 72 is still on the server.
        cancel.findViewById(R.id.tv_cancle).performClick();
        assertFalse(cancel.isShowing());
        assertNotNull(server.find("dtakecar", "dtakecar_id", "72"));

        a.findViewById(R.id.iv_more).performClick();
        // Delete removes row 72, finishes the page and leaves 2 of store 71's 3 dynamics.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete).performClick();
        Wait.until(a::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertNull(server.find("dtakecar", "dtakecar_id", "72"));
        assertEquals(2, server.filter("dtakecar", "distributor_id", "71").size());
    }
}
