/*
 * Drives the dealer and group-buy screens under Robolectric against a StubServer. It checks what
 * each screen lists, which screen it opens next and what it writes back to the server tables.
 * setUp starts the server and logs out, so a test that needs a user calls login first; login loads
 * that user's row from the users table into UserHelp. Screens load asynchronously, so each check
 * after an action polls through Wait.until on a list, a row count, a text or a toast. Pickers are
 * answered through answer, which checks which activity was started before feeding it a result.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.c1350353627.kdr.R;
import com.c1350353627.kdr.Wait;
import com.c1350353627.kdr.helps.UserHelp;
import com.c1350353627.kdr.model.City;
import com.c1350353627.kdr.model.Distributor;
import com.c1350353627.kdr.model.User;
import com.c1350353627.kdr.ui.activity.CityListActivity;
import com.c1350353627.kdr.ui.activity.DealerListActivity;
import com.c1350353627.kdr.ui.activity.DealerShopActivity;
import com.c1350353627.kdr.ui.activity.GroupBuyDetailActivity;
import com.c1350353627.kdr.ui.activity.GroupBuyListActivity;
import com.c1350353627.kdr.ui.activity.LoginActivity;
import com.c1350353627.kdr.ui.activity.MyGroupbuyActivity;
import com.c1350353627.kdr.ui.activity.MyShowroomActivity;
import com.c1350353627.kdr.ui.activity.SearchActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** Dealer list and followed stores; group buys: list, detail with sign-up and share, mine. */
@RunWith(RobolectricTestRunner.class)
public class DealersGroupBuysTest {

    /**
     * Set in setUp before each test; tests read its tables with find and filter, append rows
     * through table, and inspect its request log.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start();
        // Logging out keeps a user from an earlier test from changing what the screens load or
        // whether sign-up asks to log in.
        UserHelp.getInstance().logout();
    }

    private void login(String userId) {
        // Turns the server's users row for userId back into JSON text and parses it as a User, so
        // the logged-in user matches the data the screens fetch.
        UserHelp.getInstance().login(new Gson().fromJson(server.find("users", "user_id", userId).toString(), User.class));
    }

    private static List<String> storeNames(List<Distributor> list) {
        List<String> names = new ArrayList<>();
        // Keeps list order, so the string form can be compared with an expected ordering.
        list.forEach(d -> names.add(d.getStore_name()));
        return names;
    }

    private static void answer(Activity a, Class<?> picker, Intent data) {
        // Takes the pending start-for-result, so each call consumes one start; the assert fails if
        // the screen opened a different picker than expected.
        Intent started = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(picker.getName(), started.getComponent().getClassName());
        // Hands back RESULT_OK with data as if the picker had returned, which reaches the screen's
        // result handling.
        shadowOf(a).receiveResult(started, Activity.RESULT_OK, data);
    }

    private static void toast(String text) {
        // Polls because the toast only appears after an async request or check, and only the
        // latest toast is compared.
        Wait.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static Bundle bundle(String key, String value) {
        Bundle b = new Bundle();
        b.putString(key, value);
        return b;
    }

    @Test
    public void dealerListFiltersByGroupNameProvinceAndSorts() {
        DealerListActivity a = Robolectric.buildActivity(DealerListActivity.class).setup().get();
        // Reads the private distributors list by reflection once; the waits below see changes only
        // because the screen refills this same list object.
        List<Distributor> list = ReflectionHelpers.getField(a, "distributors");
        RadioGroup tabs = a.findViewById(R.id.rg_tab);
        // Both the first page of 10 dealers and the three category tabs must be in place before
        // any check.
        Wait.until(() -> list.size() == 10 && tabs.getChildCount() == 3);
        // newest update first by default (rows without an update time count from their opening)
        assertEquals("[星途旗舰店, 吴销售的车行, 王销售的展厅, 之星旗舰店, 官方自营店, 港威平行进口车展厅, 钱销售的车行, 京城车行, 津港名车展厅, 沪上汽车旗舰店]",
                storeNames(list).toString());
        // Selecting tab 1 narrows the list to 7 dealers, and tab 0 brings back all 10.
        assertEquals("平行进口", ((RadioButton) tabs.getChildAt(1)).getText().toString());

        ((RadioButton) tabs.getChildAt(1)).performClick();
        Wait.until(() -> list.size() == 7);
        ((RadioButton) tabs.getChildAt(0)).performClick();
        Wait.until(() -> list.size() == 10);

        a.findViewById(R.id.layout_search).performClick();
        // The search screen returns its keyword in the cartype_name extra; one dealer matches it,
        // and iv_clear drops the keyword so all 10 return.
        answer(a, SearchActivity.class, new Intent().putExtra("cartype_name", "沪上"));
        Wait.until(() -> list.size() == 1);
        a.findViewById(R.id.iv_clear).performClick();
        Wait.until(() -> list.size() == 10);

        // A City with a name and a code; filtering by it leaves 5 dealers, still in the default
        // order, and the city label takes its name.
        City tianjin = new Gson().fromJson("{\"name\":\"天津\",\"code\":\"120000\"}", City.class);
        a.findViewById(R.id.tv_city).performClick();
        answer(a, CityListActivity.class, new Intent().putExtra("city", tianjin));
        Wait.until(() -> list.size() == 5);
        assertEquals("[吴销售的车行, 王销售的展厅, 港威平行进口车展厅, 钱销售的车行, 津港名车展厅]", storeNames(list).toString());
        assertEquals("天津", ((TextView) a.findViewById(R.id.tv_city)).getText().toString());
        // A City with only a name and no code restores the full list of 10.
        City all = new City();
        all.setName("全国");
        a.findViewById(R.id.tv_city).performClick();
        answer(a, CityListActivity.class, new Intent().putExtra("city", all));
        Wait.until(() -> list.size() == 10);

        // most cars first
        a.findViewById(R.id.tv_sort).performClick();
        // The sort control opens a popup; tv_goods_num picks the car-count order, after which the
        // first dealer has 12 cars and the sort label changes.
        popup().getContentView().findViewById(R.id.tv_goods_num).performClick();
        Wait.until(() -> "星途旗舰店".equals(list.get(0).getStore_name()) && "津港名车展厅".equals(list.get(1).getStore_name()));
        assertEquals("12", list.get(0).getGoods_num());
        assertEquals("车辆源", ((TextView) a.findViewById(R.id.tv_sort)).getText().toString());

        // paging: the next page adds the last dealer
        Wait.loadMore(a.findViewById(R.id.refreshLayout));
        // the layout may also load the short list's next page on its own: count the dealers, not the rows
        Wait.until(() -> new java.util.HashSet<>(storeNames(list)).size() == 11);
        // Confirms the extra dealer came from a getDistributor request for page 2, not from a
        // reload of page 1.
        assertTrue(server.requests.stream().anyMatch(q -> q.contains("getDistributor") && q.contains("pageNumber=2")));

        // After the car-count sort, row 0 opens that dealer's shop and passes its id in the string
        // extra distributor_id.
        row(a.findViewById(R.id.recyclerView), 0).performClick();
        Intent shop = shadowOf(a).getNextStartedActivity();
        assertEquals(DealerShopActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("71", shop.getStringExtra("distributor_id"));
    }

    @Test
    public void followedStoresListAndOpen() {
        // User 1's followed stores are the two rows the screen is expected to list.
        login("1");
        MyShowroomActivity a = Robolectric.buildActivity(MyShowroomActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        Wait.until(() -> count(rv) == 2);
        assertEquals("京城车行", ((TextView) row(rv, 1).findViewById(R.id.tv_store_name)).getText().toString());
        row(rv, 1).performClick();
        // Opening a followed store passes distributor_id, the same extra the dealer list uses.
        assertEquals("83", shadowOf(a).getNextStartedActivity().getStringExtra("distributor_id"));
    }

    @Test
    public void groupBuyListOpensTheDetailWhereSignUpIsCheckedAndStored() {
        GroupBuyListActivity list = Robolectric.buildActivity(GroupBuyListActivity.class).setup().get();
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        Wait.until(() -> count(rv) == 2); // the ended one is not listed
        assertEquals("丰田塞纳团购", ((TextView) row(rv, 0).findViewById(R.id.tv_name)).getText().toString());
        // Row 1 carries groupbuy_id 1; this Intent is reused below to build the detail screen
        // twice.
        row(rv, 1).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals("1", open.getStringExtra("groupbuy_id"));

        // Built from the list's own Intent, so the detail reads exactly the extras a real tap
        // passes.
        GroupBuyDetailActivity a = Robolectric.buildActivity(GroupBuyDetailActivity.class, open).setup().get();
        // tv_num shows the sign-up count with a suffix: 8 here, and the server count is 9 after
        // the sign-up below.
        Wait.until(() -> "8 人".equals(((TextView) a.findViewById(R.id.tv_num)).getText().toString()));
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_sign).getVisibility());
        // logged out: sign-up asks to log in
        a.findViewById(R.id.tv_sign).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // A second detail screen is built after login because the first one loaded while logged
        // out.
        login("2");
        GroupBuyDetailActivity b = Robolectric.buildActivity(GroupBuyDetailActivity.class, open).setup().get();
        // Waits until the phone field is prefilled from user 2's data; clearing it leaves both
        // fields empty for the first check.
        Wait.until(() -> "13800000002".equals(((EditText) b.findViewById(R.id.et_phone)).getText().toString()));
        ((EditText) b.findViewById(R.id.et_phone)).setText("");
        // With both fields empty, the name check fires first, so the checks run in order: name,
        // phone present, phone format.
        b.findViewById(R.id.tv_sign).performClick();
        toast("请输入您的真实姓名");
        ((EditText) b.findViewById(R.id.et_name)).setText("李四");
        b.findViewById(R.id.tv_sign).performClick();
        toast("请输入手机号码");
        ((EditText) b.findViewById(R.id.et_phone)).setText("1380000");
        b.findViewById(R.id.tv_sign).performClick();
        toast("请输入正确的手机号码");
        ((EditText) b.findViewById(R.id.et_phone)).setText("13900000007");
        b.findViewById(R.id.tv_sign).performClick();
        toast("报名成功");
        // The stored sign-up holds the typed name and phone, not the prefilled phone, along with
        // the logged-in user's id.
        JsonObject stored = server.filter("groupbuy_people", "groupbuy_id", "1").get(0);
        assertEquals("李四", stored.get("people_name").getAsString());
        assertEquals("13900000007", stored.get("people_phone").getAsString());
        assertEquals("2", stored.get("user_id").getAsString());
        // The group buy's groupbuy_num on the server goes from 8 to 9.
        assertEquals("9", server.find("groupbuys", "groupbuy_id", "1").get("groupbuy_num").getAsString());
        // A second sign-up by the same user is refused with an already-signed-up toast.
        b.findViewById(R.id.tv_sign).performClick();
        toast("您已报名该团购");

        // an ended group buy hides the sign-up
        GroupBuyDetailActivity ended = Robolectric.buildActivity(GroupBuyDetailActivity.class,
                new Intent().putExtras(bundle("groupbuy_id", "3"))).setup().get();
        // Group buy 3 still loads its count of 20, but layout_sign is GONE.
        Wait.until(() -> "20 人".equals(((TextView) ended.findViewById(R.id.tv_num)).getText().toString()));
        assertEquals(View.GONE, ended.findViewById(R.id.layout_sign).getVisibility());
    }

    @Test
    public void shareHandsAMiniProgramCardToWeChat() {
        GroupBuyDetailActivity a = Robolectric.buildActivity(GroupBuyDetailActivity.class,
                new Intent().putExtras(bundle("groupbuy_id", "2"))).setup().get();
        // Waits for the detail (count 3) to load before sharing, since the card is built from the
        // loaded group buy.
        Wait.until(() -> "3 人".equals(((TextView) a.findViewById(R.id.tv_num)).getText().toString()));
        // Clears the log so only lines produced by this share click are checked.
        ShadowLog.clear();
        a.findViewById(R.id.tv_share).performClick();
        // the SDK accepts the card (type 2: a message) and hands it to the WeChat app, absent here
        Wait.until(() -> ShadowLog.getLogs().stream().anyMatch(l -> String.valueOf(l.msg).startsWith("send mm message")));
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> String.valueOf(l.msg).equals("sendReq, req type = 2")));
        // The card must also pass the SDK's argument check; a rejected card would log checkArgs
        // fail.
        assertFalse(ShadowLog.getLogs().stream().anyMatch(l -> String.valueOf(l.msg).contains("checkArgs fail")));

        // a group buy that failed to load has nothing to share
        GroupBuyDetailActivity gone = Robolectric.buildActivity(GroupBuyDetailActivity.class,
                new Intent().putExtras(bundle("groupbuy_id", "9"))).setup().get();
        // Waits until group buy 9 has been requested, then idles so its failed load is handled
        // before the share click.
        Wait.until(() -> server.requests.contains("index.php/napi/Groupbuy/getOneGroupbuy?{groupbuy_id=9}"));
        Wait.idle(300);
        ShadowLog.clear();
        gone.findViewById(R.id.tv_share).performClick();
        // Idles a fixed time instead of polling, because the check is that nothing is sent.
        Wait.idle(300);
        assertFalse(ShadowLog.getLogs().stream().anyMatch(l -> String.valueOf(l.msg).startsWith("send mm message")));
    }

    @Test
    public void myGroupBuysListTheSignUpsNewestFirst() {
        login("2");
        JsonObject signUp = new Gson().fromJson(
                "{\"people_id\":\"2\",\"groupbuy_id\":\"2\",\"user_id\":\"2\",\"people_name\":\"李经理\",\"people_phone\":\"13800000002\",\"createtime\":1736000000}", JsonObject.class);
        synchronized (server) {
            // Adds a sign-up by user 2 for group buy 2 under the server's lock, the same lock used
            // for every table edit in these tests.
            server.table("groupbuy_people").add(signUp);
        }
        MyGroupbuyActivity a = Robolectric.buildActivity(MyGroupbuyActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        // Two rows for user 2: the added sign-up and an existing one; the older row opens group
        // buy 3.
        Wait.until(() -> count(rv) == 2);
        assertEquals("丰田塞纳团购", ((TextView) row(rv, 0).findViewById(R.id.tv_name)).getText().toString());
        row(rv, 1).performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(GroupBuyDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("3", open.getStringExtra("groupbuy_id"));
    }
}
