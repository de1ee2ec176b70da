/*
 * Shows one group-buy event, lets a logged-in user sign up for it, and shares it to WeChat as a
 * mini-program card. initData loads the event by the id from the intent into groupBuyDetail, and
 * showInfo fills the views from it; signing up and sharing both read that shared state. Sharing
 * first snapshots the event image view into a bitmap. For a logged-in user, isSale then asks the
 * server for sale details to put into the card's path, and shareMiniProgramToWx builds the request
 * and sends it through the IWXAPI created in onCreate.
 */
package com.c1350353627.kdr.ui.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.c1350353627.kdr.R;
import com.c1350353627.kdr.helps.UserHelp;
import com.c1350353627.kdr.model.GroupBuyDetail;
import com.c1350353627.kdr.net.OnSuccessAndFaultListener;
import com.c1350353627.kdr.net.OnSuccessAndFaultObserver;
import com.c1350353627.kdr.net.RemoteAPI;
import com.c1350353627.kdr.net.RetrofitManager;
import com.c1350353627.kdr.ui.adapter.AppearanceImgAdapter;
import com.c1350353627.kdr.utils.CommonUtils;
import com.c1350353627.kdr.utils.DensityUtil;
import com.c1350353627.kdr.utils.RegexUtils;
import com.c1350353627.kdr.widgets.LinearDividerItemDecoration;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupBuyDetailActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private ImageView iv_img;
    private TextView tv_content;
    private TextView tv_time;
    private TextView tv_addr;
    private TextView tv_notice;
    private TextView tv_num;
    private LinearLayout layout_sign;
    private EditText et_name;
    private EditText et_phone;
    private TextView tv_sign;
    private TextView tv_share;
    private RecyclerView rv_imgs;

    private AppearanceImgAdapter appearanceImgAdapter;

    private String groupbuy_id;
    private GroupBuyDetail groupBuyDetail;

    /**
     * Backing list for the detail images that AppearanceImgAdapter shows in rv_imgs. showInfo
     * appends to it.
     */
    private List<String> imgs=new ArrayList<>();

    /**
     * WeChat API handle created in onCreate. shareMiniProgramToWx sends through it, so any share
     * needs onCreate to have run.
     */
    private IWXAPI api;

    /**
     * Created with the thread that constructs the activity, so work posted by getShareImg runs on
     * that thread's looper after the click handler returns.
     */
    private Handler mHandler = new Handler() {
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_buy_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // api is created before initData starts, so it already exists when groupBuyDetail becomes
        // available for sharing.
        api = WXAPIFactory.createWXAPI(this, "WX_APP_ID", false);
        initData();
    }

    @Override
    protected void getIntentData() {
        // Requires the starting intent to carry extras. A missing groupbuy_id key leaves the id
        // null for the request.
        Bundle extras = getIntent().getExtras();
        groupbuy_id=extras.getString("groupbuy_id");
    }

    @Override
    protected void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_img = (ImageView) findViewById(R.id.iv_img);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_addr = (TextView) findViewById(R.id.tv_addr);
        tv_notice = (TextView) findViewById(R.id.tv_notice);
        tv_num = (TextView) findViewById(R.id.tv_num);
        layout_sign = (LinearLayout) findViewById(R.id.layout_sign);
        et_name = (EditText) findViewById(R.id.et_name);
        et_phone = (EditText) findViewById(R.id.et_phone);
        tv_sign = (TextView) findViewById(R.id.tv_sign);
        tv_share = (TextView) findViewById(R.id.tv_share);

        rv_imgs = (RecyclerView) findViewById(R.id.rv_imgs);
        rv_imgs.setLayoutManager(new LinearLayoutManager(this));
        // Images stack vertically with a 5 dp gap, converted to pixels for this screen's density.
        rv_imgs.addItemDecoration(new LinearDividerItemDecoration(this, LinearLayoutManager.VERTICAL, DensityUtil.dip2px(this, 5)));
        appearanceImgAdapter=new AppearanceImgAdapter(this,imgs);
        rv_imgs.setAdapter(appearanceImgAdapter);

        iv_back.setOnClickListener(this);
        tv_sign.setOnClickListener(this);
        tv_share.setOnClickListener(this);
    }


    @Override
    protected void initData() {
        RemoteAPI.getOneGroupbuy(groupbuy_id, new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    int status = object.getInt("status");
                    if (status == 1) {
                        String message = object.getString("message");
                        Gson gson = new Gson();
                        // groupBuyDetail stays null until this succeeds; sharing reads it, so a
                        // share tapped before the load finishes does nothing.
                        groupBuyDetail = gson.fromJson(message, GroupBuyDetail.class);
                        showInfo();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Faults are ignored, which leaves the views empty and groupBuyDetail null.
            @Override
            public void onFault(String errorMsg) {

            }

            @Override
            public void onSubscribe(@io.reactivex.annotations.NonNull Disposable d) {

            }
        }));
    }

    private void showInfo() {
        // The server's image path is appended directly after BASE_URL plus "public/uploads"; for
        // example, "/a.jpg" loads BASE_URL + "public/uploads/a.jpg".
        Glide.with(GroupBuyDetailActivity.this).load(RetrofitManager.getInstance().getBASE_URL()+"public/uploads"+groupBuyDetail.getGroupbuy_img()).into(iv_img);
        tv_content.setText(groupBuyDetail.getGroupbuy_content());

        // Both times arrive in seconds and are multiplied by 1000L, as a long, to get
        // milliseconds. Each is formatted as yyyy-MM-dd, and the two are joined by a tilde.
        tv_time.setText(CommonUtils.getDateStr(groupBuyDetail.getGroupbuy_begintime()*1000L,"yyyy-MM-dd")+"~"+CommonUtils.getDateStr(groupBuyDetail.getGroupbuy_time()*1000L,"yyyy-MM-dd"));
        tv_addr.setText(groupBuyDetail.getGroupbuy_addr());
        tv_notice.setText(groupBuyDetail.getGroupbuy_notice());
        tv_num.setText(groupBuyDetail.getGroupbuy_num()+" 人");

        // Images are appended rather than replaced, so any entries already in imgs stay.
        imgs.addAll(groupBuyDetail.getGroupbuy_imgs());
        appearanceImgAdapter.notifyDataSetChanged();

        // The sign-up form is shown only when longTimeToDay returns text for the milliseconds left
        // until groupbuy_time. An empty result hides it.
        if(TextUtils.isEmpty(CommonUtils.longTimeToDay(groupBuyDetail.getGroupbuy_time()*1000L-System.currentTimeMillis()))){
            layout_sign.setVisibility(View.GONE);
        }else {
            layout_sign.setVisibility(View.VISIBLE);
        }

        UserHelp userHelp=UserHelp.getInstance();
        if (userHelp.isLogin()){
            if(userHelp.getUser()!=null){
                // The stored phone prefills et_phone only for a logged-in user whose user_zphone
                // has exactly 11 characters. Otherwise the field is left as it is.
                if(userHelp.getUser().getUser_zphone().length()==11){
                    et_phone.setText(userHelp.getUser().getUser_zphone());
                }
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_sign:
                // Logged-out users are sent to LoginActivity without validation. For logged-in
                // users, name and phone are checked in order, and the first failing check shows
                // its toast and stops.
                if(UserHelp.getInstance().isLogin()){
                    String name=et_name.getText().toString().trim();
                    String phone=et_phone.getText().toString().trim();
                    if(TextUtils.isEmpty(name)){
                        CommonUtils.showToast("请输入您的真实姓名");
                        return;
                    }
                    if(TextUtils.isEmpty(phone)){
                        CommonUtils.showToast("请输入手机号码");
                        return;
                    }
                    if (!RegexUtils.isMobileExact(phone)) {
                        CommonUtils.showToast("请输入正确的手机号码");
                        return;
                    }
                    signGroupbuy(phone,name);
                }else {
                    startActivity(LoginActivity.class);
                }
                break;
            case R.id.tv_share:
                if (groupBuyDetail == null) break;
                getShareImg(iv_img);
                break;
        }
    }

    private void getShareImg(final View view) {
        // The drawing cache is built here and read in the posted runnable. Each share path
        // destroys it after sending.
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = view.getDrawingCache();
                // No drawing cache available: render the view into a new bitmap
                if (bitmap == null) {
                    // Fallback: a bitmap of the view's current size is created and the view is
                    // drawn into it. On Honeycomb and later, the view is re-measured at its exact
                    // size and laid out at its current position. On older versions, it is measured
                    // unconstrained and laid out from 0,0.
                    bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas c = new Canvas(bitmap);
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
                    view.draw(c);
                }
                UserHelp userHelp=UserHelp.getInstance();
                // Only a logged-in user has a user id to send to isSale. Others share the plain
                // link at once.
                if(userHelp.isLogin()){
                    isSale(bitmap,view);
                }else {
                    shareMiniProgramToWx(bitmap,null,null);
                    view.destroyDrawingCache();
                }
            }
        });
    }

    /**
     * Looks up sale info for the current user. On status 1, the response's message becomes the
     * saleId and sale.real_name becomes the name in the shared path.
     */
    private void isSale(Bitmap bitmap,View view) {
        RemoteAPI.isSale(UserHelp.getInstance().getUser_id(), new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                JSONObject object= null;
                try {
                    object = new JSONObject(result);
                    int status=object.getInt("status");
                    // Status 1 shares with sale details; any other status reaches onFault, which
                    // shares the plain link.
                    if(status==1){
                        String sale=object.getString("message");
                        JSONObject jsonObject=object.getJSONObject("sale");
                        String name=jsonObject.getString("real_name");
                        shareMiniProgramToWx(bitmap,sale,name);
                        view.destroyDrawingCache();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFault(String errorMsg) {
                shareMiniProgramToWx(bitmap,null,null);
                view.destroyDrawingCache();
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        }));
    }


    /**
     * Builds a WeChat mini-program card for the loaded event. webpageUrl is the fallback web page,
     * and path opens the mini program's index page in web mode with the event URL. Requires
     * groupBuyDetail to be loaded.
     */
    private void shareMiniProgramToWx(Bitmap bmp,String saleId,String name) {
        WXMiniProgramObject object = new WXMiniProgramObject();
        object.webpageUrl = "https://www.shop.example/mobile/active/groupdel?groupId="+groupBuyDetail.getGroupbuy_id();
        object.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
        object.userName = "MINI_PROGRAM_ID";
        // A null or empty saleId selects the plain path, as happens for logged-out users or when
        // isSale faults; otherwise saleId and salename are added before the url.
        if(TextUtils.isEmpty(saleId)){
            object.path = "/pages/index/index?page=web&&url=https://www.shop.example/mobile/active/groupdel?groupId="+groupBuyDetail.getGroupbuy_id();
        }else {
            object.path = "/pages/index/index?page=web&&saleId="+saleId+"&&salename="+name+"&&url=https://www.shop.example/mobile/active/groupdel?groupId="+groupBuyDetail.getGroupbuy_id();
        }
        WXMediaMessage message = new WXMediaMessage();
        message.mediaObject = object;
        message.title = groupBuyDetail.getGroupbuy_name();
        message.description = groupBuyDetail.getGroupbuy_content();
        // The thumbnail is made from bmp before bmp is recycled. Recycling any earlier would hand
        // compressScale an unusable bitmap.
        Bitmap thumb = CommonUtils.compressScale(bmp);
        bmp.recycle();
        message.thumbData = CommonUtils.bmpToByteArray(thumb, true);
        SendMessageToWX.Req request = new SendMessageToWX.Req();
        request.transaction = buildTransaction("miniProgram");
        request.message = message;
        // WXSceneSession sends the card to a WeChat chat rather than to Moments.
        request.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(request);
    }

    private String buildTransaction(final String type) {
        // A millisecond timestamp suffix gives each request its own transaction id, such as
        // "miniProgram" followed by System.currentTimeMillis(). A null type gives the bare number.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Registers the name and phone for this event under the current user id. Only status 1
     * confirms with a toast, faults show the server message, and the form is not cleared either
     * way.
     */
    protected void signGroupbuy(String phone, String name){
        RemoteAPI.signGroupbuy(groupbuy_id, UserHelp.getInstance().getUser_id(), phone, name, new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object=new JSONObject(result);
                    int status=object.getInt("status");
                    if(status==1){
                        CommonUtils.showToast("报名成功");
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
}
