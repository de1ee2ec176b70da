/*
 * Robolectric tests for the dealer and salesperson tools: staff phone list, coupons, test-drive
 * bookings, logistics, marketing posters and dynamic posts, each checked against a StubServer
 * started before every test. setUp logs in user 11 as a role-2 dealer, and tests that need someone
 * else call login again. The static helpers here (login, open, toast, type, rows, text) are shared
 * with SellerStoreTest. rows lays the window out at a fixed size so that list children exist, and
 * recordWeChat swaps the screen's WeChat API for a proxy that records what would be sent.
 */
package com.c1350353627.kdr.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.c1350353627.kdr.R;
import com.c1350353627.kdr.Wait;
import com.c1350353627.kdr.constants.FileConstants;
import com.c1350353627.kdr.helps.UserHelp;
import com.c1350353627.kdr.model.User;
import com.c1350353627.kdr.ui.activity.AddContactActivity;
import com.c1350353627.kdr.ui.activity.AddDynamicActivity;
import com.c1350353627.kdr.ui.activity.CouponManagerActivity;
import com.c1350353627.kdr.ui.activity.LogisticActivity;
import com.c1350353627.kdr.ui.activity.PhoneManagerActivity;
import com.c1350353627.kdr.ui.activity.SaleCardActivity;
import com.c1350353627.kdr.ui.activity.SaleToolActivity;
import com.c1350353627.kdr.ui.activity.TryDriveApplyListActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

/** The dealer's tools: staff phones, coupons, test drives, logistics, marketing posters, dynamics. */
@RunWith(RobolectricTestRunner.class)
public class SellerToolsTest {

    /**
     * Stub backend whose tables are checked after each screen action.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start();
        // Default user: id 11, role 2, role id "11", which is the distributor id the seeded data
        // belongs to.
        login("11", 2, "11");
    }

    /**
     * Builds the User from JSON: id "13" gives phone "13800000013" and nickname "用户13"; a
     * two-digit id yields an 11-digit phone.
     */
    static void login(String userId, int role, String roleId) {
        UserHelp.getInstance().login(new Gson().fromJson("{\"user_id\":\"" + userId + "\",\"user_phone\":\"138000000" + userId
                + "\",\"user_nickname\":\"用户" + userId + "\"}", User.class));
        // Role and role id are set after login, and screens read them to pick the distributor.
        UserHelp.getInstance().setRole(role);
        UserHelp.getInstance().setRoleId(roleId);
    }

    /**
     * extras may be null; setup() runs the activity through create, start and resume before
     * returning it.
     */
    static <T extends Activity> T open(Class<T> cls, Bundle extras) {
        Intent intent = new Intent();
        if (extras != null) {
            intent.putExtras(extras);
        }
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static void toast(String text) {
        // Passes as soon as the latest toast has this text, so a matching toast from an earlier
        // step already satisfies it.
        Wait.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Lays out the screen and returns the row views of a list (ListView or RecyclerView). */
    static List<View> rows(Activity a, int listId) {
        // Lists create row views only during layout, so the decor view is measured and laid out at
        // exactly 1080×2400 first; only rows that were laid out are returned.
        View decor = a.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 2400);
        ViewGroup list = a.findViewById(listId);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(list.getChildAt(i));
        }
        return out;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Puts a recording IWXAPI in the screen's "api" field; returns the requests it is handed. */
    static List<Object> recordWeChat(Object screen) throws Exception {
        List<Object> sent = new ArrayList<>();
        // A dynamic proxy records each sendReq argument and returns false; any other method
        // answers false, 0 or null according to its return type.
        IWXAPI api = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class[]{IWXAPI.class}, (p, m, args) -> {
            if (m.getName().equals("sendReq")) {
                sent.add(args[0]);
                return false;
            }
            return m.getReturnType() == boolean.class ? false : m.getReturnType() == int.class ? 0 : null;
        });
        // getDeclaredField looks only at the screen's own class, so the "api" field must be
        // declared there, not in a superclass.
        Field f = screen.getClass().getDeclaredField("api");
        f.setAccessible(true);
        f.set(screen, api);
        return sent;
    }

    @Test
    public void staffPhonesListAddAndDeleteAfterConfirmation() {
        PhoneManagerActivity a = open(PhoneManagerActivity.class, null);
        // The seeded data gives dealer 11 two staff entries.
        Wait.until(() -> rows(a, R.id.listView).size() == 2);
        assertEquals("售后小吴", text(rows(a, R.id.listView).get(0), R.id.tv_name));

        a.findViewById(R.id.tv_add).performClick();
        // tv_add only starts AddContactActivity; that screen is then built separately to run its
        // form.
        assertEquals(AddContactActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        AddContactActivity add = open(AddContactActivity.class, null);
        // The form checks name before phone, then the server refuses a phone already on the list.
        add.findViewById(R.id.tv_submit).performClick();
        toast("请输入姓名");
        type(add, R.id.et_name, "金融专员小郑");
        add.findViewById(R.id.tv_submit).performClick();
        toast("请输入电话");
        type(add, R.id.et_phone, "13900000021");
        add.findViewById(R.id.tv_submit).performClick();
        toast("该电话已存在");
        type(add, R.id.et_phone, "13900000023");
        add.findViewById(R.id.tv_submit).performClick();
        Wait.until(add::isFinishing);
        JsonObject stored = server.find("staff", "staff_phone", "13900000023");
        assertEquals("11", stored.get("distributor_id").getAsString());
        assertEquals("金融专员小郑", stored.get("staff_name").getAsString());

        // back on the list: onStart reloads page 1
        PhoneManagerActivity b = open(PhoneManagerActivity.class, null);
        Wait.until(() -> rows(b, R.id.listView).size() == 3);
        // The newly added contact is now the first row; cancelling its delete must leave it on the
        // server.
        rows(b, R.id.listView).get(0).findViewById(R.id.tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        Wait.idle(200);
        assertNotNull(server.find("staff", "staff_phone", "13900000023"));
        rows(b, R.id.listView).get(0).findViewById(R.id.tv_delete).performClick();
        // Delete always asks first; only the confirm button removes the row, after which the list
        // reloads to two.
        assertEquals("确认删除该联系人？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_tip)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        Wait.until(() -> rows(b, R.id.listView).size() == 2);
        assertEquals(null, server.find("staff", "staff_phone", "13900000023"));
    }

    @Test
    public void couponsTakeDownPutBackWriteOffRecordsAndIssue() {
        CouponManagerActivity a = open(CouponManagerActivity.class, null);
        // Two coupons are seeded; the first is on sale and the second is taken down.
        Wait.until(() -> rows(a, R.id.recyclerView).size() == 2);
        View first = rows(a, R.id.recyclerView).get(0);
        assertEquals("到店试驾礼", text(first, R.id.tv_coupon_name));
        assertEquals("已有2人领取", text(first, R.id.tv_coupon_num));
        assertEquals("下架该优惠券", text(first, R.id.tv_use));
        assertEquals("重新上架", text(rows(a, R.id.recyclerView).get(1), R.id.tv_use));

        // tv_use toggles coupon 11: state 1 becomes 0 and the label turns to "put back", then the
        // reverse.
        first.findViewById(R.id.tv_use).performClick();
        Wait.until(() -> "重新上架".equals(text(rows(a, R.id.recyclerView).get(0), R.id.tv_use)));
        assertEquals(0, server.find("coupons", "coupon_id", "11").get("coupon_state").getAsInt());
        rows(a, R.id.recyclerView).get(0).findViewById(R.id.tv_use).performClick();
        Wait.until(() -> "下架该优惠券".equals(text(rows(a, R.id.recyclerView).get(0), R.id.tv_use)));
        assertEquals(1, server.find("coupons", "coupon_id", "11").get("coupon_state").getAsInt());

        // write-off records: only the used one, with its buyer
        a.findViewById(R.id.rb_writeoff).performClick();
        // Write-off rows use a different layout, so the wait also requires the buyer field to
        // exist.
        Wait.until(() -> rows(a, R.id.recyclerView).size() == 1 && rows(a, R.id.recyclerView).get(0).findViewById(R.id.tv_user_name) != null);
        assertEquals("购车用户：孙女士", text(rows(a, R.id.recyclerView).get(0), R.id.tv_user_name));

        a.findViewById(R.id.tv_add).performClick();
        // The issue form checks name, then amount, before sending.
        a.findViewById(R.id.tv_confirm).performClick();
        toast("请输入优惠券名称");
        type(a, R.id.et_coupon_name, "五一保养券");
        a.findViewById(R.id.tv_confirm).performClick();
        toast("请输入优惠金额");
        type(a, R.id.et_coupon_money, "300");
        a.findViewById(R.id.tv_confirm).performClick();
        Wait.until(() -> server.find("coupons", "coupon_name", "五一保养券") != null);
        JsonObject added = server.find("coupons", "coupon_name", "五一保养券");
        assertEquals("11", added.get("distributor_id").getAsString());
        // A newly issued coupon starts on sale (state 1) under the logged-in dealer.
        assertEquals(1, added.get("coupon_state").getAsInt());
        a.findViewById(R.id.rb_issued).performClick();
        // The issued tab now lists three coupons with the new one first.
        Wait.until(() -> rows(a, R.id.recyclerView).size() == 3
                && "五一保养券".equals(text(rows(a, R.id.recyclerView).get(0), R.id.tv_coupon_name)));
    }

    @Test
    public void testDriveBookingsAndTheOnlineSwitch() {
        Bundle extras = new Bundle();
        extras.putString("distributor_id", "11");
        extras.putInt("testdrive", 1);
        TryDriveApplyListActivity a = open(TryDriveApplyListActivity.class, extras);
        // The switch label follows the testdrive extra at creation, before any server reply.
        assertEquals("在线预约试驾：已开启", ((TextView) a.findViewById(R.id.tv_switch)).getText().toString());
        Wait.until(() -> rows(a, R.id.recyclerView).size() == 1);
        View row = rows(a, R.id.recyclerView).get(0);
        assertEquals("孙女士", text(row, R.id.tv_name));
        assertEquals("2024款 丰田塞纳 2.5L 四驱 铂金版", text(row, R.id.tv_car));
        row.findViewById(R.id.tv_phone).performClick();
        // Tapping a booking's phone starts an intent whose data is the tel: Uri of the booker.
        assertEquals("tel:13800000013", shadowOf(a).getNextStartedActivity().getData().toString());

        // Each tap flips the switch's selected state and writes testdrive 0 or 1 to the
        // distributor row.
        a.findViewById(R.id.iv_switch).performClick();
        Wait.until(() -> !a.findViewById(R.id.iv_switch).isSelected());
        assertEquals("在线预约试驾：已关闭", ((TextView) a.findViewById(R.id.tv_switch)).getText().toString());
        assertEquals(0, server.find("distributors", "distributor_id", "11").get("testdrive").getAsInt());
        a.findViewById(R.id.iv_switch).performClick();
        Wait.until(() -> a.findViewById(R.id.iv_switch).isSelected());
        assertEquals(1, server.find("distributors", "distributor_id", "11").get("testdrive").getAsInt());
    }

    @Test
    public void logisticsRowsAndCall() {
        LogisticActivity a = open(LogisticActivity.class, null);
        Wait.until(() -> rows(a, R.id.recyclerView).size() == 2);
        View row = rows(a, R.id.recyclerView).get(1);
        assertEquals("顺程运车", text(row, R.id.tv_name));
        assertEquals("上海 → 华东、华南", text(row, R.id.tv_direction));
        // Tapping the whole row dials the carrier's phone.
        row.performClick();
        assertEquals("tel:02166660002", shadowOf(a).getNextStartedActivity().getData().toString());
    }

    @Test
    public void marketingTagsFilterPosterSavedAndSharedToMoments() throws Exception {
        SaleToolActivity a = open(SaleToolActivity.class, null);
        RadioGroup tabs = a.findViewById(R.id.rg_tab);
        // Tabs are built from server tags: three tabs, and the first shows all three posters.
        Wait.until(() -> tabs.getChildCount() == 3 && rows(a, R.id.recyclerView).size() == 3);
        assertEquals("节日", ((TextView) tabs.getChildAt(1)).getText().toString());
        tabs.getChildAt(1).performClick();
        Wait.until(() -> rows(a, R.id.recyclerView).size() == 2);
        tabs.getChildAt(0).performClick();
        Wait.until(() -> rows(a, R.id.recyclerView).size() == 3);

        // Opening a poster starts SaleCardActivity with its id and image path, and the server
        // records one click.
        rows(a, R.id.recyclerView).get(0).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(SaleCardActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3", next.getStringExtra("marketing_id"));
        assertEquals("/marketing/3.png", next.getStringExtra("marketing_img"));
        Wait.until(() -> server.find("marketing", "id", "3").get("marketing_click").getAsInt() == 1);

        // The card screen is built from the same intent the list started.
        SaleCardActivity card = Robolectric.buildActivity(SaleCardActivity.class, next).setup().get();
        Wait.until(() -> ((TextView) card.findViewById(R.id.tv_name)).getText().length() > 0);
        assertEquals("天津港威汽车贸易有限公司", ((TextView) card.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("02266660011", ((TextView) card.findViewById(R.id.tv_phone)).getText().toString());
        // Called only for its layout side effect, so the poster view has a size before it is
        // saved.
        rows(card, R.id.layout_haibao);
        card.findViewById(R.id.layout_save).performClick();
        toast("保存成功");
        // The saved file is named store name + marketing id + ".jpg" in HAIBAO_PATH.
        assertTrue(new File(FileConstants.HAIBAO_PATH, "天津港威汽车贸易有限公司3.jpg").length() > 0);
        // A save also bumps the poster's marketing_num on the server.
        Wait.until(() -> server.find("marketing", "id", "3").get("marketing_num").getAsInt() == 1);

        // The recorder is installed after setup, so it is the object in the field when share is
        // tapped.
        List<Object> sent = recordWeChat(card);
        card.findViewById(R.id.layout_share).performClick();
        Wait.until(() -> sent.size() == 1);
        SendMessageToWX.Req req = (SendMessageToWX.Req) sent.get(0);
        // Sharing targets the Moments timeline scene and carries a thumbnail.
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertNotNull(req.message.thumbData);
    }

    @Test
    public void posterSaveWaitsForTheStore() {
        // Every store request fails, so the card never receives its store details.
        server.route("index.php/napi/Distributor/getDistributorStore", r -> { throw new StubServer.Fail("busy"); });
        Bundle extras = new Bundle();
        extras.putString("marketing_id", "3");
        extras.putString("marketing_img", "/marketing/3.png");
        SaleCardActivity card = open(SaleCardActivity.class, extras);
        // Waits until the failing store request has been made, then gives the screen time to
        // handle the failure.
        Wait.until(() -> server.requests.stream().anyMatch(q -> q.startsWith("index.php/napi/Distributor/getDistributorStore")));
        Wait.idle(300);
        rows(card, R.id.layout_haibao);
        card.findViewById(R.id.layout_save).performClick();
        Wait.idle(300);
        // Without store details the save does nothing visible: no toast at all.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void postADynamicWithImagesAsASalesperson() throws Exception {
        // User 12 is a role-1 salesperson; its role id "12" is the distributor id used for the
        // post.
        login("12", 1, "12");
        AddDynamicActivity a = open(AddDynamicActivity.class, null);
        a.findViewById(R.id.tv_publish).performClick();
        // Publish checks text before images.
        toast("请输入动态");
        type(a, R.id.et_name, "今日到店新车");
        a.findViewById(R.id.tv_publish).performClick();
        toast("请添加图片");

        // the add cell opens the gallery; the picked images come back through its callback
        rows(a, R.id.rv_img).get(0).findViewById(R.id.image).performClick();
        assertNotNull(shadowOf(a).getNextStartedActivity());
        List<LocalMedia> picked = new ArrayList<>();
        for (String name : Arrays.asList("a.png", "b.png")) {
            File f = new File(a.getCacheDir(), name);
            try (FileOutputStream out = new FileOutputStream(f)) {
                out.write(new byte[]{1, 2, 3});
            }
            LocalMedia m = new LocalMedia();
            m.setPath(f.getAbsolutePath());
            picked.add(m);
        }
        // Calls the picker library's static result listener directly, as the gallery would after a
        // pick.
        PictureSelectionConfig.listener.onResult(picked);
        // Two picked images plus the add cell make three cells.
        assertEquals(3, rows(a, R.id.rv_img).size());

        a.findViewById(R.id.tv_publish).performClick();
        Wait.until(a::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        JsonObject row = server.filter("dtakecar", "distributor_id", "12").get(0);
        assertEquals("今日到店新车", row.get("dtakecar_name").getAsString());
        // The stored images are one comma-separated string.
        String[] imgs = row.get("dtakecar_img").getAsString().split(",");
        assertEquals(2, imgs.length);
        // each image was uploaded in order, and the stored paths are the upload's answers
        assertTrue(imgs[0].startsWith("/app/1_") && imgs[1].startsWith("/app/2_"));
    }
}
