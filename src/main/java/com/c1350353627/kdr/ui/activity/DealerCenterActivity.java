/*
 * Shows a dealer's control center: three grids of function tiles, a store header, and launchers
 * for store pages and WeChat mini programs. initData builds the tile lists in memory, and initView
 * binds them to DealerFunAdapter grids. Each grid's click handler picks its action by tile
 * position. Each onStart fetches the distributor store record and keeps it in distributor, then
 * showInfo fills the header and getLive records live_id and liveStatus for the live tile. Click
 * paths that need store data read the shared distributor field and skip while it is null.
 */
package com.c1350353627.kdr.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.c1350353627.kdr.R;
import com.c1350353627.kdr.helps.UserHelp;
import com.c1350353627.kdr.model.Distributor;
import com.c1350353627.kdr.net.OnSuccessAndFaultListener;
import com.c1350353627.kdr.net.OnSuccessAndFaultObserver;
import com.c1350353627.kdr.net.RemoteAPI;
import com.c1350353627.kdr.net.RetrofitManager;
import com.c1350353627.kdr.ui.adapter.DealerFunAdapter;
import com.c1350353627.kdr.utils.CommonUtils;
import com.c1350353627.kdr.widgets.my.MyGridView;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the click listener for the back button, the store header and the two store-link
 * text views; onClick tells them apart by view id.
 */
public class DealerCenterActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Each map holds an "icon" drawable id and a "name" label, which are the two keys the adapter
     * is given.
     */
    private List<Map<String,Object>> shopData = new ArrayList<>();
    /**
     * Holds a single tile, so the resource grid's click handler ignores position.
     */
    private List<Map<String,Object>> resData = new ArrayList<>();
    /**
     * Tile order must stay in step with the position checks in the gv_tool listener.
     */
    private List<Map<String,Object>> toolData = new ArrayList<>();
    private TextView tv_title,tv_store_name,tv_store_addr,tv_store_content,tv_app,tv_xcx;
    private ImageView iv_back,iv_store_img,iv_strict;
    private MyGridView gv_shop,gv_res,gv_tool;
    private LinearLayout layout_store;
    private DealerFunAdapter shopAdapter,resAdapter,toolAdapter;
    /**
     * Null until the first successful store fetch and replaced on each later success;
     * store-dependent taps and showInfo read it.
     */
    private Distributor distributor;
    /**
     * One WeChat API handle created in onCreate, shared by the resource tile launch and the tv_xcx
     * launch.
     */
    private IWXAPI api;
    /**
     * Set only by getLive when the live reply reports live_status 1; a reply without it leaves any
     * earlier value in place.
     */
    private String live_id;
    /**
     * Starts at -1, so the live tile does nothing until getLive sets it; 0 opens
     * StartLiveActivity, 1 opens LiveActivity, 2 shows a toast.
     */
    private int liveStatus = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
    }

    @Override
    protected void onStart() {
        super.onStart();
        getDistributorStore();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dealer_center;
    }

    @Override
    protected void initData() {
        // Eight store tiles are added here, taking positions 0 to 7 in the order of the add calls.
        Map<String,Object> one = new HashMap<>();
        one.put("icon",R.mipmap.icon_dianpu);
        one.put("name","店铺介绍");
        shopData.add(one);
        Map<String,Object> two = new HashMap<>();
        two.put("icon",R.mipmap.icon_cheyuan);
        two.put("name","车源管理");
        shopData.add(two);
        Map<String,Object> three = new HashMap<>();
        three.put("icon",R.mipmap.icon_jiaoche);
        three.put("name","动态管理");
        shopData.add(three);
        Map<String,Object> four = new HashMap<>();
        four.put("icon",R.mipmap.icon_youhuiquan);
        four.put("name","优惠券管理");
        shopData.add(four);
        Map<String,Object> five = new HashMap<>();
        five.put("icon",R.mipmap.icon_jiaocheguanli);
        five.put("name","试驾申请");
        shopData.add(five);
        Map<String,Object> six = new HashMap<>();
        six.put("icon",R.mipmap.icon_zhiboguanli);
        six.put("name","直播管理");
        shopData.add(six);
        Map<String,Object> seven = new HashMap<>();
        seven.put("icon",R.mipmap.icon_xiaoshou);
        seven.put("name","销售线索");
        shopData.add(seven);
        Map<String,Object> eight = new HashMap<>();
        eight.put("icon",R.mipmap.icon_dianhuaguanli);
        eight.put("name","电话管理");
        shopData.add(eight);
        Map<String,Object> resOne = new HashMap<>();
        resOne.put("icon",R.mipmap.icon_benjia);
        resOne.put("name","大本家车源");
        resData.add(resOne);
        // Four tool tiles take positions 0 to 3 in add order; the gv_tool listener matches on
        // those numbers.
        Map<String,Object> toolOne = new HashMap<>();
        toolOne.put("icon",R.mipmap.icon_chejiahao);
        toolOne.put("name","车架号查询");
        toolData.add(toolOne);
        Map<String,Object> toolTwo = new HashMap<>();
        toolTwo.put("icon",R.mipmap.icon_huilv);
        toolTwo.put("name","汇率查询");
        toolData.add(toolTwo);
        Map<String,Object> toolThree = new HashMap<>();
        toolThree.put("icon",R.mipmap.icon_yingxiao);
        toolThree.put("name","营销工具");
        toolData.add(toolThree);
        Map<String,Object> toolFour = new HashMap<>();
        toolFour.put("icon",R.mipmap.icon_wuliu);
        toolFour.put("name","合作物流");
        toolData.add(toolFour);
    }

    @Override
    protected void initView() {
        iv_back = (ImageView)findViewById(R.id.iv_back);
        tv_title = (TextView)findViewById(R.id.tv_title);
        layout_store = (LinearLayout)findViewById(R.id.layout_store);
        iv_store_img = (ImageView)findViewById(R.id.iv_store_img);
        iv_strict = (ImageView)findViewById(R.id.iv_strict);
        tv_store_name = (TextView)findViewById(R.id.tv_store_name);
        tv_store_addr = (TextView)findViewById(R.id.tv_store_addr);
        tv_store_content = (TextView)findViewById(R.id.tv_store_content);
        tv_app = (TextView)findViewById(R.id.tv_app);
        tv_xcx = (TextView)findViewById(R.id.tv_xcx);
        gv_shop = (MyGridView)findViewById(R.id.gv_shop);
        gv_res = (MyGridView)findViewById(R.id.gv_res);
        gv_tool = (MyGridView)findViewById(R.id.gv_tool);
        // Must run before the adapters below are built, because each adapter is handed one of
        // these lists.
        initData();
        shopAdapter = new DealerFunAdapter(this,shopData);
        gv_shop.setAdapter(shopAdapter);
        resAdapter = new DealerFunAdapter(this,resData);
        gv_res.setAdapter(resAdapter);
        toolAdapter = new DealerFunAdapter(this,toolData);
        gv_tool.setAdapter(toolAdapter);

        gv_shop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions match the insertion order of shopData in initData; reordering either
                // side sends taps to the wrong screen. Entries that need distributor do nothing
                // until it has loaded.
                if (distributor == null && (position == 0 || position == 4 || position == 6)) return;
                if (position == 0){
                    Bundle bundle = new Bundle();
                    bundle.putString("distributor_id",distributor.getDistributor_id());
                    startActivity(EditShowroomActivity.class,bundle);
                }else if (position == 1){
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isDealer",true);
                    startActivity(CarResManagerActivity.class,bundle);
                }else if (position == 2){
                    startActivity(DynamicManagerActivity.class);
                }else if (position == 3){
                    startActivity(CouponManagerActivity.class);
                }else if (position == 4){
                    Bundle bundle = new Bundle();
                    bundle.putString("distributor_id",distributor.getDistributor_id());
                    bundle.putInt("testdrive",distributor.getTestdrive());
                    startActivity(TryDriveApplyListActivity.class,bundle);
                }else if (position == 5){
                    //开启直播
                    if (liveStatus == 0){
                        // Opens a screen only when live_id has text and is not the literal "null",
                        // which org.json's getString returns for a JSON null field.
                        if (!TextUtils.isEmpty(live_id) && !"null".equals(live_id)) {
                            Intent intent = new Intent(DealerCenterActivity.this, StartLiveActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("live_id", live_id);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    }else if (liveStatus == 1){
                        if (!TextUtils.isEmpty(live_id) && !"null".equals(live_id)) {
                            Intent intent = new Intent(DealerCenterActivity.this, LiveActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("live_id", live_id);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    }else if (liveStatus == 2){
                        CommonUtils.showToast("主播已被禁播了");
                    }
                }else if (position == 6){
                    Bundle bundle = new Bundle();
                    bundle.putString("title", "销售线索");
                    // Builds the leads page URL from the base URL, the logged-in user id and the
                    // distributor id, then opens it in BaseWebActivity with this title.
                    bundle.putString("url", RetrofitManager.getInstance().getBASE_URL() + "app/dealer/chance?userid="+ UserHelp.getInstance().getUser_id()+"&&distributorid="+distributor.getDistributor_id());
                    startActivity(BaseWebActivity.class, bundle);
                }else if (position == 7){
                    startActivity(PhoneManagerActivity.class);
                }
            }
        });
        gv_res.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every tap, whatever its position, opens the same released mini program with no
                // start path.
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = "YOUR_MINI_PROGRAM_ID";
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
                api.sendReq(req);
            }
        });
        gv_tool.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0 and 1 open web pages under the base URL in BaseWebActivity;
                // positions 2 and 3 open native screens.
                if (position == 0){
                    Bundle bundle = new Bundle();
                    bundle.putString("title", "车架号查询");
                    bundle.putString("url", RetrofitManager.getInstance().getBASE_URL() + "app/index/frame");
                    startActivity(BaseWebActivity.class, bundle);
                }else if (position == 1){
                    Bundle bundle = new Bundle();
                    bundle.putString("title", "汇率查询");
                    bundle.putString("url", RetrofitManager.getInstance().getBASE_URL() + "app/index/rate");
                    startActivity(BaseWebActivity.class, bundle);
                }else if (position == 2){
                    startActivity(SaleToolActivity.class);
                }else if (position == 3){
                    startActivity(LogisticActivity.class);
                }
            }
        });

        iv_back.setOnClickListener(this);
        layout_store.setOnClickListener(this);
        tv_app.setOnClickListener(this);
        tv_xcx.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The header and tv_app share one branch that opens DealerShopActivity; tv_xcx opens the
        // store mini program with the distributor id in its path.
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.layout_store:
            case R.id.tv_app:
                // Taps that come before the store record has loaded are ignored here instead of
                // reading a null distributor.
                if (distributor == null) break;
                Bundle bundle = new Bundle();
                bundle.putString("distributor_id",distributor.getDistributor_id());
                startActivity(DealerShopActivity.class,bundle);
                break;
            case R.id.tv_xcx:
                if (distributor == null) break;
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = "YOUR_STORE_MINI_PROGRAM_ID";
                // For example, distributor id 42 gives the path
                // "pages/index/index?distributorId=42".
                req.path = "pages/index/index?distributorId="+distributor.getDistributor_id();
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
                api.sendReq(req);
                break;
        }
    }

    /**
     * Runs from onStart, so every return to this screen refetches the store and live state; until
     * the first success, distributor stays null and taps that need it do nothing; a failure is
     * shown as a toast.
     */
    private void getDistributorStore(){
        RemoteAPI.getDistributorStore(UserHelp.getInstance().getRoleId(), new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A status other than 1 is ignored with no toast, and distributor keeps any
                    // value from an earlier fetch.
                    if (jsonObject.getInt("status")==1){
                        String message = jsonObject.getString("message");
                        Gson gson = new Gson();
                        // The "message" field is read as text and mapped onto Distributor by Gson.
                        distributor = gson.fromJson(message, Distributor.class);
                        // getLive needs the distributor's user id, so distributor must be assigned
                        // first. getLive returns before its reply arrives, so showInfo fills the
                        // header without waiting for live data.
                        getLive();
                        showInfo();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFault(String errorMsg) {
                CommonUtils.showToast(errorMsg);
            }
        }));
    }

    private void getLive(){
        // The live lookup is keyed by the distributor's user id, not the logged-in user's id.
        Observable<ResponseBody> observable =  RetrofitManager.getInstance().getHttpService().getLive(distributor.getUser_id());
        RetrofitManager.getInstance().toSubscribe(observable, new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResponseBody value) {
                try {
                    // ResponseBody.string() consumes the body, so it can be read only once; the
                    // text is logged and then parsed.
                    String body = value.string();
                    Log.e("body",body);
                    JSONObject jsonObject = new JSONObject(body);
                    if (jsonObject.getInt("status")==1){
                        JSONObject message = jsonObject.getJSONObject("message");
                        // Two different keys are read from the same message: live_status decides
                        // whether live_id and liveStatus are taken at all.
                        if (message.getInt("live_status")==1){
                            live_id = message.getString("live_id");
                            liveStatus = message.getInt("liveStatus");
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
                // Errors are only printed, and the live tile keeps whatever state it had before.
                e.printStackTrace();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void showInfo(){
        // The image URL joins the base URL, "public" and store_img with no separator added. For
        // example, store_img "/img/a.jpg" loads base + "public/img/a.jpg".
        Glide.with(DealerCenterActivity.this)
                .load(RetrofitManager.getInstance().getBASE_URL()+ "public" + distributor.getStore_img())
                .into(iv_store_img);
        // The badge shows for any positive strict value and is hidden for zero or a negative
        // value.
        if (distributor.getStrict() > 0){
            iv_strict.setVisibility(View.VISIBLE);
        }else {
            iv_strict.setVisibility(View.GONE);
        }
        // The title bar shows the distributor name, while the header text views show the store's
        // name, address and description.
        tv_title.setText(distributor.getDistributor_name());
        tv_store_name.setText(distributor.getStore_name());
        tv_store_addr.setText(distributor.getStore_addr());
        tv_store_content.setText(distributor.getStore_content());
    }
}
