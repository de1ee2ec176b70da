/*
 * Shows one distributor's store page. initData fires four independent requests keyed by
 * distributor_id: store details, QR code, brands and the first page of cars. Each success callback
 * fills the on-screen views and also an offscreen share card inflated in initShareLayout. The car
 * list pages on pull-up through pageNum and appends into one products list that both the visible
 * adapter and the share adapter read. A share tap snapshots either the visible page or the
 * offscreen card into a bitmap in getShareImg, which hands it to a WeChat mini program share or a
 * timeline image share.
 */
package com.c1350353627.kdr.ui.activity;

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
import android.widget.AdapterView;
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
import com.c1350353627.kdr.model.Brand;
import com.c1350353627.kdr.model.Distributor;
import com.c1350353627.kdr.model.Product;
import com.c1350353627.kdr.net.OnSuccessAndFaultListener;
import com.c1350353627.kdr.net.OnSuccessAndFaultObserver;
import com.c1350353627.kdr.net.RemoteAPI;
import com.c1350353627.kdr.net.RetrofitManager;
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
 * 经销商首页
 */
public class SaleStoreActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;

    private LinearLayout layout_page;
    private TextView tv_sale_name;
    private TextView tv_sale_phone;
    private TextView tv_sale_addr;
    private TextView tv_sale_introduce;
    private ImageView iv_qrcode;

    private LinearLayout layout_call;
    private LinearLayout layout_share_wx;
    private LinearLayout layout_share_circle;

    private LinearLayout layout_more_brand;
    private MyGridView gv_brand;
    private BrandRecommendAdapter brandAdapter;
    /**
     * Each getSaleBrand success appends up to five brands here. The grid adapter and the item
     * click handler read this same list, so a grid position maps straight to a brand.
     */
    private List<Brand> brands = new ArrayList<>();

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ProductListAdapter productListAdapter;
    /**
     * Shared by reference with ProductListAdapter and ShareCarAdapter, so every appended page
     * shows up in both the visible list and the share card, and both adapters must be notified
     * after a change.
     */
    private List<Product> products = new ArrayList<>();

    private String distributor_id;
    /**
     * Set only by getSale after a status-1 reply. showInfo, the call handler and the mini program
     * share read from it.
     */
    private Distributor distributor;

    /**
     * pageNum is 1-based and getScar sends both values as strings, so the second load asks for
     * page 2 with 10 items.
     */
    private int pageSize = 10;
    private int pageNum = 1;

    /**
     * Created in onCreate; both share paths send their request through it.
     */
    private IWXAPI api;  //分享到微信

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sale_store;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The third argument is the SDK's signature-check flag, here turned off.
        api = WXAPIFactory.createWXAPI(SaleStoreActivity.this, "YOUR_WECHAT_APP_ID", false);
        // initData needs distributor_id and the views from initView, because its request callbacks
        // write straight into those views.
        initData();
    }

    @Override
    protected void getIntentData() {
        // getExtras() is read directly, so the starting intent must carry a bundle with
        // distributor_id. Every request and every activity started from here reuses this value.
        distributor_id = getIntent().getExtras().getString("distributor_id");
    }

    @Override
    protected void initData() {
        // The four requests are independent and may complete in any order; none waits for another.
        getSale();
        getDistributorQrcode();
        getSaleBrand();
        getScar();
    }

    @Override
    protected void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        layout_page = (LinearLayout) findViewById(R.id.layout_page);

        tv_sale_name = (TextView) findViewById(R.id.tv_sale_name);
        tv_sale_phone = (TextView) findViewById(R.id.tv_sale_phone);
        tv_sale_addr = (TextView) findViewById(R.id.tv_sale_addr);
        tv_sale_introduce = (TextView) findViewById(R.id.tv_sale_introduce);
        iv_qrcode = (ImageView) findViewById(R.id.iv_qrcode);
        layout_call = (LinearLayout) findViewById(R.id.layout_call);
        layout_share_wx = (LinearLayout) findViewById(R.id.layout_share_wx);
        layout_share_circle = (LinearLayout) findViewById(R.id.layout_share_circle);

        layout_more_brand = (LinearLayout) findViewById(R.id.layout_more_brand);
        gv_brand = (MyGridView) findViewById(R.id.gv_brand);
        brandAdapter = new BrandRecommendAdapter(this, brands);
        gv_brand.setAdapter(brandAdapter);
        // Opens the car list filtered to the tapped brand. position indexes brands, the same list
        // the grid adapter shows.
        gv_brand.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SaleStoreActivity.this, StoreCarActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("distributor_id", distributor_id);
                bundle.putString("brand_id", brands.get(position).getBrand_id());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Items are separated by a 5dp gap converted to pixels.
        recyclerView.addItemDecoration(new LinearDividerItemDecoration(this, LinearLayoutManager.VERTICAL, DensityUtil.dip2px(this, 5)));
        productListAdapter = new ProductListAdapter(this, products);
        recyclerView.setAdapter(productListAdapter);
        // Only pull-up loading is enabled. Nothing here resets pageNum to 1 or clears products, so
        // the list only grows.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // pageNum is raised before the request and lowered again in onFault if it fails,
                // so a retry asks for the failed page again.
                pageNum++;
                getScar();
            }
        });

        iv_back.setOnClickListener(this);
        layout_more_brand.setOnClickListener(this);
        layout_call.setOnClickListener(this);
        layout_share_wx.setOnClickListener(this);
        layout_share_circle.setOnClickListener(this);

        // Inflated here so the share views exist before any request callback writes to them.
        initShareLayout();
    }

    /**
     * Views of the offscreen share card. They mirror the on-screen distributor details and are
     * filled by the same callbacks.
     */
    private TextView share_tv_name;
    private TextView share_tv_phone;
    private TextView share_tv_addr;
    private TextView share_tv_introduce;
    private ImageView share_iv_qrcode;
    private TextView share_tv_updatetime;
    private RecyclerView rv_share;
    private ShareCarAdapter shareCarAdapter;
    /**
     * Inflated without a parent, so it has no size until onClick measures and lays it out.
     */
    private View shareLayout;

    private void initShareLayout() {
        shareLayout = LayoutInflater.from(SaleStoreActivity.this).inflate(R.layout.share_distributor, null);

        share_tv_name = (TextView) shareLayout.findViewById(R.id.tv_name);
        share_tv_phone = (TextView) shareLayout.findViewById(R.id.tv_phone);
        share_iv_qrcode = (ImageView) shareLayout.findViewById(R.id.iv_qrcode);
        share_tv_addr = (TextView) shareLayout.findViewById(R.id.tv_addr);
        share_tv_introduce = (TextView) shareLayout.findViewById(R.id.tv_introduce);
        share_tv_updatetime = (TextView) shareLayout.findViewById(R.id.tv_updatetime);
        rv_share = (RecyclerView) shareLayout.findViewById(R.id.rv_share);
        rv_share.setLayoutManager(new LinearLayoutManager(this));
        // Same 5dp gap as the visible list, drawn in the gray_f6 color for the share image.
        rv_share.addItemDecoration(new LinearDividerItemDecoration(this, LinearLayoutManager.VERTICAL, DensityUtil.dip2px(this, 5),
                getResources().getColor(R.color.gray_f6)));
        // Gets the same products list as the visible adapter.
        shareCarAdapter = new ShareCarAdapter(SaleStoreActivity.this, products);
        rv_share.setAdapter(shareCarAdapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.layout_more_brand:
                // Opens the full brand list of this distributor; the home grid shows only the
                // first five of each reply.
                Intent intent = new Intent(SaleStoreActivity.this, StoreBrandActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("distributor_id", distributor_id);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.layout_call:
                // distributor is only set once getSale succeeds. Until then this tap does nothing.
                if (distributor == null) break;
                callPhone(distributor.getPhone());
                break;
            case R.id.layout_share_wx:
                // The mini program share captures the visible page as it is laid out on screen,
                // unlike the timeline share below. It needs distributor, so it waits for getSale.
                if (distributor == null) break;
                getShareImg(0, layout_page);
                break;
            case R.id.layout_share_circle:
                // The offscreen card has never been attached to a window. It is measured at
                // exactly 360 by 640 dp and laid out at the origin so that it has a size before it
                // is drawn.
                shareLayout.measure(View.MeasureSpec.makeMeasureSpec(DensityUtil.dip2px(this, 360), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(DensityUtil.dip2px(this, 640), View.MeasureSpec.EXACTLY));
                shareLayout.layout(0, 0, shareLayout.getMeasuredWidth(), shareLayout.getMeasuredHeight());
                getShareImg(1, shareLayout);
                break;
        }
    }

    private void callPhone(String phone) {
        // ACTION_DIAL opens the dialer with the number filled in and leaves placing the call to
        // the user, so no call permission is needed.
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phone);
        callIntent.setData(data);
        startActivity(callIntent);
    }

    /**
     * Created while the activity is constructed on the main thread. Posted runnables therefore run
     * on the UI thread after the current message, which means after the click handler returns.
     */
    private Handler mHandler = new Handler() {
    };

    /**
     * Builds the view's drawing cache now and reads the cached bitmap on the next turn of the UI
     * message loop. type 0 goes to the mini program share, and any other value goes to the
     * timeline image share.
     */
    private void getShareImg(final int type, final View view) {
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = view.getDrawingCache();
                // getDrawingCache can return null. The fallback draws the view into a fresh
                // ARGB_8888 bitmap of its current width and height.
                if (bitmap == null) {
                    bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    // On API 11 and up, the view is re-measured at its current exact size and laid
                    // out in place. On older releases, it is measured unconstrained and laid out
                    // from the origin.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(),
                                View.MeasureSpec.EXACTLY),
                                View.MeasureSpec.makeMeasureSpec(view.getHeight(),
                                        View.MeasureSpec.EXACTLY));
                        view.layout((int) view.getX(), (int) view.getY(),
                                (int) view.getX() + view.getMeasuredWidth(),
                                (int) view.getY() + view.getMeasuredHeight());
                    } else {
                        view.measure(
                                View.MeasureSpec.makeMeasureSpec(0,
                                        View.MeasureSpec.UNSPECIFIED),
                                View.MeasureSpec.makeMeasureSpec(0,
                                        View.MeasureSpec.UNSPECIFIED));
                        view.layout(0, 0, view.getMeasuredWidth(),
                                view.getMeasuredHeight());
                    }
                    view.draw(canvas);
                }

                if (type == 0) {
                    shareMiniProgramToWx(bitmap);
                } else {
                    shareImgToWx(bitmap);
                }
                // Releases the cache built at the start, whether or not the fallback bitmap was
                // used.
                view.destroyDrawingCache();
            }
        });
    }

    /**
     * Sends the full bitmap as an image to the timeline, with a 100x100 scaled copy as its
     * thumbnail. The scaled copy is made before the source bitmap is recycled.
     */
    private void shareImgToWx(Bitmap bitmap) {
        WXImageObject imageObject = new WXImageObject(bitmap);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObject;
        Bitmap thumbBitmap = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
        bitmap.recycle();
        msg.thumbData = CommonUtils.bmpToByteArray(thumbBitmap, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;  //分享到朋友圈

        api.sendReq(req);
    }

    /**
     * Sends a mini program card into a chat. path is the page opened inside the mini program and
     * carries the distributor id as a query parameter. The title and description come from the
     * store name and address, and the captured page, shrunk by CommonUtils.compressScale, becomes
     * the cover.
     */
    private void shareMiniProgramToWx(Bitmap bitmap) {
        WXMiniProgramObject object = new WXMiniProgramObject();
        // This reads distributor, so onClick only starts it after getSale has succeeded. The
        // store name is appended to the URL without encoding.
        object.webpageUrl = "https://www.shop.example/app/dealer/shop?distributorid=" + distributor.getDistributor_id() + "&&shopname=" + distributor.getStore_name(); //兼容低版本的网页链接
        object.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;// 正式版:0，测试版:1，体验版:2
        object.userName = "YOUR_MINI_PROGRAM_ID";     // 小程序原始id
        object.path = "/pages/index/index?distributorId=" + distributor.getDistributor_id();            //小程序页面路径；对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"
        WXMediaMessage msg = new WXMediaMessage(object);
        msg.title = distributor.getStore_name();  //小程序消息title
        msg.description = distributor.getDistributor_add();   // 小程序消息desc
        Bitmap thumbBmp = CommonUtils.compressScale(bitmap);
        bitmap.recycle();
        msg.thumbData = CommonUtils.bmpToByteArray(thumbBmp, true);  // 小程序消息封面图片，小于128k

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("miniProgram");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;  // 目前支持会话
        api.sendReq(req);
    }

    /**
     * A null type gives the bare millisecond time; otherwise the type is prefixed, as in "img"
     * followed by the millis. Two requests of the same type in the same millisecond get the same
     * id.
     */
    private String buildTransaction(String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    private void getSale() {
        RemoteAPI.getDistributorStore(distributor_id, new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    int status = object.getInt("status");
                    // Only status 1 counts as success. Any other status leaves distributor unset
                    // and the views empty, and malformed JSON is only logged.
                    if (status == 1) {
                        String message = object.getString("message");
                        Gson gson = new Gson();
                        // message holds a JSON object string that Gson maps onto Distributor.
                        distributor = gson.fromJson(message, Distributor.class);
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
     * Writes the same four fields into the visible page and into the share card, so both show
     * matching details.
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

    private void getDistributorQrcode() {
        RemoteAPI.getDistributorQrcode(distributor_id, new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    int status = object.getInt("status");
                    if (status == 1) {
                        String message = object.getString("message");
                        // message is appended to the base URL, so the reply carries a path
                        // relative to the API server rather than a full address.
                        Glide.with(SaleStoreActivity.this).load(RetrofitManager.getInstance().getBASE_URL() + message)
                                .into(iv_qrcode);
                        // The share card is not attached to a window, so a SimpleTarget sets the
                        // drawable when it arrives instead of loading into the ImageView directly.
                        // The application context ties this request to the app rather than to this
                        // activity's lifecycle.
                        Glide.with(MyApplication.getContext()).load(RetrofitManager.getInstance().getBASE_URL() + message)
                                .into(new SimpleTarget<Drawable>() {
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

    private void getSaleBrand() {
        RemoteAPI.getDistributorBrand(distributor_id, new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    int status = object.getInt("status");
                    if (status == 1) {
                        String message = object.getString("message");
                        Gson gson = new Gson();
                        TypeToken<List<Brand>> typeToken = new TypeToken<List<Brand>>() {
                        };
                        List<Brand> list = gson.fromJson(message, typeToken.getType());
                        // Keeps at most five brands per reply. A list of 8 adds items 0 to 4, a
                        // list of 3 adds all 3, and a null parse adds nothing.
                        if (list != null && list.size() > 5) {
                            brands.addAll(list.subList(0, 5));
                        } else if (list != null) {
                            brands.addAll(list);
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

    private void getScar() {
        // Page size and page number go out as strings built from the int fields.
        RemoteAPI.getDcar("" + pageSize, "" + pageNum, distributor_id, new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    int status = object.getInt("status");
                    if (status == 1) {
                        String message = object.getString("message");
                        Gson gson = new Gson();
                        TypeToken<List<Product>> typeToken = new TypeToken<List<Product>>() {
                        };
                        // Each page is appended to products, so earlier pages are kept. A null
                        // parse result adds nothing.
                        List<Product> list = gson.fromJson(message, typeToken.getType());
                        if (list != null) products.addAll(list);

                        productListAdapter.notifyDataSetChanged();
                        shareCarAdapter.notifyDataSetChanged();
                        // The share card's update time comes from the first product, which stays
                        // the first item of page 1 as later pages are appended. goods_time is in
                        // seconds, and multiplying by 1000L gives milliseconds in long arithmetic,
                        // so 60 becomes 60000. With no products, the label is cleared.
                        if (products.size() > 0) {
                            share_tv_updatetime.setText("更新时间：" + CommonUtils.getDateStr(products.get(0).getGoods_time() * 1000L, "yyyy-MM-dd HH:mm"));
                        } else {
                            share_tv_updatetime.setText("");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Reached after success, a non-1 status or a parse error, so the load-more
                // indicator stops in each of those cases. A non-1 status keeps pageNum at its
                // raised value.
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onFault(String errorMsg) {
                // A failed first page leaves pageNum at 1, so it never drops below 1.
                if (pageNum > 1) pageNum--;
                refreshLayout.finishLoadMore();
            }
        }));
    }
}
