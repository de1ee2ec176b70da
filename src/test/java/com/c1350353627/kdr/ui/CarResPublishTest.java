/*
 * Robolectric tests for the car listing publish and edit screens and the three-wheel region
 * dialog. They run against a StubServer, with user 2 logged in with role 2 by default. pick and
 * row follow the vehicle picker chain by rebuilding each screen from the intent the one before it
 * started. result runs one form row's screen and feeds its result back through receiveResult,
 * which stands in for the startActivityForResult round trip. The publish and edit screens are
 * single-task, so a finished vehicle pick is delivered with newIntent on the same controller.
 * Drafts live in CacheData under key 51 and the user id, and are checked around destroy.
 */
package com.c1350353627.kdr.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.c1350353627.kdr.R;
import com.c1350353627.kdr.Wait;
import com.c1350353627.kdr.helps.UserHelp;
import com.c1350353627.kdr.model.Area;
import com.c1350353627.kdr.model.User;
import com.c1350353627.kdr.ui.activity.BaseWebActivity;
import com.c1350353627.kdr.ui.activity.CarColorActivity;
import com.c1350353627.kdr.ui.activity.CarConfigActivity;
import com.c1350353627.kdr.ui.activity.CarModelActivity;
import com.c1350353627.kdr.ui.activity.CarPriceActivity;
import com.c1350353627.kdr.ui.activity.CarProcedureActivity;
import com.c1350353627.kdr.ui.activity.CarSpecActivity;
import com.c1350353627.kdr.ui.activity.CarYearActivity;
import com.c1350353627.kdr.ui.activity.EditCarResActivity;
import com.c1350353627.kdr.ui.activity.PublishCarResActivity;
import com.c1350353627.kdr.ui.adapter.GridImageAdapter2;
import com.c1350353627.kdr.ui.dialog.ChooseAddrDialog;
import com.c1350353627.kdr.utils.CacheData;
import com.c1350353627.kdr.utils.ScreenUtil;
import com.contrarywind.view.WheelView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

/** Publishing and editing a car listing: the vehicle picker chain, the attribute screens, photos, drafts and saving. */
@RunWith(RobolectricTestRunner.class)
public class CarResPublishTest {

    /**
     * A saved form in the JSON that the publish screen restores from CacheData. It carries the
     * vehicle, procedures, both prices, one color pair, the year, the config, the delivery and one
     * image, and the dealer and salesperson tests publish it without filling anything else.
     */
    private static final String DRAFT = "{\"cartype_freight\":\"中规\",\"goods_brand_id\":\"1\",\"goods_brand_name\":\"奥迪\","
            + "\"goods_audi_id\":\"1\",\"goods_audi_name\":\"奥迪A6L\",\"cartype_name\":\"2023款 45 TFSI 臻选动感型\","
            + "\"cartype_procedures\":\"手续齐全\",\"cartype_actual\":\"38.5\",\"cartype_guidance\":\"40\",\"cartype_year\":\"2023款\","
            + "\"cartype_content\":\"矩阵大灯\",\"cartype_delivery\":\"期货\",\"colors\":[{\"text\":\"白\",\"texta\":\"黑\"}],"
            + "\"imgs\":[\"/cars/car1.png\"]}";

    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start();
        // Dealer user 2 with role 2 is the default login. Tests that need the salesperson path
        // call login("3", 1) again.
        login("2", 2);
    }

    private static void login(String userId, int role) {
        // The User is built from JSON holding only user_id; the role is set separately afterwards.
        UserHelp.getInstance().login(new Gson().fromJson("{\"user_id\":\"" + userId + "\"}", User.class));
        UserHelp.getInstance().setRole(role);
    }

    private static void toast(String text) {
        Wait.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Row i of a list once the stand-in's answer has filled it. */
    private static View row(RecyclerView rv, int i) {
        // The adapter count must exceed i before laying out; otherwise row i has no holder and the
        // lookup below returns null.
        Wait.until(() -> rv.getAdapter().getItemCount() > i);
        // The tall 5000 px height lays out many rows at once; a row placed below that height would
        // get no view holder.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 5000);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    /** Starts a picker screen from the intent its opener sent, taps row i, returns the intent it sends on. */
    private static Intent pick(Intent opened, int i) {
        // The activity class is taken from the intent's component, so one helper serves every
        // picker screen in the chain.
        Activity a = Robolectric.buildActivity(activityClass(opened), opened).setup().get();
        row(a.findViewById(R.id.recyclerView), i).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // The class name comes from the intent's component, which must be set; an intent
            // without one fails here with a NullPointerException.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Taps a row of the form, lets the opened screen run (act on it), and hands its result back. */
    private static <T extends Activity> T result(Activity form, int rowId, Class<T> screen, java.util.function.Consumer<T> act) {
        form.findViewById(rowId).performClick();
        // The form is expected to start exactly the named screen; the assertion catches a row that
        // opens some other one.
        Intent request = shadowOf(form).getNextStartedActivity();
        assertEquals(screen.getName(), request.getComponent().getClassName());
        T s = Robolectric.buildActivity(screen, request).setup().get();
        act.accept(s);
        // A result is passed back only when the screen finished with RESULT_OK. A screen that
        // rejected its input stays open, and the form receives nothing.
        if (s.isFinishing() && shadowOf(s).getResultCode() == Activity.RESULT_OK) {
            shadowOf(form).receiveResult(request, Activity.RESULT_OK, shadowOf(s).getResultIntent());
        }
        return s;
    }

    private static ActivityController<PublishCarResActivity> publish(boolean isDealer) {
        // isDealer selects the dealer or the salesperson variant; the two tests below show it
        // picks the saving path and the luck draw link.
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), PublishCarResActivity.class).putExtra("isDealer", isDealer);
        return Robolectric.buildActivity(PublishCarResActivity.class, intent).setup();
    }

    @Test
    public void vehiclePickedThroughSpecBrandSeriesModelArrivesInTheOpenPublishScreen() throws Exception {
        ActivityController<PublishCarResActivity> c = publish(true);
        PublishCarResActivity a = c.get();
        // The publish screen is declared single-task in the manifest, which is why the picked
        // vehicle arrives through newIntent below.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, a.getPackageManager().getActivityInfo(new ComponentName(a, PublishCarResActivity.class), 0).launchMode);
        a.findViewById(R.id.layout_car_res).performClick();
        Intent spec = shadowOf(a).getNextStartedActivity();
        assertEquals(CarSpecActivity.class.getName(), spec.getComponent().getClassName());

        Intent brand = pick(spec, 1); // 美规
        // brands come grouped by initial; touching the middle of the index bar (A B F L) shows F
        Activity brands = Robolectric.buildActivity(activityClass(brand), brand).setup().get();
        RecyclerView list = brands.findViewById(R.id.recyclerView);
        // Laying out to row 5 makes sure the grouped list has loaded before rows 0 and 3 are read.
        row(list, 5);
        assertEquals("奥迪", ((TextView) row(list, 0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("丰田", ((TextView) row(list, 3).findViewById(R.id.tv_name)).getText().toString());
        View bar = brands.findViewById(R.id.sideIndexBar);
        bar.measure(View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        // The index bar is given a 60 by 800 px box so its letters have positions to touch.
        bar.layout(0, 0, 60, 800);
        // The touch lands at the bar's middle, after subtracting the navigation bar height; with a
        // height of 0 that is y = 400. The middle of the four letters A, B, F and L is F.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 30, (800 - ScreenUtil.getNavigationBarHeight(brands)) / 2f, 0));
        assertEquals("F", text(brands, R.id.tv_overlay));
        row(list, 1).performClick(); // 宝马
        Intent series = shadowOf(brands).getNextStartedActivity();

        Intent model = pick(series, 0); // 宝马X5
        Intent chosen = pick(model, 0);
        assertEquals(PublishCarResActivity.class.getName(), chosen.getComponent().getClassName());
        // newIntent delivers the picked vehicle to the same instance, as single-task launching
        // does on a device.
        c.newIntent(chosen);
        assertEquals("美规-宝马-宝马X5-2023款 xDrive40i M运动", text(a, R.id.tv_car_res));

        // a model not in the list, typed into the prompt
        CarModelActivity models = Robolectric.buildActivity(CarModelActivity.class, model).setup().get();
        models.findViewById(R.id.tv_custom).performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        // Confirming an empty prompt shows a toast and leaves the prompt open.
        prompt.findViewById(R.id.tv_confirm).performClick();
        toast("请输入内容");
        assertTrue(prompt.isShowing());
        ((EditText) prompt.findViewById(R.id.et_content)).setText(" 2024款 xDrive40Li 改装版 ");
        prompt.findViewById(R.id.tv_confirm).performClick();
        assertFalse(prompt.isShowing());
        // The custom model skips the list and goes straight back to the publish screen with the
        // typed name.
        c.newIntent(shadowOf(models).getNextStartedActivity());
        assertEquals("美规-宝马-宝马X5-2024款 xDrive40Li 改装版", text(a, R.id.tv_car_res));
    }

    @Test
    public void attributeScreensCheckTheirInputsAndFillTheForm() {
        PublishCarResActivity a = publish(true).get();
        result(a, R.id.layout_car_procedure, CarProcedureActivity.class, s -> row(s.findViewById(R.id.recyclerView), 2).performClick());
        assertEquals("手续齐全，3天内发", text(a, R.id.tv_car_procedure));

        result(a, R.id.layout_car_price, CarPriceActivity.class, s -> {
            s.findViewById(R.id.tv_finish).performClick();
            // The two price checks run in order, so the second field's toast appears only after
            // the first field is filled.
            toast("请输入低价");
            type(s, R.id.et_cartype_actual, "12.5");
            s.findViewById(R.id.tv_finish).performClick();
            toast("请输入对外报价");
            type(s, R.id.et_cartype_actualg, "13.8");
            s.findViewById(R.id.tv_finish).performClick();
        });
        // Both prices are joined with a dash and the unit; 12.5 and 13.8 give 12.5-13.8万.
        assertEquals("12.5-13.8万", text(a, R.id.tv_car_price));

        result(a, R.id.layout_car_color, CarColorActivity.class, s -> {
            s.findViewById(R.id.tv_add).performClick();
            // Adding a pair checks the outer color first and then the inner one, and stops at the
            // first empty field.
            toast("请输入外饰");
            type(s, R.id.et_text, "白");
            s.findViewById(R.id.tv_add).performClick();
            toast("请输入内饰");
            type(s, R.id.et_texta, "黑");
            s.findViewById(R.id.tv_add).performClick();
            type(s, R.id.et_text, "红");
            type(s, R.id.et_texta, "米");
            s.findViewById(R.id.tv_add).performClick();
            RecyclerView chips = s.findViewById(R.id.recyclerView);
            // Deleting the first chip removes 白/黑, leaving 红/米.
            row(chips, 0).findViewById(R.id.iv_delete).performClick(); // 白/黑 taken off
            type(s, R.id.et_text, "蓝");
            type(s, R.id.et_texta, "灰");
            // Finishing also keeps the pair still typed in the fields, so 蓝/灰 joins the list
            // without tapping add.
            s.findViewById(R.id.tv_finish).performClick();
        });
        // Pairs are shown as outer/inner and separated by commas.
        assertEquals("红/米,蓝/灰", text(a, R.id.tv_car_color));

        result(a, R.id.layout_car_year, CarYearActivity.class, s -> row(s.findViewById(R.id.recyclerView), 1).performClick());
        assertEquals("2023款", text(a, R.id.tv_car_year));

        // An empty config is rejected: the screen stays open, so result passes nothing back and
        // the form is unchanged.
        CarConfigActivity config = result(a, R.id.layout_car_config, CarConfigActivity.class, s -> s.findViewById(R.id.tv_finish).performClick());
        toast("请输入车辆具体配置");
        assertFalse(config.isFinishing());
        result(a, R.id.layout_car_config, CarConfigActivity.class, s -> {
            // The surrounding spaces are trimmed before the text reaches the form.
            type(s, R.id.et_content, " 全景天窗 ");
            s.findViewById(R.id.tv_finish).performClick();
        });
        assertEquals("全景天窗", text(a, R.id.tv_car_config));

        result(a, R.id.layout_car_procedure, CarProcedureActivity.class, s -> {
            // A custom procedure typed into the prompt replaces the one picked from the list
            // earlier.
            s.findViewById(R.id.layout_custom).performClick();
            Dialog prompt = ShadowDialog.getLatestDialog();
            ((EditText) prompt.findViewById(R.id.et_content)).setText("手续齐全，含购置税");
            prompt.findViewById(R.id.tv_confirm).performClick();
        });
        assertEquals("手续齐全，含购置税", text(a, R.id.tv_car_procedure));
    }

    @Test
    public void photosAreUploadedShownAndRemoved() throws Exception {
        PublishCarResActivity a = publish(true).get();
        RecyclerView grid = a.findViewById(R.id.rv_img);
        // With no photos yet, position 0 is the add cell, and tapping it opens the picture
        // selector.
        row(grid, 0).findViewById(R.id.image).performClick(); // the add cell
        assertEquals(PictureSelectorActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The selector allows at most 10 pictures.
        assertEquals(10, PictureSelectionConfig.getInstance().maxSelectNum);
        List<LocalMedia> picked = new ArrayList<>();
        for (String name : new String[]{"front.png", "side.png"}) {
            File file = new File(a.getCacheDir(), name);
            Files.write(file.toPath(), ("image " + name).getBytes());
            LocalMedia media = new LocalMedia();
            media.setPath(file.getPath());
            picked.add(media);
        }
        // The selection is handed to the selector's static listener directly, the same way the
        // selector returns its picks.
        PictureSelectionConfig.listener.onResult(picked);
        // Three items means two uploaded images plus the trailing add cell.
        Wait.until(() -> grid.getAdapter().getItemCount() == 3);
        List<String> shown = ((GridImageAdapter2) grid.getAdapter()).getData();
        // served back where the grid loads it from
        assertEquals("image side.png", new String(new java.net.URL("http://127.0.0.1:18080/public/uploads" + shown.get(1)).openStream().readAllBytes()));

        // Removing the first image leaves one image and the add cell.
        row(grid, 0).findViewById(R.id.iv_delete).performClick();
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals(View.GONE, row(grid, 1).findViewById(R.id.iv_delete).getVisibility()); // the add cell follows the one left
    }

    @Test
    public void publishChecksStopAtTheFirstMissingField() {
        ActivityController<PublishCarResActivity> c = publish(true);
        PublishCarResActivity a = c.get();
        // Each tap stops at the first missing field, and each later step fills exactly that field,
        // so the toasts come in a fixed order.
        Runnable tap = () -> a.findViewById(R.id.tv_publish).performClick();
        tap.run();
        toast("请选择车源");
        // Four picks of row 0, from spec to brand, series and model, give a complete vehicle,
        // which newIntent delivers.
        c.newIntent(pick(pick(pick(pick(new Intent(a, CarSpecActivity.class), 0), 0), 0), 0));
        tap.run();
        toast("请选择车辆手续");
        result(a, R.id.layout_car_procedure, CarProcedureActivity.class, s -> row(s.findViewById(R.id.recyclerView), 0).performClick());
        tap.run();
        toast("请设置车辆底价");
        result(a, R.id.layout_car_price, CarPriceActivity.class, s -> {
            type(s, R.id.et_cartype_actual, "30");
            type(s, R.id.et_cartype_actualg, "32");
            s.findViewById(R.id.tv_finish).performClick();
        });
        tap.run();
        toast("请设置车辆颜色");
        result(a, R.id.layout_car_color, CarColorActivity.class, s -> {
            type(s, R.id.et_text, "白");
            type(s, R.id.et_texta, "黑");
            s.findViewById(R.id.tv_finish).performClick();
        });
        tap.run();
        toast("请选择车辆年款");
        result(a, R.id.layout_car_year, CarYearActivity.class, s -> row(s.findViewById(R.id.recyclerView), 0).performClick());
        tap.run();
        toast("请设置车辆配置");
        // No addCar request was sent, because every publish tap was stopped by a check.
        assertTrue(server.requests.stream().noneMatch(q -> q.contains("addCar")));
    }

    @Test
    public void dealerPublishesACopiedCarAndIsOfferedTheLuckyDraw() {
        // The draft is keyed by 51 and the user id, so only user 2 sees it.
        CacheData.saveData(51, "2", DRAFT);
        ActivityController<PublishCarResActivity> c = publish(true);
        PublishCarResActivity a = c.get();
        // A restored draft shows the cache bar, and its vehicle fills the form on opening.
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_cache).getVisibility());
        assertEquals("中规-奥迪-奥迪A6L-2023款 45 TFSI 臻选动感型", text(a, R.id.tv_car_res));
        a.findViewById(R.id.tv_publish).performClick();
        // The screen finishes before the success toast is checked.
        Wait.until(a::isFinishing);
        toast("发布成功");
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(BaseWebActivity.class.getName(), web.getComponent().getClassName());
        // With the luck draw open, a dealer publish starts BaseWebActivity with the draw page for
        // user 2.
        assertEquals("http://127.0.0.1:18080/app/index/luckdraw?userid=2", web.getStringExtra("url"));
        c.pause().stop().destroy();
        // After a successful publish, destroying the screen saves no new draft.
        assertNull(CacheData.getData(51, "2")); // no draft comes back after publishing

        JsonObject goods = newest();
        assertEquals("2", goods.get("goods_user").getAsString());
        // The dealer path stores the listing with role distributor and user 2.
        assertEquals("distributor", goods.get("goods_role").getAsString());
        assertEquals("/cars/car1.png", goods.getAsJsonArray("main_img").get(0).getAsString());
        JsonObject cartype = goods.getAsJsonObject("cartype");
        assertEquals("期货", cartype.get("cartype_delivery").getAsString());
        // The one color pair is stored as nested arrays: one array of pairs, each pair holding a
        // one-item outer array and a one-item inner array.
        assertEquals("[[[\"白\"],[\"黑\"]]]", cartype.get("color").toString());
    }

    @Test
    public void salespersonPublishesThroughTheSalePathAndTheScreenCloses() {
        login("3", 1);
        synchronized (server) {
            server.table("luckdraw").get(0).addProperty("luckdraw_open", 0);
        }
        CacheData.saveData(51, "3", DRAFT);
        ActivityController<PublishCarResActivity> c = publish(false);
        c.get().findViewById(R.id.tv_publish).performClick();
        Wait.until(c.get()::isFinishing);
        assertNull(shadowOf(c.get()).getNextStartedActivity());
        c.pause().stop().destroy();
        assertNull(CacheData.getData(51, "3"));
        JsonObject goods = newest();
        // The salesperson path stores role sale and user 3.
        assertEquals("sale", goods.get("goods_role").getAsString());
        assertEquals("3", goods.get("goods_user").getAsString());
    }

    @Test
    public void leavingAFilledFormKeepsADraftThatCanBeCleared() {
        ActivityController<PublishCarResActivity> c = publish(true);
        result(c.get(), R.id.layout_car_year, CarYearActivity.class, s -> row(s.findViewById(R.id.recyclerView), 2).performClick());
        ((android.widget.RadioButton) c.get().findViewById(R.id.rb_2)).setChecked(true);
        c.pause().stop().destroy();
        // The draft holds only the fields that were set, in this order, with no empty keys.
        assertEquals("{\"cartype_year\":\"2022款\",\"cartype_delivery\":\"期货\"}", CacheData.getData(51, "2"));

        ActivityController<PublishCarResActivity> again = publish(true);
        PublishCarResActivity a = again.get();
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_cache).getVisibility());
        assertEquals("2022款", text(a, R.id.tv_car_year));
        assertTrue(((android.widget.RadioButton) a.findViewById(R.id.rb_2)).isChecked());
        // Clearing the draft empties the form, hides the cache bar and removes the stored draft at
        // once.
        a.findViewById(R.id.tv_clear_data).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.layout_cache).getVisibility());
        assertEquals("", text(a, R.id.tv_car_year));
        assertNull(CacheData.getData(51, "2"));
        again.pause().stop().destroy();
        // Destroying an empty form writes no draft, so the cleared state holds.
        assertNull(CacheData.getData(51, "2")); // an empty form leaves no draft
    }

    @Test
    public void dealerEditsAListingIncludingTheVehicle() throws Exception {
        Intent open = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), EditCarResActivity.class).putExtra("goods_id", "1");
        ActivityController<EditCarResActivity> c = Robolectric.buildActivity(EditCarResActivity.class, open).setup();
        EditCarResActivity a = c.get();
        // The edit screen loads the listing from the server, so the vehicle text is awaited.
        Wait.until(() -> text(a, R.id.tv_car_res).length() > 0);
        assertEquals("编辑车源", text(a, R.id.tv_title));
        assertEquals("美规-宝马-宝马X5-2023款 xDrive40i M运动", text(a, R.id.tv_car_res));
        assertEquals("矿石白/咖啡色,宝石青/黑色", text(a, R.id.tv_car_color));
        assertEquals(2, ((RecyclerView) a.findViewById(R.id.rv_img)).getAdapter().getItemCount());

        // the vehicle chain started here comes back here
        a.findViewById(R.id.layout_car_res).performClick();
        Intent back = pick(pick(pick(pick(shadowOf(a).getNextStartedActivity(), 0), 0), 0), 1); // 中规-奥迪-奥迪A6L-55 TFSI
        // The edit screen that started the chain gets the vehicle back, not the publish screen.
        assertEquals(EditCarResActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, a.getPackageManager().getActivityInfo(new ComponentName(a, EditCarResActivity.class), 0).launchMode);
        c.newIntent(back);
        assertEquals("中规-奥迪-奥迪A6L-2023款 55 TFSI quattro 旗舰致雅型", text(a, R.id.tv_car_res));
        result(a, R.id.layout_car_color, CarColorActivity.class, s -> {
            type(s, R.id.et_text, "冰川白");
            type(s, R.id.et_texta, "棕");
            s.findViewById(R.id.tv_finish).performClick();
        });
        assertEquals("冰川白/棕", text(a, R.id.tv_car_color));
        row(a.findViewById(R.id.rv_img), 0).findViewById(R.id.iv_delete).performClick();
        a.findViewById(R.id.tv_publish).performClick();
        Wait.until(a::isFinishing);
        toast("发布成功");

        JsonObject goods = server.find("goods", "goods_id", "1");
        assertEquals("1", goods.get("goods_audi_id").getAsString());
        assertEquals("中规", goods.getAsJsonObject("cartype").get("cartype_freight").getAsString());
        // The new color replaces both old pairs rather than being added to them.
        assertEquals(1, goods.getAsJsonObject("cartype").getAsJsonArray("color").size());
        assertEquals(0, goods.getAsJsonArray("main_img").size());
        // A dealer edit is saved through the Distributor updateCar route.
        assertTrue(server.requests.stream().anyMatch(q -> q.startsWith("index.php/api/Distributor/updateCar")));
    }

    @Test
    public void salespersonEditSavesThroughTheSalePath() {
        login("3", 1);
        Intent open = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), EditCarResActivity.class).putExtra("goods_id", "2");
        EditCarResActivity a = Robolectric.buildActivity(EditCarResActivity.class, open).setup().get();
        Wait.until(() -> text(a, R.id.tv_car_price).length() > 0);
        assertTrue(((android.widget.RadioButton) a.findViewById(R.id.rb_2)).isChecked());
        result(a, R.id.layout_car_price, CarPriceActivity.class, s -> {
            // The price screen opens filled with the listing's current low price.
            assertEquals("58", text(s, R.id.et_cartype_actual));
            type(s, R.id.et_cartype_actual, "56");
            s.findViewById(R.id.tv_finish).performClick();
        });
        a.findViewById(R.id.tv_publish).performClick();
        Wait.until(a::isFinishing);
        assertEquals("56", server.find("goods", "goods_id", "2").getAsJsonObject("cartype").get("cartype_actual").getAsString());
        // A salesperson edit is saved through the napi Sale updateCar route and stores the new low
        // price.
        assertTrue(server.requests.stream().anyMatch(q -> q.startsWith("index.php/napi/Sale/updateCar")));
    }

    @Test
    public void regionPickedOnThreeWheels() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<Area> chosen = new ArrayList<>();
        ChooseAddrDialog dialog = new ChooseAddrDialog(host);
        // The listener receives province, city and area, and area may be null.
        dialog.setOnAreaSelectListener((province, city, area) -> chosen.addAll(Arrays.asList(province, city, area)));
        dialog.show();
        WheelView provinces = dialog.findViewById(R.id.wv_province);
        WheelView cities = dialog.findViewById(R.id.wv_city);
        WheelView areas = dialog.findViewById(R.id.wv_area);
        assertEquals(4, provinces.getAdapter().getItemsCount());
        drag(provinces, 2); // 广东省
        // Moving the province wheel resets the city wheel to the first city of the new province.
        assertEquals("广州市", ((Area) cities.getAdapter().getItem(cities.getCurrentItem())).getFullName());
        drag(cities, 1); // 深圳市
        // The area wheel follows the chosen city; 深圳市 has two districts.
        assertEquals(2, areas.getAdapter().getItemsCount());
        drag(areas, 1);
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("广东省 深圳市 南山区", chosen.get(0).getFullName() + " " + chosen.get(1).getFullName() + " " + chosen.get(2).getFullName());

        // a city without districts gives no area; closing gives nothing
        chosen.clear();
        ChooseAddrDialog again = new ChooseAddrDialog(host);
        again.setOnAreaSelectListener((province, city, area) -> chosen.addAll(Arrays.asList(province, city, area)));
        again.show();
        drag(again.findViewById(R.id.wv_province), 2);
        drag(again.findViewById(R.id.wv_city), 2); // 东莞市
        again.findViewById(R.id.tv_confirm).performClick();
        assertEquals("东莞市", chosen.get(1).getFullName());
        // A city with no districts passes a null area to the listener.
        assertNull(chosen.get(2));
        ChooseAddrDialog closed = new ChooseAddrDialog(host);
        closed.setOnAreaSelectListener((province, city, area) -> chosen.add(province));
        closed.show();
        closed.findViewById(R.id.iv_close).performClick();
        assertFalse(closed.isShowing());
        // Closing with iv_close never calls the listener, so the list keeps its three earlier
        // entries.
        assertEquals(3, chosen.size());
    }

    /** Drags a wheel slowly up by n items and lets go. */
    private static void drag(WheelView wheel, int n) {
        // One wheel item is taken as 18 sp times 2.2. At a density of 1 that is 39.6 px, so n = 2
        // moves the touch up 79.2 px.
        float item = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, wheel.getResources().getDisplayMetrics()) * 2.2f;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 500, 0));
        // The move and the release are spread over two seconds, so the wheel settles on an item
        // instead of flinging past it.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 10, 500 - n * item, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 10, 500 - n * item, 0));
    }

    /** The listing the last publish stored. */
    private JsonObject newest() {
        java.util.List<JsonObject> goods = server.rows("goods");
        // The last row in goods is the listing the latest publish added; an empty table would
        // throw here.
        return goods.get(goods.size() - 1);
    }
}
