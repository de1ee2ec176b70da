/*
 * Bottom-sheet dialog offering four actions on a car listing, plus cancel: send a WeChat
 * mini-program card to a chat, post a snapshot image to Moments, copy the listing link, or toggle
 * the user's favorite. onCreate lays out the off-screen share view at a fixed 360dp width so it
 * has a size before any click snapshots it. Share clicks render a view to a bitmap, then pick a
 * mini-program id from the car's distributor id and the login state. Logged-in sharing of
 * distributor "1" listings first asks the server for a salesperson, so the card path can carry the
 * sale id and name. Favorite toggles call the server, report the new state through
 * CollectChangeListener and dismiss.
 */
package com.c1350353627.kdr.ui.dialog;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.c1350353627.kdr.MyApplication;
import com.c1350353627.kdr.R;
import com.c1350353627.kdr.constants.FileConstants;
import com.c1350353627.kdr.helps.UserHelp;
import com.c1350353627.kdr.model.CarDetail;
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
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.disposables.Disposable;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareDialog extends Dialog implements View.OnClickListener {

    private Context context;
    /**
     * Current favorite state as passed in; it sets the toggle label and decides whether a click
     * adds or removes the favorite. It is not updated here after a successful toggle, because the
     * dialog dismisses itself then.
     */
    private boolean isCollect;
    private CarDetail carDetail;
    /**
     * View snapshotted for the Moments image; it is measured and laid out in onCreate rather than
     * taken from the screen.
     */
    private View shareLayout;
    /**
     * View snapshotted for the chat mini-program card.
     */
    private View bannerLayout;


    private LinearLayout layout_weixin;
    private LinearLayout layout_wx_circle;
    private LinearLayout layout_link;
    private LinearLayout layout_collect;
    private TextView tv_collect;
    private TextView tv_cancle;

    /**
     * Optional callback; both favorite requests check it for null before use.
     */
    private CollectChangeListener collectChangeListener;

    /**
     * The two views are kept by reference, not copied, so later snapshots draw their state at
     * click time.
     */
    public ShareDialog(Context context, boolean isCollect, CarDetail carDetail,View bannerLayout, View shareLayout) {
        super(context, R.style.ActionSheetDialogStyle);
        this.context = context;
        this.isCollect = isCollect;
        this.carDetail = carDetail;
        this.bannerLayout = bannerLayout;
        this.shareLayout = shareLayout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share);
        // The WeChat API handle must exist before any share method runs, since each one ends in
        // api.sendReq.
        api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", false);
        // Width is fixed at 360dp and height is unconstrained, so the layout grows to fit its
        // content. Measuring and laying out by hand gives the view a non-zero size even if it is
        // never attached to a window.
        shareLayout.measure(View.MeasureSpec.makeMeasureSpec(DensityUtil.dip2px(context, 360), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        shareLayout.layout(0, 0, shareLayout.getMeasuredWidth(), shareLayout.getMeasuredHeight());
        initView();
        Window window = this.getWindow();
        // Bottom gravity with full width and wrap-content height makes the dialog appear as a
        // sheet along the bottom edge.
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wl);
    }

    private void initView() {
        layout_weixin = (LinearLayout) findViewById(R.id.layout_weixin);
        layout_wx_circle = (LinearLayout) findViewById(R.id.layout_wx_circle);
        layout_link = (LinearLayout) findViewById(R.id.layout_link);
        layout_collect = (LinearLayout) findViewById(R.id.layout_collect);
        tv_collect = (TextView) findViewById(R.id.tv_collect);
        tv_cancle = (TextView) findViewById(R.id.tv_cancle);

        // The label mirrors the state a click will change: "取消收藏" (cancel favorite) when already a
        // favorite, otherwise "收藏".
        if (isCollect) {
            tv_collect.setText("取消收藏");
        } else {
            tv_collect.setText("收藏");
        }

        layout_weixin.setOnClickListener(this);
        layout_wx_circle.setOnClickListener(this);
        layout_link.setOnClickListener(this);
        layout_collect.setOnClickListener(this);
        tv_cancle.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The same listener serves all five clickable views, so the cases are chosen by view id.
        switch (v.getId()){
            case R.id.layout_weixin:
                // Chat sharing snapshots the banner view; the Moments case below snapshots the
                // pre-measured share view.
                getShareImg(0,bannerLayout);
                break;
            case R.id.layout_wx_circle:
                getShareImg(1,shareLayout);
                break;
            case R.id.layout_link:
                // Copies a link built from the Retrofit base URL plus the car path and goods id;
                // setClipboard also dismisses the dialog.
                setClipboard(RetrofitManager.getInstance().getBASE_URL()+"mobile/index/car?goodsId="+carDetail.getGoods_id());
                break;
            case R.id.layout_collect:
                // Anonymous users are sent to the login screen and the dialog closes, so no
                // favorite request is made without a user id.
                if (UserHelp.getInstance().isLogin()){
                    if (isCollect){
                       cancelCollection();
                    }else {
                        collection();
                    }
                }else {
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                    this.dismiss();
                }

                break;
            case R.id.tv_cancle:
                this.dismiss();
                break;
        }

    }

    /**
     * Handler created on the constructing thread, normally the UI thread; posting to it delays the
     * snapshot until after the current click handling returns.
     */
    private Handler mHandler = new Handler() {
    };

    /**
     * 截取视图图片并分享到微信
     */
    private void getShareImg(final int shareType, final View view) {
        // Builds the drawing cache before posting, so the posted task can usually read it
        // directly.
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = view.getDrawingCache();
                // When the cache is null, the view is drawn onto a fresh ARGB_8888 bitmap the size
                // of its current width and height.
                if (bitmap == null) {
                    bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    // From API 11 on, the view is re-measured exactly to its present size and laid
                    // out at its own x and y. On older versions it measures unconstrained and lays
                    // out from the origin.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
                                View.MeasureSpec.makeMeasureSpec(view.getHeight(), View.MeasureSpec.EXACTLY));
                        view.layout((int) view.getX(), (int) view.getY(), (int) view.getX() + view.getMeasuredWidth(),
                                (int) view.getY() + view.getMeasuredHeight());
                    } else {
                        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
                    }
                    view.draw(canvas);
                }
                // Type 0 builds a chat mini-program card; any other value posts the bitmap as a
                // Moments image.
                if (shareType == 0) {
                    // Distributor "1" listings use the platform mini-program, and other
                    // distributors use the distributor one. Only the platform route looks up a
                    // salesperson, and only for logged-in users.
                    if (carDetail.getDistributor_id().equals("1")) {
                        if (UserHelp.getInstance().isLogin()){
                            isSale(bitmap,view);
                        }else {
                            shareMiniProgramToWx(bitmap, "YOUR_PLATFORM_MINI_PROGRAM_ID",null,null);
                            view.destroyDrawingCache();
                        }
                    } else {
                        shareMiniProgramToWx(bitmap, "YOUR_DISTRIBUTOR_MINI_PROGRAM_ID",null,null);
                        view.destroyDrawingCache();
                    }
                } else {
                    shareImgToWx(bitmap);
                    view.destroyDrawingCache();
                }
            }
        });
    }

    /**
     * Asks the server whether the current user is a salesperson. When status is 1, the card
     * carries the returned sale id and name; on a network fault it is shared without them. If the
     * status is not 1 or the JSON fails to parse, no share is sent.
     */
    private void isSale(final Bitmap bitmap, final View view){
        RemoteAPI.isSale(UserHelp.getInstance().getUser_id(),new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int status = jsonObject.getInt("status");
                    // The sale id is read from the "message" field and the name from
                    // sale.real_name.
                    if (status == 1){
                        String saleId = jsonObject.getString("message");
                        JSONObject object = jsonObject.getJSONObject("sale");
                        String saleName = object.getString("real_name");
                        shareMiniProgramToWx(bitmap, "YOUR_PLATFORM_MINI_PROGRAM_ID",saleId,saleName);
                        view.destroyDrawingCache();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFault(String errorMsg) {
                shareMiniProgramToWx(bitmap, "YOUR_PLATFORM_MINI_PROGRAM_ID",null,null);
                view.destroyDrawingCache();
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        }));
    }

    /**
     * Posts the full bitmap to Moments with a 100x100 thumbnail; the source bitmap is recycled
     * once the thumbnail exists, so callers must not reuse it.
     */
    private void shareImgToWx(Bitmap bm) {

        WXImageObject imgObj = new WXImageObject(bm);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;

        Bitmap thumbBmp = Bitmap.createScaledBitmap(bm, 100, 100, true);
        bm.recycle();
        msg.thumbData = CommonUtils.bmpToByteArray(thumbBmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        // The Timeline scene targets Moments; the mini-program share below uses the Session scene,
        // a chat.
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);
    }


    /**
     * A null or empty saleId leaves the sale parameters out of the mini-program path. For example,
     * goods 12 from distributor 3 gives "/pages/index/index?goodsId=12&&distributorId=3".
     */
    private void shareMiniProgramToWx(Bitmap bitmap, String userName,String saleId,String saleName) {
        WXMiniProgramObject miniProgramObject = new WXMiniProgramObject();
        miniProgramObject.webpageUrl = "https://www.shop.example/mobile/index/car?goodsId=" + carDetail.getGoods_id(); // 兼容低版本的网页链接
        miniProgramObject.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;// 正式版:0，测试版:1，体验版:2
        miniProgramObject.userName = userName;        // 小程序原始id
        if (TextUtils.isEmpty(saleId)){
            miniProgramObject.path = "/pages/index/index?goodsId=" + carDetail.getGoods_id() + "&&distributorId=" + carDetail.getDistributor_id();
        }else {
            miniProgramObject.path = "/pages/index/index?goodsId=" + carDetail.getGoods_id() + "&&distributorId=" + carDetail.getDistributor_id()+ "&&saleId="+saleId+"&&salename="+saleName;
        }
        WXMediaMessage msg = new WXMediaMessage(miniProgramObject);
        msg.title = carDetail.getCartype().getCartype_name();                    // 小程序消息title
        // The description joins four corner fields of the car with commas, in the order lower
        // right, top left, lower left, top right.
        msg.description = carDetail.getLower_right()+","+carDetail.getTop_left()+","+carDetail.getLower_left()+","+carDetail.getTop_right();               // 小程序消息desc
        // The source bitmap is recycled right after compressScale returns, so the thumbnail has to
        // be a separate bitmap.
        Bitmap thumbBmp = CommonUtils.compressScale(bitmap);
        bitmap.recycle();
        msg.thumbData = CommonUtils.bmpToByteArray(thumbBmp, true);                      // 小程序消息封面图片

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("miniProgram");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    /**
     * Writes the bitmap as a JPEG at quality 90 into the poster directory under imagePath,
     * creating the directory and file when absent. A null bitmap returns without any effect, and
     * an IOException is only printed, with no toast.
     */
    public void savePicture(Bitmap bitmap, String imagePath) {
        if (bitmap == null) {
            return;
        }
        File appDir = new File(FileConstants.HAIBAO_PATH);
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        File file = new File(appDir, imagePath);
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
            bos.flush();
            bos.close();
            CommonUtils.showToast("保存成功");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Assigned in onCreate; share calls made before the dialog is created would find it null.
     */
    private IWXAPI api;

    /**
     * Sends a webpage message with a 100x100 thumbnail scaled from the app's minilogo resource to
     * the given scene, then closes the dialog.
     */
    public void shareUrlToWx(String title, String desc, String url, int scene) {
        WXWebpageObject webPage = new WXWebpageObject();
        webPage.webpageUrl = "http://www.qq.com";
        WXMediaMessage msg = new WXMediaMessage(webPage);
        msg.title = "网页标题";
        msg.description = "网页描述";
        Bitmap thumb = BitmapFactory.decodeResource(MyApplication.getContext().getResources(), R.mipmap.minilogo);
        Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, 100, 100, true);
        thumb.recycle();
        msg.thumbData = CommonUtils.bmpToByteArray(thumbBmp, true);  // 设置缩略图

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = scene;
        api.sendReq(req);
        this.dismiss();
    }


    /**
     * The transaction tag is the type followed by the current millisecond count, so "img" yields
     * "img" plus digits. A null type yields the digits alone.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Puts msg on the system clipboard as plain text, shows "复制成功" (copied) and closes the dialog.
     */
    public void setClipboard(String msg) {
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("Label", msg);
        cmb.setPrimaryClip(clipData);
        CommonUtils.showToast("复制成功");
        this.dismiss();
    }

    //收藏
    private void collection(){
        // Adds the car to the current user's favorites; only a response with status 1 notifies the
        // listener with true and closes the dialog.
        RemoteAPI.collection(UserHelp.getInstance().getUser_id(),carDetail.getGoods_id(),new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int status = jsonObject.getInt("status");
                    if (status == 1) {
                        if (collectChangeListener!=null){
                            collectChangeListener.collectChange(true);
                        }
                        CommonUtils.showToast("收藏成功");
                        ShareDialog.this.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFault(String errorMsg) {
                // On failure the server's error text is shown and the dialog stays open, so the
                // user can try again.
                CommonUtils.showToast(errorMsg);
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        }));
    }

    //取消收藏
    private void cancelCollection(){
        // Removes the favorite; status 1 notifies the listener with false and closes the dialog,
        // while other statuses leave it open without a message.
        RemoteAPI.cancelCollection(UserHelp.getInstance().getUser_id(),carDetail.getGoods_id(),new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int status = jsonObject.getInt("status");
                    if (status == 1) {
                        if (collectChangeListener!=null){
                            collectChangeListener.collectChange(false);
                        }
                        CommonUtils.showToast("取消成功");
                        ShareDialog.this.dismiss();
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
        }));
    }

    /**
     * Lets the host screen update its own favorite indicator once the server confirms a change.
     */
    public interface CollectChangeListener {
        void collectChange(boolean isCollect);
    }

    public void setCollectChangeListener(CollectChangeListener collectChangeListener) {
        this.collectChangeListener = collectChangeListener;
    }
}
