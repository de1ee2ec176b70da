/*
 * Shows a marketing poster together with the current user's name, phone, address and QR code, and
 * lets the user save the poster area as a JPEG or share it to the WeChat timeline. Store details
 * and the QR code come from two independent server requests. The poster image is cropped by a
 * custom Glide transformation. Save and share both render layout_haibao into a bitmap inside a
 * Runnable posted to mHandler. A save writes the file under FileConstants.HAIBAO_PATH and then
 * reports a view count for marketing_id to the server.
 */
package com.c1350353627.kdr.ui.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.RequestOptions;
import com.c1350353627.kdr.R;
import com.c1350353627.kdr.constants.FileConstants;
import com.c1350353627.kdr.helps.UserHelp;
import com.c1350353627.kdr.model.Distributor;
import com.c1350353627.kdr.net.OnSuccessAndFaultListener;
import com.c1350353627.kdr.net.OnSuccessAndFaultObserver;
import com.c1350353627.kdr.net.RemoteAPI;
import com.c1350353627.kdr.net.RetrofitManager;
import com.c1350353627.kdr.utils.CommonUtils;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.disposables.Disposable;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;

import org.json.JSONException;
import org.json.JSONObject;

public class SaleCardActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Overrides nothing, so it only queues work on the looper of the thread that builds the
     * activity, which is the main thread.
     */
    private Handler mHandler = new Handler() {
    };

    private LinearLayout layout_haibao, layout_share, layout_save;
    private ImageView iv_back, iv_marketing, iv_qrcode;
    private TextView tv_name, tv_phone, tv_addr;
    private Distributor distributor;
    /**
     * Both are read from the launching Intent's extras: marketing_id is used in the saved file
     * name and the view-count call, and marketing_img is the poster path.
     */
    private String marketing_id, marketing_img;
    private IWXAPI api;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sale_card;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The WeChat API object is used later only by shareImgToWx, so sharing needs this call to
        // have run in onCreate first.
        api = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID_PLACEHOLDER", false);
        initData();
    }

    @Override
    protected void initData() {
        // The two requests are independent and may finish in either order, since each one fills
        // only its own views.
        getDistributorStore();
        getDistributorQrcode();
    }

    private void getDistributorStore() {
        RemoteAPI.getDistributorStore(UserHelp.getInstance().getRoleId(), new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject object = new JSONObject(data);
                    // Only a status of 1 is handled; any other status, or a reply that fails to
                    // parse, leaves the views and distributor unchanged.
                    if (object.getInt("status") == 1) {
                        String message = object.getString("message");
                        Gson gson = new Gson();
                        // distributor stays null until this succeeds. Saving before then does
                        // nothing, since the file name needs distributor.getDistributor_name().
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

            @Override
            public void onSubscribe(Disposable d) {
            }
        }));
    }

    private void getDistributorQrcode() {
        // On success, message holds a path relative to the server base URL, which is prepended
        // before Glide loads it into iv_qrcode.
        RemoteAPI.getDistributorQrcode(UserHelp.getInstance().getRoleId(), new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject object = new JSONObject(data);
                    if (object.getInt("status") == 1) {
                        String qrcodePath = object.getString("message");
                        Glide.with(SaleCardActivity.this).load(RetrofitManager.getInstance().getBASE_URL() + qrcodePath).into(iv_qrcode);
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
     * Role 2 shows the distributor's store name, phone and address; role 1 shows the user's own
     * name, phone and store address; any other role leaves the text views as they are.
     */
    private void showInfo() {
        if (UserHelp.getInstance().getRole() == 2) {
            tv_name.setText(distributor.getDistributor_name());
            tv_phone.setText(distributor.getStore_phone());
            tv_addr.setText(distributor.getDistributor_add());
        } else if (UserHelp.getInstance().getRole() == 1) {
            tv_name.setText(distributor.getUser_name());
            tv_phone.setText(distributor.getPhone());
            tv_addr.setText(distributor.getStore_addr());
        }
    }

    @Override
    protected void getIntentData() {
        Bundle bundle = getIntent().getExtras();
        // getExtras() is dereferenced directly, so this activity must be started with a Bundle
        // holding these keys.
        marketing_id = bundle.getString("marketing_id");
        marketing_img = bundle.getString("marketing_img");
    }

    @Override
    protected void initView() {
        iv_back = findViewById(R.id.iv_back);
        layout_save = findViewById(R.id.layout_save);
        layout_share = findViewById(R.id.layout_share);
        layout_haibao = findViewById(R.id.layout_haibao);
        iv_marketing = findViewById(R.id.iv_marketing);
        tv_name = findViewById(R.id.tv_name);
        tv_phone = findViewById(R.id.tv_phone);
        iv_qrcode = findViewById(R.id.iv_qrcode);
        tv_addr = findViewById(R.id.tv_addr);

        //矩形截图
        RequestOptions requestOptions = RequestOptions.bitmapTransform(new BitmapTransformation() {
            @Override
            protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
                int width = toTransform.getWidth();
                int height = toTransform.getHeight();
                // Keeps the top of the image at a 2:3 width-to-height ratio using integer
                // division: width 600 and height 1200 give cropHeight 900, so a 600x900 top slice;
                // if the height is only 800, the full height is kept.
                int cropHeight = width / 2 * 3;
                return Bitmap.createBitmap(toTransform, 0, 0, width, cropHeight > height ? height : cropHeight);
            }

            // Writes nothing to the digest, so Glide's disk cache key for this transformation does
            // not vary with it.
            @Override
            public void updateDiskCacheKey(MessageDigest messageDigest) {

            }
        });
        // Uses marketing_img, so getIntentData must have run before this method; the path is
        // appended after "public" on the base URL.
        Glide.with(this).load(RetrofitManager.getInstance().getBASE_URL() + "public" + marketing_img).apply(requestOptions).into(iv_marketing);

        iv_back.setOnClickListener(this);
        layout_save.setOnClickListener(this);
        layout_share.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.layout_save:
                // Saving is skipped until the store request has filled distributor, because the
                // file name is built from it.
                if (distributor == null) break;
                getShareImg(0);
                break;
            case R.id.layout_share:
                getShareImg(1);
                break;
        }
    }

    /**
     * type 0 saves the rendered poster and type 1 shares it; any other value only builds and
     * destroys the drawing cache.
     */
    private void getShareImg(final int type) {
        layout_haibao.setDrawingCacheEnabled(true);
        layout_haibao.buildDrawingCache();
        // Posting defers the capture to a later main-thread message, after the drawing cache has
        // been requested.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Bitmap bmp = layout_haibao.getDrawingCache();
                // If the view gives no cached bitmap, a bitmap of the view's current size is drawn
                // directly; a zero width or height would make createBitmap throw.
                if (bmp == null) {
                    bmp = Bitmap.createBitmap(layout_haibao.getWidth(), layout_haibao.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bmp);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        layout_haibao.measure(View.MeasureSpec.makeMeasureSpec(layout_haibao.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(layout_haibao.getHeight(), View.MeasureSpec.EXACTLY));
                        layout_haibao.layout((int) layout_haibao.getX(), (int) layout_haibao.getY(), (int) layout_haibao.getX() + layout_haibao.getMeasuredWidth(), (int) layout_haibao.getY() + layout_haibao.getMeasuredHeight());
                    } else {
                        // This branch measures with UNSPECIFIED specs and lays the view out at the
                        // origin, since getX and getY are not used here.
                        layout_haibao.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                        layout_haibao.layout(0, 0, layout_haibao.getMeasuredWidth(), layout_haibao.getMeasuredHeight());
                    }
                    layout_haibao.draw(canvas);
                }
                if (type == 0)
                    savePicture(bmp, distributor.getDistributor_name() + marketing_id + ".jpg");
                else if (type == 1)
                    shareImgToWx(bmp);
                // Releases the cache once the bitmap has been saved or handed to the share call.
                layout_haibao.destroyDrawingCache();
            }
        });
    }

    /**
     * A null bitmap returns quietly; an IOException is only printed, so no toast is shown and no
     * view count is sent.
     */
    public void savePicture(Bitmap bitmap, String picName) {
        if (bitmap == null)
            return;
        // Creates the poster folder, and any missing parents, on first use.
        File file = new File(FileConstants.HAIBAO_PATH);
        if (!file.exists()) {
            file.mkdirs();
        }
        File pic = new File(file, picName);
        try {
            if (!pic.exists())
                pic.createNewFile();
            // Writes JPEG at quality 90; try-with-resources closes the stream even when compress
            // or flush throws.
            try (BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(pic))) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bufferedOutputStream);
                bufferedOutputStream.flush();
            }
            // Only after the file is written does the server view count for marketing_id go up.
            CommonUtils.showToast("保存成功");
            //设置营销海报浏览量
            setMarketingNum(marketing_id);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void shareImgToWx(Bitmap bmp) {
        //初始化一个WXImageObject对象
        WXImageObject imgObj = new WXImageObject(bmp);
        //用WXImageObject对象初始化一个WXMediaMessage对象
        WXMediaMessage wxMediaMessage = new WXMediaMessage();
        // WeChat needs a small thumbnail as well as the full image, so a 100x100 scaled copy is
        // made from bmp.
        wxMediaMessage.mediaObject = imgObj;
        //调整缩略图大小
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 100, 100, true);
        //回收bimp图片
        bmp.recycle();
        // The scaled copy is made before bmp.recycle(), because a recycled bitmap can no longer be
        // read.
        wxMediaMessage.thumbData = CommonUtils.bmpToByteArray(thumbBmp, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Gives each request a distinct id, such as "img" followed by the current millisecond
        // time.
        req.transaction = buildTransaction("img");
        req.message = wxMediaMessage;
        // WXSceneTimeline posts to the timeline rather than to a chat.
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);
    }

    /**
     * A null type yields just the millisecond timestamp; otherwise the type is used as a prefix.
     */
    private String buildTransaction(String type) {
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    //设置营销海报浏览量
    private void setMarketingNum(String id) {
        // Fired after each successful save; the reply is parsed but no views change, and failures
        // are ignored.
        RemoteAPI.setMarketingNum(id, new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject object = new JSONObject(data);
                    object.getInt("status");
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

}
