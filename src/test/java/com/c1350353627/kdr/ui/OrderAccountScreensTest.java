/*
 * Exercises the order list, order detail, electronic contract, account info and account screens
 * against a StubServer, as user 1, who is logged in before each test. Tests both read what the
 * screens show and inspect or change the server's tables (orders, contracts, users, recharges) to
 * check what the screens wrote back. Helpers read a TextView's text by id, build an intent whose
 * Bundle carries order_id, and poll until the latest toast has a given text.
 */
package com.c1350353627.kdr.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.c1350353627.kdr.R;
import com.c1350353627.kdr.Wait;
import com.c1350353627.kdr.helps.UserHelp;
import com.c1350353627.kdr.model.User;
import com.c1350353627.kdr.net.RetrofitManager;
import com.c1350353627.kdr.ui.activity.AccountInfoActivity;
import com.c1350353627.kdr.ui.activity.ElectronicContractActivity;
import com.c1350353627.kdr.ui.activity.MyAccountActivity;
import com.c1350353627.kdr.ui.activity.OrderDetailActivity;
import com.c1350353627.kdr.ui.activity.OrderListActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Collections;

import stubserver.StubServer;

/** My orders, order detail and contract, profile avatar and account figures, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OrderAccountScreensTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start();
        // User 1 is the owner the server filters orders by; order 105 is expected to be refused
        // because it belongs to another user.
        UserHelp.getInstance().login(new Gson().fromJson("{\"user_id\":\"1\"}", User.class));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * order_id is passed as a String extra, for example "102", inside a Bundle added with
     * putExtras.
     */
    private static Intent orderIntent(String orderId) {
        Bundle b = new Bundle();
        b.putString("order_id", orderId);
        return new Intent().putExtras(b);
    }

    private static void toast(String text) {
        // Polls until the latest toast equals the text; an earlier toast with other text is not
        // enough.
        Wait.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void orderTabsFilterByStateAndARowOpensItsDetail() {
        OrderListActivity a = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.recyclerView);
        // All 4 of user 1's orders are expected under the default tab, and the empty view stays
        // gone.
        Wait.until(() -> list.getAdapter().getItemCount() == 4);
        assertEquals(View.GONE, a.findViewById(R.id.layout_empty).getVisibility());
        a.findViewById(R.id.rb_confirmed).performClick();
        Wait.until(() -> list.getAdapter().getItemCount() == 1);
        // Exact 1080 x 1920 specs lay the list out so its first child is the single confirmed
        // order's row.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View row = list.getChildAt(0);
        assertEquals("待付尾款", ((TextView) row.findViewById(R.id.tv_order_state)).getText().toString());
        assertEquals("订单编号：DJ20250102", ((TextView) row.findViewById(R.id.tv_order_number)).getText().toString());
        row.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
        // The row click passes its own order_id, here "102", to OrderDetailActivity.
        assertEquals("102", next.getExtras().getString("order_id"));

        // another user's order never shows; an empty tab shows the empty view
        a.findViewById(R.id.rb_all).performClick();
        Wait.until(() -> list.getAdapter().getItemCount() == 4);
        // The orders table is edited while holding the server's monitor; dropping every order in
        // state 3 leaves the rb_upthegoods tab with no rows, so layout_empty must become visible.
        synchronized (server) {
            server.table("orders").removeIf(o -> o.get("order_state").getAsInt() == 3);
        }
        a.findViewById(R.id.rb_upthegoods).performClick();
        Wait.until(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_empty).getVisibility());
    }

    @Test
    public void confirmingTheContractChangesTheStateTheDetailShows() {
        // A controller is kept so the same detail activity can later be cycled through restart.
        ActivityController<OrderDetailActivity> c = Robolectric.buildActivity(OrderDetailActivity.class, orderIntent("102")).setup();
        OrderDetailActivity a = c.get();
        Wait.until(() -> text(a, R.id.tv_contract_state).equals("状态：等待客户确认") && text(a, R.id.tv_sale_name).equals("王销售")
                && text(a, R.id.tv_order_car_name).equals("宝马"));
        assertEquals("52.8万元", text(a, R.id.tv_tail_money));
        assertEquals("13800000003", text(a, R.id.tv_sale_phone));
        a.findViewById(R.id.tv_click_view).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ElectronicContractActivity.class.getName(), next.getComponent().getClassName());

        // Reuses the intent the detail screen started, so the contract screen gets the same
        // order_id.
        ElectronicContractActivity contract = Robolectric.buildActivity(ElectronicContractActivity.class, next).setup().get();
        Wait.until(() -> text(contract, R.id.tv_number).equals("合同编号：HT20250102"));
        assertEquals("车款：578000", text(contract, R.id.tv_party_money));
        assertEquals(View.VISIBLE, contract.findViewById(R.id.tv_confirm).getVisibility());
        contract.findViewById(R.id.tv_confirm).performClick();
        Wait.until(contract::isFinishing);
        // Confirming must write a non-empty confirmtime into the contracts row for order 102 on
        // the server.
        assertFalse(server.find("contracts", "order_id", "102").get("confirmtime").getAsString().isEmpty());

        // Moving the detail screen through stop and restart is expected to fetch the order again
        // and show the confirmed state.
        c.pause().stop().restart().start().resume();
        Wait.until(() -> text(a, R.id.tv_contract_state).equals("状态：已确认"));
        assertTrue(a.findViewById(R.id.tv_click_view).isEnabled());
    }

    @Test
    public void contractRulesAndPdfDownload() {
        // no contract yet: viewing stays disabled, the contract screen says so
        OrderDetailActivity paid = Robolectric.buildActivity(OrderDetailActivity.class, orderIntent("101")).setup().get();
        // Order 101 has no contract yet, so viewing stays disabled and the contract screen reports
        // this as a toast.
        Wait.until(() -> text(paid, R.id.tv_contract_state).equals("状态：等待合同生成"));
        assertFalse(paid.findViewById(R.id.tv_click_view).isEnabled());
        Robolectric.buildActivity(ElectronicContractActivity.class, orderIntent("101")).setup();
        toast("合同尚未生成");

        // someone else's order is refused
        Robolectric.buildActivity(OrderDetailActivity.class, orderIntent("105")).setup();
        toast("订单不存在");

        // a confirmed contract offers no confirm; its PDF is fetched and stored
        ElectronicContractActivity done = Robolectric.buildActivity(ElectronicContractActivity.class, orderIntent("103")).setup().get();
        Wait.until(() -> text(done, R.id.tv_confirmtime).equals("确认时间：2025-01-09 15:30:00"));
        // A contract that already has a confirm time hides the confirm button.
        assertEquals(View.GONE, done.findViewById(R.id.tv_confirm).getVisibility());
        done.findViewById(R.id.tv_download).performClick();
        toast("下载成功");
        // The downloaded PDF is expected under filesDir/contract, named after the contract number;
        // a non-zero length shows bytes were stored.
        File pdf = new File(done.getFilesDir(), "contract/HT20250103.pdf");
        assertTrue(pdf.length() > 0);
    }

    @Test
    public void changingTheAvatarBindsTheUploadedPictureForTheMineTab() throws Exception {
        // The nickname and phone come from the users row for user 1 on the server.
        AccountInfoActivity a = Robolectric.buildActivity(AccountInfoActivity.class).setup().get();
        Wait.until(() -> text(a, R.id.tv_nickname).equals("张先生"));
        assertEquals("13800000001", text(a, R.id.tv_phone));
        a.findViewById(R.id.layout_head).performClick();
        // A 4-byte temp file stands for the picked picture; its length is checked again after the
        // upload.
        File picked = File.createTempFile("head", ".png");
        Files.write(picked.toPath(), new byte[]{1, 2, 3, 4});
        LocalMedia media = new LocalMedia();
        media.setPath(picked.getAbsolutePath());
        // Calls the picker's static result listener directly, after the layout_head click that is
        // expected to register it, as if one picture had been chosen.
        PictureSelectionConfig.listener.onResult(Collections.singletonList(media));
        toast("头像修改成功");

        String facepic = server.find("users", "user_id", "1").get("user_facepic").getAsString();
        // The stored URL must begin with the API base URL followed by public/uploads/, and the
        // same URL must be copied into the local user.
        assertTrue(facepic, facepic.startsWith(RetrofitManager.getInstance().getBASE_URL() + "public/uploads/"));
        assertEquals(facepic, UserHelp.getInstance().getUser().getUser_facepic());
        // Fetching that URL must return the 4 bytes uploaded, showing the file was stored.
        try (InputStream in = new URL(facepic).openStream()) {
            assertEquals(4, in.readAllBytes().length);
        }
    }

    @Test
    public void accountShowsTheUserFiguresAndATopUpStaysUnpaid() {
        ActivityController<MyAccountActivity> c = Robolectric.buildActivity(MyAccountActivity.class).setup();
        MyAccountActivity a = c.get();
        // Waits for the balance, then checks the two other figures read from the same user data.
        Wait.until(() -> text(a, R.id.tv_money).equals("1200.00"));
        assertEquals("10000.00", text(a, R.id.tv_dmoney));
        assertEquals("5000.00", text(a, R.id.tv_bond));

        // Each pay button is expected to add one recharge row on the server, so the rows go from 0
        // to 1 to 2.
        a.findViewById(R.id.tv_wx_pay).performClick();
        Wait.until(() -> server.rows("recharges").size() == 1);
        a.findViewById(R.id.tv_zfb_pay).performClick();
        Wait.until(() -> server.rows("recharges").size() == 2);
        // the Alipay stand-in returns unpaid and the figures are read again
        Wait.until(() -> server.requests.stream().filter(q -> q.startsWith("index.php/api/user/idGetUser")).count() == 2);
        for (JsonObject row : server.rows("recharges")) {
            // Both rows record 10000 with pay_state 0, since neither top-up is paid.
            assertEquals("10000", row.get("money").getAsString());
            assertEquals(0, row.get("pay_state").getAsInt());
        }
        // After pause and resume, and time for any reload, the deposit figure must still read
        // 10000.00 because no top-up was paid.
        c.pause().resume();
        Wait.idle(300);
        assertEquals("10000.00", text(a, R.id.tv_dmoney));
    }
}
