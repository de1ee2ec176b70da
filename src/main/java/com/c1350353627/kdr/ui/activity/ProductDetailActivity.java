/*
 * Shows the detail page for one car listing, identified by the goods_id intent extra, and lets the
 * user copy, share, chat about, order or republish it. initData starts five independent network
 * requests. Only getDetail's success fills carDetail, and it then chains getLive, getQrcode,
 * getCarStore and showInfo, which all read that field. The click handlers, the share card,
 * coupons, live-room state and the banner's video player share the activity's fields, and most
 * actions do nothing until the matching response has arrived. onStart refreshes the favourite
 * state, and onPause and onDestroy pause and release any banner video player.
 */
package com.c1350353627.kdr.ui.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.c1350353627.kdr.MyApplication;
import com.c1350353627.kdr.R;
import com.c1350353627.kdr.helps.RealmHelp;
import com.c1350353627.kdr.helps.UserHelp;
import com.c1350353627.kdr.model.CarDetail;
import com.c1350353627.kdr.model.Coupon;
import com.c1350353627.kdr.model.Distributor;
import com.c1350353627.kdr.model.Liveroom;
import com.c1350353627.kdr.model.ScanRecord;
import com.c1350353627.kdr.model.ZiXun;
import com.c1350353627.kdr.net.OnSuccessAndFaultListener;
import com.c1350353627.kdr.net.OnSuccessAndFaultObserver;
import com.c1350353627.kdr.net.RemoteAPI;
import com.c1350353627.kdr.net.RetrofitManager;
import com.c1350353627.kdr.ui.adapter.AppearanceImgAdapter;
import com.c1350353627.kdr.ui.adapter.DetailBannerAdapter;
import com.c1350353627.kdr.ui.adapter.DetailLableAdapter;
import com.c1350353627.kdr.ui.adapter.DetailZixunAdapter;
import com.c1350353627.kdr.ui.dialog.ChooseColorDialog;
import com.c1350353627.kdr.ui.dialog.GetCouponDialog;
import com.c1350353627.kdr.ui.dialog.PhoneConsulteDialog;
import com.c1350353627.kdr.ui.dialog.ShareDialog;
import com.c1350353627.kdr.utils.CacheData;
import com.c1350353627.kdr.utils.CommonUtils;
import com.c1350353627.kdr.utils.DensityUtil;
import com.c1350353627.kdr.widgets.LinearDividerItemDecoration;
import com.c1350353627.kdr.widgets.flowlayout.FlowLayoutManager;
import com.c1350353627.kdr.widgets.flowlayout.SpaceItemDecoration;
import com.dueeeke.videoplayer.player.VideoView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnPageChangeListener;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick switch serves the thirteen views registered at the end of initView; the zixun list,
 * the image list and the two long-press listeners use their own anonymous listeners instead.
 */
public class ProductDetailActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_title;
    private ImageView iv_more;
    private FrameLayout bannerLayout;
    private Banner banner;
    private DetailBannerAdapter bannerAdapter;//轮播适配器
    /**
     * Each map holds a "type" and a "path" key taken from one two-element array in the banner
     * response; getGoodsBanner replaces the list whenever a successful response arrives.
     */
    private List<Map<String, String>> bannerData;

    private TextView tv_money;//实际价格
    private TextView tv_guidance;//指导价格
    private ImageView iv_strict;//严选
    private ImageView iv_calculator;//计算器
    private TextView tv_name;//车辆名称
    private LinearLayout layout_car_doc;
    private TextView tv_cartype_location;
    private TextView tv_cartype_delivery;
    private TextView tv_goods_time;
    private TextView tv_cartype_freight;
    private TextView tv_cartype_color;
    private TextView tv_cartype_year;
    private TextView tv_cartype_content;
    private TextView tv_car_param;

    private LinearLayout layout_store;//车商
    private ImageView iv_store_img;
    private TextView tv_store_name;
    private TextView tv_store_addr;
    private TextView tv_store_content;

    private DetailZixunAdapter zixunAdapter;
    /**
     * Shared by reference with zixunAdapter and mutated in place, so it must stay the same list
     * instance for notifyDataSetChanged and the click position lookup to match.
     */
    private List<ZiXun> ziXuns = new ArrayList<>();
    private RecyclerView rv_zixun;
    private LinearLayout layout_zixun;
    private TextView tv_live_lable;
    private LinearLayout layout_live;

    private LinearLayout layout_share;//分享
    private LinearLayout layout_message;//消息
    private LinearLayout layout_look;
    private LinearLayout layout_bottom;//底部
    private TextView tv_lower;//已下架
    private TextView tv_copy;
    private TextView tv_phone_consulte;
    private TextView tv_order;
    private LinearLayout layout_coupon;//优惠券
    private TextView tv_coupon_money;
    private TextView tv_coupon_name;
    /**
     * Filled by getCarCoupon and handed to GetCouponDialog; judgeCoupon flags individual entries
     * in place once the server reports them as already taken.
     */
    private List<Coupon> coupons = new ArrayList<>();

    private DetailLableAdapter lableAdapter;//标签
    private RecyclerView rv_lable;
    /**
     * Holds the comma-separated car type tags after splitting; the same instance backs
     * lableAdapter.
     */
    private List<String> lables = new ArrayList<>();

    private RecyclerView rv_appearance_img;//车辆外观列表
    private AppearanceImgAdapter appearanceImgAdapter;
    /**
     * Declared as ArrayList because putStringArrayListExtra needs that type; showInfo appends
     * appearance, interior, chair and detail images in that order, and the preview screen indexes
     * this combined list.
     */
    private ArrayList<String> appearanceImgs = new ArrayList<>();

    /**
     * Read once from the intent; most requests and the calculator and phone dialogs key on it, so
     * a missing extra leaves it null for all of them.
     */
    private String goods_id;
    /**
     * Set by isCollection on each onStart and by the ShareDialog callback, and passed into each
     * new ShareDialog so it opens in the current favourite state.
     */
    private boolean isCollect;//是否收藏
    private String live_id;
    /**
     * Stays -1 until getLive reads a live room; onClick only acts on the values 0, 1 and 2, so
     * clicks on the live views do nothing while it is -1 or any other value.
     */
    private int liveStatus = -1;//直播间状态

    /**
     * Comes from the "name" field of the detail response, next to the car data itself, and is only
     * used when saveCar builds the republish snapshot.
     */
    private String brand_name;//品牌名称
    /**
     * Null until getDetail succeeds; handlers that read it check for null first, and the methods
     * chained after getDetail rely on it already being set.
     */
    private CarDetail carDetail;//车辆详情
    /**
     * Null until getCarStore succeeds, so tapping the store row before then does nothing.
     */
    private Distributor distributor;//经销商详情

    /**
     * Inflated without a parent and never attached to this screen; showInfo and getQrcode write
     * the car data and images into it, and ShareDialog receives it along with bannerLayout.
     */
    private View shareLayout;
    private ImageView share_image;
    private TextView share_tv_money;
    private TextView share_tv_color;
    private TextView share_tv_name;
    private TextView share_tv_content;
    private ImageView share_iv_qrcode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData uses goods_id, so the intent extra must already have been read by getIntentData
        // when this runs.
        initData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_product_detail;
    }

    @Override
    protected void getIntentData() {
        Intent intent = getIntent();
        goods_id = intent.getStringExtra("goods_id");
    }

    private void initShareLayout() {
        // No root is passed, so the layout's own root params are not applied and the view is not
        // attached to anything.
        shareLayout = LayoutInflater.from(this).inflate(R.layout.share_car, null);
        share_image = shareLayout.findViewById(R.id.image);
        share_tv_money = shareLayout.findViewById(R.id.tv_money);
        share_tv_color = shareLayout.findViewById(R.id.tv_color);
        share_tv_name = shareLayout.findViewById(R.id.tv_name);
        share_tv_content = shareLayout.findViewById(R.id.tv_content);
        share_iv_qrcode = shareLayout.findViewById(R.id.iv_qrcode);
    }

    @Override
    protected void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_more = (ImageView) findViewById(R.id.iv_more);
        bannerLayout = (FrameLayout) findViewById(R.id.bannerLayout);
        banner = (Banner) findViewById(R.id.banner);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_guidance = (TextView) findViewById(R.id.tv_guidance);
        iv_strict = (ImageView) findViewById(R.id.iv_strict);
        iv_calculator = (ImageView) findViewById(R.id.iv_calculator);
        tv_name = (TextView) findViewById(R.id.tv_name);
        layout_car_doc = (LinearLayout) findViewById(R.id.layout_car_doc);
        tv_cartype_location = (TextView) findViewById(R.id.tv_cartype_location);
        tv_cartype_delivery = (TextView) findViewById(R.id.tv_cartype_delivery);
        tv_goods_time = (TextView) findViewById(R.id.tv_goods_time);
        tv_cartype_freight = (TextView) findViewById(R.id.tv_cartype_freight);
        tv_cartype_color = (TextView) findViewById(R.id.tv_cartype_color);
        tv_cartype_year = (TextView) findViewById(R.id.tv_cartype_year);
        tv_cartype_content = (TextView) findViewById(R.id.tv_cartype_content);
        tv_car_param = (TextView) findViewById(R.id.tv_car_param);
        layout_store = findViewById(R.id.layout_store);
        iv_store_img = findViewById(R.id.iv_store_img);
        tv_store_name = findViewById(R.id.tv_store_name);
        tv_store_addr = findViewById(R.id.tv_store_addr);
        tv_store_content = findViewById(R.id.tv_store_content);
        tv_live_lable = findViewById(R.id.tv_live_lable);
        layout_live = findViewById(R.id.layout_live);
        layout_share = (LinearLayout) findViewById(R.id.layout_share);
        layout_message = (LinearLayout) findViewById(R.id.layout_message);
        layout_look = (LinearLayout) findViewById(R.id.layout_look);
        layout_bottom = (LinearLayout) findViewById(R.id.layout_bottom);
        tv_lower = (TextView) findViewById(R.id.tv_lower);
        tv_copy = (TextView) findViewById(R.id.tv_copy);
        tv_phone_consulte = (TextView) findViewById(R.id.tv_phone_consulte);
        tv_order = (TextView) findViewById(R.id.tv_order);
        layout_coupon = (LinearLayout) findViewById(R.id.layout_coupon);
        tv_coupon_money = (TextView) findViewById(R.id.tv_coupon_money);
        tv_coupon_name = (TextView) findViewById(R.id.tv_coupon_name);
        rv_appearance_img = (RecyclerView) findViewById(R.id.rv_appearance_img);
        rv_lable = (RecyclerView) findViewById(R.id.rv_lable);
        // Tags flow onto as many lines as needed, with 2.5dp of spacing converted to pixels for
        // the current density.
        rv_lable.setLayoutManager(new FlowLayoutManager());
        rv_lable.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(this, 2.5f)));
        lableAdapter = new DetailLableAdapter(this, lables);
        rv_lable.setAdapter(lableAdapter);
        // Images stack vertically, separated by a 5dp divider.
        rv_appearance_img.setLayoutManager(new LinearLayoutManager(this));
        rv_appearance_img.addItemDecoration(new LinearDividerItemDecoration(this, LinearLayoutManager.VERTICAL, DensityUtil.dip2px(this, 5)));
        appearanceImgAdapter = new AppearanceImgAdapter(this, appearanceImgs);
        rv_appearance_img.setAdapter(appearanceImgAdapter);
        appearanceImgAdapter.setOnItemClickListener(new AppearanceImgAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The preview receives the full combined image list plus the tapped index, so it
                // can open at that image and page through the rest.
                Intent intent = new Intent(ProductDetailActivity.this, PreviewImgListActivity.class);
                intent.putStringArrayListExtra("images", appearanceImgs);
                intent.putExtra("position", position);
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        layout_zixun = (LinearLayout) findViewById(R.id.layout_zixun);
        rv_zixun = (RecyclerView) findViewById(R.id.rv_zixun);
        // Video news cards scroll horizontally with a 4dp gap between them.
        rv_zixun.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rv_zixun.addItemDecoration(new LinearDividerItemDecoration(this, LinearLayoutManager.HORIZONTAL, DensityUtil.dip2px(this, 4)));
        zixunAdapter = new DetailZixunAdapter(this, ziXuns);
        rv_zixun.setAdapter(zixunAdapter);
        zixunAdapter.setOnItemClickListener(new DetailZixunAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The adapter position maps straight into ziXuns because the adapter was built on
                // the same list instance.
                ZiXun ziXun = ziXuns.get(position);
                Intent intent = new Intent(ProductDetailActivity.this, ZiXunDetailActivity.class);
                intent.putExtra("id", ziXun.getVideocar_id());
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });

        // A long press on the spec block copies a semicolon-separated summary of location, spec,
        // stock status, colour, publish time and model year; the colour part joins the first entry
        // of the first colour group's first two sub-arrays with a slash.
        layout_car_doc.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                //获取剪贴板管理器：
                if (carDetail != null) {
                    ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    // 创建普通字符型ClipData
                    ClipData mClipData = ClipData.newPlainText("Label", "提车地点:" + carDetail.getCartype().getCartype_location()
                            + ";车规:" + carDetail.getCartype().getCartype_freight()
                            + ";是否现车:" + carDetail.getCartype().getCartype_delivery()
                            + ";颜色:" + carDetail.getCartype().getColor()[0][0][0] + "/" + carDetail.getCartype().getColor()[0][1][0]
                            + ";发布时间:" + carDetail.getGoods_time()
                            + ";年款:" + carDetail.getCartype().getCartype_year());
                    // 将ClipData内容放到系统剪贴板里。
                    cm.setPrimaryClip(mClipData);
                    CommonUtils.showToast("复制到剪切板");
                }
                // Returning false reports the long press as not consumed.
                return false;
            }
        });

        // A long press on the notes copies their text after passing it through
        // CommonUtils.replaceHtml, rather than the HTML that the view renders.
        tv_cartype_content.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                //获取剪贴板管理器：
                if (carDetail != null) {
                    ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    // 创建普通字符型ClipData
                    ClipData mClipData = ClipData.newPlainText("Label", CommonUtils.replaceHtml(carDetail.getCartype().getCartype_content()));
                    // 将ClipData内容放到系统剪贴板里。
                    cm.setPrimaryClip(mClipData);
                    CommonUtils.showToast("复制到剪切板");
                }
                return false;
            }
        });


        // Routes these taps into onClick below.
        iv_back.setOnClickListener(this);
        iv_more.setOnClickListener(this);
        layout_store.setOnClickListener(this);
        tv_phone_consulte.setOnClickListener(this);
        tv_order.setOnClickListener(this);
        layout_coupon.setOnClickListener(this);
        iv_calculator.setOnClickListener(this);
        tv_car_param.setOnClickListener(this);
        layout_live.setOnClickListener(this);
        layout_share.setOnClickListener(this);
        layout_message.setOnClickListener(this);
        layout_look.setOnClickListener(this);
        tv_copy.setOnClickListener(this);

        // The share views must exist before showInfo or getQrcode write into them.
        initShareLayout();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // The more icon and the share row fall through to the same share dialog, which only
            // opens once carDetail has loaded; its callback keeps isCollect in sync when the user
            // toggles the favourite inside the dialog.
            case R.id.iv_more:
            case R.id.layout_share://分享
                if (carDetail != null) {
                    ShareDialog dialog = new ShareDialog(this, isCollect, carDetail, bannerLayout, shareLayout);
                    dialog.setCollectChangeListener(new ShareDialog.CollectChangeListener() {
                        @Override
                        public void collectChange(boolean collect) {
                            isCollect = collect;
                        }
                    });
                    dialog.show();
                }
                break;
            case R.id.layout_message://留言
                if (carDetail != null) {
                    if (UserHelp.getInstance().isLogin()) {
                        Intent intent = new Intent(ProductDetailActivity.this, ChatActivity.class);
                        // The chat partner id is the seller's goods_user value with the fixed
                        // prefix "CARSHOP_U_", so a seller with goods_user 88 is reached as
                        // "CARSHOP_U_88".
                        intent.putExtra("userID", "CARSHOP_U_" + carDetail.getGoods_user());
                        startActivity(intent);
                    } else {
                        startActivity(new Intent(ProductDetailActivity.this, LoginActivity.class));
                    }
                }
                break;
            // After the login check, liveStatus 0 opens the waiting screen for the seller, 1
            // enters the room, and 2 only shows the banned toast; both entry paths also require a
            // live_id that is neither empty nor the literal text "null".
            case R.id.layout_look://直播
            case R.id.layout_live:
                if (UserHelp.getInstance().isLogin()) {
                    if (liveStatus == 0) {
                        if (!TextUtils.isEmpty(live_id) && !"null".equals(live_id)) {
                            Intent intent = new Intent(ProductDetailActivity.this, WaitLiveActivity.class);
                            intent.putExtra("user_id", carDetail.getGoods_user());
                            startActivity(intent);
                        }
                    } else if (liveStatus == 1) {
                        if (!TextUtils.isEmpty(live_id) && !"null".equals(live_id)) {
                            enterLiveroom();
                        }
                    } else if (liveStatus == 2) {
                        CommonUtils.showToast("该展厅直播被封禁");
                    }
                } else {
                    startActivity(new Intent(ProductDetailActivity.this, LoginActivity.class));
                }
                break;
            // Distributors with identity 1 open the dealer shop page, while every other identity
            // opens the sales store page; both pages receive the same distributor_id.
            case R.id.layout_store://查看车商
                if (distributor != null) {
                    if (distributor.getIdentity() == 1) {
                        Bundle bundle = new Bundle();
                        bundle.putString("distributor_id", distributor.getDistributor_id());
                        startActivity(DealerShopActivity.class, bundle);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("distributor_id", distributor.getDistributor_id());
                        startActivity(SaleStoreActivity.class, bundle);
                    }
                }
                break;
            case R.id.iv_calculator://购车计算器
                // Works before the detail loads because the calculator URL only needs the base
                // URL, the current user id and goods_id.
                Bundle bundle = new Bundle();
                bundle.putString("title", "购车计算器");
                bundle.putString("url", RetrofitManager.getInstance().getBASE_URL() + "app/index/calculator?userid=" + UserHelp.getInstance().getUser_id()
                        + "&&carid=" + goods_id);
                startActivity(BaseWebActivity.class, bundle);
                break;
            // The dialog shows the shared coupons list, including any flags judgeCoupon has set by
            // the time it opens.
            case R.id.layout_coupon://领取优惠卷
                if (UserHelp.getInstance().isLogin()) {
                    GetCouponDialog getCouponDialog = new GetCouponDialog(this, coupons);
                    getCouponDialog.show();
                } else {
                    startActivity(LoginActivity.class);
                }
                break;
            case R.id.tv_order://下单
                // Logged-in users pick a colour before ordering; the dialog receives the current
                // carDetail.
                if (UserHelp.getInstance().isLogin()) {
                    ChooseColorDialog chooseColorDialog = new ChooseColorDialog(this, carDetail);
                    chooseColorDialog.show();
                } else {
                    startActivity(LoginActivity.class);
                }
                break;
            case R.id.tv_phone_consulte://电话咨询
                // Available without login; the dialog receives only goods_id.
                PhoneConsulteDialog phoneConsulteDialog = new PhoneConsulteDialog(this, goods_id);
                phoneConsulteDialog.show();
                break;
            case R.id.tv_car_param://车辆配置
                // Only offered once carDetail exists, since the configuration URL needs its car
                // type name and alias.
                if (carDetail != null) {
                    Bundle configBundle = new Bundle();
                    configBundle.putString("title", "车辆配置");
                    // The configuration page is looked up by car type name and alias, both
                    // URL-encoded.
                    configBundle.putString("url", RetrofitManager.getInstance().getBASE_URL() + "app/index/carsetting?userid="
                            + UserHelp.getInstance().getUser_id() + "&&carname=" + Uri.encode(carDetail.getCartype().getCartype_name()) + "&&alias=" + Uri.encode(carDetail.getCartype().getCartype_alias()));
                    startActivity(BaseWebActivity.class, configBundle);
                }
                break;
            case R.id.tv_copy://复制
                // Copying for republishing first asks the server for the user's role through
                // judgeUser; the local login state alone is not enough.
                if (UserHelp.getInstance().isLogin()) {
                    judgeUser();
                } else {
                    startActivity(new Intent(ProductDetailActivity.this, LoginActivity.class));
                }
                break;
        }
    }

    /**
     * Reads the user's role from the "status" field and the application state from "message"; only
     * role 1 or 2 with state 1 stores role, id and state into UserHelp and calls saveCar (false
     * for role 1, true for role 2). State 0 or 5 shows a pending or rejected toast, any other
     * state shows nothing, and any other role gets the no-permission toast.
     */
    private void judgeUser() {
        Observable<ResponseBody> observable = RetrofitManager.getInstance().getHttpService().newJudgeUser(UserHelp.getInstance().getUser_id());
        RetrofitManager.getInstance().toSubscribe(observable, new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    // The body can be read only once, so the string is kept and reused for parsing
                    // and for the cache below.
                    String string = responseBody.string();
                    Log.e("body", string);
                    JSONObject jsonObject = new JSONObject(string);
                    int role = jsonObject.getInt("status");
                    if (role == 1 || role == 2) {
                        // "id" is read before the state is checked, so a response without it
                        // throws JSONException and skips every toast and the cache write.
                        String id = jsonObject.getString("id");
                        int applyState = jsonObject.getInt("message");
                        if (role == 1) {
                            if (applyState == 0) {
                                CommonUtils.showToast("您的申请正在审核中");
                            } else if (applyState == 1) {//审核通过
                                UserHelp userHelp = UserHelp.getInstance();
                                userHelp.setRole(role);
                                userHelp.setRoleId(id);
                                userHelp.setApplyState(applyState);
                                saveCar(false);//销售
                            } else if (applyState == 5) {
                                CommonUtils.showToast("您的申请被驳回，请重新提交审核");
                            }
                        } else if (role == 2) {
                            if (applyState == 0) {
                                CommonUtils.showToast("您的申请正在审核中");
                            } else if (applyState == 1) {//审核通过
                                UserHelp userHelp = UserHelp.getInstance();
                                userHelp.setRole(role);
                                userHelp.setRoleId(id);
                                userHelp.setApplyState(applyState);
                                saveCar(true);//经销商
                            } else if (applyState == 5) {
                                CommonUtils.showToast("您的申请被驳回，请重新提交审核");
                            }
                        }
                    } else {
                        CommonUtils.showToast("您还没有获取销售或者经销商权限");
                    }
                    // Caches the raw response for the current user whenever parsing got this far,
                    // whatever the role or state was.
                    CacheData.saveData(42, UserHelp.getInstance().getUser_id(), string);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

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
     * Builds a JSON snapshot of the car for the publish page, stores it in CacheData for the
     * current user and opens PublishCarResActivity with the isDealer flag; nothing happens while
     * carDetail is null.
     */
    private void saveCar(boolean isDealer) {
        //暂存复制的车辆信息，供发布页使用
        try {
            if (carDetail != null) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("cartype_freight", carDetail.getCartype().getCartype_freight());//车规
                jsonObject.put("goods_brand_id", carDetail.getGoods_brand_id());//品牌id
                jsonObject.put("goods_brand_name", brand_name);
                jsonObject.put("goods_audi_id", carDetail.getGoods_audi_id());//车系id
                jsonObject.put("goods_audi_name", carDetail.getAudi_name());//车系名称
                jsonObject.put("cartype_name", carDetail.getCartype().getCartype_name());//车型名称
                jsonObject.put("cartype_procedures", carDetail.getCartype().getCartype_procedures());//上牌手续
                jsonObject.put("cartype_actual", carDetail.getCartype().getCartype_actual());//实际价格
                jsonObject.put("cartype_guidance", carDetail.getCartype().getCartype_guidance());//指导价格
                jsonObject.put("cartype_year", carDetail.getCartype().getCartype_year());//年款
                jsonObject.put("cartype_content", CommonUtils.replaceHtml(carDetail.getCartype().getCartype_content()));//备注
                jsonObject.put("cartype_delivery", carDetail.getCartype().getCartype_delivery());
                // Each colour group becomes {"text": group[0][0], "texta": group[1][0]}; for
                // example a single group [["A"],["B"]] yields [{"text":"A","texta":"B"}], and a
                // null array leaves the "colors" key out.
                String[][][] colors = carDetail.getCartype().getColor();
                if (colors != null) {
                    JSONArray jsonArray = new JSONArray();
                    for (int i = 0; i < colors.length; i++) {
                        String[][] colorGroup = colors[i];
                        JSONObject colorJson = new JSONObject();
                        colorJson.put("text", colorGroup[0][0]);
                        colorJson.put("texta", colorGroup[1][0]);
                        jsonArray.put(colorJson);
                    }
                    jsonObject.put("colors", jsonArray);
                }
                // Only the appearance images are copied, not the interior, chair or detail images
                // shown on this page, and the "imgs" key is left out when there are none.
                List<String> img_urls = carDetail.getAppearance_img();//外观图片链接
                if (img_urls != null && img_urls.size() > 0) {
                    JSONArray jsonArray = new JSONArray();
                    for (int i = 0; i < img_urls.size(); i++) {
                        jsonArray.put(img_urls.get(i));
                    }
                    jsonObject.put("imgs", jsonArray);
                }
                CacheData.saveData(51, UserHelp.getInstance().getUser_id(), jsonObject.toString());
                CommonUtils.showToast("复制成功");
                Bundle bundle = new Bundle();
                bundle.putBoolean("isDealer", isDealer);
                startActivity(PublishCarResActivity.class, bundle);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the room for live_id from an absolute URL, not one relative to the Retrofit base;
     * code 0 parses "data" into a Liveroom and passes it to WatchLiveActivity, and any other code
     * shows the server's "message" as a toast. Network errors are ignored.
     */
    protected void enterLiveroom() {
        Observable<ResponseBody> observable = RetrofitManager.getInstance().getHttpService().getOneLiveroom("http://liveapi.example/audience/liveroom/" + live_id);
        RetrofitManager.getInstance().toSubscribe(observable, new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    String string = responseBody.string();
                    Log.e("body", string);
                    JSONObject jsonObject = new JSONObject(string);
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        String data = jsonObject.getString("data");
                        Gson gson = new Gson();
                        Liveroom liveroom = gson.fromJson(data, Liveroom.class);
                        Intent intent = new Intent(ProductDetailActivity.this, WatchLiveActivity.class);
                        intent.putExtra("liveroom", liveroom);
                        startActivity(intent);
                    } else {
                        String message = jsonObject.getString("message");
                        CommonUtils.showToast(message);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    protected void initData() {
        // The five requests are started together and their responses arrive in any order; only
        // getDetail's success leads to further requests that need carDetail.
        getCarCount();
        getGoodsBanner();
        getDetail();
        getCarCoupon();
        getInformationCarList();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so returning from another screen re-reads the favourite state from
        // the server.
        isCollection();
    }

    /**
     * 车辆详情
     */
    private void getDetail() {
        // Only status 1 fills brand_name and carDetail; every later request that needs carDetail
        // is started from here, so failure or another status leaves the page without details and
        // those actions inactive.
        RemoteAPI.getGlobal(goods_id, "4", new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    if (jsonObject.getInt("status") == 1) {
                        brand_name = jsonObject.getString("name");
                        String message = jsonObject.getString("message");
                        Gson gson = new Gson();
                        carDetail = gson.fromJson(message, CarDetail.class);
                        // These three only start their requests here, while showInfo runs right
                        // away and fills the screen from carDetail.
                        getLive();//获取直播状态
                        getQrcode();
                        getCarStore();
                        showInfo();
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
     * Loads the car's QR code image for the share card; the path in "message" is appended to the
     * Retrofit base URL. Glide is given the application context, so the load is not tied to this
     * activity's lifecycle.
     */
    private void getQrcode() {
        RemoteAPI.getDistributorCarQrcode(goods_id, carDetail.getDistributor_id(), new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    if (jsonObject.getInt("status") == 1) {
                        String qr_url = jsonObject.getString("message");
                        Glide.with(MyApplication.getContext()).load(RetrofitManager.getInstance().getBASE_URL() + qr_url).into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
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
        }));
    }

    /**
     * 获取直播状态
     */
    private void getLive() {
        // Looks up the seller's live room by goods_user. live_id and liveStatus change only when
        // both the outer status and the room's live_status are 1; in every other case the label is
        // hidden and the fields keep their earlier values, -1 on first load.
        Observable<ResponseBody> observable = RetrofitManager.getInstance().getHttpService().getLive(carDetail.getGoods_user());
        RetrofitManager.getInstance().toSubscribe(observable, new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    String string = responseBody.string();
                    Log.e("body", string);
                    JSONObject jsonObject = new JSONObject(string);
                    if (jsonObject.getInt("status") == 1) {
                        JSONObject live = jsonObject.getJSONObject("message");
                        if (live.getInt("live_status") == 1) {
                            live_id = live.getString("live_id");
                            // "liveStatus" is a separate field from the "live_status" checked
                            // above; only its value 1 makes the live label visible.
                            liveStatus = live.getInt("liveStatus");
                            if (liveStatus == 0) {
                                tv_live_lable.setVisibility(View.GONE);
                            } else if (liveStatus == 1) {
                                tv_live_lable.setVisibility(View.VISIBLE);
                            } else if (liveStatus == 2) {
                                tv_live_lable.setVisibility(View.GONE);
                            } else {
                                tv_live_lable.setVisibility(View.GONE);
                            }
                        } else {
                            tv_live_lable.setVisibility(View.GONE);
                        }
                    } else {
                        tv_live_lable.setVisibility(View.GONE);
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
                // A failed request hides the label and leaves liveStatus as it was.
                tv_live_lable.setVisibility(View.GONE);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Saves a browse-history record to Realm first, using the first main image, the car type name
     * and the current time, and then fills the visible page and the off-screen share card from
     * carDetail.
     */
    private void showInfo() {
        ScanRecord scanRecord = new ScanRecord();
        scanRecord.setGoods_id(goods_id);
        scanRecord.setImage(carDetail.getMain_img()[0]);
        scanRecord.setName(carDetail.getCartype().getCartype_name());
        scanRecord.setTime(System.currentTimeMillis());
        RealmHelp realmHelp = new RealmHelp();
        realmHelp.saveScanRecord(scanRecord);
        realmHelp.close();
        // The order button is shown only when the listing's distributor id is the string "1".
        if (carDetail.getDistributor_id().equals("1")) {//下单
            tv_order.setVisibility(View.VISIBLE);
        } else {
            tv_order.setVisibility(View.GONE);
        }
        tv_title.setText(carDetail.getCartype().getCartype_name());
        // The main image URL is the base URL plus "public/uploads" plus the first main image path,
        // and it goes into the share card rather than onto this screen.
        Glide.with(MyApplication.getContext()).load(RetrofitManager.getInstance().getBASE_URL() + "public/uploads" + carDetail.getMain_img()[0]).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                share_image.setImageDrawable(resource);
            }
        });

        // A price of exactly "0.00" shows 暂无; any other value gets 万 appended, so "12.50" becomes
        // "12.50万".
        tv_money.setText(carDetail.getCartype().getCartype_actual().equals("0.00") ? "暂无" : carDetail.getCartype().getCartype_actual() + "万");
        // The floor price is shown only to users whose role is not 3 and whose application state
        // is 1; an empty or "0.00" value shows 暂无. The copy button below uses the same rule.
        if (UserHelp.getInstance().getRole() != 3 && UserHelp.getInstance().getApplyState() == 1) {
            tv_guidance.setVisibility(View.VISIBLE);
            tv_guidance.setText("底价：" + (TextUtils.isEmpty(carDetail.getCartype().getCartype_guidance()) ? "暂无" : (carDetail.getCartype().getCartype_guidance().equals("0.00") ? "暂无" : carDetail.getCartype().getCartype_guidance() + "万")));
        } else {
            tv_guidance.setVisibility(View.GONE);
        }
        share_tv_money.setText(carDetail.getCartype().getCartype_actual().equals("0.00") ? "暂无" : carDetail.getCartype().getCartype_actual() + "万");

        // The 严选 badge appears for any strict value above zero.
        if (carDetail.getStrict() > 0) {
            iv_strict.setVisibility(View.VISIBLE);
        } else {
            iv_strict.setVisibility(View.GONE);
        }
        tv_name.setText(carDetail.getCartype().getCartype_name());

        share_tv_name.setText(carDetail.getCartype().getCartype_name());

        // Only the whole tag string is trimmed before splitting, so "a,b ,c" yields "a", "b " and
        // "c"; a null or blank string hides the tag list.
        String tags = carDetail.getCartype().getCartype_tags() == null ? null : carDetail.getCartype().getCartype_tags().trim();
        if (TextUtils.isEmpty(tags)) {
            rv_lable.setVisibility(View.GONE);
        } else {
            rv_lable.setVisibility(View.VISIBLE);
            lables.addAll(Arrays.asList(tags.split(",")));
            lableAdapter.notifyDataSetChanged();
        }

        tv_cartype_location.setText(carDetail.getCartype().getCartype_location());
        tv_cartype_delivery.setText(carDetail.getCartype().getCartype_delivery());
        tv_goods_time.setText(carDetail.getGoods_time());//发布日期
        tv_cartype_freight.setText(carDetail.getCartype().getCartype_freight());
        // Shows the first entry of the first two sub-arrays of the first colour group, joined by a
        // slash, on both this screen and the share card.
        tv_cartype_color.setText(carDetail.getCartype().getColor()[0][0][0] + "/" + carDetail.getCartype().getColor()[0][1][0]);
        share_tv_color.setText(carDetail.getCartype().getColor()[0][0][0] + "/" + carDetail.getCartype().getColor()[0][1][0]);
        tv_cartype_year.setText(carDetail.getCartype().getCartype_year());
        // The notes are rendered as HTML and hidden when empty, while the share card always
        // receives the rendered notes.
        if (TextUtils.isEmpty(carDetail.getCartype().getCartype_content())) {
            tv_cartype_content.setVisibility(View.GONE);
        } else {
            tv_cartype_content.setVisibility(View.VISIBLE);
            tv_cartype_content.setText(Html.fromHtml(carDetail.getCartype().getCartype_content()));
        }
        share_tv_content.setText(Html.fromHtml(carDetail.getCartype().getCartype_content()));
        // The four image groups are appended in order, so 3 appearance and 2 interior images
        // occupy positions 0–2 and 3–4 in the combined list used by the preview.
        if (carDetail.getAppearance_img() != null && carDetail.getAppearance_img().size() > 0) {
            appearanceImgs.addAll(carDetail.getAppearance_img());
        }
        if (carDetail.getInterior_img() != null && carDetail.getInterior_img().size() > 0) {
            appearanceImgs.addAll(carDetail.getInterior_img());
        }
        if (carDetail.getChair_img() != null && carDetail.getChair_img().size() > 0) {
            appearanceImgs.addAll(carDetail.getChair_img());
        }
        if (carDetail.getDetails_img() != null && carDetail.getDetails_img().size() > 0) {
            appearanceImgs.addAll(carDetail.getDetails_img());
        }
        if (appearanceImgs.size() > 0) {
            rv_appearance_img.setVisibility(View.VISIBLE);
            appearanceImgAdapter.notifyDataSetChanged();
        } else {
            rv_appearance_img.setVisibility(View.GONE);
        }

        //判断是否是下架车辆
        if (carDetail.getGoods_type().equals("0")) {
            layout_bottom.setVisibility(View.GONE);
            tv_lower.setVisibility(View.VISIBLE);
        } else {
            layout_bottom.setVisibility(View.VISIBLE);
            tv_lower.setVisibility(View.GONE);
        }
        if (UserHelp.getInstance().getRole() != 3 && UserHelp.getInstance().getApplyState() == 1) {
            tv_copy.setVisibility(View.VISIBLE);
        } else {
            tv_copy.setVisibility(View.GONE);
        }
    }

    /**
     * 记录游客点车辆
     */
    private void getCarCount() {
        // Reports this view of the car for the current user id; nothing on the screen changes with
        // the response.
        RemoteAPI.getCarCount(UserHelp.getInstance().getUser_id(), goods_id, new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int status = jsonObject.getInt("status");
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
     * 获取轮播图
     */
    private void getGoodsBanner() {
        // Each item of the "message" array is a two-element array, so [t, p] becomes the map
        // {type: t, path: p}; the adapter hands over its VideoView through the callback, and
        // player keeps it for pausing and release.
        RemoteAPI.getGoodsBanner(goods_id, new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int status = jsonObject.getInt("status");
                    if (status == 1) {
                        JSONArray jsonArray = jsonObject.getJSONArray("message");
                        bannerData = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            Map<String, String> map = new HashMap<>();
                            JSONArray item = jsonArray.getJSONArray(i);
                            map.put("type", item.getString(0));
                            map.put("path", item.getString(1));
                            bannerData.add(map);
                        }
                        bannerAdapter = new DetailBannerAdapter(ProductDetailActivity.this, bannerData, new DetailBannerAdapter.CallBackPlayer() {
                            @Override
                            public void getPlayer(VideoView player) {
                                ProductDetailActivity.this.player = player;
                            }
                        });
                        banner.setAdapter(bannerAdapter);
                        banner.setIndicator(new CircleIndicator(ProductDetailActivity.this));
                        banner.addOnPageChangeListener(new OnPageChangeListener() {
                            @Override
                            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                            }

                            // With no player yet, this tries to take the VideoView from the
                            // current view holder and returns without pausing; once a player
                            // exists, it is paused whenever any page other than index 0 is
                            // selected, so playback only keeps running on the first page.
                            @Override
                            public void onPageSelected(int position) {
                                if (player == null) {
                                    RecyclerView.ViewHolder holder = banner.getAdapter().getViewHolder();
                                    if (holder instanceof DetailBannerAdapter.VideoHolder) {
                                        DetailBannerAdapter.VideoHolder videoHolder = (DetailBannerAdapter.VideoHolder) holder;
                                        player = videoHolder.videoView;
                                    }
                                    return;
                                }
                                if (position != 0) {
                                    player.pause();
                                }
                            }

                            @Override
                            public void onPageScrollStateChanged(int state) {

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
        }));
    }

    /**
     * 获取视频资讯列表
     */
    private void getInformationCarList() {
        // Parsed items are appended to ziXuns, and the section is hidden when the list is still
        // empty; a failed request hides the section only if nothing was loaded before.
        RemoteAPI.getInformationCarList(goods_id, "5", "1", new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int status = jsonObject.getInt("status");
                    if (status == 1) {
                        String message = jsonObject.getString("message");
                        Gson gson = new Gson();
                        ziXuns.addAll(gson.fromJson(message, new TypeToken<List<ZiXun>>() {
                        }.getType()));
                        if (ziXuns.size() == 0) {
                            layout_zixun.setVisibility(View.GONE);
                        } else {
                            layout_zixun.setVisibility(View.VISIBLE);
                            zixunAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFault(String errorMsg) {
                if (ziXuns.size() == 0) {
                    layout_zixun.setVisibility(View.GONE);
                }
            }
        }));
    }

    /**
     * Identity 1 shows the store image (base URL plus "public" plus store_img), store name and
     * distributor_add; any other identity hides the image and shows the user name and store_addr.
     * Glide is given this activity, so the load follows the activity's lifecycle.
     */
    private void getCarStore() {
        RemoteAPI.getDistributorStore(carDetail.getDistributor_id(), new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int status = jsonObject.getInt("status");
                    if (status == 1) {
                        String message = jsonObject.getString("message");
                        Gson gson = new Gson();
                        distributor = gson.fromJson(message, Distributor.class);
                        if (distributor.getIdentity() == 1) {
                            iv_store_img.setVisibility(View.VISIBLE);
                            Glide.with(ProductDetailActivity.this).load(RetrofitManager.getInstance().getBASE_URL() + "public" + distributor.getStore_img()).into(iv_store_img);
                            tv_store_name.setText(distributor.getStore_name());
                            tv_store_addr.setText(distributor.getDistributor_add());
                            tv_store_content.setText(distributor.getStore_content());
                        } else {
                            iv_store_img.setVisibility(View.GONE);
                            tv_store_name.setText(distributor.getUser_name());
                            tv_store_addr.setText(distributor.getStore_addr());
                            tv_store_content.setText(distributor.getStore_content());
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

    private void getCarCoupon() {
        // New coupons are appended to the shared list; the row is hidden when the list is empty,
        // otherwise it shows the first coupon and starts one judgeCoupon request per coupon.
        RemoteAPI.getCarCoupon(goods_id, new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int status = jsonObject.getInt("status");
                    if (status == 1) {
                        String message = jsonObject.getString("message");
                        Gson gson = new Gson();
                        List<Coupon> newCoupons = gson.fromJson(message, new TypeToken<List<Coupon>>() {
                        }.getType());
                        coupons.addAll(newCoupons);
                        if (coupons.size() == 0) {
                            layout_coupon.setVisibility(View.GONE);
                        } else {
                            layout_coupon.setVisibility(View.VISIBLE);
                            Coupon firstCoupon = coupons.get(0);
                            // The amount is formatted through the rmb_format string resource and
                            // then followed by a space before the coupon name.
                            tv_coupon_money.setText(getString(R.string.rmb_format, firstCoupon.getCoupon_money()) + " ");
                            tv_coupon_name.setText(firstCoupon.getCoupon_name());
                            for (Coupon coupon : coupons) {
                                judgeCoupon(coupon);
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
        }));
    }

    /**
     * Asks whether the current user already holds this coupon; status 1 sets the flag on the same
     * object held in coupons, so a GetCouponDialog opened afterwards sees it. The requests for
     * different coupons run independently, and no view is refreshed here.
     */
    private void judgeCoupon(Coupon coupon) {
        RemoteAPI.judgeCoupon(UserHelp.getInstance().getUser_id(), coupon.getCoupon_id(), new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int status = jsonObject.getInt("status");
                    if (status == 1) {
                        coupon.setGet(true);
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
     * 判断是否是收藏
     */
    private void isCollection() {
        // Status 2 means the car is a favourite and 3 means it is not; any other status, or a
        // failed request, leaves isCollect unchanged.
        Observable<ResponseBody> observable = RetrofitManager.getInstance().getHttpService().isCollection(UserHelp.getInstance().getUser_id(), goods_id);
        RetrofitManager.getInstance().toSubscribe(observable, new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    String string = responseBody.string();
                    Log.e("body", string);
                    JSONObject jsonObject = new JSONObject(string);
                    int status = jsonObject.getInt("status");
                    if (status == 2) {
                        isCollect = true;
                    }
                    if (status == 3) {
                        isCollect = false;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops banner video playback while the activity is not in the foreground.
        if (player != null)
            player.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Set by the banner adapter's callback or taken from the current view holder in
     * onPageSelected; stays null when the banner has no video, which is why every use checks it
     * first.
     */
    private VideoView player;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the banner video player's resources when the activity is destroyed.
        if (player != null)
            player.release();
    }


}
