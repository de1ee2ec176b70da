/*
 * Lets a user edit an existing car listing and send it back to the server. initData fetches the
 * listing for goods_id, copies its values into the cartype_* fields, colors and imgs, and showInfo
 * fills the form from them. Each row opens a picker: most return through onActivityResult by
 * request code, while the source picker's choice arrives in onNewIntent. New gallery images are
 * uploaded by MyResultCallback and appended to the adapter's list. The Publish button checks the
 * required fields, then publish sends them to one of two endpoints, depending on the user's role.
 */
package com.c1350353627.kdr.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.c1350353627.kdr.R;
import com.c1350353627.kdr.helps.UserHelp;
import com.c1350353627.kdr.model.Brand;
import com.c1350353627.kdr.model.CarDetail;
import com.c1350353627.kdr.model.CarSeries;
import com.c1350353627.kdr.model.CarSpec;
import com.c1350353627.kdr.net.OnSuccessAndFaultListener;
import com.c1350353627.kdr.net.OnSuccessAndFaultObserver;
import com.c1350353627.kdr.net.RemoteAPI;
import com.c1350353627.kdr.net.RetrofitManager;
import com.c1350353627.kdr.ui.adapter.GridImageAdapter2;
import com.c1350353627.kdr.utils.CommonUtils;
import com.c1350353627.kdr.utils.DensityUtil;
import com.c1350353627.kdr.utils.GlideEngine;
import com.c1350353627.kdr.widgets.FullyGridLayoutManager;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.tools.PictureFileUtils;

import io.reactivex.Observable;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class EditCarResActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_title;

    private LinearLayout layout_car_res,layout_car_procedure,layout_car_price,
            layout_car_color,layout_car_year,layout_car_config;
    private TextView tv_car_res,tv_car_procedure,tv_car_color,tv_car_price,
            tv_car_year,tv_car_config,tv_publish;

    /**
     * Request codes passed to startActivityForResult in onClick and matched again in
     * onActivityResult. Each must stay distinct, or one picker's result would be written into
     * another field. The source row has no code because its picker is started without asking for a
     * result.
     */
    private static final int CAR_PROCEDURE = 1;
    private static final int CAR_PRICE = 2;
    private static final int CAR_COLOR = 3;
    private static final int CAR_YEAR  = 4;
    private static final int CAR_CONTENT = 5;

    private RadioGroup rg_delivery;

    private RecyclerView rv_img;
    private GridImageAdapter2 imgAdapter;
    /**
     * Image URLs of the loaded listing, filled once in initData and handed to the adapter in
     * showInfo. publish reads imgAdapter.getData() rather than this list, so it sends whatever the
     * adapter holds at that moment, including uploads appended later.
     */
    private List<String> imgs = new ArrayList<>();

    private String cartype_freight;//车辆来源
    private String cartype_name;//车辆规格名称
    private String cartype_actual;//车辆商家价格
    private String cartype_guidance;//车辆价格对外
    /**
     * Starts as 现车 to match rb_1. It is overwritten by the loaded listing and kept in step with
     * the radio group by the listener set in initView.
     */
    private String cartype_delivery = "现车";//车辆提车时间
    private String cartype_year;//车辆年款
    private String cartype_content;//车辆配置
    private String cartype_procedures;//车辆手续


    /**
     * goods_id comes from the launching intent and names the listing that is loaded and updated.
     * The brand and series ids come from the listing and are replaced when a new source arrives in
     * onNewIntent; both are sent on publish.
     */
    private String goods_id,goods_brand_id,goods_audi_id;

    /**
     * Each map holds a "text" and a "texta" entry. The list is filled from the loaded listing,
     * replaced wholesale by the color picker, must be non-empty to publish, and is joined into two
     * parallel lists when sending.
     */
    private List<Map<String, String>> colors = new ArrayList<>();//颜色
    /**
     * Parsed listing. It stays null until the request in initData succeeds with status 1, so
     * showInfo must only run after that.
     */
    private CarDetail carDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initData reads goods_id and, through showInfo, the views, so getIntentData and initView
        // must already have run when the request's response arrives.
        initData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Receives a new source selection while this activity is already running. The extras
        // carSpec, brand, carSeries and cartype_name are all expected. They replace the brand id,
        // series id, source place and spec name; every other field keeps its value.
        Bundle bundle = intent.getExtras();
        CarSpec carSpec = (CarSpec) bundle.getSerializable("carSpec");
        Brand brand = (Brand) bundle.getSerializable("brand");
        CarSeries carSeries = (CarSeries) bundle.getSerializable("carSeries");

        goods_brand_id = brand.getBrand_id();
        goods_audi_id = carSeries.getAudi_id();

        cartype_freight = carSpec.getPlace_name();
        cartype_name = bundle.getString("cartype_name");

        // Same four-part label as showInfo; for example place A, brand B, series C and spec D show
        // as "A-B-C-D".
        tv_car_res.setText(carSpec.getPlace_name()+"-"+brand.getBrand_name()+"-"+carSeries.getAudi_name()+"-"+cartype_name);
    }

    @Override
    protected void initData() {
        // Loads the listing for goods_id with type "4". Only a status of 1 fills the form; any
        // other status, or a JSON parse failure, leaves it empty, and onFault does nothing.
        RemoteAPI.getGlobal(goods_id, "4",new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String jsonStr) {
                try {
                    JSONObject object = new JSONObject(jsonStr);
                    if(object.getInt("status") == 1){
                        String message = object.getString("message");
                        Gson gson = new Gson();
                        carDetail = gson.fromJson(message,CarDetail.class);

                        // Each color[i] is expected to hold at least two arrays. The first element
                        // of the first becomes "text", and the first element of the second becomes
                        // "texta".
                        String[][][] color = carDetail.getCartype().getColor();
                        for(int i= 0;i < color.length;i++){
                            Map<String, String> map = new HashMap<>();
                            map.put("text",color[i][0][0]);
                            map.put("texta",color[i][1][0]);
                            colors.add(map);
                        }

                        // Copying every field from the listing means a publish with no edits
                        // resends the loaded values unchanged.
                        goods_brand_id = carDetail.getGoods_brand_id();
                        goods_audi_id = carDetail.getGoods_audi_id();
                        cartype_freight = carDetail.getCartype().getCartype_freight();
                        cartype_name = carDetail.getCartype().getCartype_name();
                        cartype_actual = carDetail.getCartype().getCartype_actual();
                        cartype_guidance = carDetail.getCartype().getCartype_guidance();
                        cartype_delivery = carDetail.getCartype().getCartype_delivery();
                        cartype_year = carDetail.getCartype().getCartype_year();
                        cartype_content = carDetail.getCartype().getCartype_content();
                        cartype_procedures = carDetail.getCartype().getCartype_procedures();
                        imgs.addAll(carDetail.getAppearance_img());
                        // The top-level "name" field, not a field of carDetail, supplies the brand
                        // part of the source label.
                        showInfo(object.getString("name"));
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
     * Fills the views from carDetail rather than from the cartype_* fields, which hold the same
     * values right after initData. For example, actual 20 and guidance 22 show as "20-22万".
     */
    private void showInfo(String brandName) {
        tv_car_res.setText(carDetail.getCartype().getCartype_freight()+"-"+brandName+"-"+carDetail.getAudi_name()+"-"+carDetail.getCartype().getCartype_name());
        tv_car_price.setText(carDetail.getCartype().getCartype_actual()+"-"+carDetail.getCartype().getCartype_guidance()+"万");
        //显示颜色
        String[][][] color = carDetail.getCartype().getColor();
        String colorTxt = "";
        // Joins the pairs as first/second, separated by commas; two colors with parts X1, Y1 and
        // X2, Y2 give "X1/Y1,X2/Y2".
        for(int i= 0;i < color.length;i++) {
            if(i == 0){
                colorTxt += color[i][0][0]+"/"+color[i][1][0];
            }else{
                colorTxt += ","+color[i][0][0]+"/"+color[i][1][0];
            }
        }
        tv_car_color.setText(colorTxt);
        tv_car_year.setText(carDetail.getCartype().getCartype_year());
        tv_car_procedure.setText(carDetail.getCartype().getCartype_procedures());
        // Only the displayed config text goes through CommonUtils.replaceBlank; cartype_content
        // keeps the server's text.
        tv_car_config.setText(CommonUtils.replaceBlank(carDetail.getCartype().getCartype_content()));

        // Only an exact 现车 selects rb_1, and any other value selects rb_2. When the checked button
        // changes, the listener from initView fires, so cartype_delivery is rewritten to 现车 or 期货
        // to match.
        if(carDetail.getCartype().getCartype_delivery().equals("现车")){
            rg_delivery.check(R.id.rb_1);
        }else{
            rg_delivery.check(R.id.rb_2);
        }
        // The adapter is given the loaded URLs and redrawn; from then on, images added by uploads
        // go into the adapter's list.
        imgAdapter.setList(imgs);
        imgAdapter.notifyDataSetChanged();
    }

    @Override
    protected void getIntentData() {
        Intent intent = getIntent();
        // Must run before initData, which sends this id to the server and later to the update
        // endpoints.
        goods_id = intent.getStringExtra("goods_id");
    }

    @Override
    protected void initView() {

        iv_back = findViewById(R.id.iv_back);
        tv_title = findViewById(R.id.tv_title);

        layout_car_res = findViewById(R.id.layout_car_res);
        layout_car_procedure = findViewById(R.id.layout_car_procedure);
        layout_car_price = findViewById(R.id.layout_car_price);
        layout_car_color = findViewById(R.id.layout_car_color);
        layout_car_year = findViewById(R.id.layout_car_year);
        layout_car_config = findViewById(R.id.layout_car_config);

        tv_car_res = findViewById(R.id.tv_car_res);
        tv_car_procedure = findViewById(R.id.tv_car_procedure);
        tv_car_color = findViewById(R.id.tv_car_color);
        tv_car_price = findViewById(R.id.tv_car_price);
        tv_car_year = findViewById(R.id.tv_car_year);
        tv_car_config = findViewById(R.id.tv_car_config);

        rg_delivery = findViewById(R.id.rg_delivery);
        tv_publish = findViewById(R.id.tv_publish);

        rv_img = findViewById(R.id.rv_img);

        tv_title.setText("编辑车源");

        // Four-column image grid with 7dp spacing converted to pixels for the current screen
        // density.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
        rv_img.setLayoutManager(manager);
        int spacingInPixels = DensityUtil.dip2px(this, 7);
        rv_img.addItemDecoration(new GridSpacingItemDecoration(4, spacingInPixels, false));
        // onAddPicClickListener is an instance field initialised during construction, so it is
        // already set when passed here.
        imgAdapter = new GridImageAdapter2(this, true, onAddPicClickListener);
        rv_img.setAdapter(imgAdapter);

        rg_delivery.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the two radio buttons to the two delivery values sent on publish; any other
                // id leaves the value unchanged.
                switch (checkedId) {
                    case R.id.rb_1:
                        cartype_delivery  = "现车";
                        break;
                    case R.id.rb_2:
                        cartype_delivery  = "期货";
                        break;
                }
            }
        });


        // Every clickable row, the back arrow and Publish all go to onClick, which tells them
        // apart by view id.
        iv_back.setOnClickListener(this);
        layout_car_res.setOnClickListener(this);
        layout_car_procedure.setOnClickListener(this);
        layout_car_price.setOnClickListener(this);
        layout_car_color.setOnClickListener(this);
        layout_car_year.setOnClickListener(this);
        layout_car_config.setOnClickListener(this);
        tv_publish.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.layout_car_color:
                startActivityForResult(CarColorActivity.class,null,CAR_COLOR);
                break;
            case R.id.layout_car_config:
                Bundle bundle = new Bundle();
                // Empty strings are passed instead of null, so the picker always receives a string
                // extra.
                bundle.putString("cartype_content",TextUtils.isEmpty(cartype_content)?"":cartype_content);
                startActivityForResult(CarConfigActivity.class,bundle,CAR_CONTENT);
                break;
            case R.id.layout_car_price:
                Bundle priceBundle = new Bundle();
                priceBundle.putString("cartype_actual",TextUtils.isEmpty(cartype_actual)?"":cartype_actual);
                // The guidance price travels under the key "cartype_actualg", the same key read
                // back in onActivityResult.
                priceBundle.putString("cartype_actualg",TextUtils.isEmpty(cartype_guidance)?"":cartype_guidance);
                startActivityForResult(CarPriceActivity.class,priceBundle,CAR_PRICE);
                break;
            case R.id.layout_car_procedure:
                startActivityForResult(CarProcedureActivity.class,null,CAR_PROCEDURE);
                break;
            case R.id.layout_car_res:
                Bundle specBundle = new Bundle();
                // Started without a result code; the chosen source comes back through onNewIntent,
                // not onActivityResult.
                specBundle.putBoolean("fromEdit", true);
                startActivity(CarSpecActivity.class, specBundle);
                break;
            case R.id.layout_car_year:
                startActivityForResult(CarYearActivity.class,null,CAR_YEAR);
                break;
            case R.id.tv_publish:
                // Checks run in this order and stop at the first missing value with a toast.
                // Delivery and images are not checked, since delivery always has a value and
                // images are optional in the request.
                if(TextUtils.isEmpty(cartype_freight)){
                    CommonUtils.showToast("请选择车源");
                    return;
                }
                if(TextUtils.isEmpty(cartype_procedures)){
                    CommonUtils.showToast("请选择车辆手续");
                    return;
                }
                if(TextUtils.isEmpty(cartype_actual)){
                    CommonUtils.showToast("请设置车辆底价");
                    return;
                }
                if(TextUtils.isEmpty(cartype_guidance)){
                    CommonUtils.showToast("请设置车辆对外报价");
                    return;
                }
                if(colors == null || colors.size() == 0){
                    CommonUtils.showToast("请设置车辆颜色");
                    return;
                }
                if(TextUtils.isEmpty(cartype_year)){
                    CommonUtils.showToast("请选择车辆年款");
                    return;
                }
                if(TextUtils.isEmpty(cartype_content)){
                    CommonUtils.showToast("请设置车辆配置");
                    return;
                }
                publish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are applied, so backing out of a picker leaves the field
        // unchanged. On RESULT_OK, data is expected to carry the matching extra.
        if(resultCode == RESULT_OK){
            switch (requestCode){
                case CAR_PROCEDURE:
                    // Stored for publish and shown as returned.
                    cartype_procedures = data.getStringExtra("cartype_procedures");
                    tv_car_procedure.setText(cartype_procedures);
                    break;
                case CAR_PRICE:
                    cartype_actual = data.getStringExtra("cartype_actual");
                    cartype_guidance = data.getStringExtra("cartype_actualg");
                    // Same "actual-guidance万" format as showInfo, for example "20-22万".
                    tv_car_price.setText(cartype_actual+"-"+cartype_guidance+"万");
                    break;
                case CAR_COLOR:
                    // The returned list replaces colors, and the label is rebuilt from the whole
                    // list.
                    colors.clear();
                    // Unchecked cast: each element is expected to be a Map with "text" and "texta"
                    // keys, in the same shape initData builds.
                    colors.addAll((List)data.getSerializableExtra("colors"));
                    String colorTxt = "";
                    for(int i = 0;i < colors.size();i++) {
                        Map<String, String> map = colors.get(i);
                        if(i == 0){
                            colorTxt += map.get("text")+"/"+map.get("texta");
                        }else{
                            colorTxt += ","+map.get("text")+"/"+map.get("texta");
                        }
                    }
                    tv_car_color.setText(colorTxt);
                    break;
                case CAR_YEAR:
                    // Stored for publish and shown as returned.
                    cartype_year = data.getStringExtra("cartype_year");
                    tv_car_year.setText(cartype_year);
                    break;
                case CAR_CONTENT:
                    // Shown as returned, without the replaceBlank pass that showInfo applies.
                    cartype_content = data.getStringExtra("cartype_content");
                    tv_car_config.setText(cartype_content);
                    break;
            }
        }
    }

    /**
     * Opens the gallery for several compressed images. The limit is 10 minus the images already in
     * the adapter, so with 3 images up to 7 more can be picked. The choice is handed to
     * MyResultCallback.
     */
    private GridImageAdapter2.onAddPicClickListener onAddPicClickListener = new GridImageAdapter2.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            // 进入相册
            PictureSelector.create(EditCarResActivity.this)
                    .openGallery(PictureMimeType.ofImage())
                    .imageEngine(GlideEngine.createGlideEngine())
                    .theme(R.style.picture_white_style)
                    .maxSelectNum(10 - imgAdapter.getData().size())
                    .selectionMode(PictureConfig.MULTIPLE)
                    .isCompress(true)
                    .forResult(new MyResultCallback(imgAdapter,EditCarResActivity.this));

        }
    };

    /**
     * Holds the adapter and the activity only through weak references, so a pending pick or upload
     * does not keep them reachable. The adapter is checked for null before it is used.
     */
    private static class MyResultCallback implements OnResultCallbackListener<LocalMedia>{
        private WeakReference<GridImageAdapter2> mAdapterWeakReference;
        private WeakReference<Activity> mActivityWeakReference;

        public MyResultCallback(GridImageAdapter2 adapter, Activity activity) {
            super();
            this.mAdapterWeakReference = new WeakReference<>(adapter);
            this.mActivityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void onResult(List<LocalMedia> result) {
            uploadImage(result);
        }

        /**
         * Builds one upload Observable for each picked image. Nothing is sent until the combined
         * chain below is subscribed to.
         */
        public void uploadImage(List<LocalMedia> localMedias){

            List<Observable<String>> list = new ArrayList<>();

            for(int i = 0;i < localMedias.size();i++){
                LocalMedia media = localMedias.get(i);
                String path = "";
                // The compressed copy is uploaded when one exists; otherwise the original path is
                // used.
                if (media.isCompressed()) {
                    path = media.getCompressPath();
                }else{
                    path = media.getPath();
                }
                //判断当前path是不是来自content，如果是，转换成真实路径
                if (PictureMimeType.isContent(path)){
                    // Content URIs are turned into file paths through the activity held by the
                    // weak reference, since File needs a real path.
                    path =  CommonUtils.uriToPath(mActivityWeakReference.get(),path);
                }
                File file = new File(path);
                // Each image is sent as a multipart part named "file" that carries the file's own
                // name.
                RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"),file);
                MultipartBody.Part part = MultipartBody.Part.createFormData("file",file.getName(),requestBody);
                // Each response is reduced to its "imgurl" string. A missing key throws a
                // JSONException, which fails the whole chain and reaches onError.
                Observable<String> upload = RetrofitManager.getInstance().getHttpService().uploadImage(part).map(new Function<ResponseBody, String>() {
                    @Override
                    public String apply(ResponseBody responseBody) throws Exception {
                        String s = responseBody.string();
                        JSONObject object = new JSONObject(s);
                        return object.getString("imgurl");
                    }
                });
                list.add(upload);
            }

            // concat subscribes to the uploads one after another, so the URLs keep the order in
            // which the images were selected. toList emits only after every upload succeeds, so
            // one failure reaches onError, which tells the user, and no new image is added.
            Observable.concat(list)
                    .toList()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<List<String>>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onSuccess(List<String> stringList) {
                            // Cached compressed copies are removed once the uploads end, here or in
                            // onError.
                            PictureFileUtils.deleteAllCacheDirFile(mActivityWeakReference.get());
                            if(mAdapterWeakReference.get() != null){
                                // New URLs are appended after the existing ones; for example [a,
                                // b] plus uploads [c, d] gives [a, b, c, d].
                                List<String> result = mAdapterWeakReference.get().getData();
                                result.addAll(stringList);
                                mAdapterWeakReference.get().setList(result);
                                mAdapterWeakReference.get().notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // The failure is printed and shown as a toast; the adapter's list is
                            // left as it was.
                            e.printStackTrace();
                            PictureFileUtils.deleteAllCacheDirFile(mActivityWeakReference.get());
                            CommonUtils.showToast("图片上传失败");
                        }
                    });

        }

        @Override
        public void onCancel() {

        }
    }

    /**
     * A role of 1 sends the update through the sale endpoint, and any other role through the
     * distributor endpoint. Both calls build the same request from the same fields.
     */
    private void publish(){
        List<String> result = imgAdapter.getData();
        if (UserHelp.getInstance().getRole() == 1) {
            saleUpdateCar(result);
        } else {
            distributorUpdateCar(result);
        }
    }

    /**
     * Builds the update form from user_id, goods_id and every cartype_* field, plus the colors and
     * images joined as comma lists.
     */
    private void distributorUpdateCar(List<String> img_urls){

        Map<String, String> map = new HashMap<>();
        map.put("user_id", UserHelp.getInstance().getUser_id());
        map.put("goods_id",goods_id);

        // Two parallel lists keep the pairs aligned by position; colors X1/Y1 and X2/Y2 give text
        // "X1,X2" and texta "Y1,Y2".
        String text = "";
        String texta = "";
        for(int i= 0;i < colors.size();i++){
            Map<String, String> colormap = colors.get(i);
            if(i == 0){
                text += colormap.get("text");
                texta += colormap.get("texta");
            }else{
                text += ","+colormap.get("text");
                texta += ","+colormap.get("texta");
            }

        }
        map.put("text",text);
        map.put("texta",texta);

        map.put("goods_brand_id",goods_brand_id);
        map.put("goods_audi_id",goods_audi_id);

        map.put("cartype_freight",cartype_freight);
        map.put("cartype_name",cartype_name);
        map.put("cartype_actual",cartype_actual);
        map.put("cartype_guidance",cartype_guidance);
        map.put("cartype_delivery",cartype_delivery);
        map.put("cartype_year",cartype_year);
        map.put("cartype_content",cartype_content);
        map.put("cartype_procedures",cartype_procedures);

        // main_img is sent only when there are images; ["u1", "u2"] becomes "u1,u2", and with none
        // the key is left out.
        if(img_urls != null && img_urls.size() > 0){
            String url = "";
            for(int i= 0;i < img_urls.size();i++){
                if(i == 0){
                    url += img_urls.get(i);
                }else{
                    url += ","+img_urls.get(i);
                }
            }
            map.put("main_img",url);
        }


        // Status 1 shows a toast and closes the screen. Any other status leaves it open with no
        // message, while onFault shows the server's error text.
        RemoteAPI.distributorUpdateCar(map, new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String jsonStr) {
                try {
                    JSONObject object = new JSONObject(jsonStr);
                    if(object.getInt("status") == 1){
                        CommonUtils.showToast("发布成功");
                        finish();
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
     * Sends the same fields as distributorUpdateCar and differs only in calling
     * RemoteAPI.saleUpdateCar.
     */
    private void saleUpdateCar(List<String> img_urls){

        Map<String, String> map = new HashMap<>();
        map.put("user_id", UserHelp.getInstance().getUser_id());
        map.put("goods_id",goods_id);

        String text = "";
        String texta = "";
        for(int i= 0;i < colors.size();i++){
            Map<String, String> colormap = colors.get(i);
            if(i == 0){
                text += colormap.get("text");
                texta += colormap.get("texta");
            }else{
                text += ","+colormap.get("text");
                texta += ","+colormap.get("texta");
            }

        }
        map.put("text",text);
        map.put("texta",texta);

        map.put("goods_brand_id",goods_brand_id);
        map.put("goods_audi_id",goods_audi_id);

        map.put("cartype_freight",cartype_freight);
        map.put("cartype_name",cartype_name);
        map.put("cartype_actual",cartype_actual);
        map.put("cartype_guidance",cartype_guidance);
        map.put("cartype_delivery",cartype_delivery);
        map.put("cartype_year",cartype_year);
        map.put("cartype_content",cartype_content);
        map.put("cartype_procedures",cartype_procedures);

        if(img_urls != null && img_urls.size() > 0){
            String url = "";
            for(int i= 0;i < img_urls.size();i++){
                if(i == 0){
                    url += img_urls.get(i);
                }else{
                    url += ","+img_urls.get(i);
                }
            }
            map.put("main_img",url);
        }


        RemoteAPI.saleUpdateCar(map, new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String jsonStr) {
                try {
                    JSONObject object = new JSONObject(jsonStr);
                    if(object.getInt("status") == 1){
                        CommonUtils.showToast("发布成功");
                        finish();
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

    @Override
    protected int getLayoutId() {
        // Supplies every view id that initView looks up.
        return R.layout.activity_publish_car_res;
    }

}
