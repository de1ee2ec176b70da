/*
 * Shows one distributor's shop page: a header with store details, one featured dynamic entry, up
 * to five brand shortcuts and a paged product list that can switch between three layouts. initData
 * fires independent requests keyed by distributor_id, and the store request is the one that fills
 * distributor and then chains the live-status lookup, header rendering and the collect check.
 * Product pages are appended to one list shared by the on-screen adapter and the share-card
 * adapter. A detached share layout is filled alongside the header and handed to ShareDialog2, and
 * the chosen list layout is kept in SharedPreferences under "showType".
 */
package com.c1350353627.kdr.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.c1350353627.kdr.MyApplication;
import com.c1350353627.kdr.R;
import com.c1350353627.kdr.helps.UserHelp;
import com.c1350353627.kdr.model.Brand;
import com.c1350353627.kdr.model.Distributor;
import com.c1350353627.kdr.model.Dtakecar;
import com.c1350353627.kdr.model.Liveroom;
import com.c1350353627.kdr.model.Product;
import com.c1350353627.kdr.net.OnSuccessAndFaultListener;
import com.c1350353627.kdr.net.OnSuccessAndFaultObserver;
import com.c1350353627.kdr.net.RemoteAPI;
import com.c1350353627.kdr.net.RetrofitManager;
import com.c1350353627.kdr.ui.adapter.BrandRecommendAdapter;
import com.c1350353627.kdr.ui.adapter.ProductListAdapter;
import com.c1350353627.kdr.ui.adapter.ShareCarAdapter;
import com.c1350353627.kdr.ui.dialog.ShareDialog2;
import com.c1350353627.kdr.utils.CommonUtils;
import com.c1350353627.kdr.utils.DensityUtil;
import com.c1350353627.kdr.utils.SharedPreferenceUtils;
import com.c1350353627.kdr.widgets.GridDividerItemDecoration;
import com.c1350353627.kdr.widgets.LinearDividerItemDecoration;
import com.c1350353627.kdr.widgets.my.MyGridView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaeger.library.StatusBarUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every tappable header view registers this activity as its click listener in initView, and
 * onClick dispatches on the view id.
 */
public class DealerShopActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Recolored together with layout_titlebar by the scroll listener.
     */
    private View statusbar;
    private LinearLayout layout_titlebar;
    private NestedScrollView scrollView;
    private ImageView iv_back;
    private ImageView iv_more;
    private ImageView iv_store_img;
    private TextView tv_store_name;
    private TextView tv_distributor_name;
    private TextView tv_distributor_addr;
    private FrameLayout layout_dtakecar;
    private ImageView iv_dtakecar_img;
    private TextView tv_dtakecar_name;
    private LinearLayout layout_coupon;  //领优惠券
    private LinearLayout layout_live;   //直播
    private LinearLayout layout_apply_drive; //申请试驾
    private LinearLayout layout_kefu;
    private LinearLayout layout_more_brand;

    private MyGridView gv_brand;
    private SmartRefreshLayout refreshLayout;

    private RecyclerView recyclerView;
    private ImageView iv_show_type;
    private GridLayoutManager gridLayoutManager;
    private LinearLayoutManager linearLayoutManager;
    private RecyclerView.ItemDecoration divider;
    private ProductListAdapter productListAdapter;
    private BrandRecommendAdapter brandAdapter;

    private View shareLayout;
    private RecyclerView rv_share;
    private ShareCarAdapter shareCarAdapter;


    /**
     * Read once from the intent extras, then sent with every request and forwarded in bundles to
     * each child page.
     */
    private String distributor_id;
    /**
     * Only the first entry is ever shown; the list is only appended to, never cleared.
     */
    private List<Dtakecar> dtakecars=new ArrayList<>();
    /**
     * Capped at five entries by getDistributorBrand; grid clicks index this list by position, so
     * it must stay in step with what brandAdapter shows.
     */
    private List<Brand> brands =new ArrayList<>();
    /**
     * The same list instance backs productListAdapter and shareCarAdapter, so one append followed
     * by two notifications updates both; pages are appended and never cleared.
     */
    private List<Product> products =new ArrayList<>();
    private int pageSize=10;
    /**
     * One-based page index; getDcar sends it and pageSize as strings.
     */
    private int pageNum=1;
    /**
     * Null until getDistributorStore succeeds; onStart and the more and chat clicks check it
     * before use.
     */
    private Distributor distributor;
    /**
     * Written by judgeUserStore and by the share dialog's listener, and read when the next dialog
     * is built.
     */
    private boolean isCollect;
    /**
     * -1 means no live info was loaded; onClick acts only on 0, 1 and 2, so at -1 a logged-in tap
     * on the live entry does nothing.
     */
    private int liveStatus=-1;
    /**
     * Set only when getLive finds live_status equal to 1.
     */
    private String live_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initData runs straight after the base setup, so the requests restart from page 1
        // whenever the activity is created.
        super.onCreate(savedInstanceState);
        initData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dealer_shop;
    }

    @Override
    protected void getIntentData() {
        // Expects the caller to put distributor_id as a string extra.
        Bundle bundle=getIntent().getExtras();
        distributor_id=bundle.getString("distributor_id");
    }

    @Override
    protected void setStatusBar() {
        // Makes the status bar transparent so the store image shows beneath it; the statusbar view
        // then takes its color from the scroll listener.
        StatusBarUtil.setTransparentForImageView(this,null);
    }

    /**
     * These views live in the inflated share layout, not in the activity content; showInfo and
     * getDistributorQrcode fill them.
     */
    private ImageView share_iv_qrcode;
    private TextView share_tv_name;
    private TextView share_tv_phone;
    private TextView share_tv_addr;
    private TextView share_tv_introduce;
    private TextView share_tv_updatetime;

    private void initShareLayout(){
        // Inflated with no parent, so it is never attached to this window; it is kept as a view
        // and passed to ShareDialog2.
        shareLayout=LayoutInflater.from(this).inflate(R.layout.share_distributor,null);
        share_tv_name=shareLayout.findViewById(R.id.tv_name);
        share_tv_phone=shareLayout.findViewById(R.id.tv_phone);
        share_iv_qrcode=shareLayout.findViewById(R.id.iv_qrcode);
        share_tv_addr=shareLayout.findViewById(R.id.tv_addr);
        share_tv_introduce=shareLayout.findViewById(R.id.tv_introduce);
        share_tv_updatetime=shareLayout.findViewById(R.id.tv_updatetime);
        rv_share=shareLayout.findViewById(R.id.rv_share);
        rv_share.setLayoutManager(new LinearLayoutManager(this));
        // 5dp vertical gaps drawn in gray_f6 between shared products.
        rv_share.addItemDecoration(new LinearDividerItemDecoration(this,
                LinearLayoutManager.VERTICAL,
                DensityUtil.dip2px(this,5), getResources().getColor(R.color.gray_f6)));
        // Built on the same products list as the on-screen adapter, so getDcar only has to notify
        // it.
        shareCarAdapter=new ShareCarAdapter(this,products);
        rv_share.setAdapter(shareCarAdapter);
    }


    @Override
    protected void initView() {
        statusbar=findViewById(R.id.statusbar);
        layout_titlebar=findViewById(R.id.layout_titlebar);
        scrollView=findViewById(R.id.scrollView);
        iv_back=findViewById(R.id.iv_back);
        iv_more=findViewById(R.id.iv_more);
        iv_store_img=findViewById(R.id.iv_store_img);
        tv_store_name=findViewById(R.id.tv_store_name);
        tv_distributor_name=findViewById(R.id.tv_distributor_name);
        tv_distributor_addr=findViewById(R.id.tv_distributor_addr);
        layout_dtakecar=findViewById(R.id.layout_dtakecar);
        iv_dtakecar_img=findViewById(R.id.iv_dtakecar_img);
        tv_dtakecar_name=findViewById(R.id.tv_dtakecar_name);
        layout_coupon=findViewById(R.id.layout_coupon);
        layout_live=findViewById(R.id.layout_live);
        layout_apply_drive=findViewById(R.id.layout_apply_drive);
        layout_kefu=findViewById(R.id.layout_kefu);
        layout_more_brand=findViewById(R.id.layout_more_brand);

        gv_brand=findViewById(R.id.gv_brand);
        refreshLayout=findViewById(R.id.refreshLayout);
        recyclerView=findViewById(R.id.recyclerView);
        iv_show_type=findViewById(R.id.iv_show_type);

        // The adapter wraps brands by reference, so getDistributorBrand fills the list and then
        // only notifies.
        brandAdapter=new BrandRecommendAdapter(this,brands);
        gv_brand.setAdapter(brandAdapter);
        // Opens the store's car list filtered to the tapped brand.
        gv_brand.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Bundle bundle=new Bundle();
                bundle.putString("distributor_id",distributor_id);
                bundle.putString("brand_id",brands.get(position).getBrand_id());
                startActivity(StoreCarActivity.class,bundle);
            }
        });

        // Both managers are created once and swapped by setShowType and changeShowType; the grid
        // has two columns for card mode.
        gridLayoutManager=new GridLayoutManager(this,2);
        linearLayoutManager=new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        // divider must always point at the decoration that is currently attached, since every
        // layout switch removes it through this field before adding a new one; otherwise spacing
        // would stack.
        divider=new LinearDividerItemDecoration(this,
                LinearLayoutManager.VERTICAL,
                DensityUtil.dip2px(this,2));
        recyclerView.addItemDecoration(divider);
        productListAdapter=new ProductListAdapter(this,products);
        recyclerView.setAdapter(productListAdapter);
        // Needs productListAdapter and divider already in place, because it removes divider and
        // sets the adapter type from the saved preference.
        setShowType();

        // Pull-to-refresh is off, so the refresh layout only drives paging through load-more.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // pageNum is advanced before the request and rolled back in onFault if it fails, so
                // the next load-more asks for the failed page again.
                pageNum++;
                getDcar();
            }
        });

        // Switches the title bar between transparent over the store image and opaque white once
        // the content scrolls past 15dp; it runs on every scroll event and sets the full state
        // each time, so repeats are harmless.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView nestedScrollView,int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                //滑动距离判断标准
                int distance= DensityUtil.dip2px(DealerShopActivity.this,15);
                // scrollY is the new vertical scroll offset in pixels, compared against the dp
                // threshold converted to pixels.
                if (scrollY>distance){
                    statusbar.setBackgroundColor(Color.WHITE);
                    layout_titlebar.setBackgroundColor(Color.WHITE);
                    tv_store_name.setTextColor(Color.BLACK);
                    iv_back.setImageResource(R.mipmap.icon_close_black);
                    iv_more.setImageResource(R.mipmap.icon_ellipsis);
                }else {
                    statusbar.setBackgroundColor(Color.TRANSPARENT);
                    layout_titlebar.setBackgroundColor(Color.TRANSPARENT);
                    tv_store_name.setTextColor(Color.WHITE);
                    iv_back.setImageResource(R.mipmap.icon_close_white);
                    iv_more.setImageResource(R.mipmap.icon_ellipsis_white);
                }
            }
        });



        // All of these route to onClick below.
        iv_back.setOnClickListener(this);
        iv_more.setOnClickListener(this);
        layout_dtakecar.setOnClickListener(this);
        layout_coupon.setOnClickListener(this);
        layout_live.setOnClickListener(this);
        layout_apply_drive.setOnClickListener(this);
        layout_kefu.setOnClickListener(this);
        iv_show_type.setOnClickListener(this);
        layout_more_brand.setOnClickListener(this);

        // Runs last in initView; showInfo and the QR code callback write into the share views, so
        // those must exist before any response arrives.
        initShareLayout();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // Closes the shop page.
            case R.id.iv_back:finish();break;
            case R.id.iv_more:{
                // Does nothing until distributor has loaded. isCollect and distributor are passed
                // as they are now; the listener writes any toggle in the dialog back so the next
                // dialog opens in the right state.
                if (distributor==null) break;
                ShareDialog2 shareDialog=new ShareDialog2(this,isCollect,distributor,iv_store_img,shareLayout);
                shareDialog.setCollectChangeListener(new ShareDialog2.CollectChangeListener() {
                    @Override
                    public void collectChange(boolean iscollect) {
                        isCollect=iscollect;
                    }
                });
                shareDialog.show();
            } break;
            // Cycles the list layout; see changeShowType.
            case R.id.iv_show_type: changeShowType();  break;
            // This entry is only visible when the distributor allows test drives (see showInfo).
            case R.id.layout_apply_drive: {
                Bundle bundle=new Bundle();
                bundle.putString("distributor_id",distributor_id);
                startActivity(ApplyTryDriveActivity.class,bundle);
            }break;
            case R.id.layout_coupon: {
                Bundle bundle=new Bundle();
                bundle.putString("distributor_id",distributor_id);
                startActivity(GetCouponActivity.class,bundle);
            }break;
            case R.id.layout_dtakecar:{
                Bundle bundle=new Bundle();
                bundle.putString("distributor_id",distributor_id);
                startActivity(DynamicListActivity.class,bundle);
            }break;
            // Chat needs a login; a guest goes to LoginActivity. The chat target is the
            // distributor's user id with the "CARSHOP_U_" prefix, and nothing happens before
            // distributor loads.
            case R.id.layout_kefu: {
                if (UserHelp.getInstance().isLogin()){
                    if (distributor!=null){
                        Intent intent=new Intent(this,ChatActivity.class);
                        intent.putExtra("userID", "CARSHOP_U_"+distributor.getUser_id());
                        startActivity(intent);
                    }
                }else {
                    startActivity(LoginActivity.class);
                }
            }break;
            // For a logged-in user the outcome follows liveStatus from getLive: 0 opens the
            // waiting page for the distributor's user, 1 enters the room, and 2 shows a ban
            // notice. An empty live_id or the literal text "null" is treated as no room.
            case R.id.layout_live:{
                if (UserHelp.getInstance().isLogin()){
                    if (liveStatus==0){
                        if (!TextUtils.isEmpty(live_id)&&!"null".equals(live_id)) {
                            Intent intent = new Intent(this, WaitLiveActivity.class);
                            intent.putExtra("user_id", distributor.getUser_id());
                            startActivity(intent);
                        }
                    }else if (liveStatus==1){
                        if (!TextUtils.isEmpty(live_id)&&!"null".equals(live_id)) {
                            enterLiveroom();
                        }
                    }else if(liveStatus==2){
                       CommonUtils.showToast("主播已被禁播了");
                    }
                }else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
            }break;
            case R.id.layout_more_brand: {
                Bundle bundle=new Bundle();
                bundle.putString("distributor_id",distributor_id);
                startActivity(StoreBrandActivity.class,bundle);
            }break;
            default:break;
        }
    }
    //进入直播间
    protected void enterLiveroom(){
        // Builds the room address by appending live_id to a fixed base path, so onClick checks
        // live_id before calling this.
        String base_url="http://liveapi.example/audience/liveroom/";
        Observable<ResponseBody> observable = RetrofitManager.getInstance().getHttpService().getOneLiveroom(base_url+live_id);
        // Handles the raw body itself instead of using the status/message wrapper that the
        // RemoteAPI calls below use.
        RetrofitManager.getInstance().toSubscribe(observable, new Observer<ResponseBody>() {

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResponseBody responseBody) {
                String content = null;
                try {
                    // The body can be read only once, so the text is kept in content for logging
                    // and parsing.
                    content = responseBody.string();
                    Log.e("body",content);
                    JSONObject root=new JSONObject(content);
                    // This endpoint reports success with code 0, unlike the status 1 convention of
                    // the other requests in this class.
                    if (root.getInt("code")== 0){//请求成功
                        String json=root.getString("data");
                        Gson gson=new Gson();
                        Liveroom liveroom=gson.fromJson(json,Liveroom.class);
                        Intent intent=new Intent(DealerShopActivity.this,WatchLiveActivity.class);
                        // The parsed Liveroom travels as an intent extra, so the model must be
                        // Parcelable or Serializable.
                        intent.putExtra("liveroom",liveroom);
                        startActivity(intent);//请求成功，开始进入直播间
                    }else {
                        // On a non-zero code the server's message is shown as a toast.
                        CommonUtils.showToast(root.getString("message"));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            // Network errors are ignored, so a failed tap gives no feedback.
            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    private void setShowType() {
        // Reads the saved layout, defaulting to 1 (table list) when nothing is stored: 0 is card
        // grid, 1 is table and 2 is no-picture list.
        int type = (int) SharedPreferenceUtils.get(this, "showType", 1);
        // Removes the decoration added in initView before adding the one for the restored mode, so
        // only one divider is attached.
        recyclerView.removeItemDecoration(divider);
        if (type==0){
            //如果是卡片模式
            iv_show_type.setImageResource(R.mipmap.icon_list_card);
            // Card mode uses the two-column grid with 4dp and 5dp grid spacing.
            recyclerView.setLayoutManager(gridLayoutManager);
            divider = new GridDividerItemDecoration(
                    DensityUtil.dip2px(this, 4),DensityUtil.dip2px(this, 5) ,
                    getResources().getColor(R.color.bg_default));
            recyclerView.addItemDecoration(divider);
        }else if (type==1){
            //如果是table模式
            iv_show_type.setImageResource(R.mipmap.icon_list_table);
            recyclerView.setLayoutManager(linearLayoutManager);
            divider = new LinearDividerItemDecoration(this,
                    LinearLayoutManager.VERTICAL,
                    DensityUtil.dip2px(this, 2),
                    getResources().getColor(R.color.bg_default));
            recyclerView.addItemDecoration(divider);
        }else if (type==2){
            //如果是无图模式
            iv_show_type.setImageResource(R.mipmap.icon_list_nopic);

            // No-picture mode shares the linear manager and divider with table mode; only the
            // adapter type differs.
            recyclerView.setLayoutManager(linearLayoutManager);
            divider = new LinearDividerItemDecoration(this,
                    LinearLayoutManager.VERTICAL,
                    DensityUtil.dip2px(this, 2),
                    getResources().getColor(R.color.bg_default));
            recyclerView.addItemDecoration(divider);
        }

        // The adapter type is set after the layout manager, and the full rebind makes every row
        // take the new item layout.
        productListAdapter.setType(type);
        productListAdapter.notifyDataSetChanged();
    }

    /**
     * Cycles table → card → no-picture → table: a saved 1 becomes 0 on a tap, then 2, then 1. Each
     * branch swaps the manager and decoration, sets the icon of the new mode and saves the new
     * value so setShowType restores it next time.
     */
    private void changeShowType(){
        recyclerView.removeItemDecoration(divider);
        // Branches on the adapter's current type, not on the saved preference, so the two stay in
        // step only because each branch saves what it sets.
        if (productListAdapter.getType()==0){
            //如果是卡片模式
            iv_show_type.setImageResource(R.mipmap.icon_list_nopic);
            productListAdapter.setType(2);
            recyclerView.setLayoutManager(linearLayoutManager);
            divider = new LinearDividerItemDecoration(this,
                    LinearLayoutManager.VERTICAL,
                    DensityUtil.dip2px(this, 2),
                    getResources().getColor(R.color.bg_default));
            recyclerView.addItemDecoration(divider);
            productListAdapter.notifyDataSetChanged();
            //把最新的布局类型保存到本地
            SharedPreferenceUtils.put(this,"showType",2);
        }else if (productListAdapter.getType()==1){
            //如果是table模式
            iv_show_type.setImageResource(R.mipmap.icon_list_card);
            productListAdapter.setType(0);
            recyclerView.setLayoutManager(gridLayoutManager);
            divider = new GridDividerItemDecoration(
                    DensityUtil.dip2px(this, 4),DensityUtil.dip2px(this, 5) ,
                    getResources().getColor(R.color.bg_default));
            recyclerView.addItemDecoration(divider);
            productListAdapter.notifyDataSetChanged();
            //把最新的布局类型保存到本地
            SharedPreferenceUtils.put(this,"showType",0);
        }else if (productListAdapter.getType()==2){
            //如果是无图模式
            iv_show_type.setImageResource(R.mipmap.icon_list_table);
            productListAdapter.setType(1);
            recyclerView.setLayoutManager(linearLayoutManager);
            divider = new LinearDividerItemDecoration(this,
                    LinearLayoutManager.VERTICAL,
                    DensityUtil.dip2px(this, 2),
                    getResources().getColor(R.color.bg_default));
            recyclerView.addItemDecoration(divider);
            productListAdapter.notifyDataSetChanged();
            //把最新的布局类型保存到本地
            SharedPreferenceUtils.put(this,"showType",1);
        }
    }

    @Override
    protected void initData() {
        // The five requests are independent and may finish in any order; everything that needs
        // distributor is started inside getDistributorStore's success callback instead of here.
        getDistributorStore();
        getDistributorQrcode();
        getDtakeCar();
        getDistributorBrand();
        getDcar();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (distributor!=null){
            judgeUserStore();
        }
    }

    private void getDistributorQrcode() {
        // On status 1 the message holds a path that is appended to the base URL.
        RemoteAPI.getDistributorQrcode(distributor_id, new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject root=new JSONObject(result);
                    if (root.getInt("status")==1){
                        String message=root.getString("message");
                        // The application context ties the load to the application's lifecycle
                        // rather than this activity's. The drawable is set through a SimpleTarget
                        // because the image view sits in the detached share layout.
                        Glide.with(MyApplication.getContext()).load(RetrofitManager.getInstance().getBASE_URL()+message)
                                .into(new SimpleTarget<Drawable>() {
                                    @Override
                                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                        share_iv_qrcode.setImageDrawable(resource);
                                    }
                                });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFault(String errorMsg) {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        }));
    }

    private void getDistributorStore(){
        // On status 1, message is parsed into a Distributor, and only then are the live lookup,
        // header rendering and collect check run.
        RemoteAPI.getDistributorStore(distributor_id, new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject root=new JSONObject(result);
                    if (root.getInt("status")==1){
                        String message=root.getString("message");
                        Gson gson=new Gson();
                        // Assigned before the three calls below because each of them reads
                        // distributor.
                        distributor=gson.fromJson(message,Distributor.class);
                        getLive();
                        showInfo();
                        judgeUserStore();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFault(String errorMsg) {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        }));
    }

    /**
     * 获取店铺直播信息
     */
    private void getLive() {
        // Looks up live info by the distributor's user id, so this must run after distributor is
        // set.
        Observable<ResponseBody> observable= RetrofitManager.getInstance().getHttpService().getLive(distributor.getUser_id());
        RetrofitManager.getInstance().toSubscribe(observable, new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResponseBody responseBody) {
                String content = null;
                try {
                    content = responseBody.string();
                    Log.e("body",content);
                    JSONObject root=new JSONObject(content);
                    // Two flags are read: live_status gates whether any live info exists, and
                    // liveStatus (0 waiting, 1 live, 2 banned, as used in onClick) is stored only
                    // when live_status is 1; otherwise both fields keep their old values.
                    if (root.getInt("status")==1){
                        JSONObject message=root.getJSONObject("message");
                        int live_status=message.getInt("live_status");
                        if (live_status==1) {
                            live_id = message.getString("live_id");
                            liveStatus=message.getInt("liveStatus");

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

    private void showInfo() {
        // A testdrive value of 1 shows the test-drive entry; any other value hides it.
        if (distributor.getTestdrive() == 1){
            layout_apply_drive.setVisibility(View.VISIBLE);
        }else {
            layout_apply_drive.setVisibility(View.GONE);
        }
        // The store image path is appended to the base URL plus "public".
        Glide.with(this).load(RetrofitManager.getInstance().getBASE_URL()+"public"+distributor.getStore_img())
                .into(iv_store_img);
        tv_store_name.setText(distributor.getStore_name());
        tv_distributor_name.setText(distributor.getDistributor_name());
        tv_distributor_addr.setText(distributor.getDistributor_add());

        // Fills the share card with the same distributor data as the header.
        share_tv_name.setText(distributor.getDistributor_name());
        share_tv_phone.setText(distributor.getStore_phone());
        share_tv_addr.setText(distributor.getDistributor_add());
        share_tv_introduce.setText(distributor.getStore_content());
        // store_time is in seconds; multiplying by 1000L gives milliseconds as a long, so a value
        // like 1,600,000,000 does not overflow int.
        share_tv_updatetime.setText(CommonUtils.getDateStr(distributor.getStore_time()*1000L, "yyyy-MM-dd HH:mm"));
    }

    private void getDistributorBrand(){
        // On status 1, message is parsed as a brand list and at most five are kept.
        RemoteAPI.getDistributorBrand(distributor_id, new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject root=new JSONObject(result);
                    if (root.getInt("status")==1){
                        String message=root.getString("message");
                        Gson gson=new Gson();
                        List<Brand> temp=gson.fromJson(message,new TypeToken<List<Brand>>(){}.getType());
                        // Example: 8 brands keeps the first 5 through subList(0, 5); 3 brands are
                        // all added; a null parse adds nothing, but the adapter is still notified.
                        if (temp!=null&&temp.size()>5) {
                            brands.addAll(temp.subList(0, 5));
                        }else if (temp!=null){
                            brands.addAll(temp);
                        }
                        brandAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFault(String errorMsg) {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        }));
    }

    private void getDtakeCar() {
        // On status 1 the list is appended to dtakecars, and the section is shown with the first
        // entry or hidden when there are none.
        RemoteAPI.getDtakeCar(distributor_id, new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject root=new JSONObject(result);
                    if (root.getInt("status")==1){
                        String message=root.getString("message");
                        Gson gson=new Gson();
                        List<Dtakecar> temp=gson.fromJson(message, new TypeToken<List<Dtakecar>>(){}.getType());
                        if (temp!=null) dtakecars.addAll(temp);
                        if (dtakecars.size()>0){
                            layout_dtakecar.setVisibility(View.VISIBLE);
                            Dtakecar dtakecar=dtakecars.get(0);
                            tv_dtakecar_name.setText(dtakecar.getDtakecar_name());
                            // The image field is split on commas and only the first path is used,
                            // e.g. "/a.jpg,/b.jpg" loads base + "public/uploads/a.jpg".
                            Glide.with(DealerShopActivity.this).load(RetrofitManager.getInstance().getBASE_URL()+
                                    "public/uploads"+dtakecar.getDtakecar_img().split(",")[0])
                                    .into(iv_dtakecar_img);
                        }else {
                            layout_dtakecar.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFault(String errorMsg) {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        }));
    }

    private void getDcar() {
        // Requests page pageNum with pageSize rows for this distributor; the first call comes from
        // initData with page 1 and later ones from load-more.
        RemoteAPI.getDcar("" + pageSize, "" + pageNum, distributor_id, new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject root=new JSONObject(result);
                    if (root.getInt("status")==1){
                        String message=root.getString("message");
                        Gson gson=new Gson();
                        List<Product> temp=gson.fromJson(message,new TypeToken<List<Product>>(){}.getType());
                        // Each page is appended after the previous ones; an empty or null page
                        // adds nothing and leaves load-more enabled.
                        if (temp!=null) products.addAll(temp);
                        productListAdapter.notifyDataSetChanged();
                        shareCarAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs whether or not parsing succeeded, so the load-more spinner always stops
                // after a response.
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onFault(String errorMsg) {
                // The pageNum>1 guard keeps the index at 1 when the first page fails.
                if (pageNum>1) pageNum--;
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        }));
    }

    private void judgeUserStore(){
        // Asks whether the current user has collected this store, using the store id, the user id
        // and distributor_id, so distributor must already be loaded.
        RemoteAPI.judgeUserStore(distributor.getStore_id(),
                UserHelp.getInstance().getUser_id(), distributor_id, new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject root=new JSONObject(result);
                            if (root.getInt("status")==1){
                                // Status 1 sets the flag. Any other status reaches onFault, which
                                // clears it.
                                isCollect=true;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFault(String errorMsg) {
                        isCollect=false;
                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }
                }));
    }

}
