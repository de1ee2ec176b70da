package com.c1350353627.kdr.ui.dialog;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

import com.c1350353627.kdr.R;
import com.c1350353627.kdr.model.Article;
import com.c1350353627.kdr.net.RetrofitManager;
import com.c1350353627.kdr.utils.CommonUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 文章分享：微信好友（小程序网页卡片）、朋友圈（网页截图）、复制链接
 */
public class ShareDialog3 extends Dialog implements View.OnClickListener {

    private Context context;
    private Article article;
    private WebView webView;
    private IWXAPI api;

    public ShareDialog3(Context context, Article article, WebView webView) {
        super(context, R.style.ActionSheetDialogStyle);
        this.context = context;
        this.article = article;
        this.webView = webView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share);
        api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", false);
        // 文章没有收藏
        findViewById(R.id.layout_collect).setVisibility(View.GONE);
        findViewById(R.id.layout_weixin).setOnClickListener(this);
        findViewById(R.id.layout_wx_circle).setOnClickListener(this);
        findViewById(R.id.layout_link).setOnClickListener(this);
        findViewById(R.id.tv_cancle).setOnClickListener(this);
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
                shareMiniProgramToWx(capture());
                break;
            case R.id.layout_wx_circle:
                shareImgToWx(capture());
                break;
            case R.id.layout_link:
                ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setPrimaryClip(ClipData.newPlainText("Label", articleUrl()));
                CommonUtils.showToast("复制成功");
                break;
        }
        dismiss();
    }

    /**
     * 文章网页地址；文章未加载完时没有id
     */
    private String articleUrl() {
        return RetrofitManager.getInstance().getBASE_URL() + "mobile/index/article?articleId=" + (article == null ? "" : article.getArticle_id());
    }

    /**
     * 截取网页当前显示的内容
     */
    private Bitmap capture() {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(webView.getWidth(), 1), Math.max(webView.getHeight(), 1), Bitmap.Config.ARGB_8888);
        webView.draw(new Canvas(bitmap));
        return bitmap;
    }

    private void shareMiniProgramToWx(Bitmap bitmap) {
        WXMiniProgramObject object = new WXMiniProgramObject();
        object.webpageUrl = articleUrl();
        object.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
        object.userName = "YOUR_PLATFORM_MINI_PROGRAM_ID";
        object.path = "/pages/index/index?page=web&&url=" + articleUrl();
        WXMediaMessage msg = new WXMediaMessage(object);
        msg.title = article == null ? "" : article.getArticle_name();
        Bitmap thumb = CommonUtils.compressScale(bitmap);
        bitmap.recycle();
        msg.thumbData = CommonUtils.bmpToByteArray(thumb, true);
        send(msg, "miniProgram", SendMessageToWX.Req.WXSceneSession);
    }

    private void shareImgToWx(Bitmap bitmap) {
        WXMediaMessage msg = new WXMediaMessage(new WXImageObject(bitmap));
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
        bitmap.recycle();
        msg.thumbData = CommonUtils.bmpToByteArray(thumb, true);
        send(msg, "img", SendMessageToWX.Req.WXSceneTimeline);
    }

    private void send(WXMediaMessage msg, String type, int scene) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = type + System.currentTimeMillis();
        req.message = msg;
        req.scene = scene;
        api.sendReq(req);
    }
}
