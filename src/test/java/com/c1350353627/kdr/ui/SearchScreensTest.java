/*
 * Robolectric tests drive the search, search-results, column, new-arrivals, picks and car-series
 * screens against a StubServer. They check both what each screen shows and the query text it
 * sends. Each test builds activities, then polls with Wait.until while replies arrive, reading
 * private lists such as "products" through reflection. Helpers find or count recorded requests by
 * path and trigger refresh or load-more on a SmartRefreshLayout. Others answer a picker started
 * for a result with a brand and series or a city. failedPageIsAskedAgain checks that a refused
 * page-2 load is asked for again as page 2.
 */
package com.c1350353627.kdr.ui;

import static com.c1350353627.kdr.ui.PickersTest.count;
import static com.c1350353627.kdr.ui.PickersTest.popup;
import static com.c1350353627.kdr.ui.PickersTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.c1350353627.kdr.R;
import com.c1350353627.kdr.Wait;
import com.c1350353627.kdr.helps.RealmHelp;
import com.c1350353627.kdr.model.Brand;
import com.c1350353627.kdr.model.CarSeries;
import com.c1350353627.kdr.model.City;
import com.c1350353627.kdr.model.HistorySearch;
import com.c1350353627.kdr.model.Product;
import com.c1350353627.kdr.ui.activity.CarTypeDetailActivity;
import com.c1350353627.kdr.ui.activity.CarTypeListActivity;
import com.c1350353627.kdr.ui.activity.ChooseBrandActivity;
import com.c1350353627.kdr.ui.activity.CityListActivity;
import com.c1350353627.kdr.ui.activity.NewShelfActivity;
import com.c1350353627.kdr.ui.activity.ProductDetailActivity;
import com.c1350353627.kdr.ui.activity.SearchActivity;
import com.c1350353627.kdr.ui.activity.SearchResultActivity;
import com.c1350353627.kdr.ui.activity.SelectiveActivity;
import com.c1350353627.kdr.ui.activity.ZoneDetailActivity;
import com.c1350353627.kdr.ui.dialog.FilterDialog;
import com.c1350353627.kdr.utils.SharedPreferenceUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.youth.banner.Banner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** Search, results with filters and sort, column cars, new arrivals, picks and the series pages. */
@RunWith(RobolectricTestRunner.class)
public class SearchScreensTest {

    /**
     * The server for the current test; the helpers read its requests log and swap handlers on it
     * through route.
     */
    private StubServer server;

    @Before
    public void setUp() {
        // Started before each test, so every test begins by talking to this instance's routes and
        // request log.
        server = StubServer.start();
    }

    /**
     * Reads the private "products" field by reflection; every screen passed here must declare a
     * list under that exact name, or ReflectionHelpers throws. The waits poll its size to know a
     * page has landed.
     */
    private static List<Product> products(Activity a) {
        return ReflectionHelpers.getField(a, "products");
    }

    /** The last request to path, as its "{field=value, ...}" text. */
    private String last(String path) {
        // Stays null when no request matched, so callers that call contains on the result rely on
        // the request having been made.
        String found = null;
        // Iterates a copy taken at one moment rather than the live log, which the server may
        // append to while the loop runs.
        for (String q : new ArrayList<>(server.requests)) {
            // Appending "?" makes the match exact on the path: "a/b" matches "a/b?x=1" but not
            // "a/bc?x=1".
            if (q.startsWith(path + "?")) {
                // Keeps overwriting, so the latest matching entry in log order is the one
                // returned.
                found = q;
            }
        }
        return found;
    }

    private int seen(String path) {
        // Same prefix rule as last; Stream.count returns a long, cast to int for the equality
        // checks in the waits.
        return (int) new ArrayList<>(server.requests).stream().filter(q -> q.startsWith(path + "?")).count();
    }

    private static void loadMore(Activity a) {
        Wait.loadMore(a.findViewById(R.id.refreshLayout));
    }

    /** A load-more the backend turns down, then one it answers: that one asks page 2 again. */
    private void failedPageIsAskedAgain(SmartRefreshLayout layout, String path) {
        // route returns the handler it replaced, kept so the normal answers can be put back; the
        // new one fails every call with "busy".
        StubServer.Handler old = server.route(path, r -> { throw new StubServer.Fail("busy"); });
        // The count before lets each wait below look for exactly one new request.
        int before = seen(path);
        Wait.loadMore(layout);
        // Waits until the refused request really reached the server before restoring the route;
        // otherwise the restored handler could answer this first load-more instead.
        Wait.until(() -> seen(path) == before + 1);
        server.route(path, old);
        Wait.loadMore(layout);
        Wait.until(() -> seen(path) == before + 2);
        // If the failed attempt had moved the screen's page counter on, the retry would ask
        // pageNumber=3; the request text is the failure message.
        assertTrue(last(path), last(path).contains("pageNumber=2"));
    }

    private static void refresh(Activity a) {
        // Calls the layout's private refresh listener directly, as a completed pull-down would,
        // without any gesture.
        SmartRefreshLayout layout = a.findViewById(R.id.refreshLayout);
        ((OnRefreshListener) ReflectionHelpers.getField(layout, "mRefreshListener")).onRefresh(layout);
    }

    /** Answers the activity the screen started for a result, as the picker would. */
    private static void answer(Activity a, Class<?> picker, Intent data) {
        // Must follow the click that started the picker; it takes that started-for-result intent
        // and checks it targets the expected class.
        Intent started = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(picker.getName(), started.getComponent().getClassName());
        // Delivers RESULT_OK with the data to the screen's result handling, as if the picker had
        // finished.
        shadowOf(a).receiveResult(started, Activity.RESULT_OK, data);
    }

    private static Intent pickedSeries(String brandId, String brandName, String audiId) {
        // Builds the "brand" and "carSeries" extras the screens read back from a brand-and-series
        // pick.
        Brand brand = new Brand();
        brand.setBrand_id(brandId);
        brand.setBrand_name(brandName);
        CarSeries series = new CarSeries();
        series.setAudi_id(audiId);
        return new Intent().putExtra("brand", brand).putExtra("carSeries", series);
    }

    private static Intent pickedCity(String name, String code) {
        // Built through Gson so the code can be a real JSON null; pickedCity("全国", null) parses
        // {"name":"全国","code":null}. The name is pasted in unescaped, so it must not contain
        // quotes or backslashes.
        City city = new com.google.gson.Gson().fromJson("{\"name\":\"" + name + "\",\"code\":" + (code == null ? "null" : "\"" + code + "\"") + "}", City.class);
        return new Intent().putExtra("city", city);
    }

    @Test
    public void searchKeepsHistoryNewestFirstAndOpensResults() {
        // Starts the history store empty so only the two seeded keywords exist.
        RealmHelp realm = new RealmHelp();
        realm.clearHistorySearch();
        String[] searched = {"宝马X5", "奥迪"}; // oldest first
        for (int i = 0; i < searched.length; i++) {
            HistorySearch old = new HistorySearch();
            old.setName(searched[i]);
            // Times 1000 and 1001 make 奥迪 the newer of the two before the test searches again.
            old.setTime(1000 + i);
            realm.saveHistorySearch(old);
        }

        SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
        a.findViewById(R.id.tv_confirm).performClick();
        // An empty box only toasts the prompt; no results screen is started.
        Wait.until(() -> "请输入关键词".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) a.findViewById(R.id.et_search)).setText(" 宝马X5 ");
        // The padded text must reach the results screen trimmed, as the next assertions require.
        a.findViewById(R.id.tv_confirm).performClick();
        Intent results = shadowOf(a).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), results.getComponent().getClassName());
        assertEquals("宝马X5", results.getStringExtra("cartype_name"));
        // The search screen closes itself once the results screen is started.
        assertTrue(a.isFinishing());

        // the results screen shows the matches
        SearchResultActivity r = Robolectric.buildActivity(SearchResultActivity.class, results).setup().get();
        // The stub data holds five matches for this keyword.
        Wait.until(() -> products(r).size() == 5);
        assertEquals("宝马X5", ((TextView) r.findViewById(R.id.tv_search)).getText().toString());

        // one chip a keyword, newest first; a chip searches again; clear empties the history
        SearchActivity b = Robolectric.buildActivity(SearchActivity.class).setup().get();
        RecyclerView chips = b.findViewById(R.id.recyclerView);
        // Still two chips after searching 宝马X5 again, so a repeated keyword is not stored twice.
        assertEquals(2, count(chips));
        // Re-searching gave 宝马X5 a newer time than 奥迪's 1001, so it now heads the list.
        assertEquals("宝马X5", ((TextView) row(chips, 0).findViewById(R.id.tv_name)).getText().toString());
        // Chip 1 is 奥迪; tapping it starts a new search with that keyword.
        row(chips, 1).performClick();
        assertEquals("奥迪", shadowOf(b).getNextStartedActivity().getStringExtra("cartype_name"));
        SearchActivity c = Robolectric.buildActivity(SearchActivity.class).setup().get();
        c.findViewById(R.id.layout_clear).performClick();
        assertEquals(0, count(c.findViewById(R.id.recyclerView)));
        // Clearing empties the stored history too, not only the list on screen.
        assertTrue(new RealmHelp().getAllHistorySearch().isEmpty());

        // opened for a result, the keyword goes back to the caller
        SearchActivity d = Robolectric.buildActivity(SearchActivity.class, new Intent().putExtra("isResult", true)).setup().get();
        ((EditText) d.findViewById(R.id.et_search)).setText("揽胜");
        d.findViewById(R.id.tv_confirm).performClick();
        // With isResult set, the keyword goes back through setResult instead of opening results.
        assertEquals(Activity.RESULT_OK, shadowOf(d).getResultCode());
        assertEquals("揽胜", shadowOf(d).getResultIntent().getStringExtra("cartype_name"));
    }

    @Test
    public void resultsFilterSortPageAndRemoveChips() {
        // Each page holds ten cars, so two load-mores take the list from 10 to 30.
        SearchResultActivity a = Robolectric.buildActivity(SearchResultActivity.class, new Intent().putExtra("goods_time", 1)).setup().get();
        Wait.until(() -> products(a).size() == 10);
        assertEquals("宝马X5 xDrive40i", products(a).get(0).getCartype_name());
        loadMore(a);
        Wait.until(() -> products(a).size() == 20);
        loadMore(a);
        Wait.until(() -> products(a).size() == 30);

        // brand and series from the picker
        a.findViewById(R.id.tv_brand).performClick();
        answer(a, ChooseBrandActivity.class, pickedSeries("2", "宝马", "3"));
        Wait.until(() -> products(a).size() == 5);
        assertEquals("宝马", ((TextView) a.findViewById(R.id.tv_brand)).getText().toString());
        // A brand pick shows the bar of filter chips.
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_filter_lable).getVisibility());

        // city: a province code; 全国 means none
        a.findViewById(R.id.tv_city).performClick();
        answer(a, CityListActivity.class, pickedCity("天津", "120000"));
        Wait.until(() -> products(a).size() == 1);
        // The city's code is sent as store_province; picking 全国 with a null code drops the field
        // and restores the five brand matches.
        assertTrue(last("index.php/napi/Search/searchCarApp").contains("store_province=120000"));
        a.findViewById(R.id.tv_city).performClick();
        answer(a, CityListActivity.class, pickedCity("全国", null));
        Wait.until(() -> products(a).size() == 5);
        assertFalse(last("index.php/napi/Search/searchCarApp").contains("store_province"));

        // places, years and source through the filter dialog
        a.findViewById(R.id.tv_filter).performClick();
        FilterDialog dialog = (FilterDialog) ShadowDialog.getLatestDialog();
        RecyclerView res = dialog.findViewById(R.id.rv_res), years = dialog.findViewById(R.id.rv_year), flags = dialog.findViewById(R.id.rv_flag);
        // The dialog loads its option lists first; four rows each must be present before rows can
        // be tapped.
        Wait.until(() -> count(res) == 4 && count(years) == 4);
        row(res, 1).findViewById(R.id.cb_option).performClick(); // 美规
        row(res, 2).findViewById(R.id.cb_option).performClick(); // 加版
        row(flags, 1).findViewById(R.id.cb_option).performClick(); // 严选好车
        dialog.findViewById(R.id.tv_confirm).performClick();
        Wait.until(() -> products(a).size() == 1);
        String q = last("index.php/napi/Search/searchCarApp");
        // The two picked places are joined as "美,加", the source pick becomes strict=1, and the
        // earlier brand is still sent.
        assertTrue(q, q.contains("cartype_freight=美,加") && q.contains("strict=1") && q.contains("goods_brand_id=2"));
        RecyclerView chips = a.findViewById(R.id.rv_filter_lable);
        assertEquals(4, count(chips)); // 宝马, 美规, 加版, 严选好车

        // removing the source chip drops strict
        row(chips, 3).findViewById(R.id.iv_delete).performClick();
        // Chip 3 is the source chip, so deleting it widens the result to four cars.
        Wait.until(() -> products(a).size() == 4);
        assertFalse(last("index.php/napi/Search/searchCarApp").contains("strict"));

        // sort by price, lowest first
        a.findViewById(R.id.tv_sort).performClick();
        // popup returns the sort menu the click opened.
        popup().getContentView().findViewById(R.id.tv_price_lower).performClick();
        // Price lowest first is sent as cartype_actual=2.
        Wait.until(() -> last("index.php/napi/Search/searchCarApp").contains("cartype_actual=2"));
        Wait.until(() -> "[12, 804, 1, 806]".equals(names2ids(products(a)))); // no price (0.00) first
        assertEquals("价格最低", ((TextView) a.findViewById(R.id.tv_sort)).getText().toString());

        // reset keeps sort, drops brand and dialog filters
        a.findViewById(R.id.layout_reset).performClick();
        // After reset the list is back to a full page of ten while the price sort stays selected.
        Wait.until(() -> products(a).size() == 10);
        assertEquals("2023款 丰田塞纳 2.5L 混动", products(a).get(3).getCartype_name());
        assertEquals(View.GONE, a.findViewById(R.id.layout_filter_lable).getVisibility());

        // a row opens the car
        row(a.findViewById(R.id.recyclerView), 0).performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The first row is goods 12, the same head as the price-sorted list before reset.
        assertEquals("12", detail.getStringExtra("goods_id"));
    }

    @Test
    public void yanxunResultsKeepStrictAndShowTheEmptyView() {
        Intent intent = new Intent().putExtra("strict", 1).putExtra("isYanxun", true).putExtra("cartype_name", "奔驰");
        // isYanxun with strict 1 must keep strict=1 on every request, including refreshes.
        SearchResultActivity a = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
        Wait.until(() -> products(a).size() == 4);
        assertTrue(last("index.php/napi/Search/searchCarApp").contains("strict=1"));
        refresh(a);
        // Two requests in all: the first load and the refresh.
        Wait.until(() -> seen("index.php/napi/Search/searchCarApp") == 2);
        Wait.until(() -> products(a).size() == 4);
        assertTrue(last("index.php/napi/Search/searchCarApp").contains("strict=1"));
        // no match: the empty view shows
        a.findViewById(R.id.layout_search).performClick();
        // Answering the search picker starts a third request with a keyword the stub has no match
        // for.
        answer(a, SearchActivity.class, new Intent().putExtra("cartype_name", "法拉利"));
        Wait.until(() -> products(a).isEmpty() && seen("index.php/napi/Search/searchCarApp") == 3);
        // An inflated ViewStub leaves the view hierarchy, so its id no longer resolving shows the
        // empty view was inflated.
        Wait.until(() -> a.findViewById(R.id.viewStub) == null);
    }

    @Test
    public void displayModeCyclesAndIsRemembered() {
        // showType starts at 1. Clicks cycle it 1 → 0 → 2 → 1, and only 0 gives a grid.
        SharedPreferenceUtils.put(org.robolectric.RuntimeEnvironment.getApplication(), "showType", 1);
        SearchResultActivity a = Robolectric.buildActivity(SearchResultActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        a.findViewById(R.id.iv_show_type).performClick();
        assertTrue(rv.getLayoutManager() instanceof GridLayoutManager);
        assertEquals(0, SharedPreferenceUtils.get(a, "showType", 1));
        a.findViewById(R.id.iv_show_type).performClick();
        assertEquals(2, SharedPreferenceUtils.get(a, "showType", 1));
        // A new screen reads the stored 2 and starts as a list; its next click stores 1.
        SearchResultActivity b = Robolectric.buildActivity(SearchResultActivity.class).setup().get();
        assertFalse(((RecyclerView) b.findViewById(R.id.recyclerView)).getLayoutManager() instanceof GridLayoutManager);
        b.findViewById(R.id.iv_show_type).performClick();
        assertEquals(1, SharedPreferenceUtils.get(b, "showType", 1));
    }

    @Test
    public void columnShowsItsBannerAndItsCars() {
        Bundle bundle = new Bundle();
        bundle.putString("column_id", "5");
        bundle.putString("title", "进口车专区");
        // The column id and title come in as bundle extras.
        ZoneDetailActivity a = Robolectric.buildActivity(ZoneDetailActivity.class, new Intent().putExtras(bundle)).setup().get();
        Wait.until(() -> products(a).size() == 5);
        Banner banner = a.findViewById(R.id.banner);
        Wait.until(() -> banner.getAdapter() != null);
        assertEquals(2, banner.getAdapter().getRealCount());
        // The first column request carries strict=0.
        assertTrue(last("index.php/napi/Column/getCar").contains("strict=0"));
        a.findViewById(R.id.tv_brand).performClick();
        answer(a, ChooseBrandActivity.class, pickedSeries("2", "宝马", "3"));
        Wait.until(() -> products(a).size() == 1);
        assertEquals("804", products(a).get(0).getGoods_id());
        refresh(a);
        Wait.until(() -> products(a).size() == 5);
        // After a brand pick and a refresh, strict is no longer sent at all.
        assertFalse(last("index.php/napi/Column/getCar").contains("strict"));
        failedPageIsAskedAgain(a.findViewById(R.id.refreshLayout), "index.php/napi/Column/getCar");
    }

    @Test
    public void newArrivalsPageAndTheirPickersChangeTheRequest() {
        NewShelfActivity a = Robolectric.buildActivity(NewShelfActivity.class).setup().get();
        // The first page is ten cars and load-more adds ten more.
        Wait.until(() -> products(a).size() == 10);
        loadMore(a);
        Wait.until(() -> products(a).size() == 20);
        a.findViewById(R.id.tv_brand).performClick();
        answer(a, ChooseBrandActivity.class, pickedSeries("1", "奥迪", "2"));
        Wait.until(() -> products(a).size() == 3);
        assertEquals("奥迪", ((TextView) a.findViewById(R.id.tv_brand)).getText().toString());
        a.findViewById(R.id.tv_city).performClick();
        answer(a, CityListActivity.class, pickedCity("北京", "110000"));
        Wait.until(() -> products(a).size() == 1);
        assertEquals("北京", ((TextView) a.findViewById(R.id.tv_city)).getText().toString());
        a.findViewById(R.id.tv_city).performClick();
        answer(a, CityListActivity.class, pickedCity("全国", null));
        // Picking 全国 after 北京 clears the city and returns to the three 奥迪 cars.
        Wait.until(() -> products(a).size() == 3);
        a.findViewById(R.id.tv_sort).performClick();
        popup().getContentView().findViewById(R.id.tv_price_upper).performClick();
        // Waits on the head changing, because the re-sorted list keeps the same size.
        Wait.until(() -> products(a).get(0).getGoods_id().equals("801"));
        assertEquals("[801, 802, 813]", names2ids(products(a)));
        assertEquals("价格最高", ((TextView) a.findViewById(R.id.tv_sort)).getText().toString());
    }

    /**
     * Joins goods ids in list order in List.toString form, e.g. "[801, 802, 813]", so one equality
     * checks order and content.
     */
    private static String names2ids(List<Product> products) {
        List<String> ids = new ArrayList<>();
        products.forEach(p -> ids.add(p.getGoods_id()));
        return ids.toString();
    }

    @Test
    public void picksListOnlySelectedCarsNewestFirst() {
        SelectiveActivity a = Robolectric.buildActivity(SelectiveActivity.class).setup().get();
        Wait.until(() -> products(a).size() == 5);
        // Only five picked cars exist, in this order.
        assertEquals("[801, 803, 805, 807, 811]", names2ids(products(a)));
        failedPageIsAskedAgain(a.findViewById(R.id.refreshLayout), "index.php/napi/Distributor/selective");
        // Waits a while after the retried page so any late page would show up in the count.
        Wait.idle(300);
        // The failed page and its retry added nothing, so the list is still exactly five.
        assertEquals(5, products(a).size());
    }

    @Test
    public void seriesListOpensTheSeriesPageWithItsTabs() {
        Intent intent = new Intent().putExtra("brand_id", "1").putExtra("brand_name", "奥迪");
        CarTypeListActivity list = Robolectric.buildActivity(CarTypeListActivity.class, intent).setup().get();
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        Wait.until(() -> count(rv) == 2);
        assertEquals("奥迪", ((TextView) list.findViewById(R.id.tv_title)).getText().toString());
        // The row's count text is the number of cars on sale for that series, formatted as "N辆在售".
        assertEquals("3辆在售", ((TextView) row(rv, 1).findViewById(R.id.tv_num)).getText().toString());
        row(rv, 1).performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(CarTypeDetailActivity.class.getName(), detail.getComponent().getClassName());

        CarTypeDetailActivity a = Robolectric.buildActivity(CarTypeDetailActivity.class, detail).setup().get();
        assertEquals("39.68万", ((TextView) a.findViewById(R.id.tv_money)).getText().toString());
        // Each tab's fragment is read from a private field of the series page.
        androidx.fragment.app.Fragment cars = ReflectionHelpers.getField(a, "seriesCarFragment");
        Wait.until(() -> ((List<?>) ReflectionHelpers.getField(cars, "products")).size() == 3);
        String q = last("index.php/napi/Search/searchCarApp");
        // The cars tab asks for the brand and series from the list row, with strict=0.
        assertTrue(q, q.contains("goods_brand_id=1") && q.contains("goods_audi_id=2") && q.contains("strict=0"));
        failedPageIsAskedAgain(cars.getView().findViewById(R.id.refreshLayout), "index.php/napi/Search/searchCarApp");

        android.widget.RadioGroup tabs = a.findViewById(R.id.rg_tab);
        ((android.widget.RadioButton) tabs.getChildAt(1)).performClick();
        androidx.fragment.app.Fragment dealers = ReflectionHelpers.getField(a, "seriesDistributorFragment");
        Wait.until(() -> ((List<?>) ReflectionHelpers.getField(dealers, "distributors")).size() == 3);
        ((android.widget.RadioButton) tabs.getChildAt(2)).performClick();
        androidx.fragment.app.Fragment news = ReflectionHelpers.getField(a, "seriesZiXunFragment");
        Wait.until(() -> ((List<?>) ReflectionHelpers.getField(news, "ziXuns")).size() == 2);
        failedPageIsAskedAgain(news.getView().findViewById(R.id.refreshLayout), "index.php/napi/goods/informationList");
        // Switching tabs hides the other fragments rather than removing them.
        assertTrue(cars.isHidden() && dealers.isHidden() && !news.isHidden());
    }
}
