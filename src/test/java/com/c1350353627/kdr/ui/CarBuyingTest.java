/*
 * Tests the car detail's dialogs and the deposit payment against StubServer, showing each dialog
 * over a plain activity created in setUp. The models are built the way the detail screen gets
 * them: car() makes the real getGlobal call through RemoteAPI and parses its message field, and
 * coupons are read from the server's coupons table. Each test then clicks through a dialog or
 * screen and checks both the UI and the rows the server stored, polling the main looper for
 * answers.
 */
package com.c1350353627.kdr.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.c1350353627.kdr.R;
import com.c1350353627.kdr.Wait;
import com.c1350353627.kdr.helps.UserHelp;
import com.c1350353627.kdr.model.CarDetail;
import com.c1350353627.kdr.model.Coupon;
import com.c1350353627.kdr.model.User;
import com.c1350353627.kdr.net.OnSuccessAndFaultListener;
import com.c1350353627.kdr.net.OnSuccessAndFaultObserver;
import com.c1350353627.kdr.net.RemoteAPI;
import com.c1350353627.kdr.ui.activity.DepositPayActivity;
import com.c1350353627.kdr.ui.activity.LoginActivity;
import com.c1350353627.kdr.ui.activity.OrderListActivity;
import com.c1350353627.kdr.ui.activity.PreviewImgListActivity;
import com.c1350353627.kdr.ui.dialog.ChooseColorDialog;
import com.c1350353627.kdr.ui.dialog.GetCouponDialog;
import com.c1350353627.kdr.ui.dialog.PhoneConsulteDialog;
import com.c1350353627.kdr.ui.dialog.ShareDialog;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.disposables.Disposable;
import stubserver.StubServer;

/**
 * The car detail's dialogs (coupons, share and collect, phone, order) and the deposit payment, against
 * the backend stand-in. The dialogs get what ProductDetailActivity hands them (the car from getGlobal,
 * the coupons from getCarCoupon); they are shown over a plain activity.
 */
@RunWith(RobolectricTestRunner.class)
public class CarBuyingTest {

    private StubServer server;
    private Activity host;

    @Before
    public void setUp() {
        server = StubServer.start();
        UserHelp.getInstance().logout();
        // A bare Activity hosts the dialogs, and its shadow records the activities they start.
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static void login(String userId) {
        // Only user_id is set, and the login goes through UserHelp without any request.
        UserHelp.getInstance().login(new Gson().fromJson("{\"user_id\":\"" + userId + "\"}", User.class));
    }

    private static void toast(String text) {
        Wait.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The car as ProductDetailActivity reads it from getGlobal. */
    private static CarDetail car(String goodsId) {
        // A one-element array lets the anonymous listener hand the body back, because a captured
        // local must be effectively final.
        String[] body = new String[1];
        RemoteAPI.getGlobal(goodsId, "4", new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            public void onSubscribe(Disposable d) {
            }

            public void onSuccess(String json) {
                body[0] = json;
            }

            public void onFault(String errorMsg) {
            }
        }));
        // The answer arrives on the main looper, so the test idles it until onSuccess stores the
        // body; a fault leaves body[0] null, and the wait fails after 10 s.
        Wait.until(() -> body[0] != null);
        try {
            // The message field holds the car as JSON text that Gson maps to CarDetail; a missing
            // field throws JSONException, which is rethrown as IllegalStateException.
            return new Gson().fromJson(new JSONObject(body[0]).getString("message"), CarDetail.class);
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private JsonObject held(String user, String coupon) {
        // Returns the user's couponlist row for that coupon, or null when the user does not hold
        // it.
        return server.filter("couponlist", "user_id", user).stream()
                .filter(r -> r.get("coupon_id").getAsString().equals(coupon)).findFirst().orElse(null);
    }

    @Test
    public void couponIsClaimedOnceAndAHeldOneIsRefused() {
        login("5");
        List<Coupon> coupons = new ArrayList<>();
        for (String id : new String[]{"1", "2"}) {
            coupons.add(new Gson().fromJson(server.find("coupons", "coupon_id", id), Coupon.class));
        }
        // The dialog reads the claimed state from the model it is given, so setting the flag here
        // makes coupon 2's row show as claimed.
        coupons.get(1).setGet(true); // judgeCoupon: user 5 holds coupon 2
        GetCouponDialog dialog = new GetCouponDialog(host, coupons);
        dialog.show();
        ListView list = dialog.findViewById(R.id.listView);
        // Rows are built directly through the adapter, so the list does not need to be laid out.
        View held = list.getAdapter().getView(1, null, list);
        assertEquals("已领取", ((TextView) held.findViewById(R.id.tv_get)).getText().toString());
        // Clicking a claimed row gives the already-claimed toast.
        held.findViewById(R.id.tv_get).performClick();
        toast("您已领取过该优惠券");

        View free = list.getAdapter().getView(0, null, list);
        assertEquals("￥2000.0 ", ((TextView) free.findViewById(R.id.tv_coupon_money)).getText().toString());
        assertEquals("点击领取", ((TextView) free.findViewById(R.id.tv_get)).getText().toString());
        // A successful claim closes the dialog, flags the model as claimed, leaves a coupon_num of
        // 9 and stores a couponlist row with state 1.
        free.findViewById(R.id.tv_get).performClick();
        toast("领取成功");
        assertFalse(dialog.isShowing());
        assertTrue(coupons.get(0).isGet());
        assertEquals(9, server.find("coupons", "coupon_id", "1").get("coupon_num").getAsInt());
        assertEquals("1", held("5", "1").get("couponlist_state").getAsString());

        // a second claim (a page loaded before the first) is refused by the backend
        Coupon stale = new Gson().fromJson(server.find("coupons", "coupon_id", "1"), Coupon.class);
        GetCouponDialog again = new GetCouponDialog(host, new ArrayList<>(Arrays.asList(stale)));
        again.show();
        ListView list2 = again.findViewById(R.id.listView);
        // Clearing the toasts makes toast() wait for a new toast, not the identical one from the
        // first claim.
        ShadowToast.reset();
        list2.getAdapter().getView(0, null, list2).findViewById(R.id.tv_get).performClick();
        toast("您已领取过该优惠券");
        // The refused claim leaves the dialog open and leaves exactly one couponlist row for user
        // 5 and coupon 1.
        assertTrue(again.isShowing());
        assertEquals(1, server.filter("couponlist", "user_id", "5").stream().filter(r -> r.get("coupon_id").getAsString().equals("1")).count());
    }

    @Test
    public void collectNeedsLoginLinkIsCopiedAndASalespersonCardCarriesTheSale() throws Exception {
        CarDetail car = car("11");
        // The banner is laid out at 200 by 120, so it already has a size when ShareDialog receives
        // it.
        View banner = new FrameLayout(host);
        banner.layout(0, 0, 200, 120);
        View share = host.getLayoutInflater().inflate(R.layout.share_car, null);

        // not logged in: collect opens the login page and stores nothing
        ShareDialog guest = new ShareDialog(host, false, car, banner, share);
        guest.show();
        guest.findViewById(R.id.layout_collect).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        assertTrue(server.filter("collections", "goods_id", "11").isEmpty());

        ShareDialog link = new ShareDialog(host, false, car, banner, share);
        link.show();
        link.findViewById(R.id.layout_link).performClick();
        ClipboardManager cm = (ClipboardManager) host.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied link is built from the car's goods id.
        assertEquals("http://127.0.0.1:18080/mobile/index/car?goodsId=11", cm.getPrimaryClip().getItemAt(0).getText().toString());
        toast("复制成功");

        // WeChat friend: for a salesperson, a platform car's card carries the sale id and name from isSale
        login("3");
        ShareDialog wx = new ShareDialog(host, false, car, banner, share);
        wx.show();
        // Collects the requests the dialog sends to the share SDK, so the test can read the card
        // back once one has arrived.
        List<Object> sent = SellerToolsTest.recordWeChat(wx);
        wx.findViewById(R.id.layout_weixin).performClick();
        Wait.until(() -> sent.size() == 1);
        WXMiniProgramObject card = (WXMiniProgramObject) ((SendMessageToWX.Req) sent.get(0)).message.mediaObject;
        // The expected path joins its fields with a double ampersand, and saleId matches the
        // logged-in user 3.
        assertEquals("/pages/index/index?goodsId=11&&distributorId=1&&saleId=3&&salename=王销售", card.path);
    }

    @Test
    public void phoneConsultationListsTheStorePhonesAndDials() {
        PhoneConsulteDialog dialog = new PhoneConsulteDialog(host, "11");
        dialog.show();
        ListView list = dialog.findViewById(R.id.listView);
        // The phone rows come from the server, so the test waits until the adapter holds two of
        // them.
        Wait.until(() -> list.getAdapter().getCount() == 2);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("销售顾问小刘", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        // Tapping a row starts a dial intent for that row's number rather than placing a call.
        list.performItemClick(row, 1, 1);
        Intent dial = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000011", dial.getData().toString());
    }

    @Test
    public void orderIsStoredAndTheDepositIsPaidOffline() {
        login("5");
        ChooseColorDialog dialog = new ChooseColorDialog(host, car("11"));
        dialog.show();
        RecyclerView colors = dialog.findViewById(R.id.recyclerView);
        // The dialog's RecyclerView is measured and laid out by hand, so its rows exist as
        // children that can be clicked.
        colors.measure(0, 0);
        colors.layout(0, 0, 1000, 1000);
        assertEquals(3, colors.getAdapter().getItemCount());
        colors.getChildAt(1).performClick(); // 曜岩黑/棕色 instead of the preselected 随机
        dialog.findViewById(R.id.tv_next).performClick();
        // The order is found by user in the orders table once the request has stored it.
        Wait.until(() -> server.filter("orders", "ouder_user_id", "5").size() == 1);
        JsonObject order = server.filter("orders", "ouder_user_id", "5").get(0);
        assertEquals("曜岩黑/棕色", order.get("order_color").getAsString());
        assertEquals("2024款 奔驰GLE 450 4MATIC 豪华型", order.get("order_car_name").getAsString());
        // The payment screen starts after the order is stored, so the test waits for that start;
        // its intent must carry the new order's id.
        Wait.until(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent pay = shadowOf(host).getNextStartedActivity();
        assertEquals(order.get("order_id").getAsString(), pay.getStringExtra("order_id"));
        // unpaid: not under the paid tab
        OrderListActivity orders = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        RecyclerView rows = orders.findViewById(R.id.recyclerView);
        // The order list loads from the server, so each tab's count is awaited; the new order is
        // the only row in the first tab.
        Wait.until(() -> rows.getAdapter().getItemCount() == 1);
        orders.findViewById(R.id.rb_paid).performClick();
        Wait.until(() -> rows.getAdapter().getItemCount() == 0);

        DepositPayActivity a = Robolectric.buildActivity(DepositPayActivity.class, pay).setup().get();
        TextView number = a.findViewById(R.id.tv_order_number);
        // The order number and the amount both come from a request, so the test waits until both
        // are filled.
        Wait.until(() -> number.getText().length() > 0 && ((TextView) a.findViewById(R.id.tv_money)).getText().length() > 0);
        assertEquals("订单号：" + order.get("order_number").getAsString(), number.getText().toString());
        assertEquals("￥5000", ((TextView) a.findViewById(R.id.tv_money)).getText().toString());
        ((RadioButton) a.findViewById(R.id.rb_offline)).setChecked(true);
        a.findViewById(R.id.tv_pay).performClick();
        // Choosing offline payment opens a dialog, and confirming it with an empty sale name is
        // refused with a toast.
        Dialog offline = ShadowDialog.getLatestDialog();
        offline.findViewById(R.id.tv_confirm).performClick();
        toast("请输入与您对接的销售姓名");
        ((EditText) offline.findViewById(R.id.et_sale_name)).setText(" 王销售 ");
        ((EditText) offline.findViewById(R.id.et_company_name)).setText("某某汽车贸易公司");
        offline.findViewById(R.id.tv_confirm).performClick();
        Wait.until(a::isFinishing);
        // order still refers to the server's own row, so the values the request wrote can be read
        // from it directly: the padded sale name is stored trimmed, and the confirmed offline
        // payment sets pay_state to 2.
        assertEquals("王销售", order.get("sale_name").getAsString());
        assertEquals("某某汽车贸易公司", order.get("company_name").getAsString());
        assertEquals(2, order.get("pay_state").getAsInt());
    }

    @Test
    public void appPaymentsLeaveTheDepositUnpaidUntilItIsPaid() {
        login("5");
        JsonObject order = new JsonObject();
        order.addProperty("order_number", "DJ1001");
        order.addProperty("ouder_user_id", "5");
        order.addProperty("order_car_name", "2024款 奥迪A6L");
        order.addProperty("order_color", "随机");
        order.addProperty("order_img", "/goods/car3.png");
        order.addProperty("order_money", 5000);
        order.addProperty("pay_state", 0);
        // insert assigns the order_id on this same object, and the test reads it back from there
        // for the intent.
        server.insert("orders", "order_id", order);
        ActivityController<DepositPayActivity> c = Robolectric.buildActivity(DepositPayActivity.class,
                new Intent().putExtra("order_id", order.get("order_id").getAsString())).setup();
        DepositPayActivity a = c.get();
        Wait.until(() -> ((TextView) a.findViewById(R.id.tv_order_number)).getText().length() > 0);

        // WeChat Pay: the request goes to the SDK; back on the page the backend still says unpaid
        a.findViewById(R.id.tv_pay).performClick();
        // The request is matched as the path followed by the parameter map, in the form the server
        // records it.
        Wait.until(() -> server.requests.contains("index.php/api/Apppay/pay?{order_number=DJ1001, set=1, user_id=5}"));
        Wait.idle(100);
        // Pausing and resuming the screen is like coming back from the payment app; on resume the
        // screen checks the order and toasts that it is unpaid.
        c.pause().resume();
        toast("订单未支付");
        // Alipay: the stand-in SDK never pays
        ShadowToast.reset();
        ((RadioButton) a.findViewById(R.id.rb_zfb)).setChecked(true);
        a.findViewById(R.id.tv_pay).performClick();
        toast("订单未支付");
        // Neither payment path has changed pay_state, so the screen stays open.
        assertFalse(a.isFinishing());
        assertEquals(0, order.get("pay_state").getAsInt());

        synchronized (server) {
            order.addProperty("pay_state", 1); // the test's own call: the deposit arrived
        }
        // With the row now paid, the click toasts success, closes the screen, and the server sets
        // order_state to 1.
        a.findViewById(R.id.tv_pay).performClick();
        toast("支付成功");
        assertTrue(a.isFinishing());
        assertEquals(1, order.get("order_state").getAsInt());
    }

    @Test
    public void previewStartsAtTheTappedImageAndCountsPages() {
        // Position 1 is the second of three images, so the pager opens on item 1, and the title,
        // which counts from one, reads 2/3.
        Intent intent = new Intent().putStringArrayListExtra("images", new ArrayList<>(Arrays.asList("/goods/car1.png", "/goods/car2.png", "/goods/car3.png")))
                .putExtra("position", 1);
        PreviewImgListActivity a = Robolectric.buildActivity(PreviewImgListActivity.class, intent).setup().get();
        TextView title = a.findViewById(R.id.tv_title);
        ViewPager pager = a.findViewById(R.id.viewPager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/3", title.getText().toString());
        // Changing the page updates the title at once, with no waiting.
        pager.setCurrentItem(2);
        assertEquals("3/3", title.getText().toString());
        a.findViewById(R.id.iv_back).performClick();
        assertTrue(a.isFinishing());
    }
}
