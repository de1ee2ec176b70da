/*
 * Checks the app's picker and choice screens against a StubServer: the city list, the brand and
 * series picker, the try-drive brand dialog, sales ranking, calculator tabs, the filter dialog and
 * the dealer sort popup. Activities are built with Robolectric and their results read from the
 * activity shadow, while the two dialogs are shown over a bare Activity and report choices through
 * listeners that record into lists. Helpers lay out a RecyclerView to reach a row, count adapter
 * items even before an adapter exists, and fetch the latest popup window.
 */
package com.c1350353627.kdr.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.c1350353627.kdr.R;
import com.c1350353627.kdr.Wait;
import com.c1350353627.kdr.model.Brand;
import com.c1350353627.kdr.model.CarSeries;
import com.c1350353627.kdr.model.City;
import com.c1350353627.kdr.model.FilterOption;
import com.c1350353627.kdr.ui.activity.ApplyTryDriveActivity;
import com.c1350353627.kdr.ui.activity.CalculatorActivity;
import com.c1350353627.kdr.ui.activity.ChooseBrandActivity;
import com.c1350353627.kdr.ui.activity.CityListActivity;
import com.c1350353627.kdr.ui.activity.SaleRankActivity;
import com.c1350353627.kdr.ui.dialog.DistributorSortPopupWindow;
import com.c1350353627.kdr.ui.dialog.FilterDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** City and brand/series pickers, sales ranking, calculator tabs, filter dialog and dealer sort popup. */
@RunWith(RobolectricTestRunner.class)
public class PickersTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start();
    }

    static View row(RecyclerView rv, int position) {
        // An exact 1080 x 20000 layout is tall enough for every row in these lists to get a view
        // holder; a row that is not laid out would make the lookup return null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    static android.widget.PopupWindow popup() {
        // Robolectric records popup windows on the application shadow; this returns the last one
        // shown.
        return shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static int count(RecyclerView rv) {
        // Reports 0 while no adapter is set, so waits can poll before data arrives without a
        // NullPointerException.
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    @Test
    public void cityPickerShowsSectionsAndReturnsTheTappedCity() {
        City current = new City();
        current.setName("全国");
        Bundle bundle = new Bundle();
        bundle.putSerializable("city", current);
        CityListActivity a = Robolectric.buildActivity(CityListActivity.class, new Intent().putExtras(bundle)).setup().get();
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        // current city, exhibition areas, then one section per initial (B G J S T Z)
        Wait.until(() -> count(rv) == 8);
        assertEquals("当前定位城市", ((TextView) row(rv, 0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals(1, ((GridView) row(rv, 0).findViewById(R.id.gridView)).getAdapter().getCount());
        GridView exhibition = row(rv, 1).findViewById(R.id.gridView);
        assertEquals("国五可上牌区域或可平移地区", ((TextView) row(rv, 1).findViewById(R.id.tv_name)).getText().toString());
        assertEquals(2, exhibition.getAdapter().getCount());
        // Clicks position 1 of the exhibition grid with id 1 and no view; the picker is expected
        // to finish with that city as its result.
        exhibition.performItemClick(null, 1, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        City picked = (City) shadowOf(a).getResultIntent().getSerializableExtra("city");
        assertEquals("天津", picked.getName());
        assertEquals("120000", picked.getCode());

        // a picked city comes back with 全国 offered before it; a name with a space is kept whole
        synchronized (server) {
            // A city with initial X adds a section, giving 9 rows: current, exhibition, then B, G,
            // J, S, T, X, Z, which puts X at row 7.
            server.table("cities").add(com.google.gson.JsonParser.parseString("{\"name\":\"香港 九龙\",\"code\":\"810000\",\"initial\":\"X\"}").getAsJsonObject());
        }
        bundle.putSerializable("city", picked);
        CityListActivity again = Robolectric.buildActivity(CityListActivity.class, new Intent().putExtras(bundle)).setup().get();
        RecyclerView rv2 = again.findViewById(R.id.recyclerView);
        Wait.until(() -> count(rv2) == 9);
        // With 天津 passed in, the current section holds 2 cities, 全国 and the picked one.
        assertEquals(2, ((GridView) row(rv2, 0).findViewById(R.id.gridView)).getAdapter().getCount());
        ((GridView) row(rv2, 7).findViewById(R.id.gridView)).performItemClick(null, 0, 0);
        assertEquals("香港 九龙", ((City) shadowOf(again).getResultIntent().getSerializableExtra("city")).getName());
    }

    @Test
    public void brandPickerFillsTheIndexAndReturnsBrandAndSeries() {
        ChooseBrandActivity a = Robolectric.buildActivity(ChooseBrandActivity.class).setup().get();
        RecyclerView brands = a.findViewById(R.id.rv_brand);
        // 7 rows are expected: the recommended row followed by brand rows.
        Wait.until(() -> count(brands) == 7);
        // the side index is filled as soon as the brands arrive
        assertArrayEquals(new String[]{"推荐", "A", "B", "F", "L"},
                ReflectionHelpers.getField(a.findViewById(R.id.sideIndexBar), "indexItems"));
        // the recommended grid lists brands with a sort order, first by sort
        GridView recommend = row(brands, 0).findViewById(R.id.gridView);
        assertEquals(3, recommend.getAdapter().getCount());

        // Tapping a brand row is expected to load its series into rv_car_series.
        row(brands, 2).performClick(); // 宝马 (after 奥迪)
        RecyclerView series = a.findViewById(R.id.rv_car_series);
        Wait.until(() -> count(series) == 1);
        row(series, 0).performClick();
        Intent result = shadowOf(a).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("宝马", ((Brand) result.getSerializableExtra("brand")).getBrand_name());
        CarSeries carSeries = (CarSeries) result.getSerializableExtra("carSeries");
        // The chosen series is returned with its audi_id and audi_name next to the brand.
        assertEquals("3", carSeries.getAudi_id());
        assertEquals("宝马X5", carSeries.getAudi_name());
    }

    @Test
    public void tryDriveBrandConfirmWaitsForTheBrands() {
        // The distributor brand request fails on the server, so the dialog opens with no brands.
        server.route("index.php/napi/Distributor/getDistributorBrand", r -> { throw new StubServer.Fail("busy"); });
        ApplyTryDriveActivity a = Robolectric.buildActivity(ApplyTryDriveActivity.class, new Intent().putExtra("distributor_id", "71")).setup().get();
        a.findViewById(R.id.layout_brand).performClick();
        Wait.until(() -> server.requests.stream().anyMatch(q -> q.startsWith("index.php/napi/Distributor/getDistributorBrand")));
        // Gives the failed response time to be handled before confirm is tapped.
        Wait.idle(200);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_confirm).performClick();
        // With no brand loaded, confirm must leave the dialog open and tv_brand empty.
        assertTrue(dialog.isShowing());
        assertEquals("", ((TextView) a.findViewById(R.id.tv_brand)).getText().toString());
    }

    @Test
    public void saleRankTabPicksTheRankingType() {
        SaleRankActivity a = Robolectric.buildActivity(SaleRankActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        // The first ranking type shows 3 cars; row 0 has rank "1".
        Wait.until(() -> count(rv) == 3);
        assertEquals("丰田塞纳", ((TextView) row(rv, 0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("1", ((TextView) row(rv, 0).findViewById(R.id.tv_sort)).getText().toString());
        RadioGroup tabs = a.findViewById(R.id.rg_tab);
        ((RadioButton) tabs.getChildAt(1)).performClick();
        Wait.until(() -> count(rv) == 2);
        assertEquals("奥迪Q5L", ((TextView) row(rv, 0).findViewById(R.id.tv_name)).getText().toString());
        // Switching to the second tab must request carranking_cartype=1, matched against the
        // request log in the server's recorded format.
        assertTrue(server.requests.contains("index.php/napi/Carranking/getCarranking?{carranking_cartype=1}"));
        // Index 3 of getCompoundDrawables is the bottom drawable, which the tab that lost
        // selection must drop.
        assertNull(((RadioButton) tabs.getChildAt(0)).getCompoundDrawables()[3]);
    }

    @Test
    public void calculatorTabsRestyleOnSelection() {
        CalculatorActivity a = Robolectric.buildActivity(CalculatorActivity.class).setup().get();
        RadioGroup tabs = a.findViewById(R.id.rg_tab);
        RadioButton first = (RadioButton) tabs.getChildAt(0), second = (RadioButton) tabs.getChildAt(1);
        second.performClick();
        float density = a.getResources().getDisplayMetrics().scaledDensity;
        // Text sizes are compared in pixels, as sp times scaledDensity: at a scaled density of
        // 2.0, the selected tab is 38 px and the other 28 px.
        assertEquals(19 * density, second.getTextSize(), 0.1);
        assertEquals(14 * density, first.getTextSize(), 0.1);
        assertNull(first.getCompoundDrawables()[3]);
        assertTrue(second.getCompoundDrawables()[3] != null);
        a.findViewById(R.id.iv_back).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void filterDialogPrechecksAndReportsPlacesYearsAndSource() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // The theme is set before the dialog is built so its views inflate with the app theme.
        a.setTheme(R.style.AppTheme);
        List<FilterOption> places = new ArrayList<>();
        FilterOption us = new FilterOption();
        us.setName("美规");
        places.add(us);
        // 美规 is passed in as already chosen and is expected back in the first list without being
        // tapped.
        FilterDialog dialog = new FilterDialog(a, places, new ArrayList<>(), 0);
        List<Object[]> got = new ArrayList<>();
        dialog.setOnCheckedListener((freights, years, strict) -> got.add(new Object[]{freights, years, strict}));
        dialog.show();
        RecyclerView res = dialog.findViewById(R.id.rv_res), year = dialog.findViewById(R.id.rv_year), flag = dialog.findViewById(R.id.rv_flag);
        // 4 place options and 4 year options are expected once the dialog has filled its lists.
        Wait.until(() -> count(res) == 4 && count(year) == 4);
        row(year, 0).findViewById(R.id.cb_option).performClick(); // 2024款
        row(flag, 1).findViewById(R.id.cb_option).performClick(); // 严选好车 replaces 全部车源
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertEquals(1, got.size());
        assertEquals("美规", ((List<FilterOption>) got.get(0)[0]).get(0).getName());
        assertEquals("2024款", ((List<FilterOption>) got.get(0)[1]).get(0).getName());
        // The third value is 1 after the 严选好车 source row is checked, which unchecks 全部车源.
        assertEquals(1, got.get(0)[2]);
        assertTrue(!dialog.isShowing());

        // yanxun mode: no source row, strict is always 1; nothing checked elsewhere
        FilterDialog yanxun = new FilterDialog(a, new ArrayList<>(), new ArrayList<>(), 1, true);
        yanxun.setOnCheckedListener((freights, years, strict) -> got.add(new Object[]{freights, years, strict}));
        yanxun.show();
        assertEquals(0, count(yanxun.findViewById(R.id.rv_flag)));
        yanxun.findViewById(R.id.tv_confirm).performClick();
        assertEquals(1, got.get(1)[2]);
        assertTrue(((List<?>) got.get(1)[0]).isEmpty());
    }

    @Test
    public void dealerSortPopupHighlightsTheActiveOrderAndReportsTheChoice() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // Sort type 1 is expected to highlight tv_updatetime.
        DistributorSortPopupWindow popup = new DistributorSortPopupWindow(a, 1, 0, 0);
        List<String> chosen = new ArrayList<>();
        popup.setOnClickListener(new DistributorSortPopupWindow.OnClickListener() {
            @Override
            public void updateTime() {
                chosen.add("updatetime");
            }

            @Override
            public void goodsNum() {
                chosen.add("goods_num");
            }

            @Override
            public void distributorTime() {
                chosen.add("distributor_time");
            }
        });
        View anchor = new View(a);
        // The anchor is set as the content view so it is attached to a window before
        // showAsDropDown.
        a.setContentView(anchor);
        popup.showAsDropDown(anchor);
        View content = popup().getContentView();
        // Colors are compared as ARGB ints: the active order in 0xFFFF8216, the others in
        // 0xFF666666.
        assertEquals(0xFFFF8216, ((TextView) content.findViewById(R.id.tv_updatetime)).getCurrentTextColor());
        assertEquals(0xFF666666, ((TextView) content.findViewById(R.id.tv_goods_num)).getCurrentTextColor());
        content.findViewById(R.id.tv_goods_num).performClick();
        // Tapping a row calls exactly that callback and dismisses the popup.
        assertEquals("goods_num", chosen.get(0));
        assertTrue(!popup().isShowing());
    }
}
