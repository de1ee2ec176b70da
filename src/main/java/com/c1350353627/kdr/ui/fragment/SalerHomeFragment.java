/*
 * Shows a distributor's home page (store details, QR code, up to five brands and a paged list of
 * shared cars) and shares it to WX. The share is either a snapshot of the on-screen page as a
 * mini-program card or an image of an off-screen layout. onCreateView builds the views and the
 * share layout, then starts the store, QR code and brand requests; onStart resets paging and loads
 * cars. Each request callback writes into fields and views, and distributor stays null until the
 * store request succeeds. The products list backs both the on-screen ProductListAdapter and the
 * off-screen ShareCarAdapter, so every car page updates both.
 */
package com.c1350353627.kdr.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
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
import com.c1350353627.kdr.model.Product;
import com.c1350353627.kdr.net.OnSuccessAndFaultListener;
import com.c1350353627.kdr.net.OnSuccessAndFaultObserver;
import com.c1350353627.kdr.net.RemoteAPI;
import com.c1350353627.kdr.net.RetrofitManager;
import com.c1350353627.kdr.ui.activity.StoreBrandActivity;
import com.c1350353627.kdr.ui.activity.StoreCarActivity;
import com.c1350353627.kdr.ui.adapter.BrandRecommendAdapter;
import com.c1350353627.kdr.ui.adapter.ProductListAdapter;
import com.c1350353627.kdr.ui.adapter.ShareCarAdapter;
import com.c1350353627.kdr.utils.CommonUtils;
import com.c1350353627.kdr.utils.DensityUtil;
import com.c1350353627.kdr.widgets.LinearDividerItemDecoration;
import com.c1350353627.kdr.widgets.my.MyGridView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own clicks: onClick dispatches on view id for the more-brands, call and two share
 * buttons.
 */
public class SalerHomeFragment extends Fragment implements View.OnClickListener {

    private TextView tv_sale_name, tv_sale_phone, tv_sale_addr, tv_sale_introduce;
    private LinearLayout layout_page;
    private ImageView iv_qrcode;
    private LinearLayout layout_more_brand;
    private MyGridView gv_brand;
    /**
     * This same list instance is handed to BrandRecommendAdapter, so it is changed in place with
     * clear and addAll, never reassigned.
     */
    private List<Brand> brands = new ArrayList<>();
    private BrandRecommendAdapter brandAdapter;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ProductListAdapter productListAdapter;
    /**
     * Shared by productListAdapter and shareCarAdapter; getScar notifies both after each change so
     * the share image matches the screen.
     */
    private List<Product> products = new ArrayList<>();
    private LinearLayout layout_call;
    private LinearLayout layout_share_wx;
    private LinearLayout layout_share_circle;
    private IWXAPI api;
    /**
     * Page size sent with every car request.
     */
    private int pageSize = 10;
    /**
     * 1-based page index: reset to 1 in onStart and raised on load-more; getScar reads it when a
     * response arrives to decide whether to replace or append.
     */
    private int pageNum = 1;
    private Distributor distributor;
    /**
     * Inflated without a parent and never attached, so it has no size until onClick measures and
     * lays it out by hand before drawing.
     */
    private View shareLayout;
    private ImageView share_iv_qrcode;
    private TextView share_tv_updatetime;
    private TextView share_tv_introduce;
    private TextView share_tv_phone;
    private TextView share_tv_name;
    private TextView share_tv_addr;
    private RecyclerView rv_share;
    private ShareCarAdapter shareCarAdapter;
    /**
     * Used only to post the bitmap capture so it runs after the current click handling has
     * returned.
     */
    private Handler mHandler = new Handler() {
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_saler_home, container, false);
        // The api is created once per view creation; both share methods send their requests
        // through it.
        api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WX_APP_ID", false);
        initView(v);
        // Runs after initView because the request callbacks write into the views and adapters it
        // creates.
        initData();
        return v;
    }

    private void initData() {
        getSale();
        getDistributorQrcode();
        getSaleBrand();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Starting again at page 1 makes getScar clear products, so coming back to the fragment
        // replaces the list instead of appending a duplicate first page.
        pageNum = 1;
        getScar();
    }

    private void initShareLayout() {
        // The null parent means the root's XML layout params are not applied; the size comes only
        // from the manual measure in onClick.
        shareLayout = LayoutInflater.from(getActivity()).inflate(R.layout.share_distributor, null);
        share_tv_name = shareLayout.findViewById(R.id.tv_name);
        share_tv_phone = shareLayout.findViewById(R.id.tv_phone);
        share_iv_qrcode = shareLayout.findViewById(R.id.iv_qrcode);
        share_tv_addr = shareLayout.findViewById(R.id.tv_addr);
        share_tv_introduce = shareLayout.findViewById(R.id.tv_introduce);
        share_tv_updatetime = shareLayout.findViewById(R.id.tv_updatetime);
        rv_share = shareLayout.findViewById(R.id.rv_share);
        rv_share.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The 5dp gray_f6 divider is drawn into the shared image, so cars in the picture are
        // separated by a visible gap.
        rv_share.addItemDecoration(new LinearDividerItemDecoration(getActivity(),
                LinearLayoutManager.VERTICAL,
                DensityUtil.dip2px(getActivity(), 5f), getActivity().getResources().getColor(R.color.gray_f6)));
        // Same products list as the on-screen adapter, so the share image lists exactly the cars
        // loaded so far.
        shareCarAdapter = new ShareCarAdapter(getActivity(), products);
        rv_share.setAdapter(shareCarAdapter);

    }

    private void initView(View view) {
        layout_page = view.findViewById(R.id.layout_page);
        tv_sale_name = view.findViewById(R.id.tv_sale_name);
        tv_sale_phone = view.findViewById(R.id.tv_sale_phone);
        tv_sale_addr = view.findViewById(R.id.tv_sale_addr);
        tv_sale_introduce = view.findViewById(R.id.tv_sale_introduce);
        iv_qrcode = view.findViewById(R.id.iv_qrcode);
        layout_call = view.findViewById(R.id.layout_call);
        layout_share_wx = view.findViewById(R.id.layout_share_wx);
        layout_share_circle = view.findViewById(R.id.layout_share_circle);
        layout_more_brand = view.findViewById(R.id.layout_more_brand);
        gv_brand = view.findViewById(R.id.gv_brand);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        recyclerView = view.findViewById(R.id.recyclerView);
        brandAdapter = new BrandRecommendAdapter(getActivity(), brands);
        gv_brand.setAdapter(brandAdapter);
        gv_brand.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position,
                                    long id) {
                Intent intent = new Intent(getActivity(), StoreCarActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("distributor_id", UserHelp.getInstance().getRoleId());
                // position indexes brands, which holds at most five entries and is the grid's own
                // data, so the index matches the tapped cell.
                bundle.putString("brand_id", brands.get(position).getBrand_id() );
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new LinearDividerItemDecoration(getActivity(),
                LinearLayoutManager.VERTICAL,
                DensityUtil.dip2px(getActivity(), 5f)));
        productListAdapter = new ProductListAdapter(getActivity(), products);
        recyclerView.setAdapter(productListAdapter);

        // Only load-more is enabled; the first page is reloaded through onStart instead of
        // pull-to-refresh.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page number goes up before the request; onFault lowers it again so a failed
                // page is asked for again.
                pageNum = pageNum + 1;
                getScar();
            }
        });

        layout_more_brand.setOnClickListener(this);
        layout_call.setOnClickListener(this);
        layout_share_wx.setOnClickListener(this);
        layout_share_circle.setOnClickListener(this);
        // Must run here, before initData, because showInfo, the QR code callback and getScar all
        // write into the share_ views.
        initShareLayout();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_more_brand:
                Intent intent = new Intent(getActivity(), StoreBrandActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("distributor_id", UserHelp.getInstance().getRoleId());
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.layout_call:
                // distributor stays null until getSale succeeds, so a tap on call before then
                // does nothing.
                if (distributor == null)
                    break;
                callPhone(distributor.getPhone());
                break;
            case R.id.layout_share_wx:
                // The mini-program card needs distributor, so a tap before getSale succeeds does
                // nothing.
                if (distributor == null)
                    break;
                // layout_page is already laid out on screen, so it can be captured without a
                // manual measure.
                getShareImg(0, layout_page);
                break;
            case R.id.layout_share_circle:
                // Measured at exactly 360dp width with unspecified height so it grows to fit every
                // loaded car, then laid out at the origin so it has a real size for the drawing
                // cache.
                shareLayout.measure(View.MeasureSpec.makeMeasureSpec(DensityUtil.dip2px(getActivity(), 360f), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                shareLayout.layout(0, 0, shareLayout.getMeasuredWidth(), shareLayout.getMeasuredHeight());
                getShareImg(1, shareLayout);
                break;
            default:
                break;
        }
    }

    private void callPhone(String phoneNum) {
        // ACTION_DIAL only opens the dialer with the number filled in; the user still has to place
        // the call.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phoneNum);
        intent.setData(data);
        startActivity(intent);
    }

    /**
     * 将页面内容转换成图片
     *
     * @param flag 1 为朋友圈
     */
    private void getShareImg(final int flag, final View view) {
        view.setDrawingCacheEnabled(true);
        // The cache is built now, while the view's size is known; the posted task below reads it
        // afterwards.
        view.buildDrawingCache();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = view.getDrawingCache();
                // When the drawing cache comes back null the view is drawn by hand into a new
                // ARGB_8888 bitmap of the view's current size.
                if (bitmap == null) {
                    bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                    final Canvas canvas = new Canvas(bitmap);
                    // On API 11 and later the view is re-measured at its current size and kept at
                    // its current position; on older versions it is measured unconstrained and
                    // laid out at the origin.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
                                View.MeasureSpec.makeMeasureSpec(view.getHeight(), View.MeasureSpec.EXACTLY));
                        view.layout((int) view.getX(), (int) view.getY(), (int) view.getX() +
                                view.getMeasuredWidth(), (int) view.getY() + view.getMeasuredHeight());
                    } else {
                        view.measure(View.MeasureSpec.makeMeasureSpec(0,
                                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                                View.MeasureSpec.UNSPECIFIED));
                        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
                    }
                    view.draw(canvas);
                }
                // flag 0 sends the mini-program card to a chat; any other value sends a plain
                // image to the timeline.
                if (flag == 0) {
                    shareMiniProgramToWx(bitmap);
                } else {
                    shareImgToWx(bitmap);
                }
                // Releases the drawing cache once the bitmap has been handed to a share method.
                view.destroyDrawingCache();
            }
        });

    }

    /*img类型*/
    private void shareImgToWx(Bitmap bitmap) {
        WXImageObject imgObj = new WXImageObject(bitmap);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        //设置缩略图
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
        bitmap.recycle();
        msg.thumbData = CommonUtils.bmpToByteArray(thumbBmp, true);
        final SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        // Timeline scene, as opposed to the chat scene used by the mini-program share.
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);
    }

    private void shareMiniProgramToWx(Bitmap bitmap) {
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        // The web link is the fallback for clients that cannot open mini programs. It uses
        // distributor, which onClick has checked is loaded.
        miniProgramObj.webpageUrl = "https://shop.example/app/dealer/shop?distributorid="+distributor.getDistributor_id()+"&&shopname="+distributor.getStore_name(); // 兼容低版本的网页链接
        miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;// 正式版:0，测试版:1，体验版:2
        miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID";     // 小程序原始id
        miniProgramObj.path = "/pages/index/index?distributorId="+distributor.getDistributor_id();            //小程序页面路径；对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"
        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title = distributor.getStore_name();                    // 小程序消息title
        msg.description = distributor.getDistributor_add();          // 小程序消息desc
        // The thumbnail is taken from the captured bitmap before it is recycled on the next line.
        Bitmap thumbBmp = CommonUtils.compressScale(bitmap);
        bitmap.recycle();
        msg.thumbData = CommonUtils.bmpToByteArray(thumbBmp, true);  // 小程序消息thumbData

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("miniProgram");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;  // 分享到会话
        api.sendReq(req);
    }

    private String buildTransaction(final String type) {
        // Appends the current time in milliseconds to the type, so type "img" at 12345 ms gives
        // "img12345"; a null type gives only the digits.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }


    /**
     * 获取经销商门店信息
     */
    private void getSale() {
        // The role id of the logged-in user serves as the distributor id in this and the other
        // three requests.
        RemoteAPI.getDistributorStore(UserHelp.getInstance().getRoleId(), new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Only status 1 counts as success; any other status leaves distributor null
                    // and the views unchanged, and the JSON in message is parsed by Gson.
                    if (jsonObject.getInt("status") == 1) {
                        String message = jsonObject.getString("message");
                        Gson gson = new Gson();
                        distributor = gson.fromJson(message, Distributor.class);
                        // Fills both the on-screen page and the off-screen share layout from the
                        // same object.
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
     * Needs distributor to be non-null; it is only called right after getSale assigns it.
     */
    private void showInfo() {
        tv_sale_name.setText(distributor.getUser_name());
        tv_sale_phone.setText(distributor.getPhone());
        tv_sale_addr.setText(distributor.getStore_addr());
        tv_sale_introduce.setText(distributor.getStore_content());

        share_tv_name.setText(distributor.getUser_name());
        share_tv_phone.setText(distributor.getPhone());
        share_tv_addr.setText(distributor.getStore_addr());
        share_tv_introduce.setText(distributor.getStore_content());
    }

    /**
     * 获取经销商二维码
     */
    private void getDistributorQrcode() {
        RemoteAPI.getDistributorQrcode(UserHelp.getInstance().getRoleId(), new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("status") == 1) {
                        String message = jsonObject.getString("message");
                        // The on-screen load is skipped when the fragment has no activity, while
                        // the share-layout load below uses the application context and so still
                        // runs.
                        if (getActivity() != null)
                            Glide.with(SalerHomeFragment.this.getActivity()).load(RetrofitManager.getInstance().getBASE_URL() + message).into(iv_qrcode);
                        // A SimpleTarget receives the drawable and sets it on the off-screen
                        // share_iv_qrcode by hand.
                        Glide.with(MyApplication.getContext()).load(RetrofitManager.getInstance().getBASE_URL() + message).into(new SimpleTarget<Drawable>() {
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
     * 获取经销商品牌
     */
    private void getSaleBrand() {
        RemoteAPI.getDistributorBrand(UserHelp.getInstance().getRoleId(), new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("status") == 1) {
                        String message = jsonObject.getString("message");
                        Gson gson = new Gson();
                        TypeToken<List<Brand>> typeToken = new TypeToken<List<Brand>>() {
                        };
                        List<Brand> lists = gson.fromJson(message, typeToken.getType());
                        // 最多显示 5 个品牌; a recreated view loads again, so the old ones go first
                        brands.clear();
                        // For example, 8 brands keep the first 5, 3 brands are all kept, and a
                        // null list leaves brands empty.
                        if (lists != null && lists.size() > 5) {
                            brands.addAll(lists.subList(0, 5));
                        } else if (lists != null) {
                            brands.addAll(lists);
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
        }));
    }

    /**
     * 获取分享车辆
     */
    private void getScar() {
        // Page size and number go to the request as strings, for example "10" and "2" on the first
        // load-more.
        RemoteAPI.getDcar(pageSize + "", pageNum + "", UserHelp.getInstance().getRoleId(), new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("status") == 1) {
                        String message = jsonObject.getString("message");
                        Gson gson = new Gson();
                        TypeToken<List<Product>> typeToken = new TypeToken<List<Product>>() {
                        };
                        // Page 1 replaces the list, later pages append; with pageSize 10, loading
                        // page 2 grows products from 10 to 20 entries.
                        if (pageNum == 1) {
                            products.clear();
                        }
                        products.addAll(gson.fromJson(message, typeToken.getType()));
                        productListAdapter.notifyDataSetChanged();
                        shareCarAdapter.notifyDataSetChanged();
                        if (products.size() > 0) {
                            // goods_time is in seconds, so it is multiplied by 1000L to get
                            // milliseconds; the long literal keeps values above about 2.1 million
                            // seconds from overflowing int. The first product's time is shown as
                            // the update time.
                            share_tv_updatetime.setText("更新时间：" + CommonUtils.getDateStr(products.get(0).getGoods_time() * 1000L, "yyyy-MM-dd HH:mm"));
                        } else {
                            share_tv_updatetime.setText("");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Called on every success path, including a non-1 status or a JSON error, so the
                // load-more spinner always stops.
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onFault(String errorMsg) {
                // A fault must also end load-more; pageNum is rolled back so the next pull asks
                // for the page that failed again.
                if (pageNum > 1) pageNum--;
                refreshLayout.finishLoadMore();
            }
        }));
    }
}
