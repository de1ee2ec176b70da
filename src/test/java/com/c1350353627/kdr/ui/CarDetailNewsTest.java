/*
 * Robolectric tests that drive the car detail, news video detail, article detail, collection list
 * and coupon screens against a StubServer started fresh before each test. They check both what the
 * screens show and the rows and requests the server recorded. Screens fill their views from
 * network replies after setup, so every check on loaded data first waits with Wait.until. setUp
 * logs out of the shared UserHelp singleton, so each test starts signed out unless it calls
 * SellerToolsTest.login. Navigation is followed by taking the next started intent from the
 * Robolectric shadow and opening it again by hand with open.
 */
package com.c1350353627.kdr.ui;

import static com.c1350353627.kdr.ui.SellerToolsTest.login;
import static com.c1350353627.kdr.ui.SellerToolsTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.c1350353627.kdr.R;
import com.c1350353627.kdr.Wait;
import com.c1350353627.kdr.constants.FileConstants;
import com.c1350353627.kdr.helps.UserHelp;
import com.c1350353627.kdr.ui.activity.ArticleDetailActivity;
import com.c1350353627.kdr.ui.activity.ChatActivity;
import com.c1350353627.kdr.ui.activity.CouponDetailActivity;
import com.c1350353627.kdr.ui.activity.DepositPayActivity;
import com.c1350353627.kdr.ui.activity.LoginActivity;
import com.c1350353627.kdr.ui.activity.MyCollectActivity;
import com.c1350353627.kdr.ui.activity.MyCouponActivity;
import com.c1350353627.kdr.ui.activity.ProductDetailActivity;
import com.c1350353627.kdr.ui.activity.PublishCarResActivity;
import com.c1350353627.kdr.ui.activity.ZiXunDetailActivity;
import com.youth.banner.Banner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubserver.StubServer;

/** The car detail screen itself, copying a car, news and article details, my collection and my coupons. */
@RunWith(RobolectricTestRunner.class)
public class CarDetailNewsTest {

    /**
     * The server for the current test. Its filter, find and requests views are read to check what
     * the screens sent, not only what they display.
     */
    private StubServer server;

    @Before
    public void setUp() {
        // Started before the logout so that any call the logout makes already has a server to
        // reach.
        server = StubServer.start();
        // UserHelp is a singleton that outlives each test, so a login from an earlier test would
        // leak into the next one without this line.
        UserHelp.getInstance().logout();
    }

    /**
     * Reads a TextView inside a view such as a list row or a dialog's decor view; it throws
     * ClassCastException if id names some other kind of view.
     */
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Only the most recent toast is compared, and it must match exactly. A later toast with other
     * text therefore hides the one being awaited, and the wait runs until Wait gives up.
     */
    private static void toast(String text) {
        Wait.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setClass replaces any component already on the intent, so an intent taken from another
        // screen's started-activity queue opens here too. setup() runs create, start and resume
        // before returning.
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    /** The car detail as ProductListAdapter opens it, once the car and its store have arrived. */
    private static ProductDetailActivity detail(String goodsId) {
        ProductDetailActivity a = open(ProductDetailActivity.class, new Intent().putExtra("goods_id", goodsId));
        // Both labels are checked because the car and its store reach the screen separately;
        // waiting for just one would let store assertions run too early.
        Wait.until(() -> text(a, R.id.tv_name).length() > 0 && text(a, R.id.tv_store_name).length() > 0);
        return a;
    }

    private static Dialog dialogAfter(View button) {
        button.performClick();
        // getLatestDialog is the last dialog shown anywhere, so if the click shows none, the
        // caller gets an older dialog or null instead of a fresh one.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void carDetailShowsTheCarItsStoreAndOpensItsDialogs() {
        // User 5 is logged in here; this user already holds the car's own coupon, which the coupon
        // dialog below relies on.
        login("5", 0, null);
        ProductDetailActivity a = detail("11");
        assertEquals("2024款 奔驰GLE 450 4MATIC 豪华型", text(a, R.id.tv_title));
        assertEquals("72.80万", text(a, R.id.tv_money));
        // The guidance price is hidden for this login, while the salesperson in the next test sees
        // it filled.
        assertEquals(View.GONE, a.findViewById(R.id.tv_guidance).getVisibility());
        assertEquals("曜岩黑/棕色", text(a, R.id.tv_cartype_color));
        assertEquals(3, ((RecyclerView) a.findViewById(R.id.rv_lable)).getAdapter().getItemCount());
        assertEquals(4, ((RecyclerView) a.findViewById(R.id.rv_appearance_img)).getAdapter().getItemCount());
        assertEquals("官方自营店", text(a, R.id.tv_store_name));
        assertEquals(View.GONE, a.findViewById(R.id.tv_copy).getVisibility());
        // Exactly one car_views row for goods 11 proves the screen records the visit once when it
        // opens, not once per reply.
        assertEquals(1, server.filter("car_views", "goods_id", "11").size());
        // The banner fills after its own reply; the count of three is one video plus two images.
        Wait.until(() -> ((Banner) a.findViewById(R.id.banner)).getRealCount() == 3); // video and two images
        assertEquals("￥2000.0 ", text(a, R.id.tv_coupon_money));
        RecyclerView strip = a.findViewById(R.id.rv_zixun);
        Wait.until(() -> strip.getAdapter().getItemCount() == 2);

        assertEquals("收藏", text(dialogAfter(a.findViewById(R.id.iv_more)).getWindow().getDecorView(), R.id.tv_collect));
        ListView phones = dialogAfter(a.findViewById(R.id.tv_phone_consulte)).findViewById(R.id.listView);
        // The phone list in the consult dialog loads after the dialog opens, so its count is
        // awaited rather than read at once.
        Wait.until(() -> phones.getAdapter().getCount() == 2);

        // the coupons the screen fetched, user 5 already holding the car's own one
        ListView coupons = dialogAfter(a.findViewById(R.id.layout_coupon)).findViewById(R.id.listView);
        // Row 1 is the coupon user 5 already holds, so its button shows the held label instead of
        // the claim action.
        assertEquals("已领取", text(coupons.getAdapter().getView(1, null, coupons), R.id.tv_get));
        coupons.getAdapter().getView(0, null, coupons).findViewById(R.id.tv_get).performClick();
        toast("领取成功");
        assertEquals(2, server.filter("couponlist", "user_id", "5").stream().filter(r -> r.get("couponlist_state").getAsInt() == 1).count());

        Dialog colors = dialogAfter(a.findViewById(R.id.tv_order));
        // The color dialog is confirmed without touching any option, so the order is stored with
        // the value the screen sends when no color is chosen.
        colors.findViewById(R.id.tv_next).performClick();
        // The order is created on the server before DepositPayActivity starts, so the start is
        // awaited rather than read at once.
        Wait.until(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent pay = shadowOf(a).getNextStartedActivity();
        assertEquals(DepositPayActivity.class.getName(), pay.getComponent().getClassName());
        // The order id passed to the pay screen is used to find the stored order and check its
        // color.
        assertEquals("随机", server.find("orders", "order_id", pay.getStringExtra("order_id")).get("order_color").getAsString());
    }

    @Test
    public void anApprovedSalespersonCopiesTheCarIntoTheOpenPublishScreen() {
        login("5", 1, "9");
        // setApplyState(1) marks user 5 as approved locally. The copy check still refuses, so the
        // refusal must come from what the server says about user 5.
        UserHelp.getInstance().setApplyState(1); // a state kept from before; the backend no longer knows user 5 as a seller
        ProductDetailActivity plain = detail("12");
        plain.findViewById(R.id.tv_copy).performClick();
        toast("您还没有获取销售或者经销商权限");
        // A null next activity proves the refusal toast came without opening the publish screen.
        assertTrue(shadowOf(plain).getNextStartedActivity() == null);

        login("3", 1, "3");
        UserHelp.getInstance().setApplyState(1);
        ProductDetailActivity a = detail("12");
        // For salesperson 3 the guidance row is visible and shows its empty-price text.
        assertEquals("底价：暂无", text(a, R.id.tv_guidance));
        a.findViewById(R.id.tv_copy).performClick();
        toast("复制成功");
        Intent publish = shadowOf(a).getNextStartedActivity();
        assertEquals(PublishCarResActivity.class.getName(), publish.getComponent().getClassName());
        // The default passed is true, so false here proves the extra was set to false and not
        // merely missing.
        assertEquals(false, publish.getBooleanExtra("isDealer", true));
        PublishCarResActivity p = open(PublishCarResActivity.class, publish);
        // The copied car fills the vehicle row of the publish screen as soon as it opens.
        assertEquals("美规-宝马-宝马X5-2023款 宝马X5 xDrive40i 美规", text(p, R.id.tv_car_res));
    }

    @Test
    public void newsDetailPlaysLikesDownloadsAndLeadsToTheCarAndChat() {
        // opened from the car detail's video strip
        ProductDetailActivity car = detail("11");
        RecyclerView strip = car.findViewById(R.id.rv_zixun);
        Wait.until(() -> strip.getAdapter().getItemCount() == 2);
        // Without a measure and layout pass the RecyclerView creates no view holders, and
        // findViewHolderForAdapterPosition would return null.
        strip.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        strip.layout(0, 0, 1080, 400);
        strip.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent news = shadowOf(car).getNextStartedActivity();
        assertEquals("1", news.getStringExtra("id"));

        ZiXunDetailActivity a = open(ZiXunDetailActivity.class, news);
        // Waiting for more than one character is the sign that the record arrived; a loaded label
        // such as 赞12 has three.
        Wait.until(() -> text(a, R.id.tv_zan_num).length() > 1);
        assertEquals("赞12", text(a, R.id.tv_zan_num));
        VideoView video = a.findViewById(R.id.videoView);
        assertEquals("http://127.0.0.1:18080/public/uploads/video/intro1.mp4", shadowOf(video).getVideoPath());
        a.findViewById(R.id.iv_play).performClick();
        // Tapping play hides the play button at once, with no reply to wait for.
        assertEquals(View.GONE, a.findViewById(R.id.iv_play).getVisibility());
        a.findViewById(R.id.layout_zan).performClick();
        Wait.until(() -> "赞13".equals(text(a, R.id.tv_zan_num)));
        assertEquals(13, server.find("videocars", "videocar_id", "1").get("videocar_up").getAsInt());

        a.findViewById(R.id.layout_download).performClick();
        toast("下载成功");
        // The download writes the file named by the URL's last segment into
        // FileConstants.VIDEO_PATH.
        assertTrue(new File(FileConstants.VIDEO_PATH, "intro1.mp4").length() > 0);

        a.findViewById(R.id.layout_detail).performClick();
        assertEquals("11", shadowOf(a).getNextStartedActivity().getStringExtra("goods_id"));
        a.findViewById(R.id.layout_kefu).performClick();
        // Chat while signed out opens LoginActivity instead of ChatActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        login("5", 0, null);
        a.findViewById(R.id.layout_kefu).performClick();
        Intent chat = shadowOf(a).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // After login the same button opens ChatActivity with the userID extra taken from the news
        // record.
        assertEquals("CARSHOP_U_1", chat.getStringExtra("userID"));

        // news about no car of ours hides the car link
        ZiXunDetailActivity other = open(ZiXunDetailActivity.class, new Intent().putExtra("id", "3"));
        Wait.until(() -> text(other, R.id.tv_zan_num).length() > 1);
        // INVISIBLE, not GONE, keeps the link's space in the layout while hiding it.
        assertEquals(View.INVISIBLE, other.findViewById(R.id.layout_detail).getVisibility());
    }

    @Test
    public void newsDetailIgnoresTapsBeforeItsRecordAndClosesAFailedDownload() {
        // Every details request now fails with "busy". The previous handler is kept in details so
        // it can be restored below.
        StubServer.Handler details = server.route("index.php/api/Videocar/details", r -> { throw new StubServer.Fail("busy"); });
        ZiXunDetailActivity a = open(ZiXunDetailActivity.class, new Intent().putExtra("id", "1"));
        // This first waits for the request to be sent, then idles so the failure is handled before
        // the taps.
        Wait.until(() -> server.requests.stream().anyMatch(q -> q.startsWith("index.php/api/Videocar/details")));
        Wait.idle(200);
        a.findViewById(R.id.layout_detail).performClick();
        a.findViewById(R.id.layout_download).performClick();
        a.findViewById(R.id.layout_zan).performClick();
        // None of the three taps started an activity or showed a dialog, because there is no
        // record yet for them to act on.
        assertTrue(shadowOf(a).getNextStartedActivity() == null && ShadowDialog.getLatestDialog() == null);

        // the video file is gone from the server: the download fails and its dialog closes
        server.route("index.php/api/Videocar/details", details);
        // The stored row is edited while holding the server's lock, so the edit does not
        // interleave with other code that locks the same object.
        synchronized (server) {
            server.find("videocars", "videocar_id", "1").addProperty("videocar_url", "/video/gone.mp4");
        }
        ZiXunDetailActivity b = open(ZiXunDetailActivity.class, new Intent().putExtra("id", "1"));
        Wait.until(() -> text(b, R.id.tv_zan_num).length() > 1);
        b.findViewById(R.id.layout_download).performClick();
        toast("下载失败");
        // The progress dialog shown for the download is dismissed after the failure toast.
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void articleShowsItsPageCountsALikeAndShares() {
        ArticleDetailActivity a = open(ArticleDetailActivity.class, new Intent().putExtra("article_id", "1"));
        Wait.until(() -> text(a, R.id.tv_title).length() > 0);
        assertEquals("平行进口车购车指南", text(a, R.id.tv_title));
        // The WebView shadow keeps the last HTML given to loadDataWithBaseURL, which holds the
        // article body and its image path.
        String page = shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("public/uploads/goods/car2.png") && page.contains("选车、定金、提车三步走。"));
        // Opening the article raises the stored thumbs count to 8, and the screen does this on its
        // own without a tap.
        Wait.until(() -> server.find("articles", "article_id", "1").get("thumbs").getAsInt() == 8);
        Dialog share = dialogAfter(a.findViewById(R.id.iv_more));
        // Articles cannot be collected, so the share dialog hides the collect option.
        assertEquals(View.GONE, share.findViewById(R.id.layout_collect).getVisibility());
        share.findViewById(R.id.layout_link).performClick();
        toast("复制成功");
    }

    @Test
    public void carsCollectedInTheDetailAppearInMyCollectionAndUncollectedOnesLeave() {
        login("5", 0, null);
        // The controller is kept so the list screen can be cycled through its lifecycle later,
        // which makes it reload.
        ActivityController<MyCollectActivity> c = Robolectric.buildActivity(MyCollectActivity.class).setup();
        MyCollectActivity list = c.get();
        Wait.until(() -> rows(list, R.id.recyclerView).size() == 1);
        assertEquals("2022款 3.5L 四驱 LE", text(rows(list, R.id.recyclerView).get(0), R.id.tv_name));

        ProductDetailActivity car = detail("11");
        // The collect dialog depends on the isCollection reply, so tapping before it arrives could
        // send the wrong action.
        Wait.until(() -> server.requests.stream().anyMatch(q -> q.startsWith("index.php/api/Collection/isCollection")));
        dialogAfter(car.findViewById(R.id.iv_more)).findViewById(R.id.layout_collect).performClick();
        toast("收藏成功");
        // Stopping and restarting the list screen makes it fetch again; the wait below shows the
        // new car has arrived.
        c.pause().stop().restart().start().resume();
        Wait.until(() -> rows(list, R.id.recyclerView).size() == 2);
        View first = rows(list, R.id.recyclerView).get(0);
        // The newly collected car is listed first, ahead of the one that was already there.
        assertEquals("2024款 奔驰GLE 450 4MATIC 豪华型", text(first, R.id.tv_name));

        // the row opens the car, where it is shown collected; uncollecting it takes it off the list
        first.performClick();
        ProductDetailActivity again = open(ProductDetailActivity.class, shadowOf(list).getNextStartedActivity());
        Wait.until(() -> text(again, R.id.tv_name).length() > 0);
        // The pause gives the isCollection reply time to land, so the dialog shows the uncollect
        // label.
        Wait.idle(200);
        Dialog share = dialogAfter(again.findViewById(R.id.iv_more));
        assertEquals("取消收藏", text(share.getWindow().getDecorView(), R.id.tv_collect));
        share.findViewById(R.id.layout_collect).performClick();
        toast("取消成功");
        c.pause().stop().restart().start().resume();
        Wait.until(() -> rows(list, R.id.recyclerView).size() == 1);
        assertEquals("2022款 3.5L 四驱 LE", text(rows(list, R.id.recyclerView).get(0), R.id.tv_name));
    }

    @Test
    public void myCouponsListByStateAndATapOpensTheCouponDetail() {
        login("5", 0, null);
        MyCouponActivity a = open(MyCouponActivity.class, new Intent());
        // The default tab lists the one coupon user 5 holds unused.
        Wait.until(() -> rows(a, R.id.recyclerView).size() == 1);
        View held = rows(a, R.id.recyclerView).get(0);
        assertEquals("GLE专享保养券", text(held, R.id.tv_coupon_name));
        assertEquals("官方自营", text(held, R.id.tv_store_name));
        a.findViewById(R.id.rb_used).performClick();
        // Switching tabs reloads the list, so both non-emptiness and the first name are awaited.
        Wait.until(() -> !rows(a, R.id.recyclerView).isEmpty() && "之星到店礼".equals(text(rows(a, R.id.recyclerView).get(0), R.id.tv_coupon_name)));

        rows(a, R.id.recyclerView).get(0).performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(CouponDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The row passes its coupon_id to CouponDetailActivity, here 4.
        assertEquals("4", detail.getStringExtra("coupon_id"));
        CouponDetailActivity d = open(CouponDetailActivity.class, detail);
        Wait.until(() -> text(d, R.id.tv_tip).length() > 0);
        assertEquals("已优惠1000元", text(d, R.id.tv_used_money));
        assertEquals("优惠券已核销", text(d, R.id.tv_tip));
        // A used coupon hides the usable coupon layout and shows the used one instead.
        assertEquals(View.GONE, d.findViewById(R.id.layout_coupon).getVisibility());
        assertEquals(View.VISIBLE, d.findViewById(R.id.layout_coupon_used).getVisibility());
        // The QR image is set later than the text fields, so it is awaited on its own.
        Wait.until(() -> ((android.widget.ImageView) d.findViewById(R.id.iv_qrcode)).getDrawable() != null);
    }
}
