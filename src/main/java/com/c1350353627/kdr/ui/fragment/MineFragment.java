/*
 * Builds the user's personal page: a header with avatar and nickname, a row of shortcut views, and
 * a four-column grid of entries that open a chat, the dialer, web pages or live screens. On every
 * onStart the grid is rebuilt: four fixed entries first, then entries fetched by getColumn are
 * appended, and for a logged-in user with a network, getLive and isBanGong may insert extra
 * entries at index 4. columnRound is the shared counter that lets each asynchronous reply tell
 * whether it still belongs to the current rebuild. The header comes from the user held by
 * UserHelp, from the server, or from CacheData when offline. Shortcut taps go through onClick,
 * where most targets need a login and the dealer entry asks the server which screen to open.
 */
package com.c1350353627.kdr.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.c1350353627.kdr.R;
import com.c1350353627.kdr.helps.UserHelp;
import com.c1350353627.kdr.model.Column;
import com.c1350353627.kdr.model.User;
import com.c1350353627.kdr.net.OnSuccessAndFaultListener;
import com.c1350353627.kdr.net.OnSuccessAndFaultObserver;
import com.c1350353627.kdr.net.RemoteAPI;
import com.c1350353627.kdr.net.RetrofitManager;
import com.c1350353627.kdr.ui.activity.AccountInfoActivity;
import com.c1350353627.kdr.ui.activity.BaseWebActivity;
import com.c1350353627.kdr.ui.activity.ChatActivity;
import com.c1350353627.kdr.ui.activity.DealerAuthActivity;
import com.c1350353627.kdr.ui.activity.DealerCenterActivity;
import com.c1350353627.kdr.ui.activity.LiveActivity;
import com.c1350353627.kdr.ui.activity.LoginActivity;
import com.c1350353627.kdr.ui.activity.MessageListActivity;
import com.c1350353627.kdr.ui.activity.MyAccountActivity;
import com.c1350353627.kdr.ui.activity.MyCollectActivity;
import com.c1350353627.kdr.ui.activity.MyCouponActivity;
import com.c1350353627.kdr.ui.activity.MyGroupbuyActivity;
import com.c1350353627.kdr.ui.activity.MyShowroomActivity;
import com.c1350353627.kdr.ui.activity.OrderListActivity;
import com.c1350353627.kdr.ui.activity.SaleCenterActivity;
import com.c1350353627.kdr.ui.activity.SettingActivity;
import com.c1350353627.kdr.ui.activity.StartLiveActivity;
import com.c1350353627.kdr.ui.adapter.MineColumnAdapter;
import com.c1350353627.kdr.ui.dialog.SubmitDialog;
import com.c1350353627.kdr.utils.CacheData;
import com.c1350353627.kdr.utils.CommonUtils;
import com.c1350353627.kdr.utils.DensityUtil;
import com.c1350353627.kdr.widgets.GridDividerItemDecoration;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the click listener for the header and shortcut views in initView; grid items have
 * their own listener set on the adapter.
 */
public class MineFragment extends Fragment implements View.OnClickListener {

    private CircleImageView iv_head;
    private TextView tv_name;
    private RecyclerView rv_column;
    private ImageView iv_setting, iv_account;
    private LinearLayout layout_user, layout_order, layout_coupon, layout_collect,
            layout_groupbuy, layout_showroom, layout_dealer_enter;
    /**
     * Backs the grid: item clicks look up entries here by adapter position, so the order in this
     * list must match what is shown, and every change here is followed by notifyDataSetChanged.
     */
    private List<Column> columns = new ArrayList<>();
    private MineColumnAdapter columnAdapter;

    /**
     * Written by getLive only when the reply has live_status 1, and read when the "直播管理" entry is
     * tapped.
     */
    private String live_id;
    /**
     * -1 means no state has been received; the click handler acts only on 0, 1 and 2, so -1 makes
     * a tap do nothing.
     */
    private int liveStatus = -1;
    /**
     * Bumped by initColumn; column, live and office replies of an earlier round are ignored.
     */
    private int columnRound;

    /**
     * Only inflates and wires views; loading waits for onStart, so every view and the adapter
     * exist before any request writes to them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        initView(view);
        return view;
    }

    /**
     * Needs columnAdapter, so it must run after initView; onStart always comes after onCreateView,
     * which guarantees this. The round is bumped before getColumn so the request captures the new
     * value.
     */
    private void initColumn() {
        columns.clear();
        columnRound++;

        // Fixed entries carry only a name, with no column_id or app_h5url, and that is what makes
        // the click handler route them by name.
        Column kfColumn = new Column();
        kfColumn.setColumn_name("线上客服");
        columns.add(kfColumn);

        Column phoneColumn = new Column();
        phoneColumn.setColumn_name("400客服");
        columns.add(phoneColumn);

        Column notifyColumn = new Column();
        notifyColumn.setColumn_name("消息通知");
        columns.add(notifyColumn);

        Column pointsColumn = new Column();
        pointsColumn.setColumn_name("积分商城");
        columns.add(pointsColumn);

        columnAdapter.notifyDataSetChanged();

        // The server list is appended after the four fixed entries. Any entry added at index 4
        // therefore sits between the fixed ones and the server ones.
        getColumn();
    }

    /**
     * Captures the round at request time. For example, the first visit runs with round 1; the user
     * leaves and returns, so round becomes 2; a late reply from the first request sees 1 != 2 and
     * is dropped.
     */
    private void getColumn() {
        final int round = columnRound;
        OnSuccessAndFaultObserver observer = new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(String result) {
                if (round != columnRound)
                    return;
                try {
                    JSONObject json = new JSONObject(result);
                    // Any status other than 1 is ignored, and onFault is empty, so on failure the
                    // grid keeps only the four fixed entries plus any live or office entry.
                    int status = json.getInt("status");
                    if (status == 1) {
                        String message = json.getString("message");
                        List<Column> mList = new Gson().fromJson(message, new TypeToken<List<Column>>() {
                        }.getType());
                        // Appends to whatever the list holds when the reply arrives, which may
                        // already include entries inserted at index 4 by this round's live or
                        // office checks. If the reply's message is JSON null, mList is null and addAll
                        // throws NullPointerException; the catch only handles JSONException.
                        columns.addAll(mList);
                        columnAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFault(String errorMsg) {

            }
        });
        RemoteAPI.getColumn("4", observer);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every onStart, so the grid is rebuilt each time the fragment becomes visible.
        // initColumn clears the list first and starts a new round, so fixed and server entries are
        // not duplicated and late replies of an earlier visit are ignored. The extra entries only
        // come back if their requests run again.
        initColumn();
        // Must follow initColumn: getLive and isBanGong capture columnRound, so running them
        // before the increment would stamp them with the old round and their replies would be
        // dropped.
        initData();
    }

    /**
     * Takes one of three paths: logged in and online (use or fetch the user, then run the live and
     * office checks), logged in but offline (read the cached user), or logged out (reset the
     * header).
     */
    private void initData() {
        final UserHelp userHelp = UserHelp.getInstance();
        if (userHelp.isLogin()) {
            if (CommonUtils.checkConnectNetwork(getActivity())) {
                // A user already in memory is drawn at once with no request; only a missing user
                // triggers getUser.
                if (userHelp.getUser() == null) {
                    OnSuccessAndFaultObserver observer = new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onSuccess(String result) {
                            try {
                                JSONObject json = new JSONObject(result);
                                int status = json.getInt("status");
                                if (status == 1) {
                                    String message = json.getString("message");
                                    User user = new Gson().fromJson(message, User.class);
                                    UserHelp.getInstance().setUser(user);
                                    // Glide needs a context, so a reply that arrives after the
                                    // fragment has left its activity skips the avatar load.
                                    if (getActivity() != null)
                                        Glide.with(getActivity()).load(user.getUser_facepic()).placeholder(R.mipmap.fault_head).error(R.mipmap.fault_head).into(iv_head);
                                    tv_name.setText(TextUtils.isEmpty(user.getUser_nickname()) ? "未填写" : user.getUser_nickname());
                                    // Stores the raw message JSON for this user id under key 41;
                                    // the offline branch below reads it back.
                                    CacheData.saveData(41, userHelp.getUser_id(), message);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFault(String errorMsg) {

                        }
                    });
                    RemoteAPI.getUser(userHelp.getUser_id(), observer);
                } else {
                    User user = userHelp.getUser();
                    Glide.with(getActivity()).load(user.getUser_facepic()).placeholder(R.mipmap.fault_head).error(R.mipmap.fault_head).into(iv_head);
                    tv_name.setText(TextUtils.isEmpty(user.getUser_nickname()) ? "未填写" : user.getUser_nickname());
                }

                // Both checks run whether or not the user had to be fetched, and they are skipped
                // when offline or logged out, so in those cases the grid never gets the live or
                // office entry.
                getLive();
                isBanGong();
            } else {
                // Reads the user an earlier online visit stored under key 41. If nothing was
                // cached, the parsed user is null and the header is left as it is.
                String userStr = CacheData.getData(41, userHelp.getUser_id());
                User user = new Gson().fromJson(userStr, User.class);
                if (user == null)
                    return;
                UserHelp.getInstance().setUser(user);
                Glide.with(getActivity()).load(user.getUser_facepic()).placeholder(R.mipmap.fault_head).error(R.mipmap.fault_head).into(iv_head);
                tv_name.setText(TextUtils.isEmpty(user.getUser_nickname()) ? "未填写" : user.getUser_nickname());
            }
        } else {
            // Clearing the live fields on logout stops a previous session's live id and state from
            // carrying over into the next login.
            iv_head.setImageResource(R.mipmap.fault_head);
            tv_name.setText("未登录");

            live_id = null;
            liveStatus = -1;
        }
    }

    /**
     * Calls the HTTP service through RetrofitManager and reads the raw ResponseBody itself,
     * instead of going through RemoteAPI. live_status decides whether the entry is added;
     * liveStatus is stored for the click handler.
     */
    private void getLive() {
        final int round = columnRound;
        Observable<ResponseBody> observable = RetrofitManager.getInstance().getHttpService().getLive(UserHelp.getInstance().getUser_id());
        RetrofitManager.getInstance().toSubscribe(observable, new io.reactivex.Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResponseBody value) {
                if (round != columnRound)
                    return;
                try {
                    // Reading the body as a string can throw IOException, which is caught
                    // separately below.
                    String body = value.string();
                    Log.e("body", body);
                    JSONObject json = new JSONObject(body);
                    int status = json.getInt("status");
                    if (status == 1) {
                        JSONObject message = json.getJSONObject("message");
                        // A live_status other than 1 adds nothing and leaves live_id and
                        // liveStatus as they were.
                        int live_status = message.getInt("live_status");
                        if (live_status == 1) {
                            live_id = message.getString("live_id");
                            liveStatus = message.getInt("liveStatus");
                            Column column = new Column();
                            column.setColumn_name("直播管理");
                            // Index 4 always exists, because the four fixed entries are added
                            // before any request starts. Extra entries therefore always come
                            // before server entries. For example, if the server list arrives
                            // first, [f0..f3, s1, s2] becomes [f0..f3, live, s1, s2]. If the
                            // office entry arrives after this one, it takes index 4 and this entry
                            // moves to 5.
                            columns.add(4, column);
                            columnAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Adds the "办公系统" entry when the reply's jurisdiction array contains an object whose
     * jurisdiction_id is 6.
     */
    private void isBanGong() {
        final int round = columnRound;
        OnSuccessAndFaultObserver observer = new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(String result) {
                if (round != columnRound)
                    return;
                try {
                    JSONObject json = new JSONObject(result);
                    int status = json.getInt("status");
                    if (status == 1) {
                        JSONObject message = json.getJSONObject("message");
                        // optJSONArray returns null rather than throwing when the key is missing
                        // or not an array, and the null check turns that case into a no-op.
                        JSONArray roleArray = message.optJSONArray("jurisdiction");
                        if (roleArray != null && roleArray.length() > 0) {
                            for (int i = 0; i < roleArray.length(); i++) {
                                JSONObject roleObject = roleArray.getJSONObject(i);
                                int jurisdictionId = roleObject.getInt("jurisdiction_id");
                                if (jurisdictionId == 6) { // 办公系统
                                    Column column = new Column();
                                    column.setColumn_name("办公系统");
                                    columns.add(4, column);
                                    columnAdapter.notifyDataSetChanged();
                                    // The break keeps the entry from being inserted twice if id 6
                                    // appears more than once in the array.
                                    break;
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFault(String errorMsg) {

            }
        });
        RemoteAPI.isBanGong(UserHelp.getInstance().getUser_id(), observer);
    }

    private void initView(View view) {
        iv_setting = view.findViewById(R.id.iv_setting);
        iv_account = view.findViewById(R.id.iv_account);
        layout_user = view.findViewById(R.id.layout_user);
        iv_head = view.findViewById(R.id.iv_head);
        tv_name = view.findViewById(R.id.tv_name);
        layout_order = view.findViewById(R.id.layout_order);
        layout_coupon = view.findViewById(R.id.layout_coupon);
        layout_collect = view.findViewById(R.id.layout_collect);
        layout_groupbuy = view.findViewById(R.id.layout_groupbuy);
        layout_showroom = view.findViewById(R.id.layout_showroom);
        layout_dealer_enter = view.findViewById(R.id.layout_dealer_enter);

        rv_column = view.findViewById(R.id.rv_column);
        // Four items per grid row; the divider spacing is given in dp and converted to pixels for
        // the current screen.
        rv_column.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        rv_column.addItemDecoration(new GridDividerItemDecoration
                (0, DensityUtil.dip2px(getActivity(), 15.0F), 0));
        columnAdapter = new MineColumnAdapter(getActivity(), columns);
        rv_column.setAdapter(columnAdapter);
        columnAdapter.setOnItemClickListener(new MineColumnAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Column column = columns.get(position);
                // Routing rule: an entry with a web URL always opens it in BaseWebActivity.
                // Without a URL, only entries with no column_id, meaning the fixed and inserted
                // ones, are matched by name. A server entry with an id but no URL does nothing
                // when tapped.
                if (TextUtils.isEmpty(column.getApp_h5url())) {
                    if (TextUtils.isEmpty(column.getColumn_id())) {
                        // These are separate ifs rather than else-if, but the names are all
                        // different, so at most one branch runs per tap.
                        if (column.getColumn_name().equals("线上客服")) {
                            if (UserHelp.getInstance().isLogin()) {
                                Intent intent = new Intent(getActivity(), ChatActivity.class);
                                intent.putExtra("userID", "CARSHOP_U_1");
                                startActivity(intent);
                            } else {
                                startActivity(LoginActivity.class);
                            }
                        }
                        if (column.getColumn_name().equals("400客服")) {
                            // ACTION_DIAL only opens the dialer with the number filled in, so it
                            // needs no call permission and places no call itself.
                            callPhone("4000000000");
                        }
                        if (column.getColumn_name().equals("消息通知")) {
                            if (UserHelp.getInstance().isLogin()) {
                                startActivity(MessageListActivity.class);
                            } else {
                                startActivity(LoginActivity.class);
                            }
                        }
                        if (column.getColumn_name().equals("积分商城")) {
                            if (UserHelp.getInstance().isLogin()) {
                                Intent intent = new Intent(getActivity(), BaseWebActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("title", "积分商城");
                                // The web page address is the app's base URL plus a fixed path;
                                // only logged-in users get it, and others are sent to login.
                                bundle.putString("url", RetrofitManager.getInstance().getBASE_URL() + "app/personal/signshop");
                                intent.putExtras(bundle);
                                startActivity(intent);
                            } else {
                                startActivity(LoginActivity.class);
                            }
                        }
                        // Has no login check of its own; the entry only exists when isBanGong ran,
                        // and that only happens for a logged-in user.
                        if (column.getColumn_name().equals("办公系统")) {
                            Intent intent = new Intent(getActivity(), BaseWebActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("title", "办公系统");
                            bundle.putString("url", RetrofitManager.getInstance().getBASE_URL() + "app/index/office?userid=" + UserHelp.getInstance().getUser_id());
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                        if (column.getColumn_name().equals("直播管理")) {
                            if (liveStatus == 0) { // 未开播
                                // getString on a JSON null yields the text "null", so both an
                                // empty id and that literal are treated as no live room. With no
                                // usable id the tap does nothing.
                                if (!TextUtils.isEmpty(live_id) && !"null".equals(live_id)) {
                                    Intent intent = new Intent(getActivity(), StartLiveActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("live_id", live_id);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                }
                            } else if (liveStatus == 1) { // 直播中
                                if (!TextUtils.isEmpty(live_id) && !"null".equals(live_id)) {
                                    Intent intent = new Intent(getActivity(), LiveActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("live_id", live_id);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                }
                            } else if (liveStatus == 2) { // 已禁播
                                CommonUtils.showToast("您已被禁播了");
                            }
                        }
                    }
                } else {
                    Intent intent = new Intent(getActivity(), BaseWebActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("title", column.getColumn_name());
                    // The current user id is appended to the server-supplied URL as a userid query
                    // parameter.
                    bundle.putString("url", column.getApp_h5url() + "?userid=" + UserHelp.getInstance().getUser_id());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });

        iv_setting.setOnClickListener(this);
        iv_account.setOnClickListener(this);
        layout_user.setOnClickListener(this);
        layout_order.setOnClickListener(this);
        layout_coupon.setOnClickListener(this);
        layout_collect.setOnClickListener(this);
        layout_groupbuy.setOnClickListener(this);
        layout_showroom.setOnClickListener(this);
        layout_dealer_enter.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The settings icon is the only target opened without a login; every other view sends
        // logged-out users to LoginActivity.
        switch (v.getId()) {
            case R.id.iv_setting:
                startActivity(SettingActivity.class);
                break;
            case R.id.iv_account:
                if (UserHelp.getInstance().isLogin()) {
                    startActivity(MyAccountActivity.class);
                } else {
                    startActivity(LoginActivity.class);
                }
                break;
            case R.id.layout_user:
                if (UserHelp.getInstance().isLogin()) {
                    startActivity(AccountInfoActivity.class);
                } else {
                    startActivity(LoginActivity.class);
                }
                break;
            case R.id.layout_order:
                if (UserHelp.getInstance().isLogin()) {
                    startActivity(OrderListActivity.class);
                } else {
                    startActivity(LoginActivity.class);
                }
                break;
            case R.id.layout_coupon:
                if (UserHelp.getInstance().isLogin()) {
                    startActivity(MyCouponActivity.class);
                } else {
                    startActivity(LoginActivity.class);
                }
                break;
            case R.id.layout_collect:
                if (UserHelp.getInstance().isLogin()) {
                    startActivity(MyCollectActivity.class);
                } else {
                    startActivity(LoginActivity.class);
                }
                break;
            case R.id.layout_groupbuy:
                if (UserHelp.getInstance().isLogin()) {
                    startActivity(MyGroupbuyActivity.class);
                } else {
                    startActivity(LoginActivity.class);
                }
                break;
            case R.id.layout_showroom:
                if (UserHelp.getInstance().isLogin()) {
                    startActivity(MyShowroomActivity.class);
                } else {
                    startActivity(LoginActivity.class);
                }
                break;
            case R.id.layout_dealer_enter:
                if (UserHelp.getInstance().isLogin()) {
                    judgeUser();
                } else {
                    startActivity(LoginActivity.class);
                }
                break;
        }
    }

    /**
     * Asks the server for the user's dealer state. Status 1 or 2 with message 0 shows
     * SubmitDialog. Message 1 stores role, id and state in UserHelp and opens SaleCenterActivity
     * for status 1 or DealerCenterActivity for status 2. Message 5 reopens DealerAuthActivity with
     * isReject set. Any other status opens DealerAuthActivity plainly. For example,
     * {"status":2,"message":1,"id":"x"} stores role 2 and roleId "x", then opens the dealer
     * centre.
     */
    private void judgeUser() {
        Observable<ResponseBody> observable = RetrofitManager.getInstance().getHttpService().newJudgeUser(UserHelp.getInstance().getUser_id());
        RetrofitManager.getInstance().toSubscribe(observable, new io.reactivex.Observer<ResponseBody>() {

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResponseBody value) {
                try {
                    String body = value.string();
                    Log.e("body", body);
                    JSONObject json = new JSONObject(body);
                    int status = json.getInt("status");
                    if (status == 1 || status == 2) {
                        // Both keys are read before any branch runs, so if either is missing the
                        // JSONException skips navigation and the caching below. A message value
                        // other than 0, 1 or 5 opens nothing.
                        String id = json.getString("id");
                        int message = json.getInt("message");
                        if (status == 1) {
                            if (message == 0) { // 审核中
                                new SubmitDialog(getActivity()).show();
                            } else if (message == 1) { // 审核通过
                                UserHelp userHelp = UserHelp.getInstance();
                                // The role stored is the status value itself, 1 or 2, which is
                                // what separates the two centres.
                                userHelp.setRole(status);
                                userHelp.setRoleId(id);
                                userHelp.setApplyState(message);
                                startActivity(SaleCenterActivity.class);
                            } else if (message == 5) { // 拒绝
                                Intent intent = new Intent(getActivity(), DealerAuthActivity.class);
                                intent.putExtra("isReject", true);
                                startActivity(intent);
                            }
                        } else if (status == 2) {
                            if (message == 0) { // 审核中
                                new SubmitDialog(getActivity()).show();
                            } else if (message == 1) { // 审核通过
                                UserHelp userHelp = UserHelp.getInstance();
                                userHelp.setRole(status);
                                userHelp.setRoleId(id);
                                userHelp.setApplyState(message);
                                startActivity(DealerCenterActivity.class);
                            } else if (message == 5) { // 拒绝
                                Intent intent = new Intent(getActivity(), DealerAuthActivity.class);
                                intent.putExtra("isReject", true);
                                startActivity(intent);
                            }
                        }
                    } else { // 跳转经销商入驻
                        startActivity(DealerAuthActivity.class);
                    }
                    // Runs for every reply that parses, including the branch that opens
                    // DealerAuthActivity, and stores the raw body under key 42 for this user id.
                    CacheData.saveData(42, UserHelp.getInstance().getUser_id(), body);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Only transport failures reach here and show the network toast; parse failures are
            // just printed in onNext.
            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                CommonUtils.showToast("请检查网络");
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * The number is prefixed with the tel: scheme, which is the URI form ACTION_DIAL expects.
     */
    private void callPhone(String number) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + number);
        intent.setData(data);
        startActivity(intent);
    }

    /**
     * An overload of Fragment.startActivity keyed on the parameter type; the call inside passes an
     * Intent, so it resolves to the framework method and does not recurse.
     */
    public void startActivity(Class<?> cls) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), cls);
        startActivity(intent);
    }
}
