/*
 * Builds the home screen and fills it with content, from the network when online or from CacheData
 * otherwise. initView creates each RecyclerView's adapter around a field list that the click
 * listeners also read. initView must therefore run before initData, whose offline branch notifies
 * those adapters. Each online getter parses the response's "message" JSON array with Gson, clears
 * and refills its field list in place, notifies the adapter, and saves the raw message under the
 * numbered cache key that the offline branch reads back. The product list has three display types
 * stored as "showType" in SharedPreferences: onStart reapplies the stored type and the toggle icon
 * cycles through them.
 */
package com.c1350353627.kdr.ui.fragment;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.c1350353627.kdr.R;
import com.c1350353627.kdr.helps.UserHelp;
import com.c1350353627.kdr.model.BannerBean;
import com.c1350353627.kdr.model.Brand;
import com.c1350353627.kdr.model.Column;
import com.c1350353627.kdr.model.Liveroom;
import com.c1350353627.kdr.model.Product;
import com.c1350353627.kdr.model.ZiXun;
import com.c1350353627.kdr.net.OnSuccessAndFaultListener;
import com.c1350353627.kdr.net.OnSuccessAndFaultObserver;
import com.c1350353627.kdr.net.RemoteAPI;
import com.c1350353627.kdr.ui.activity.BaseWebActivity;
import com.c1350353627.kdr.ui.activity.CarTypeListActivity;
import com.c1350353627.kdr.ui.activity.ChatActivity;
import com.c1350353627.kdr.ui.activity.DealerListActivity;
import com.c1350353627.kdr.ui.activity.GroupBuyListActivity;
import com.c1350353627.kdr.ui.activity.LoginActivity;
import com.c1350353627.kdr.ui.activity.MainActivity;
import com.c1350353627.kdr.ui.activity.SaleRankActivity;
import com.c1350353627.kdr.ui.activity.SearchActivity;
import com.c1350353627.kdr.ui.activity.SearchResultActivity;
import com.c1350353627.kdr.ui.activity.WatchLiveActivity;
import com.c1350353627.kdr.ui.activity.ZiXunDetailActivity;
import com.c1350353627.kdr.ui.activity.ZoneDetailActivity;
import com.c1350353627.kdr.ui.adapter.CarZoneAdapter;
import com.c1350353627.kdr.ui.adapter.HomeBrandAdapter;
import com.c1350353627.kdr.ui.adapter.HomeColumnAdapter;
import com.c1350353627.kdr.ui.adapter.HomeNewsAdapter;
import com.c1350353627.kdr.ui.adapter.JlcDbcAdapter;
import com.c1350353627.kdr.ui.adapter.MyBannerAdapter;
import com.c1350353627.kdr.ui.adapter.ProductListAdapter;
import com.c1350353627.kdr.utils.CacheData;
import com.c1350353627.kdr.utils.CommonUtils;
import com.c1350353627.kdr.utils.DensityUtil;
import com.c1350353627.kdr.utils.SharedPreferenceUtils;
import com.c1350353627.kdr.widgets.GridDividerItemDecoration;
import com.c1350353627.kdr.widgets.LinearDividerItemDecoration;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 */
public class HomeFragment extends Fragment implements View.OnClickListener {
    private LinearLayout layout_search;
    private SmartRefreshLayout refreshLayout;
    private Banner banner;
    private MyBannerAdapter bannerAdapter;
    private RecyclerView rv_brand;
    private HomeBrandAdapter brandAdapter;
    private RecyclerView rv_column;
    private HomeColumnAdapter columnAdapter;
    private RecyclerView rv_jlc_dbc;
    private RecyclerView rv_car_zone;
    private JlcDbcAdapter jlcDbcAdapter;
    private CarZoneAdapter carZoneAdapter;
    private RecyclerView rv_home_news;
    private HomeNewsAdapter homeNewsAdapter;
    private LinearLayout layout_more_newshelf;
    private LinearLayout layout_more_car;
    private LinearLayout layout_more_zixun;
    private RecyclerView rv_new_product;
    private ProductListAdapter productListAdapter;
    private GridLayoutManager gridLayoutManager;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Holds whichever decoration is currently attached to rv_new_product, so setShowType and
     * changeShowType can remove it before adding a new one. Without the removal, each switch would
     * stack another divider.
     */
    private RecyclerView.ItemDecoration divider;
    private ImageView iv_show_type;

    /**
     * Backs the five-column grid. It is filled from getColumn("1") or cache key 18, and both paths
     * end it with a synthetic 在线客服 column.
     */
    private List<Column> columns3 = new ArrayList<>();
    private List<Brand> brands = new ArrayList<>();
    /**
     * Backs rv_jlc_dbc. It is filled from getColumn("3") or cache key 13.
     */
    private List<Column> columns2 = new ArrayList<>();
    /**
     * Backs rv_car_zone. It is filled from getColumn("2") or cache key 14.
     */
    private List<Column> columns = new ArrayList<>();
    /**
     * Typed as Object because the news click handler tests each item for Liveroom or ZiXun.
     */
    private List<Object> ziXuns = new ArrayList<>();
    private List<Product> products = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment host attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_home, container,false);
        // Must precede initData, which calls notifyDataSetChanged on adapters that initView
        // creates.
        initView(view);
        initData();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reapplies the stored display type each time the fragment starts, so the product list
        // matches the saved preference when the screen is shown again.
        setShowType();
    }

    /**
     * Runs from onCreateView and from pull-to-refresh. Online, it fires five independent
     * asynchronous requests whose callbacks can arrive in any order. Offline, it rebuilds every
     * section from the cache at once.
     */
    private void initData() {

        // Connectivity is checked only once. When it reports a connection, the cache is not read
        // even if the requests later fail, so the sections keep their previous contents.
        if (CommonUtils.checkConnectNetwork(getActivity())){
            getBannner();
            getBrand();
            getColumn();
            getZiXun();
            getNewShelf();
        }else {
            Gson gson = new Gson();
            // Key 11 is the slot getBannner saves to. The banner gets a new adapter rather than a
            // notify, the same way the online path does it.
            List<BannerBean> bannerBeans = gson.fromJson(CacheData.getData(11,""),
                    new TypeToken<List<BannerBean>>() {}.getType());
            bannerAdapter = new MyBannerAdapter(getActivity(), bannerBeans);
            banner.setAdapter(bannerAdapter);
            banner.setIndicator(new CircleIndicator(getActivity()));

            List<Brand> brands_temp = gson.fromJson(CacheData.getData(12,""),
                    new TypeToken<List<Brand>>() {}.getType());
            brands.clear();
            // Only the first four brands are shown. Math.min keeps subList in range when fewer
            // come back, so a list of 2 keeps both. A key never cached parses to null and adds
            // nothing, here and below.
            if (brands_temp != null)
                brands.addAll(brands_temp.subList(0,Math.min(4, brands_temp.size())));
            brandAdapter.notifyDataSetChanged();

            List<Column> columns3_temp = gson.fromJson(CacheData.getData(18,""), new TypeToken<List<Column>>() {}.getType());
            columns3.clear();
            if (columns3_temp != null)
                columns3.addAll(columns3_temp);
            // The synthetic column has only a name, with no column_id or h5url. That is what
            // routes its click to the chat branch. Appended last, 9 cached columns become 10
            // cells, which is two rows of five.
            Column kefu = new Column();
            kefu.setColumn_name("在线客服");
            columns3.add(kefu);
            columnAdapter.notifyDataSetChanged();

            List<Column> columns2_temp = gson.fromJson(CacheData.getData(13,""), new TypeToken<List<Column>>() {}.getType());
            columns2.clear();
            if (columns2_temp != null)
                columns2.addAll(columns2_temp);
            jlcDbcAdapter.notifyDataSetChanged();

            // Key 14 is written by the getColumn("2") callback, so this restores the horizontal
            // car-zone strip.
            List<Column> columns1_temp = gson.fromJson(CacheData.getData(14,""), new TypeToken<List<Column>>() {}.getType());
            columns.clear();
            if (columns1_temp != null)
                columns.addAll(columns1_temp);
            carZoneAdapter.notifyDataSetChanged();

            // The news strip holds the ZiXun items getZiXun cached; no live rooms are cached.
            ziXuns.clear();
            List<ZiXun> ziXunList = gson.fromJson(CacheData.getData(16,""), new TypeToken<List<ZiXun>>() {}.getType());
            if (ziXunList != null)
                ziXuns.addAll(ziXunList);
            homeNewsAdapter.notifyDataSetChanged();

            List<Product> products_temp = gson.fromJson(CacheData.getData(17,""), new TypeToken<List<Product>>() {}.getType());
            products.clear();
            if (products_temp != null)
                products.addAll(products_temp);
            productListAdapter.notifyDataSetChanged();

            // No request runs offline, so the refresh spinner must be stopped here or it would
            // keep spinning after a pull.
            refreshLayout.finishRefresh();
        }
    }


    private void initView(View view) {
        layout_search = view.findViewById(R.id.layout_search);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        layout_search.setOnClickListener(this);
        banner = view.findViewById(R.id.banner);
        // Only pull-to-refresh is used here; load-more is switched off.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshLayout) {
                // A pull reruns initData, which refetches everything or reloads from the cache.
                initData();
            }
        });
        rv_column = view.findViewById(R.id.rv_column);
        rv_column.setLayoutManager(new GridLayoutManager(getActivity(), 5));
        // Spacing is given in dp and converted to pixels, so it scales with screen density.
        rv_column.addItemDecoration(new GridDividerItemDecoration(DensityUtil.dip2px(getActivity(), 21.5f)));
        columnAdapter = new HomeColumnAdapter(getActivity(), columns3);
        rv_column.setAdapter(columnAdapter);
        columnAdapter.setOnItemClickListener(new HomeColumnAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Routing order: a non-empty h5url opens a web page. Otherwise an empty column_id
                // leads only to the 在线客服 check. Otherwise app_url is matched against four routes,
                // and an unmatched app_url does nothing.
                Column column = columns3.get(position);
                if(TextUtils.isEmpty(column.getApp_h5url())){
                    if(TextUtils.isEmpty(column.getColumn_id())){
                        //在线客服
                        if (column.getColumn_name().equals("在线客服")){
                            if (UserHelp.getInstance().isLogin()){
                                Intent intent = new Intent(getActivity(), ChatActivity.class);
                                // A fixed ID string is passed as the chat target.
                                intent.putExtra("userID","CARSHOP_U_"+1);
                                startActivity(intent);
                            }else {
                                Intent intent = new Intent(getActivity(),LoginActivity.class);
                                startActivity(intent);
                            }

                        }
                    }else {
                        // These are separate equality tests rather than an else-if chain. Since
                        // the four literals differ, at most one can match a given app_url.
                        if (column.getApp_url().equals("index/rank")){//销售排行橙
                            startActivity(SaleRankActivity.class, null);
                        }
                        if (column.getApp_url().equals("index/strict")){
                            Intent intent = new Intent(getActivity(), SearchResultActivity.class);
                            // The strict search is signalled to SearchResultActivity by two
                            // extras: "strict" = 1 and "isYanxun" = true.
                            intent.putExtra("strict",1);
                            intent.putExtra("isYanxun",true);
                            startActivity(intent);
                        }
                        if (column.getApp_url().equals("index/shoplist")){//经销商列表
                            startActivity(DealerListActivity.class, null);
                        }
                        if (column.getApp_url().equals("index/group")){//拼团
                            startActivity(GroupBuyListActivity.class, null);
                        }
                    }

                }else {
                    Bundle bundle = new Bundle();
                    bundle.putString("title",column.getColumn_name());
                    // The current user id is appended as a query parameter. For example, an h5url
                    // of "X" and user id 7 give "X?userid=7".
                    bundle.putString("url", column.getApp_h5url() + "?userid="+ UserHelp.getInstance().getUser_id());
                    startActivity(BaseWebActivity.class, bundle);
                }
            }
        });
        rv_brand = view.findViewById(R.id.rv_brand);
        // A five-column grid, although getBrand and the offline branch put at most four brands
        // into the list.
        rv_brand.setLayoutManager(new GridLayoutManager(getActivity(), 5));
        rv_brand.addItemDecoration(new GridDividerItemDecoration(DensityUtil.dip2px(getActivity(), 21.5f)));
        brandAdapter = new HomeBrandAdapter(getActivity(), brands);
        rv_brand.setAdapter(brandAdapter);
        brandAdapter.setOnItemClickListener(new HomeBrandAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A brand click passes both the id and the display name, so CarTypeListActivity
                // can title its list without another lookup.
                Brand brand = brands.get(position);
                Intent intent = new Intent(getActivity(), CarTypeListActivity.class);
                intent.putExtra("brand_id",brand.getBrand_id());
                intent.putExtra("brand_name",brand.getBrand_name());
                startActivity(intent);
            }

            @Override
            public void onMoreClick(View view, int position) {
                ((MainActivity)getActivity()).layout_tab2.performClick();
            }
        });
        rv_jlc_dbc = view.findViewById(R.id.rv_jlc_dbc);
        // A two-column grid with 12dp spacing. Its click routing matches the car-zone strip below:
        // zone detail by column_id, or a web page when h5url is set.
        rv_jlc_dbc.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        rv_jlc_dbc.addItemDecoration(new GridDividerItemDecoration(DensityUtil.dip2px(getActivity(), 12f)));
        jlcDbcAdapter = new JlcDbcAdapter(getActivity(), columns2);
        rv_jlc_dbc.setAdapter(jlcDbcAdapter);
        jlcDbcAdapter.setOnItemClickListener(new JlcDbcAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Column column = columns2.get(position);
                if(TextUtils.isEmpty(column.getApp_h5url())){
                    Bundle bundle = new Bundle();
                    bundle.putString("column_id", column.getColumn_id());
                    bundle.putString("title",column.getColumn_name());
                    startActivity(ZoneDetailActivity.class, bundle);
                }else {
                    Bundle bundle = new Bundle();
                    bundle.putString("title",column.getColumn_name());
                    bundle.putString("url", column.getApp_h5url() + "?userid="+ UserHelp.getInstance().getUser_id());
                    startActivity(BaseWebActivity.class, bundle);
                }
            }
        });
        rv_car_zone = view.findViewById(R.id.rv_car_zone);
        // A horizontal, non-reversed strip. The divider decoration is oriented HORIZONTAL to match
        // it.
        rv_car_zone.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        rv_car_zone.addItemDecoration(new LinearDividerItemDecoration(getActivity(), DividerItemDecoration.HORIZONTAL, DensityUtil.dip2px(getActivity(), 6.5f)));
        carZoneAdapter = new CarZoneAdapter(getActivity(), columns);
        rv_car_zone.setAdapter(carZoneAdapter);
        carZoneAdapter.setOnItemClickListener(new CarZoneAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Column column = columns.get(position);
                if(TextUtils.isEmpty(column.getApp_h5url())){
                    Bundle bundle = new Bundle();
                    bundle.putString("column_id", column.getColumn_id());
                    bundle.putString("title",column.getColumn_name());
                    startActivity(ZoneDetailActivity.class, bundle);
                }else {
                    Bundle bundle = new Bundle();
                    bundle.putString("title",column.getColumn_name());
                    bundle.putString("url", column.getApp_h5url() + "?userid="+ UserHelp.getInstance().getUser_id());
                    startActivity(BaseWebActivity.class, bundle);
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        layout_more_zixun = view.findViewById(R.id.layout_more_zixun);
        layout_more_zixun.setOnClickListener(this);
        rv_home_news = view.findViewById(R.id.rv_home_news);
        rv_home_news.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        rv_home_news.addItemDecoration(new LinearDividerItemDecoration(getActivity(), DividerItemDecoration.HORIZONTAL, DensityUtil.dip2px(getActivity(), 9.5f)));
        homeNewsAdapter = new HomeNewsAdapter(getActivity(), ziXuns);
        rv_home_news.setAdapter(homeNewsAdapter);
        homeNewsAdapter.setOnItemClickListener(new HomeNewsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Each item is dispatched by its runtime type. An item that is neither a Liveroom
                // nor a ZiXun is ignored.
                Object object = ziXuns.get(position);
                if (object instanceof Liveroom){
                    if (UserHelp.getInstance().isLogin()){
                        Liveroom liveroom = (Liveroom) object;
                        Intent intent = new Intent(getActivity(), WatchLiveActivity.class);
                        // The whole Liveroom goes into the intent as an extra, which only compiles
                        // because Liveroom is Serializable or Parcelable. Watching live requires
                        // login.
                        intent.putExtra("liveroom",liveroom);
                        startActivity(intent);
                    }else {
                        Intent intent = new Intent(getActivity(),LoginActivity.class);
                        startActivity(intent);
                    }

                }
                if (object instanceof ZiXun){
                    ZiXun ziXun = (ZiXun) object;
                    Intent intent = new Intent(getActivity(),ZiXunDetailActivity.class);
                    // The detail screen receives the item's videocar_id under the key "id".
                    intent.putExtra("id",ziXun.getVideocar_id());
                    startActivity(intent);
                }

            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        layout_more_newshelf = view.findViewById(R.id.layout_more_newshelf);
        layout_more_car = view.findViewById(R.id.layout_more_car);
        layout_more_newshelf.setOnClickListener(this);
        layout_more_car.setOnClickListener(this);
        rv_new_product = view.findViewById(R.id.rv_new_product);
        // Both layout managers are created once and reused across display-type switches, so
        // switching swaps instances instead of allocating new ones.
        gridLayoutManager = new GridLayoutManager(getActivity(),2);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        // Starts as a vertical list with a 2dp divider, matching the default showType of 1.
        // setShowType in onStart then applies whatever is stored.
        rv_new_product.setLayoutManager(linearLayoutManager);
        divider = new LinearDividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL, DensityUtil.dip2px(getActivity(), 2f),getResources().getColor(R.color.bg_default));
        rv_new_product.addItemDecoration(divider);
        productListAdapter = new ProductListAdapter(getActivity(), products);
        rv_new_product.setAdapter(productListAdapter);
        iv_show_type = view.findViewById(R.id.iv_show_type);
        iv_show_type.setOnClickListener(this);

        // Both "more" links shake endlessly to draw attention. See viewShake for the timing.
        viewShake(layout_more_newshelf);
        viewShake(layout_more_car);
    }


    /**
     * Reads "showType", defaulting to 1, and maps it to a layout. Type 0 is a grid with the card
     * icon, type 1 a list with the table icon, and type 2 a list with the no-picture icon. A
     * stored value outside 0–2 leaves the old decoration removed and the layout manager unchanged,
     * but that value is still passed to the adapter.
     */
    private void setShowType(){
        int showType = (int) SharedPreferenceUtils.get(getActivity(),"showType",1);
        // The existing divider is removed first, so each branch can attach its own kind without
        // doubling up.
        rv_new_product.removeItemDecoration(divider);
        if (showType == 0){
            iv_show_type.setImageResource(R.mipmap.icon_list_card);
            rv_new_product.setLayoutManager(gridLayoutManager);
            // The grid divider takes two pixel sizes, 4dp and 5dp, plus the default background
            // colour.
            divider = new GridDividerItemDecoration(DensityUtil.dip2px(getActivity(), 4f),
                    DensityUtil.dip2px(getActivity(), 5f),getResources().getColor(R.color.bg_default));
            rv_new_product.addItemDecoration(divider);
        }else if (showType == 1){
            iv_show_type.setImageResource(R.mipmap.icon_list_table);
            rv_new_product.setLayoutManager(linearLayoutManager);
            divider = new LinearDividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL, DensityUtil.dip2px(getActivity(), 2f),getResources().getColor(R.color.bg_default));
            rv_new_product.addItemDecoration(divider);
        }else if (showType == 2){
            iv_show_type.setImageResource(R.mipmap.icon_list_nopic);
            rv_new_product.setLayoutManager(linearLayoutManager);
            divider = new LinearDividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL, DensityUtil.dip2px(getActivity(), 2f),getResources().getColor(R.color.bg_default));
            rv_new_product.addItemDecoration(divider);
        }
        // The adapter uses the type to choose its item layout. The full notify rebinds every
        // visible row in the new style.
        productListAdapter.setType(showType);
        productListAdapter.notifyDataSetChanged();
    }


    /**
     * view 左右摇动
     * @param view
     */
    public void viewShake(View view) {
        // The 11 keyframes are spread evenly over 1500 ms, giving 10 steps of 150 ms each. The
        // first five steps swing ±10 px over 750 ms, and the view then rests at 0 for the
        // remaining 750 ms before the cycle repeats.
        final int SHAKEDURATION = 1500;   //抖动动画时长
        final float shakeOffset = 10;   //抖动偏移量
        float keyFrames[] = new float[] { 0f, shakeOffset, -shakeOffset, shakeOffset,
                -shakeOffset, 0f, 0f, 0f, 0f, 0f, 0f };
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(
                view, PropertyValuesHolder.ofFloat("translationX", keyFrames)
        ).setDuration(SHAKEDURATION);
        // With INFINITE, the animator never ends on its own; it keeps cycling the view's
        // translationX for as long as it runs.
        objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
        objectAnimator.start();
    }

    @Override
    public void onClick(View v) {
        // Every view registered with this listener is dispatched here by its id.
        switch (v.getId()){
            case R.id.layout_search:
                startActivity(SearchActivity.class, null);
                break;
            case R.id.iv_show_type:
                changeShowType();
                break;
            case R.id.layout_more_newshelf:
            // Both "more" links fall through to the same target: SearchResultActivity with
            // goods_time = 1.
            case R.id.layout_more_car:
                Intent intent = new Intent(getActivity(), SearchResultActivity.class);
                intent.putExtra("goods_time", 1);
                startActivity(intent);
                break;
            case R.id.layout_more_zixun:
                MainActivity mainActivity = (MainActivity) getActivity();
                // Switches MainActivity to its third tab by simulating a tab click, which again
                // requires the host to be MainActivity.
                mainActivity.layout_tab3.performClick();
                break;
        }
    }

    /**
     * Cycles from the adapter's current type: 0 goes to 2, 2 goes to 1, and 1 goes to 0. So from
     * the default list (1), taps give the card grid (0), then the no-picture list (2), then the
     * list again. Each branch saves the new type, so setShowType restores it on the next onStart.
     */
    private void changeShowType() {
        // When the current type is outside 0–2, the divider is removed here and no branch adds one
        // back.
        rv_new_product.removeItemDecoration(divider);
        if (productListAdapter.getType()==0){
            iv_show_type.setImageResource(R.mipmap.icon_list_nopic);
            productListAdapter.setType(2);
            rv_new_product.setLayoutManager(linearLayoutManager);
            divider = new LinearDividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL, DensityUtil.dip2px(getActivity(), 2f),getResources().getColor(R.color.bg_default));
            rv_new_product.addItemDecoration(divider);
            productListAdapter.notifyDataSetChanged();
            SharedPreferenceUtils.put(getActivity(),"showType",2);
        }else if (productListAdapter.getType()==1){
            iv_show_type.setImageResource(R.mipmap.icon_list_card);
            productListAdapter.setType(0);
            rv_new_product.setLayoutManager(gridLayoutManager);
            divider = new GridDividerItemDecoration(DensityUtil.dip2px(getActivity(), 4f),
                    DensityUtil.dip2px(getActivity(), 5f),getResources().getColor(R.color.bg_default));
            rv_new_product.addItemDecoration(divider);
            productListAdapter.notifyDataSetChanged();
            SharedPreferenceUtils.put(getActivity(),"showType",0);
        }else if (productListAdapter.getType()==2){
            iv_show_type.setImageResource(R.mipmap.icon_list_table);
            productListAdapter.setType(1);
            rv_new_product.setLayoutManager(linearLayoutManager);
            divider = new LinearDividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL, DensityUtil.dip2px(getActivity(), 2f),getResources().getColor(R.color.bg_default));
            rv_new_product.addItemDecoration(divider);
            productListAdapter.notifyDataSetChanged();
            SharedPreferenceUtils.put(getActivity(),"showType",1);
        }
    }

    /**
     * Overloads Fragment.startActivity with a target class and an optional Bundle; a null bundle
     * adds no extras.
     */
    public void startActivity(Class<?> targetActivity, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), targetActivity);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * 获取广告列表
     */
    protected void getBannner() {
        // Only a status of 1 is applied. A different status or a JSONException leaves the current
        // banner in place and saves nothing. onFault does nothing, and the refresh spinner is left
        // to getNewShelf.
        RemoteAPI.getBannner("0", new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int status = jsonObject.getInt("status");
                    if (status==1) {
                        String message = jsonObject.getString("message");
                        Gson gson = new Gson();
                        List<BannerBean> banners = gson.fromJson(message, new TypeToken<List<BannerBean>>() {
                        }.getType());
                        bannerAdapter = new MyBannerAdapter(getActivity(), banners);
                        banner.setAdapter(bannerAdapter);
                        banner.setIndicator(new CircleIndicator(getActivity()));

                        // The raw message is saved only after a successful display, so the offline
                        // branch always restores the last banner that was shown.
                        CacheData.saveData(11,"",message);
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
     * 获取品牌
     */
    protected void getBrand(){
        RemoteAPI.getSortBrand(new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int status = jsonObject.getInt("status");
                    if (status==1) {
                        String message = jsonObject.getString("message");
                        Gson gson = new Gson();
                        List<Brand> brands_temp = gson.fromJson(message, new TypeToken<List<Brand>>() {
                        }.getType());
                        brands.clear();
                        // The same four-item cap as the offline branch: for example, 7 brands keep
                        // the first 4, and 3 keep all 3.
                        brands.addAll(brands_temp.subList(0,Math.min(4, brands_temp.size())));
                        brandAdapter.notifyDataSetChanged();

                        CacheData.saveData(12,"",message);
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
     * Sends three independent requests with arguments "1", "3" and "2". They fill columns3 (cache
     * 18), columns2 (cache 13) and columns (cache 14) respectively, and their callbacks can finish
     * in any order.
     */
    protected void getColumn(){
        RemoteAPI.getColumn("1", new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int status = jsonObject.getInt("status");
                    if (status==1) {
                        String message = jsonObject.getString("message");
                        Gson gson = new Gson();
                        List<Column> columns3_temp = gson.fromJson(message, new TypeToken<List<Column>>() {
                        }.getType());
                        // Clearing first keeps a refresh from duplicating entries, including the
                        // appended 在线客服 column.
                        columns3.clear();
                        columns3.addAll(columns3_temp);
                        Column kefu = new Column();
                        kefu.setColumn_name("在线客服");
                        // Appended after the server columns, just as the offline branch does, so
                        // the chat cell is always last in the grid.
                        columns3.add(kefu);
                        columnAdapter.notifyDataSetChanged();

                        CacheData.saveData(18,"",message);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFault(String errorMsg) {

            }
        }));
        RemoteAPI.getColumn("3", new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int status = jsonObject.getInt("status");
                    if (status==1) {
                        String message = jsonObject.getString("message");
                        Gson gson = new Gson();
                        List<Column> columns2_temp = gson.fromJson(message, new TypeToken<List<Column>>() {
                        }.getType());
                        columns2.clear();
                        columns2.addAll(columns2_temp);
                        jlcDbcAdapter.notifyDataSetChanged();

                        CacheData.saveData(13,"",message);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFault(String errorMsg) {

            }
        }));
        RemoteAPI.getColumn("2", new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int status = jsonObject.getInt("status");
                    if (status==1) {
                        String message = jsonObject.getString("message");
                        Gson gson = new Gson();
                        List<Column> columns_temp = gson.fromJson(message, new TypeToken<List<Column>>() {
                        }.getType());
                        columns.clear();
                        columns.addAll(columns_temp);
                        carZoneAdapter.notifyDataSetChanged();
                        CacheData.saveData(14,"",message);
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
     * 获取资讯列表
     */
    protected void getZiXun(){
        List<ZiXun> ziXunList = new ArrayList<>();
        // Requests with the arguments "8" and "1". Unlike the other getters, this callback does
        // not check "status". A response without "message" throws JSONException, which is caught
        // and logged, leaving the old items in place.
        RemoteAPI.getInformationList("8", "1", new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    Gson gson = new Gson();
                    String message = jsonObject.getString("message");
                    List<ZiXun> ziXuns_temp = gson.fromJson(message, new TypeToken<List<ZiXun>>() {
                    }.getType());
                    ziXuns.clear();
                    ziXuns.addAll(ziXuns_temp);
                    // The raw message is saved under key 16, which the offline branch parses back
                    // as a list of ZiXun.
                    CacheData.saveData(16,"",message);
                    homeNewsAdapter.notifyDataSetChanged();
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
     * 获取发布上新产品
     */
    protected void getNewShelf() {
        // Asks for the first page of six new products.
        Map<String, String> map = new HashMap<>();
        map.put("pageSize", "6");
        map.put("pageNumber", 1 + "");
        RemoteAPI.getNewShelf(map, new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int status = jsonObject.getInt("status");
                    if (status == 1) {
                        String message = jsonObject.getString("message");
                        Gson gson = new Gson();
                        List<Product> products_temp = gson.fromJson(message, new TypeToken<List<Product>>() {
                        }.getType());
                        products.clear();
                        products.addAll(products_temp);
                        productListAdapter.notifyDataSetChanged();
                        CacheData.saveData(17,"",message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Placed after the try block, so the spinner stops on both a status of 1 and any
                // other status. onFault stops it as well. This is the only online callback that
                // ends the refresh, so the spinner stops when the product request answers,
                // whatever the other four requests are doing.
                refreshLayout.finishRefresh();
            }

            @Override
            public void onFault(String errorMsg) {
                refreshLayout.finishRefresh();
            }
        }));
    }

}
