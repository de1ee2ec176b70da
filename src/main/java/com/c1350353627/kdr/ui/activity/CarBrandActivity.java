/*
 * Loads the car brand list from the server, shows it in a sectioned RecyclerView with a side
 * letter index, and forwards the tapped brand onward. initView wires the list, its decorations and
 * the index bar around the brands list. initData, started from onCreate, fills that same list when
 * the reply arrives, then refreshes the adapter and rebuilds the index entries from the brand
 * initials. Touching an index letter scrolls to the first brand with that initial. Tapping a brand
 * opens CarSeriesActivity with the incoming spec, the brand and the fromEdit flag.
 */
package com.c1350353627.kdr.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.c1350353627.kdr.R;
import com.c1350353627.kdr.model.Brand;
import com.c1350353627.kdr.model.CarSpec;
import com.c1350353627.kdr.net.OnSuccessAndFaultListener;
import com.c1350353627.kdr.net.OnSuccessAndFaultObserver;
import com.c1350353627.kdr.net.RemoteAPI;
import com.c1350353627.kdr.ui.adapter.CarBrandAdapter;
import com.c1350353627.kdr.ui.adapter.CarSpecAdapter;
import com.c1350353627.kdr.utils.DensityUtil;
import com.c1350353627.kdr.utils.ScreenUtil;
import com.c1350353627.kdr.widgets.LinearDividerItemDecoration;
import com.c1350353627.kdr.widgets.SectionItemDecoration;
import com.c1350353627.kdr.widgets.SideIndexBar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.disposables.Disposable;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CarBrandActivity extends BaseActivity {

    private ImageView iv_back;
    private ViewStub viewStub;
    private RecyclerView recyclerView;
    private TextView tv_overlay;
    private SideIndexBar sideIndexBar;

    /**
     * Spec received from the caller; it is not used here, only handed on to CarSeriesActivity with
     * each brand tap.
     */
    private CarSpec carSpec;
    /**
     * Filled in place by the brand request and never reassigned, so the adapter, the section
     * decoration and the index logic all work on the one list object created here.
     */
    private List<Brand> brands = new ArrayList<>();
    private CarBrandAdapter adapter;
    private LinearLayoutManager mLayoutManager;
    /**
     * Handle for the brand request, kept from onSubscribe so onDestroy can dispose it; it stays
     * null until the request subscribes.
     */
    private Disposable disposable;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The request starts only after super.onCreate returns; its success handler uses adapter,
        // viewStub and sideIndexBar, which initView assigns.
        initData();
    }

    @Override
    protected void getIntentData() {
        Bundle bundle = getIntent().getExtras();
        // Requires extras holding a carSpec entry; getExtras returns null when the starting Intent
        // has no extras, and this line would then throw.
        carSpec = (CarSpec) bundle.getSerializable("carSpec");
    }

    @Override
    protected void initView() {
        iv_back = findViewById(R.id.iv_back);
        viewStub = findViewById(R.id.viewStub);
        recyclerView = findViewById(R.id.recyclerView);
        tv_overlay = findViewById(R.id.tv_overlay);
        sideIndexBar = findViewById(R.id.sideIndexBar);
        // The stub is shown before any data exists and is hidden only when a non-empty list
        // arrives, so an empty reply, a status other than 1 or a failed request leaves it visible.
        viewStub.setVisibility(View.VISIBLE);
        mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        // Added at decoration index 0 so RecyclerView applies the section headers ahead of the
        // divider added at index 1.
        recyclerView.addItemDecoration(new SectionItemDecoration(this, brands), 0);
        // The divider is 0.5dp converted to pixels, so its thickness keeps the same physical size
        // across screen densities.
        recyclerView.addItemDecoration(new LinearDividerItemDecoration(this, LinearLayoutManager.VERTICAL, DensityUtil.dip2px(this, 0.5f), Color.parseColor("#F5F6F9")), 1);
        adapter = new CarBrandAdapter(this, brands);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new CarSpecAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("carSpec", carSpec);
                // position comes from the adapter built on brands, so it indexes the same list;
                // fromEdit is copied from this screen's own Intent so CarModelActivity can later
                // choose between EditCarResActivity and PublishCarResActivity.
                bundle.putSerializable("brand", brands.get(position));
                bundle.putBoolean("fromEdit", getIntent().getBooleanExtra("fromEdit", false));
                startActivity(CarSeriesActivity.class, bundle);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        sideIndexBar.setNavigationBarHeight(ScreenUtil.getNavigationBarHeight(this));
        sideIndexBar.setOverlayTextView(tv_overlay).setOnIndexChangedListener(new SideIndexBar.OnIndexTouchedChangedListener() {
            @Override
            public void onIndexChanged(String index, int position) {
                scrollToSection(index);
            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 滚动到字母所在位置
     */
    public void scrollToSection(String section) {
        if (brands == null || brands.isEmpty()) return;
        if (TextUtils.isEmpty(section)) return;
        //滑动RecyclerView到索引位置
        String titleQ;
        String titleT;
        int size = brands.size();
        // Linear scan for the first brand whose initial shares the first character of section;
        // only one character is compared, so a two-character index entry such as "AB" jumps to the
        // first brand starting with "A". With initials A, A, B, C and section "B", the loop stops
        // at i = 2.
        for (int i = 0; i < size; i++) {
            titleQ = section.substring(0, 1);
            // Each brand initial must be at least one character long, or substring(0, 1) throws.
            titleT = brands.get(i).getBrand_initial().substring(0, 1);
            if (TextUtils.equals(titleQ, titleT)) {
                if (mLayoutManager != null) {
                    // Offset 0 puts the matched brand at the very top of the list rather than just
                    // scrolling it into view; when no initial matches, nothing scrolls.
                    mLayoutManager.scrollToPositionWithOffset(i, 0);
                }
                break;
            }
        }
    }

    @Override
    protected void initData() {
        RemoteAPI.getResBrand(new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;
            }

            @Override
            public void onSuccess(String object) {
                try {
                    JSONObject json = new JSONObject(object);
                    // Only status 1 is handled; any other status, like a JSONException, leaves the
                    // list and the stub as they were.
                    if (json.getInt("status") == 1) {
                        String message = json.getString("message");
                        Gson gson = new Gson();
                        Type type = new TypeToken<List<Brand>>() {
                        }.getType();
                        // The message text is parsed by Gson as a list of Brand and appended
                        // rather than replacing, so each run of this handler grows the list by the
                        // reply.
                        brands.addAll(gson.fromJson(message, type));
                        adapter.notifyDataSetChanged();
                        // The index is rebuilt only after the list is filled because it is derived
                        // from the brand initials in list order.
                        setIndexBar();
                        if (brands.size() == 0) {
                            viewStub.setVisibility(View.VISIBLE);
                        } else {
                            viewStub.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFault(String errorMsg) {
            }
        }));
    }

    /**
     * 设置跳转索引列表
     */
    private void setIndexBar() {
        //获取索引列表数据
        List<String> mIndexItems = new ArrayList<>();
        String initial;
        String lastInitial;
        // An initial is added only when it differs from the previous brand's, so brands must
        // arrive grouped by initial: initials A, A, B, C, C give index items A, B, C, while A, B,
        // A gives A, B, A.
        for (int i = 0; i < brands.size(); i++) {
            //获取品牌首字母
            initial = brands.get(i).getBrand_initial();
            //获取前一个品牌的首字母
            lastInitial = i - 1 >= 0 ? brands.get(i - 1).getBrand_initial() : "";
            if (!lastInitial.equals(initial)) {
                //如果大于两个字符只显示头两个字符
                if (initial.length() > 2) {
                    // The comparison above uses the full initial, so consecutive brands with
                    // initials "ABC" and "ABD" each add an "AB" entry.
                    mIndexItems.add(initial.substring(0, 2));
                } else {
                    mIndexItems.add(initial);
                }
            }
        }
        String[] indexStr = new String[mIndexItems.size()];
        for (int i = 0; i < mIndexItems.size(); i++) {
            indexStr[i] = mIndexItems.get(i);
        }
        sideIndexBar.setIndexItems(mIndexItems.toArray(new String[mIndexItems.size()]));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a pending brand request so its reply never reaches the destroyed screen.
        if (disposable != null) disposable.dispose();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_car_brand;
    }
}
