/*
 * Robolectric tests that drive the dealer and salesperson application screen, the showroom info
 * screen, the store edit screen and the salesperson info fragment, then read back what the stub
 * backend stored. A fresh StubServer is started before every test, and its request log and tables
 * are the only evidence checked besides views and toasts. Gallery picks and text-entry screens are
 * never shown: the helpers consume the intent the screen started for a result and feed a canned
 * answer back through the Robolectric shadow. The login, open, toast and type helpers come from
 * SellerToolsTest. Click order matters, because each premature submit asserts the toast for the
 * next missing field.
 */
package com.c1350353627.kdr.ui;

import static com.c1350353627.kdr.ui.SellerToolsTest.login;
import static com.c1350353627.kdr.ui.SellerToolsTest.open;
import static com.c1350353627.kdr.ui.SellerToolsTest.toast;
import static com.c1350353627.kdr.ui.SellerToolsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.c1350353627.kdr.R;
import com.c1350353627.kdr.Wait;
import com.c1350353627.kdr.ui.activity.BaseTextActivity;
import com.c1350353627.kdr.ui.activity.DealerAuthActivity;
import com.c1350353627.kdr.ui.activity.EditShowroomActivity;
import com.c1350353627.kdr.ui.activity.ShowroomInfoActivity;
import com.c1350353627.kdr.ui.fragment.SalerInfoFragment;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import stubserver.StubServer;

/** Applying as a dealer or salesperson, and editing the store. */
@RunWith(RobolectricTestRunner.class)
public class SellerStoreTest {

    /**
     * Stub backend for the current test; its request list and tables are what the assertions read.
     */
    private StubServer server;

    @Before
    public void setUp() {
        // Upload counts in uploads() are totals since this start, so they grow across a whole
        // test.
        server = StubServer.start();
    }

    /**
     * Also works for EditText, which extends TextView.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Answers the screen's last started activity (the gallery) with a picked image file. */
    private static void pickImage(Activity a, String name) throws IOException {
        // Consumes the queued for-result intent, so each pick must be answered before the next
        // click that starts one.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Writes a three-byte file so the picked Uri points to a real, non-empty file in the cache
        // directory.
        File f = new File(a.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[]{7, 7, 7});
        }
        // Delivers RESULT_OK with the file Uri as data, the shape a gallery pick answer has.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
    }

    /** Answers the last started result screen with the given extras. */
    private static void answer(Activity a, String expectedScreen, Intent data) {
        // Fails fast if the screen opened a different activity than the one the caller is
        // answering for.
        Intent started = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(expectedScreen, started.getComponent().getClassName());
        shadowOf(a).receiveResult(started, Activity.RESULT_OK, data);
    }

    /**
     * Waits for the exact total n, so a test that sent more uploads than expected would wait until
     * Wait gives up; Wait.idle(200) then lets the app handle the reply.
     */
    private void uploads(int n) {
        Wait.until(() -> server.requests.stream().filter(q -> q.startsWith("index.php/api/UploadImg/uploadimg")).count() == n);
        Wait.idle(200);
    }

    @Test
    public void applyAsDealerFieldByFieldThenTheSubmittedDialog() throws IOException {
        login("13", 0, null);
        DealerAuthActivity a = open(DealerAuthActivity.class, null);
        // The salesperson section starts hidden, so the dealer form is the default.
        assertEquals(View.GONE, a.findViewById(R.id.layout_saler_content).getVisibility());

        // Submit checks fields in a fixed order: license, company name, region, detail address;
        // each click here stops at the first one still missing.
        a.findViewById(R.id.tv_submit).performClick();
        toast("请上传营业执照");
        a.findViewById(R.id.iv_distributor_license).performClick();
        pickImage(a, "license.png");
        uploads(1);
        a.findViewById(R.id.tv_submit).performClick();
        toast("请输入公司全称");
        a.findViewById(R.id.layout_distributor_name).performClick();
        // BaseTextActivity's answer carries the entered text in the "content" extra.
        answer(a, BaseTextActivity.class.getName(), new Intent().putExtra("content", "北京东城汽车贸易有限公司"));
        a.findViewById(R.id.tv_submit).performClick();
        toast("请选择展厅所属地区");
        a.findViewById(R.id.layout_distributor_city).performClick();
        // Confirming the region dialog untouched takes its default selection, checked on the next
        // line.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertEquals("北京市北京市东城区", text(a, R.id.tv_distributor_city));
        a.findViewById(R.id.tv_submit).performClick();
        toast("请输入展厅详细地址");
        a.findViewById(R.id.layout_distributor_addr).performClick();
        answer(a, BaseTextActivity.class.getName(), new Intent().putExtra("content", "东直门大街1号"));

        // store info comes back from ShowroomInfoActivity: the name is required, the image uploaded
        a.findViewById(R.id.layout_store_info).performClick();
        // The real ShowroomInfoActivity is built from this intent so its own validation runs
        // instead of a canned answer.
        Intent showroomIntent = shadowOf(a).getNextStartedActivityForResult().intent;
        ShowroomInfoActivity info = Robolectric.buildActivity(ShowroomInfoActivity.class, showroomIntent).setup().get();
        info.findViewById(R.id.tv_confirm).performClick();
        toast("请输入店铺名称");
        info.findViewById(R.id.iv_store_img).performClick();
        pickImage(info, "store.png");
        // The license was upload 1, so the store image is upload 2, which is why its path starts
        // with "/app/2_".
        uploads(2);
        type(info, R.id.et_store_name, "东城旗舰店");
        type(info, R.id.et_content, "新车现车");
        info.findViewById(R.id.tv_confirm).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
        Intent back = shadowOf(info).getResultIntent();
        assertTrue(back.getStringExtra("store_img").startsWith("/app/2_"));
        // Hands the showroom screen's result intent back to the application screen as its activity
        // result.
        shadowOf(a).receiveResult(showroomIntent, Activity.RESULT_OK, back);
        assertEquals("东城旗舰店", text(a, R.id.tv_store_name));

        a.findViewById(R.id.tv_submit).performClick();
        // Submitting creates the distributors row asynchronously, so the test polls for it.
        Wait.until(() -> server.find("distributors", "user_id", "13") != null);
        JsonObject row = server.find("distributors", "user_id", "13");
        // identity 1 is the dealer application; the salesperson test expects 2. statue 0 is the
        // pending state.
        assertEquals(1, row.get("identity").getAsInt());
        assertEquals(0, row.get("statue").getAsInt());
        assertEquals("北京东城汽车贸易有限公司", row.get("distributor_name").getAsString());
        // The province code comes from the region dialog's default choice, not from typed text.
        assertEquals("110000", row.get("store_province").getAsString());
        // Region and detail address are joined with no separator here, unlike store_addr on the
        // edit screens.
        assertEquals("北京市北京市东城区东直门大街1号", row.get("distributor_add").getAsString());
        assertTrue(row.get("license").getAsString().startsWith("/uploads/app/1_"));
        assertTrue(row.get("store_img").getAsString().startsWith("/uploads/app/2_"));
        // The phone comes from login(): "138000000" + "13" gives "13800000013".
        assertEquals("13800000013", row.get("user_phone").getAsString());

        Wait.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog submitted = ShadowDialog.getLatestDialog();
        // The submitted dialog cannot be dismissed by touching outside; only its close icon ends
        // it, and that finishes the screen.
        assertFalse(shadowOf(submitted).isCancelableOnTouchOutside());
        submitted.findViewById(R.id.iv_close).performClick();
        assertTrue(a.isFinishing());

        // a second application while one is pending is refused
        DealerAuthActivity again = open(DealerAuthActivity.class, null);
        again.findViewById(R.id.rb_sale).performClick();
        type(again, R.id.et_sale_name, "孙丽");
        for (int id : new int[]{R.id.iv_sale_idcard_just, R.id.iv_sale_idcard_back, R.id.iv_sale_prove}) {
            again.findViewById(id).performClick();
            // The view id doubles as a unique file name for each picked image.
            pickImage(again, id + ".png");
        }
        // Two uploads from the first application plus these three make five.
        uploads(5);
        again.findViewById(R.id.tv_submit).performClick();
        toast("您已提交过申请");
    }

    @Test
    public void rejectedApplicationReopensAndASalespersonApplies() throws IOException {
        login("13", 0, null);
        // Seeds a rejected application (statue 5) for user 13 so the new one has to replace it.
        JsonObject rejected = new JsonObject();
        rejected.addProperty("user_id", "13");
        rejected.addProperty("identity", 1);
        rejected.addProperty("statue", 5);
        server.insert("distributors", "distributor_id", rejected);

        // With isReject set, the screen shows the rejection dialog as soon as it is created.
        Intent intent = new Intent().putExtra("isReject", true);
        DealerAuthActivity a = Robolectric.buildActivity(DealerAuthActivity.class, intent).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("申请驳回", ((TextView) dialog.findViewById(R.id.tv_name)).getText().toString());
        dialog.findViewById(R.id.iv_close).performClick();

        // Switching to salesperson reveals its section and changes the explanation title.
        a.findViewById(R.id.rb_sale).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_saler_content).getVisibility());
        assertEquals("销售认证特权", text(a, R.id.tv_explain_title));
        // Salesperson fields are checked in order: real name, ID front, ID back, proof of
        // employment.
        a.findViewById(R.id.tv_submit).performClick();
        toast("请输入您的真实姓名");
        type(a, R.id.et_sale_name, "孙丽");
        a.findViewById(R.id.tv_submit).performClick();
        toast("请上传身份证头像面");
        a.findViewById(R.id.iv_sale_idcard_just).performClick();
        pickImage(a, "just.png");
        uploads(1);
        a.findViewById(R.id.tv_submit).performClick();
        toast("请上传身份证国徽面");
        a.findViewById(R.id.iv_sale_idcard_back).performClick();
        pickImage(a, "back.png");
        uploads(2);
        a.findViewById(R.id.tv_submit).performClick();
        toast("请上传在职证明");
        a.findViewById(R.id.iv_sale_prove).performClick();
        pickImage(a, "prove.png");
        uploads(3);
        // a picture from Downloads whose id is not a number is refused
        ResolveInfo downloads = new ResolveInfo();
        downloads.providerInfo = new ProviderInfo();
        downloads.providerInfo.authority = "com.android.providers.downloads.documents";
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), downloads);
        a.findViewById(R.id.iv_sale_prove).performClick();
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(DocumentsContract.buildDocumentUri(downloads.providerInfo.authority, "msf:12")));
        toast("获取相册图片失败");
        // a new proof that fails to upload is reported and has to be given again
        StubServer.Handler up = server.route("index.php/api/UploadImg/uploadimg", r -> { throw new StubServer.Fail("图片过大"); });
        a.findViewById(R.id.iv_sale_prove).performClick();
        pickImage(a, "prove2.png");
        toast("图片过大");
        a.findViewById(R.id.tv_submit).performClick();
        // The failed upload drops the earlier proof, so submit asks for it again.
        toast("请上传在职证明");
        server.route("index.php/api/UploadImg/uploadimg", up);
        a.findViewById(R.id.iv_sale_prove).performClick();
        pickImage(a, "prove.png");
        // Three good uploads, the refused one and this retry make five requests in total.
        uploads(5);
        a.findViewById(R.id.tv_submit).performClick();

        // the rejected row is replaced by the salesperson's application, pending review
        Wait.until(() -> server.find("distributors", "user_id", "13").get("identity").getAsInt() == 2);
        JsonObject row = server.find("distributors", "user_id", "13");
        assertEquals(0, row.get("statue").getAsInt());
        assertEquals("孙丽", row.get("user_name").getAsString());
        assertTrue(row.get("id_just").getAsString().startsWith("/uploads/app/1_"));
        assertTrue(row.get("distributor_prove").getAsString().startsWith("/uploads/app/4_"));
        // Exactly one row remains for the user: the rejected one was replaced, not joined by a
        // second.
        assertEquals(1, server.filter("distributors", "user_id", "13").size());
        // After submit a new dialog replaces the rejection one, and unlike the dealer flow the
        // screen stays open.
        Wait.until(() -> ShadowDialog.getLatestDialog() != dialog);
        assertFalse(a.isFinishing());
    }

    @Test
    public void dealerEditsTheStore() throws IOException {
        // User 11 with role 2 and role id "11" owns distributor 11, the store edited below.
        login("11", 2, "11");
        Bundle extras = new Bundle();
        extras.putString("distributor_id", "11");
        EditShowroomActivity a = open(EditShowroomActivity.class, extras);
        // Fields are filled from the server after creation, so the test waits for the store name.
        Wait.until(() -> text(a, R.id.et_store_name).length() > 0);
        assertEquals("天津市滨海新区", text(a, R.id.tv_city));
        assertEquals("保税区海滨大道100号", text(a, R.id.et_addr));
        assertEquals("02266660011", text(a, R.id.et_store_phone));

        a.findViewById(R.id.iv_store_img).performClick();
        pickImage(a, "front.png");
        uploads(1);
        a.findViewById(R.id.layout_city).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        type(a, R.id.et_store_name, "港威北京展厅");
        type(a, R.id.et_addr, "东直门 外大街 8号");
        a.findViewById(R.id.tv_confirm).performClick();
        Wait.until(a::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        JsonObject row = server.find("distributors", "distributor_id", "11");
        assertEquals("港威北京展厅", row.get("store_name").getAsString());
        // store_addr is region, one space, then the detail text with its inner spaces kept.
        assertEquals("北京市北京市东城区 东直门 外大街 8号", row.get("store_addr").getAsString());
        assertEquals("110000", row.get("store_province").getAsString());
        assertTrue(row.get("store_img").getAsString().startsWith("/uploads/app/1_"));

        // only the store's owner may change it; empty fields stop first
        login("12", 1, "12");
        EditShowroomActivity other = open(EditShowroomActivity.class, extras);
        Wait.until(() -> text(other, R.id.et_store_name).length() > 0);
        // The empty-field check runs before the server is asked, so it shows its toast first.
        type(other, R.id.et_addr, "");
        other.findViewById(R.id.tv_confirm).performClick();
        toast("请输入详细地址");
        type(other, R.id.et_addr, "1号");
        other.findViewById(R.id.tv_confirm).performClick();
        // The server refuses the change and the screen stays open.
        toast("无权修改该店铺");
        assertFalse(other.isFinishing());
    }

    @Test
    public void salespersonStoreInfoKeepsTheWholeDetailAddress() {
        login("12", 1, "12");
        // The fragment needs a host activity; a plain FragmentActivity serves, with the fragment
        // placed in the content view.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SalerInfoFragment()).commitNow();
        Wait.until(() -> ((TextView) host.findViewById(R.id.tv_city)).getText().length() > 0);
        // The stored address is split into region and detail; the detail keeps its inner space.
        assertEquals("天津市和平区", text(host, R.id.tv_city));
        assertEquals("南京路88号 2层", text(host, R.id.et_addr));

        ((EditText) host.findViewById(R.id.et_content)).setText("");
        host.findViewById(R.id.tv_confirm).performClick();
        toast("请输入介绍");
        ((EditText) host.findViewById(R.id.et_content)).setText("专注进口车");
        host.findViewById(R.id.layout_city).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        host.findViewById(R.id.tv_confirm).performClick();
        toast("提交成功");
        JsonObject row = server.find("distributors", "distributor_id", "12");
        // Saving joins region, a space and the detail back into one store_addr.
        assertEquals("北京市北京市东城区 南京路88号 2层", row.get("store_addr").getAsString());
        assertEquals("专注进口车", row.get("store_content").getAsString());
        assertEquals("110000", row.get("store_province").getAsString());

        // an address stored without a detail part still shows the store
        synchronized (server) {
            row.addProperty("store_addr", "北京市北京市东城区");
        }
        FragmentActivity again = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        again.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SalerInfoFragment()).commitNow();
        Wait.until(() -> ((TextView) again.findViewById(R.id.tv_city)).getText().length() > 0);
        // With no detail after the region, the detail field is empty and the rest of the store
        // still loads.
        assertEquals("", text(again, R.id.et_addr));
        assertEquals("专注进口车", text(again, R.id.et_content));
    }
}
