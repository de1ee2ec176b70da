package com.c1350353627.kdr.ui.dialog;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.c1350353627.kdr.R;
import com.c1350353627.kdr.helps.UserHelp;
import com.c1350353627.kdr.model.Distributor;
import com.c1350353627.kdr.net.OnSuccessAndFaultListener;
import com.c1350353627.kdr.net.OnSuccessAndFaultObserver;
import com.c1350353627.kdr.net.RemoteAPI;
import com.c1350353627.kdr.net.RetrofitManager;
import com.c1350353627.kdr.ui.activity.LoginActivity;
import com.c1350353627.kdr.utils.CommonUtils;
import com.c1350353627.kdr.utils.DensityUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.disposables.Disposable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店铺分享弹窗：小程序卡片、朋友圈图片、复制链接、关注/取消关注店铺
 */
public class ShareDialog2 extends Dialog implements View.OnClickListener {

    private Context context;
    private boolean isCollect;
    private Distributor distributor;
    private View shareLayout;
    private View bannerLayout;

    private LinearLayout layout_weixin;
    private LinearLayout layout_wx_circle;
    private LinearLayout layout_link;
    private LinearLayout layout_collect;
    private TextView tv_collect;
    private TextView tv_cancle;

    private IWXAPI api;
    private CollectChangeListener collectChangeListener;

    public ShareDialog2(Context context, boolean isCollect, Distributor distributor, View bannerLayout, View shareLayout) {
        super(context, R.style.ActionSheetDialogStyle);
        this.context = context;
        this.isCollect = isCollect;
        this.distributor = distributor;
        this.bannerLayout = bannerLayout;
        this.shareLayout = shareLayout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share);
        api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", false);
        // 分享图不在界面上，按360dp宽测量布局后才能截图
        shareLayout.measure(View.MeasureSpec.makeMeasureSpec(DensityUtil.dip2px(context, 360), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        shareLayout.layout(0, 0, shareLayout.getMeasuredWidth(), shareLayout.getMeasuredHeight());

        layout_weixin = findViewById(R.id.layout_weixin);
        layout_wx_circle = findViewById(R.id.layout_wx_circle);
        layout_link = findViewById(R.id.layout_link);
        layout_collect = findViewById(R.id.layout_collect);
        tv_collect = findViewById(R.id.tv_collect);
        tv_cancle = findViewById(R.id.tv_cancle);
        tv_collect.setText(isCollect ? "取消收藏" : "收藏");
        layout_weixin.setOnClickListener(this);
        layout_wx_circle.setOnClickListener(this);
        layout_link.setOnClickListener(this);
        layout_collect.setOnClickListener(this);
        tv_cancle.setOnClickListener(this);

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wl);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_weixin:
                getShareImg(0, bannerLayout);
                break;
            case R.id.layout_wx_circle:
                getShareImg(1, shareLayout);
                break;
            case R.id.layout_link:
                setClipboard(RetrofitManager.getInstance().getBASE_URL() + "app/dealer/shop?distributorid=" + distributor.getDistributor_id());
                break;
            case R.id.layout_collect:
                if (UserHelp.getInstance().isLogin()) {
                    if (isCollect) {
                        delUserStore();
                    } else {
                        signUserStore();
                    }
                } else {
                    context.startActivity(new Intent(context, LoginActivity.class));
                    dismiss();
                }
                break;
            case R.id.tv_cancle:
                dismiss();
                break;
        }
    }

    private Handler mHandler = new Handler();

    /**
     * 截取视图图片并分享到微信：0 小程序卡片（会话），1 图片（朋友圈）
     */
    private void getShareImg(final int shareType, final View view) {
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = view.getDrawingCache();
                if (bitmap == null) {
                    bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                    view.draw(new Canvas(bitmap));
                }
                if (shareType == 0) {
                    shareMiniProgramToWx(bitmap);
                } else {
                    shareImgToWx(bitmap);
                }
                view.destroyDrawingCache();
            }
        });
    }

    private void shareImgToWx(Bitmap bm) {
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = new WXImageObject(bm);
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bm, 100, 100, true);
        bm.recycle();
        msg.thumbData = CommonUtils.bmpToByteArray(thumbBmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);
    }

    private void shareMiniProgramToWx(Bitmap bitmap) {
        WXMiniProgramObject object = new WXMiniProgramObject();
        object.webpageUrl = "https://www.shop.example/app/dealer/shop?distributorid=" + distributor.getDistributor_id() + "&&shopname=" + distributor.getStore_name(); //兼容低版本的网页链接
        object.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;// 正式版:0，测试版:1，体验版:2
        object.userName = "YOUR_DISTRIBUTOR_MINI_PROGRAM_ID";     // 小程序原始id
        object.path = "/pages/index/index?distributorId=" + distributor.getDistributor_id();
        WXMediaMessage msg = new WXMediaMessage(object);
        msg.title = distributor.getStore_name();
        msg.description = distributor.getDistributor_add();
        Bitmap thumbBmp = CommonUtils.compressScale(bitmap);
        bitmap.recycle();
        msg.thumbData = CommonUtils.bmpToByteArray(thumbBmp, true);  // 小程序消息封面图片，小于128k

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("miniProgram");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    public void setClipboard(String msg) {
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setPrimaryClip(ClipData.newPlainText("Label", msg));
        CommonUtils.showToast("复制成功");
        dismiss();
    }

    //关注店铺
    private void signUserStore() {
        RemoteAPI.signUserStore(distributor.getStore_id(), UserHelp.getInstance().getUser_id(), distributor.getDistributor_id(),
                new OnSuccessAndFaultObserver(new CollectListener(true, "收藏成功")));
    }

    //取消关注
    private void delUserStore() {
        RemoteAPI.delUserStore(distributor.getStore_id(), UserHelp.getInstance().getUser_id(), distributor.getDistributor_id(),
                new OnSuccessAndFaultObserver(new CollectListener(false, "取消成功")));
    }

    private class CollectListener implements OnSuccessAndFaultListener {
        private boolean collect;
        private String tip;

        CollectListener(boolean collect, String tip) {
            this.collect = collect;
            this.tip = tip;
        }

        @Override
        public void onSuccess(String result) {
            try {
                if (new JSONObject(result).getInt("status") == 1) {
                    if (collectChangeListener != null) {
                        collectChangeListener.collectChange(collect);
                    }
                    CommonUtils.showToast(tip);
                    dismiss();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFault(String errorMsg) {
            CommonUtils.showToast(errorMsg);
        }

        @Override
        public void onSubscribe(Disposable d) {

        }
    }

    public interface CollectChangeListener {
        void collectChange(boolean isCollect);
    }

    public void setCollectChangeListener(CollectChangeListener collectChangeListener) {
        this.collectChangeListener = collectChangeListener;
    }
}
