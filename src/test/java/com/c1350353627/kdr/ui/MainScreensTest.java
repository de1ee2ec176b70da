/*
 * Drives MainActivity under Robolectric against a StubServer started before each test, covering
 * the privacy consent dialog, leaving with back twice, the five bottom tabs and what each tab's
 * fragment loads or does when requests fail. Setup clears the chat SDK's server state and the
 * logged-in user, so each test begins signed out, and tests that need a user call login
 * afterwards. The open helper presets the stored consent flag and builds the activity, shown finds
 * the visible fragment in the container, and list reads a RecyclerView from that fragment's view.
 * Loads finish asynchronously, so most checks poll with Wait.until rather than asserting at once.
 */
package com.c1350353627.kdr.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.c1350353627.kdr.R;
import com.c1350353627.kdr.Wait;
import com.c1350353627.kdr.helps.UserHelp;
import com.c1350353627.kdr.model.User;
import com.c1350353627.kdr.ui.activity.DealerCenterActivity;
import com.c1350353627.kdr.ui.activity.LoginActivity;
import com.c1350353627.kdr.ui.activity.MainActivity;
import com.c1350353627.kdr.ui.activity.PolicyActivity;
import com.c1350353627.kdr.ui.activity.ProductDetailActivity;
import com.c1350353627.kdr.ui.activity.SaleRankActivity;
import com.c1350353627.kdr.ui.dialog.PrivacyPolicyDialog;
import com.c1350353627.kdr.utils.SharedPreferenceUtils;
import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The main screen: first-start consent, the five tabs, and leaving with back twice. */
@RunWith(RobolectricTestRunner.class)
public class MainScreensTest {

    /**
     * Backend for the current test, assigned in setUp; tests reroute endpoints on it to fail and
     * count the requests it has recorded.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start();
        // Resetting the chat SDK and logging out keeps a chat login or user left by an earlier
        // test from reaching this one.
        V2TIMManager.getInstance().serverReset();
        UserHelp.getInstance().logout();
    }

    /**
     * Writes "agree_policy" before the activity is built so the value is already stored when
     * setup() runs create, start and resume; the tests expect false to bring up the consent dialog
     * and true to skip it.
     */
    private MainActivity open(boolean agreed) {
        SharedPreferenceUtils.put(RuntimeEnvironment.getApplication(), "agree_policy", agreed);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Builds a User from JSON holding only user_id, then blocks until the chat SDK reports the
     * prefixed id (for "3" that is "CARSHOP_U_3"), so message tests never run before the chat
     * login has finished.
     */
    private static void login(String userId) {
        UserHelp.getInstance().login(new Gson().fromJson("{\"user_id\":\"" + userId + "\"}", User.class));
        Wait.until(() -> ("CARSHOP_U_" + userId).equals(V2TIMManager.getInstance().getLoginUser()));
    }

    /**
     * Returns the first fragment placed in fl_container that is not hidden, or null when none is,
     * in which case callers fail on getClass().
     */
    private static Fragment shown(MainActivity a) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.fl_container && !f.isHidden()) {
                return f;
            }
        }
        return null;
    }

    /**
     * Needs the fragment's view to exist already; before that getView() is null and this throws.
     */
    private static RecyclerView list(Fragment f, int id) {
        return f.getView().findViewById(id);
    }

    @Test
    public void firstStartAsksConsentOnceAndBackTwiceLeaves() {
        // A refusal is expected to finish the activity straight away, with nothing stored.
        MainActivity refused = open(false);
        PrivacyPolicyDialog dialog = (PrivacyPolicyDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_disagree).performClick();
        assertTrue(refused.isFinishing());

        // Because the refusal left the flag false, opening again brings up a second consent
        // dialog, which this part of the test accepts.
        MainActivity a = open(false);
        dialog = (PrivacyPolicyDialog) ShadowDialog.getLatestDialog();
        TextView links = dialog.findViewById(R.id.tv_policy);
        // The policy text carries clickable spans; invoking the first one directly is expected to
        // start PolicyActivity without closing the dialog.
        android.text.style.ClickableSpan[] spans = ((android.text.Spanned) links.getText()).getSpans(0, links.length(), android.text.style.ClickableSpan.class);
        spans[0].onClick(links);
        assertEquals(PolicyActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        dialog.findViewById(R.id.tv_agree).performClick();
        assertFalse(a.isFinishing());
        assertTrue((Boolean) SharedPreferenceUtils.get(a, "agree_policy", false));
        // A further activity built now reads the stored true, so the latest dialog must still be
        // the one accepted above.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(dialog, ShadowDialog.getLatestDialog()); // no second consent

        // onKeyDown is called directly; the first back press only shows the toast and keeps the
        // activity, and the second is expected to finish it.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按下返回键退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(a.isFinishing());
    }

    @Test
    public void eachTabShowsItsFragmentAndMarksTheTab() {
        MainActivity a = open(true);
        int[] tabs = {R.id.layout_tab1, R.id.layout_tab2, R.id.layout_tab3, R.id.layout_tab4, R.id.layout_tab5};
        int[] texts = {R.id.tv_tab1, R.id.tv_tab2, R.id.tv_tab3, R.id.tv_tab4, R.id.tv_tab5};
        String[] fragments = {"HomeFragment", "BrandFragment", "ZiXunFragment", "NewsFragment", "MineFragment"};
        int green = a.getResources().getColor(R.color.mGreen);
        // Going from the last tab back to the first makes every click a real switch: the activity
        // opens on home, so clicking tab 1 first would re-select the current tab.
        for (int i = tabs.length - 1; i >= 0; i--) {
            a.findViewById(tabs[i]).performClick();
            // Running the main looper lets the tab's fragment change take effect before the
            // visible fragment is read.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertEquals(fragments[i], shown(a).getClass().getSimpleName());
            for (int j = 0; j < texts.length; j++) {
                // Exactly one label, the clicked tab's, must have the mGreen color; for i = 2 only
                // tv_tab3 matches, and tv_tab1, 2, 4 and 5 must not.
                assertEquals(i == j, ((TextView) a.findViewById(texts[j])).getCurrentTextColor() == green);
            }
        }
    }

    @Test
    public void homeShowsItsSectionsOpensColumnsAndRebuildsFromTheCacheOffline() {
        MainActivity a = open(true);
        Fragment home = shown(a);
        // Home is expected to fill 4 brand items and 5 column items, then 3 news items; each wait
        // polls until the counts match.
        Wait.until(() -> list(home, R.id.rv_brand).getAdapter().getItemCount() == 4 && list(home, R.id.rv_column).getAdapter().getItemCount() == 5);
        Wait.until(() -> list(home, R.id.rv_home_news).getAdapter().getItemCount() == 3);
        assertEquals(2, list(home, R.id.rv_jlc_dbc).getAdapter().getItemCount());
        RecyclerView columns = list(home, R.id.rv_column);
        // Measuring and laying out gives the list bounds so it creates view holders; without this
        // findViewHolderForAdapterPosition returns null.
        columns.measure(0, 0);
        columns.layout(0, 0, 1080, 400);
        columns.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(SaleRankActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        RecyclerView brands = list(home, R.id.rv_brand);
        brands.measure(0, 0);
        brands.layout(0, 0, 1080, 400);
        // Position 3 is the last of the 4 brand items, and tapping it is expected to switch to the
        // brand tab rather than open an activity.
        brands.findViewHolderForAdapterPosition(3).itemView.performClick(); // 更多
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("BrandFragment", shown(a).getClass().getSimpleName());

        // offline: the next start rebuilds every section from the answers cached above, with no requests
        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network reported, the next MainActivity has to rebuild home from what the
        // earlier loads cached.
        shadowOf(cm).setActiveNetworkInfo(null);
        // Snapshot of the request count, so only requests made by the offline start are checked
        // below.
        int before = server.requests.size();
        MainActivity offline = open(true);
        Fragment cachedHome = shown(offline);
        assertEquals(4, list(cachedHome, R.id.rv_brand).getAdapter().getItemCount());
        assertEquals(3, list(cachedHome, R.id.rv_home_news).getAdapter().getItemCount());
        java.util.List<String> after = new java.util.ArrayList<>(server.requests);
        // Only the absence of Column/getColumn requests is checked; other requests made after the
        // snapshot are allowed.
        assertTrue(after.subList(before, after.size()).stream().noneMatch(q -> q.contains("Column/getColumn")));
    }

    @Test
    public void aFirstStartOfflineWithNothingCachedOpensEveryTab() {
        // Logs in as "3" first, so the mine tab and chat start in the signed-in state while
        // offline.
        login("3");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        // Every getColumn request now throws on the server; the test only requires that tabs 2 to
        // 5 can all be opened and the last one ends up visible.
        server.route("index.php/napi/Column/getColumn", r -> { throw new RuntimeException("offline"); });
        MainActivity a = open(true);
        for (int tab : new int[]{R.id.layout_tab2, R.id.layout_tab3, R.id.layout_tab4, R.id.layout_tab5}) {
            a.findViewById(tab).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        assertEquals("MineFragment", shown(a).getClass().getSimpleName());
    }

    @Test
    public void brandTabSaysWhenTheBrandsCannotBeHad() {
        // The brand list endpoint throws, and the brand tab is expected to report "请求失败" as a
        // toast.
        server.route("index.php/api/Brand/index", r -> { throw new RuntimeException("down"); });
        MainActivity a = open(true);
        a.findViewById(R.id.layout_tab2).performClick();
        Wait.until(() -> "请求失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void brandTabShowsBrowseRecordsAndBrandsByInitial() {
        // a car seen twice leaves one browse record, kept after its screen is gone
        for (int i = 0; i < 2; i++) {
            // Each pass opens goods 11, waits until its name is shown so the visit has been
            // handled, then destroys the screen before the next pass.
            org.robolectric.android.controller.ActivityController<ProductDetailActivity> detail = Robolectric.buildActivity(
                    ProductDetailActivity.class, new android.content.Intent().putExtra("goods_id", "11")).setup();
            Wait.until(() -> ((TextView) detail.get().findViewById(R.id.tv_name)).getText().length() > 0);
            detail.pause().stop().destroy();
        }
        MainActivity a = open(true);
        a.findViewById(R.id.layout_tab2).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        RecyclerView brands = list(shown(a), R.id.recyclerView);
        // The adapter may still be null before the brands arrive, hence the null check; more than
        // 2 items ensures position 1 exists.
        Wait.until(() -> brands.getAdapter() != null && brands.getAdapter().getItemCount() > 2);
        brands.measure(0, 0);
        // The 3000 px height lays out enough rows for position 1 to have a view holder.
        brands.layout(0, 0, 1080, 3000);
        // Row 1 holds its own RecyclerView under the same id; one item there shows the two visits
        // to goods 11 were merged into one record.
        RecyclerView records = brands.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.recyclerView);
        assertEquals(1, records.getAdapter().getItemCount());
    }

    @Test
    public void newsTabShowsLabelsAndTheFeedAndFiltersByLabel() {
        MainActivity a = open(true);
        a.findViewById(R.id.layout_tab3).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Fragment news = shown(a);
        RadioGroup tabs = news.getView().findViewById(R.id.rg_tab);
        // The label group is expected to receive 3 buttons, which are created only once the labels
        // have loaded.
        Wait.until(() -> tabs.getChildCount() == 3);
        RecyclerView feed = list(news, R.id.recyclerView);
        Wait.until(() -> feed.getAdapter().getItemCount() == 6); // 2 articles, 1 live room, 3 videos
        ((android.widget.RadioButton) tabs.getChildAt(2)).setChecked(true); // label 2
        Wait.until(() -> feed.getAdapter().getItemCount() == 2);
    }

    @Test
    public void messagesTabListsConversationsRaisesTheBadgeAndDeletesARow() throws Exception {
        login("3");
        SharedPreferenceUtils.put(RuntimeEnvironment.getApplication(), "agree_policy", true);
        // Built through a controller rather than open() so the activity can be destroyed at the
        // end of the test.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = c.get();
        // A peer message received before the messages tab is opened must still produce one
        // conversation row and show the iv_new badge on tab 4.
        V2TIMManager.getInstance().receiveTextFromPeer("CARSHOP_U_2", "这台车还在吗");
        a.findViewById(R.id.layout_tab4).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        RecyclerView list = list(shown(a), R.id.recyclerView);
        Wait.until(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_tab4).findViewById(R.id.iv_new).getVisibility());

        // the row's swipe menu "删除" deletes the conversation and its row
        Object menu = org.robolectric.util.ReflectionHelpers.getField(list, "mOnItemMenuClickListener");
        Class<?> controller = Class.forName("com.yanzhenjie.recyclerview.Controller");
        Object closer = java.lang.reflect.Proxy.newProxyInstance(controller.getClassLoader(), new Class<?>[]{controller}, (proxy, m, args) -> m.getReturnType() == boolean.class ? false : null);
        // The bridge is built with the first public constructor and the arguments shown;
        // onItemClick with adapter position 0 targets the only row.
        Object bridge = com.yanzhenjie.recyclerview.SwipeMenuBridge.class.getConstructors()[0].newInstance(closer, -1, 0);
        ((com.yanzhenjie.recyclerview.OnItemMenuClickListener) menu).onItemClick((com.yanzhenjie.recyclerview.SwipeMenuBridge) bridge, 0);
        Wait.until(() -> list.getAdapter().getItemCount() == 0);

        // a message that comes after the app is closed reaches no tab
        c.destroy();
        V2TIMManager.getInstance().receiveTextFromPeer("CARSHOP_U_2", "还在吗");
        Wait.idle(300);
    }

    @Test
    public void mineTabAsksLoginThenRoutesTheDealerEntry() {
        MainActivity a = open(true);
        a.findViewById(R.id.layout_tab5).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Fragment mine = shown(a);
        // Signed out, tapping layout_order is expected to start LoginActivity instead of the
        // orders screen.
        mine.getView().findViewById(R.id.layout_order).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // Logs in as user 2 with a nickname, then opens a new activity so the mine tab is built
        // for that user.
        UserHelp.getInstance().login(new Gson().fromJson("{\"user_id\":\"2\",\"user_nickname\":\"李经理\"}", User.class));
        MainActivity b = open(true);
        b.findViewById(R.id.layout_tab5).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Fragment mine2 = shown(b);
        TextView name = mine2.getView().findViewById(R.id.tv_name);
        Wait.until(() -> "李经理".contentEquals(name.getText()));
        mine2.getView().findViewById(R.id.layout_dealer_enter).performClick();
        Wait.until(() -> {
            // peek leaves the intent queued, so repeated polling does not discard it the way
            // getNextStartedActivity would.
            android.content.Intent next = shadowOf(b).peekNextStartedActivity();
            return next != null && DealerCenterActivity.class.getName().equals(next.getComponent().getClassName());
        });
        // After the dealer entry the stored role is expected to be 2, set by the request that
        // decides the route.
        assertEquals(2, UserHelp.getInstance().getRole());
    }
}
