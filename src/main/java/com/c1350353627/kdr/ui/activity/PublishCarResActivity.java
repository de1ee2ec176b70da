/*
 * Runs a form for publishing a car listing: source, procedures, floor and quoted price, colors,
 * year, config, delivery type and uploaded images. Most fields come back from child screens
 * started for result in onClick and read in onActivityResult, while the source arrives through
 * onNewIntent. A JSON draft is saved per user in onDestroy under cache key 51 and restored in
 * onCreate. The draft is removed by the clear button or by a successful publish, which also sets
 * isPublish so it is not saved again. Publishing picks an endpoint from isDealer and then calls
 * luckCar, which decides whether to open a web page before finishing.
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
import com.c1350353627.kdr.model.CarSeries;
import com.c1350353627.kdr.model.CarSpec;
import com.c1350353627.kdr.net.OnSuccessAndFaultListener;
import com.c1350353627.kdr.net.OnSuccessAndFaultObserver;
import com.c1350353627.kdr.net.RemoteAPI;
import com.c1350353627.kdr.net.RetrofitManager;
import com.c1350353627.kdr.ui.adapter.GridImageAdapter2;
import com.c1350353627.kdr.utils.CacheData;
import com.c1350353627.kdr.utils.CommonUtils;
import com.c1350353627.kdr.utils.DensityUtil;
import com.c1350353627.kdr.utils.GlideEngine;
import com.c1350353627.kdr.widgets.FullyGridLayoutManager;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublishCarResActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout layout_cache;
    private TextView tv_clear_data;
    /**
     * Set from the source selection in onNewIntent; the publish check tests only this field for
     * the source, and a restored draft fills in just its place name.
     */
    private CarSpec carSpec;
    /**
     * Set together with carSpec and carSeries; its id is posted as goods_brand_id, and its name
     * only appears in the source line and the draft.
     */
    private Brand brand;
    private CarSeries carSeries;
    private String cartype_name;
    private String cartype_procedures;
    /**
     * Floor price; it is always restored, saved and shown together with cartype_actualg.
     */
    private String cartype_actual;
    /**
     * Paired with cartype_actual, and sent and saved under the key cartype_guidance.
     */
    private String cartype_actualg;
    private String cartype_year;
    private String cartype_content;
    /**
     * Starts as the value the rb_1 listener assigns, so a fresh form matches the radio button that
     * clear and showInfo check for it.
     */
    private String cartype_delivery = "现车";
    /**
     * Each map holds the keys "text" and "texta". A null list means no color has been chosen,
     * which the draft check in onDestroy tests; an empty list fails only the publish check.
     */
    private List<Map<String, String>> colors;
    private LinearLayout layout_car_res;
    private LinearLayout layout_car_procedure;
    private LinearLayout layout_car_price;
    private LinearLayout layout_car_color;
    private LinearLayout layout_car_year;
    private LinearLayout layout_car_config;
    private TextView tv_car_res;
    private TextView tv_car_procedure;
    private TextView tv_car_color;
    private TextView tv_car_price;
    private TextView tv_car_year;
    private TextView tv_car_config;
    private RadioGroup rg_delivery;
    private TextView tv_publish;
    private ImageView iv_back;
    /**
     * Request codes passed to startActivityForResult in onClick and matched in onActivityResult;
     * each must stay distinct.
     */
    private static final int CAR_PROCEDURE = 1;
    private static final int CAR_PRICE = 2;
    private static final int CAR_COLOR = 3;
    private static final int CAR_YEAR = 4;
    private static final int CAR_CONTENT = 5;
    private RecyclerView rv_img;
    private GridImageAdapter2 imgAdapter;
    /**
     * Set only after the server reports status 1, so that onDestroy skips saving a draft of a
     * listing already published.
     */
    private boolean isPublish;
    /**
     * Read from the launch extras; false, the default, sends the listing through saleAddCar.
     */
    private boolean isDealer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // layout_cache and imgAdapter are used right after super.onCreate, so the views and
        // adapter must already be bound by then for the draft restore to work.
        String data = CacheData.getData(51, UserHelp.getInstance().getUser_id());
        if (!TextUtils.isEmpty(data)) {
            // Showing this layout exposes the clear button, which throws the restored draft away.
            layout_cache.setVisibility(View.VISIBLE);
            try {
                JSONObject jsonObject = new JSONObject(data);
                String cartype_freight = jsonObject.optString("cartype_freight");
                // Only the place name of the source is stored, so the restored CarSpec carries
                // nothing else.
                if (!TextUtils.isEmpty(cartype_freight)) {
                    carSpec = new CarSpec();
                    carSpec.setPlace_name(cartype_freight);
                }
                String goods_brand_id = jsonObject.optString("goods_brand_id");
                String goods_brand_name = jsonObject.optString("goods_brand_name");
                // Brand and series are rebuilt only when both id and name were saved; a half entry
                // leaves the field null.
                if (!TextUtils.isEmpty(goods_brand_id) && !TextUtils.isEmpty(goods_brand_name)) {
                    brand = new Brand();
                    brand.setBrand_id(goods_brand_id);
                    brand.setBrand_name(goods_brand_name);
                }

                String goods_audi_id = jsonObject.optString("goods_audi_id");
                String goods_audi_name = jsonObject.optString("goods_audi_name");
                if (!TextUtils.isEmpty(goods_audi_id) && !TextUtils.isEmpty(goods_audi_name)) {
                    carSeries = new CarSeries();
                    carSeries.setAudi_id(goods_audi_id);
                    carSeries.setAudi_name(goods_audi_name);
                }
                String cartype_name = jsonObject.optString("cartype_name");
                if (!TextUtils.isEmpty(cartype_name)) {
                    this.cartype_name = cartype_name;
                }
                String cartype_procedures = jsonObject.optString("cartype_procedures");
                if (!TextUtils.isEmpty(cartype_procedures)) {
                    this.cartype_procedures = cartype_procedures;
                }
                String cartype_actual = jsonObject.optString("cartype_actual");
                String cartype_guidance = jsonObject.optString("cartype_guidance");
                // Both prices must be present, or neither is restored.
                if (!TextUtils.isEmpty(cartype_actual) && !TextUtils.isEmpty(cartype_guidance)) {
                    this.cartype_actual = cartype_actual;
                    this.cartype_actualg = cartype_guidance;
                }
                String cartype_year = jsonObject.optString("cartype_year");
                if (!TextUtils.isEmpty(cartype_year)) {
                    this.cartype_year = cartype_year;
                }
                String cartype_content = jsonObject.optString("cartype_content");
                if (!TextUtils.isEmpty(cartype_content)) {
                    this.cartype_content = cartype_content;
                }
                String cartype_delivery = jsonObject.optString("cartype_delivery");
                if (!TextUtils.isEmpty(cartype_delivery)) {
                    this.cartype_delivery = cartype_delivery;
                }
                JSONArray jsonArray = jsonObject.optJSONArray("colors");
                if (jsonArray != null && jsonArray.length() > 0) {
                    colors = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // getString throws if a color lacks "text" or "texta"; the catch below
                        // then abandons the rest of the restore, including images and showInfo.
                        JSONObject colorJson = jsonArray.getJSONObject(i);
                        Map<String, String> map = new HashMap<>();
                        map.put("text", colorJson.getString("text"));
                        map.put("texta", colorJson.getString("texta"));
                        colors.add(map);
                    }
                }
                // These are URLs that were already uploaded, so they go straight into the adapter
                // without another upload.
                JSONArray imgArray = jsonObject.optJSONArray("imgs");
                if (imgArray != null && imgArray.length() > 0) {
                    List<String> list = new ArrayList<>();
                    for (int i = 0; i < imgArray.length(); i++) {
                        list.add(imgArray.getString(i));
                    }
                    imgAdapter.setList(list);
                    imgAdapter.notifyDataSetChanged();
                }
                // Runs only when the whole draft parsed, so the screen shows either everything
                // restored or nothing.
                showInfo();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void showInfo() {
        // The source line is built only when cartype_name is set, and it reads carSpec, brand and
        // carSeries, so all three must be non-null then; for example "P-B-S-N".
        if (!TextUtils.isEmpty(cartype_name)) {
            tv_car_res.setText(carSpec.getPlace_name() + "-" + brand.getBrand_name() + "-" + carSeries.getAudi_name() + "-" + cartype_name);
        }
        if (!TextUtils.isEmpty(cartype_actual)) {
            tv_car_price.setText(cartype_actual + "-" + cartype_actualg + "万");
        }
        // Set even when null, which leaves the view empty.
        tv_car_year.setText(cartype_year);
        tv_car_procedure.setText(cartype_procedures);
        tv_car_config.setText(cartype_content);
        // Any value other than the default selects rb_2, and the check also fires the listener set
        // in initView, which writes the matching value back into cartype_delivery.
        if (cartype_delivery.equals("现车")) {
            rg_delivery.check(R.id.rb_1);
        } else {
            rg_delivery.check(R.id.rb_2);
        }
        if (colors != null) {
            // Joins pairs as text/texta separated by commas, so two colors {A,B} and {C,D} show as
            // "A/B,C/D".
            String text = "";
            for (int i = 0; i < colors.size(); i++) {
                Map<String, String> map = colors.get(i);
                if (i == 0) {
                    text = text + map.get("text") + "/" + map.get("texta");
                } else {
                    text = text + "," + map.get("text") + "/" + map.get("texta");
                }
            }
            tv_car_color.setText(text);
        }
    }

    @Override
    protected void onNewIntent(Intent data) {
        super.onNewIntent(data);
        // The source screen must send all four extras, since each is read and dereferenced here
        // without a null check.
        Bundle bundle = data.getExtras();
        carSpec = (CarSpec) bundle.getSerializable("carSpec");
        brand = (Brand) bundle.getSerializable("brand");
        carSeries = (CarSeries) bundle.getSerializable("carSeries");
        cartype_name = bundle.getString("cartype_name");
        // Uses the same "place-brand-series-name" format as showInfo, so a restored source and a
        // freshly picked one look alike.
        tv_car_res.setText(carSpec.getPlace_name() + "-" + brand.getBrand_name() + "-" + carSeries.getAudi_name() + "-" + cartype_name);
    }

    @Override
    protected void getIntentData() {
        // The bundle is null when the screen is launched without extras, and isDealer then stays
        // false.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isDealer = bundle.getBoolean("isDealer", false);
        }
    }

    @Override
    protected void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        layout_cache = (LinearLayout) findViewById(R.id.layout_cache);
        tv_clear_data = (TextView) findViewById(R.id.tv_clear_data);
        layout_car_res = (LinearLayout) findViewById(R.id.layout_car_res);
        layout_car_procedure = (LinearLayout) findViewById(R.id.layout_car_procedure);
        layout_car_price = (LinearLayout) findViewById(R.id.layout_car_price);
        layout_car_color = (LinearLayout) findViewById(R.id.layout_car_color);
        layout_car_year = (LinearLayout) findViewById(R.id.layout_car_year);
        layout_car_config = (LinearLayout) findViewById(R.id.layout_car_config);
        tv_car_res = (TextView) findViewById(R.id.tv_car_res);
        tv_car_procedure = (TextView) findViewById(R.id.tv_car_procedure);
        tv_car_color = (TextView) findViewById(R.id.tv_car_color);
        tv_car_price = (TextView) findViewById(R.id.tv_car_price);
        tv_car_year = (TextView) findViewById(R.id.tv_car_year);
        tv_car_config = (TextView) findViewById(R.id.tv_car_config);
        rg_delivery = (RadioGroup) findViewById(R.id.rg_delivery);
        tv_publish = (TextView) findViewById(R.id.tv_publish);
        rv_img = (RecyclerView) findViewById(R.id.rv_img);
        // Four columns, with the item decoration below adding 7dp gaps between them.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
        rv_img.setLayoutManager(manager);
        rv_img.addItemDecoration(new GridSpacingItemDecoration(4, DensityUtil.dip2px(this, 7), false));
        // onAddPicClickListener is a field initializer, so it already exists when the adapter is
        // built here.
        imgAdapter = new GridImageAdapter2(this, true, onAddPicClickListener);
        rv_img.setAdapter(imgAdapter);
        // Keeps cartype_delivery in step with the radio group; an id other than rb_1 or rb_2
        // leaves the value unchanged.
        rg_delivery.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.rb_1:
                        cartype_delivery = "现车";
                        break;
                    case R.id.rb_2:
                        cartype_delivery = "期货";
                        break;
                }
            }
        });
        iv_back.setOnClickListener(this);
        tv_clear_data.setOnClickListener(this);
        layout_car_res.setOnClickListener(this);
        layout_car_procedure.setOnClickListener(this);
        layout_car_price.setOnClickListener(this);
        layout_car_color.setOnClickListener(this);
        layout_car_year.setOnClickListener(this);
        layout_car_config.setOnClickListener(this);
        tv_publish.setOnClickListener(this);
    }

    private GridImageAdapter2.onAddPicClickListener onAddPicClickListener = new GridImageAdapter2.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            // Opens the image picker with compression on and a limit of ten minus the images
            // already held, so with 3 held up to 7 more can be picked.
            PictureSelector.create(PublishCarResActivity.this)
                    .openGallery(PictureMimeType.ofImage())
                    .imageEngine(GlideEngine.createGlideEngine())
                    .theme(R.style.picture_white_style)
                    .maxSelectNum(10 - imgAdapter.getData().size())
                    .selectionMode(PictureConfig.MULTIPLE)
                    .isCompress(true)
                    .forResult(new MyResultCallback(imgAdapter, PublishCarResActivity.this));
        }
    };

    /**
     * Static and holding only weak references, so a pending pick or upload keeps neither the
     * activity nor the adapter alive; if the adapter is gone when uploads finish, the URLs are
     * dropped.
     */
    private static class MyResultCallback implements OnResultCallbackListener<LocalMedia> {
        private WeakReference<GridImageAdapter2> mAdapterWeakReference;
        private WeakReference<Activity> mActivityWeakReference;

        public MyResultCallback(GridImageAdapter2 adapter, Activity activity) {
            super();
            this.mAdapterWeakReference = new WeakReference<>(adapter);
            mActivityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void onResult(List<LocalMedia> result) {
            // Every picked item is uploaded at once; the adapter receives only the server URLs,
            // never local paths.
            uploadImage(result);
        }

        @Override
        public void onCancel() {

        }

        //上传图片
        public void uploadImage(List<LocalMedia> localMediaList) {
            // Builds one upload per file; nothing is sent until the concatenation below is
            // subscribed.
            List<Observable<String>> observableList = new ArrayList<>();
            for (int i = 0; i < localMediaList.size(); i++) {
                LocalMedia media = localMediaList.get(i);
                String path;
                // The compressed copy is preferred because the picker was opened with compression
                // on.
                if (media.isCompressed()) {
                    path = media.getCompressPath();
                } else {
                    path = media.getPath();
                }
                // A content URI is turned into a file path through the activity, so this step
                // needs the activity reference.
                if (PictureMimeType.isContent(path)) {
                    path = CommonUtils.uriToPath(mActivityWeakReference.get(), path);
                }
                File file = new File(path);
                // Sent as a multipart part named "file", using the file's own name.
                RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
                Observable<String> observable = RetrofitManager.getInstance().getHttpService().uploadImage(body).map(new Function<ResponseBody, String>() {
                    @Override
                    public String apply(ResponseBody body) throws Exception {
                        // The response must be JSON with an imgurl field; a missing field throws
                        // and fails the whole batch.
                        String json = body.string();

                        JSONObject jsonObject = new JSONObject(json);
                        String imgurl = jsonObject.getString("imgurl");
                        return imgurl;
                    }
                });
                observableList.add(observable);
            }
            // concat uploads the files one after another and keeps their order, so the URLs line
            // up with the selection order. If any upload fails, onError tells the user and none of
            // the batch is added.
            Observable.concat(observableList).toList()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<List<String>>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onSuccess(List<String> imgUrlList) {
                            // The picker's cache files are deleted only after every upload has
                            // succeeded.
                            PictureFileUtils.deleteAllCacheDirFile(mActivityWeakReference.get());
                            if (mAdapterWeakReference.get() != null) {
                                // Appends to the adapter's own list, so new URLs follow the
                                // existing ones: holding [u1] and uploading [u2,u3] gives
                                // [u1,u2,u3].
                                List<String> data = mAdapterWeakReference.get().getData();
                                data.addAll(imgUrlList);
                                mAdapterWeakReference.get().setList(data);
                                mAdapterWeakReference.get().notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            CommonUtils.showToast("图片上传失败");
                        }
                    });
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // Resets every form field to its start value, empties the views, deletes the stored
            // draft and hides the cache bar; if fields are filled in again, onDestroy saves a new
            // draft.
            case R.id.tv_clear_data:
                carSpec = null;
                brand = null;
                carSeries = null;
                cartype_name = null;
                cartype_procedures = null;
                cartype_actual = null;
                cartype_actualg = null;
                cartype_year = null;
                cartype_content = null;
                cartype_delivery = "现车";
                colors = null;
                tv_car_res.setText("");
                tv_car_procedure.setText("");
                tv_car_color.setText("");
                tv_car_price.setText("");
                tv_car_year.setText("");
                tv_car_config.setText("");
                // Matches the default delivery value restored two lines above.
                rg_delivery.check(R.id.rb_1);
                CacheData.delData(51, UserHelp.getInstance().getUser_id());
                layout_cache.setVisibility(View.GONE);
                break;
            case R.id.layout_car_res:
                // Not started for result; the chosen source comes back through onNewIntent.
                startActivity(CarSpecActivity.class);
                break;
            case R.id.layout_car_procedure:
                startActivityForResult(CarProcedureActivity.class, null, CAR_PROCEDURE);
                break;
            case R.id.layout_car_price:
                // Passes the current prices, with null turned into "", so the price screen gets
                // the existing values.
                Bundle carPriceBundle = new Bundle();
                carPriceBundle.putString("cartype_actual", TextUtils.isEmpty(cartype_actual) ? "" : cartype_actual);
                carPriceBundle.putString("cartype_actualg", TextUtils.isEmpty(cartype_actualg) ? "" : cartype_actualg);
                startActivityForResult(CarPriceActivity.class, carPriceBundle, CAR_PRICE);
                break;
            case R.id.layout_car_color:
                startActivityForResult(CarColorActivity.class, null, CAR_COLOR);
                break;
            case R.id.layout_car_year:
                startActivityForResult(CarYearActivity.class, null, CAR_YEAR);
                break;
            case R.id.layout_car_config:
                // Passes the current config text in the same way, with null turned into "".
                Bundle contentBundle = new Bundle();
                contentBundle.putString("cartype_content", TextUtils.isEmpty(cartype_content) ? "" : cartype_content);
                startActivityForResult(CarConfigActivity.class, contentBundle, CAR_CONTENT);
                break;
            case R.id.tv_publish:
                // Fields are checked in form order, and the first one missing shows its toast and
                // stops; images are not required.
                if (carSpec == null) {
                    CommonUtils.showToast("请选择车源");
                    return;
                }
                if (TextUtils.isEmpty(cartype_procedures)) {
                    CommonUtils.showToast("请选择车辆手续");
                    return;
                }
                if (TextUtils.isEmpty(cartype_actual)) {
                    CommonUtils.showToast("请设置车辆底价");
                    return;
                }
                if (TextUtils.isEmpty(cartype_actualg)) {
                    CommonUtils.showToast("请设置车辆对外报价");
                    return;
                }
                // An empty color list counts as missing, just like null.
                if (colors == null || colors.size() == 0) {
                    CommonUtils.showToast("请设置车辆颜色");
                    return;
                }
                if (TextUtils.isEmpty(cartype_year)) {
                    CommonUtils.showToast("请选择车辆年款");
                    return;
                }
                if (TextUtils.isEmpty(cartype_content)) {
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
        // Cancelled or failed results change nothing; on RESULT_OK the returned intent is read
        // without a null check.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CAR_PROCEDURE:
                    cartype_procedures = data.getStringExtra("cartype_procedures");
                    tv_car_procedure.setText(cartype_procedures);
                    break;
                case CAR_PRICE:
                    cartype_actual = data.getStringExtra("cartype_actual");
                    cartype_actualg = data.getStringExtra("cartype_actualg");
                    // Shown as floor-quoted with a suffix, so "12" and "15" display as "12-15万".
                    tv_car_price.setText(cartype_actual + "-" + cartype_actualg + "万");
                    break;
                case CAR_COLOR:
                    // The returned list replaces the old one entirely and is joined in the same
                    // text/texta format as showInfo.
                    colors = (List<Map<String, String>>) data.getSerializableExtra("colors");
                    String text = "";
                    for (int i = 0; i < colors.size(); i++) {
                        Map<String, String> map = colors.get(i);
                        if (i == 0) {
                            text = text + map.get("text") + "/" + map.get("texta");
                        } else {
                            text = text + "," + map.get("text") + "/" + map.get("texta");
                        }
                    }
                    tv_car_color.setText(text);
                    break;
                case CAR_YEAR:
                    cartype_year = data.getStringExtra("cartype_year");
                    tv_car_year.setText(cartype_year);
                    break;
                case CAR_CONTENT:
                    cartype_content = data.getStringExtra("cartype_content");
                    tv_car_config.setText(cartype_content);
                    break;
            }
        }
    }

    private void publish() {
        // Both paths send the same fields and the same image list; only the endpoint differs.
        if (isDealer) {
            distributorAddCar(imgAdapter.getData());
        } else {
            saleAddCar(imgAdapter.getData());
        }
    }

    /**
     * This sends colors as two parallel comma lists, "text" and "texta", matched by position.
     * Images go as one comma-joined main_img, left out when there are none. As in saleAddCar, a
     * success deletes the draft and sets isPublish, so the onDestroy that follows finish() does not
     * save the form again.
     */
    private void distributorAddCar(List<String> imgList) {
        Map<String, String> map = new HashMap<>();
        map.put("user_id", UserHelp.getInstance().getUser_id());

        String text = "";
        String texta = "";
        // Two colors {Red,Black} and {White,Beige} give text "Red,White" and texta "Black,Beige".
        for (int j = 0; j < colors.size(); j++) {
            Map<String, String> color = colors.get(j);
            if (j == 0) {
                text += color.get("text");
                texta += color.get("texta");
            } else {
                text += "," + color.get("text");
                texta += "," + color.get("texta");
            }
        }
        map.put("text", text);
        map.put("texta", texta);
        // brand and carSeries are dereferenced here, so the source must be fully set before
        // publishing.
        map.put("goods_brand_id", brand.getBrand_id());
        map.put("goods_audi_id", carSeries.getAudi_id());
        map.put("cartype_freight", carSpec.getPlace_name());
        map.put("cartype_name", cartype_name);
        map.put("cartype_actual", cartype_actual);
        map.put("cartype_guidance", cartype_actualg);
        map.put("cartype_delivery", cartype_delivery);
        map.put("cartype_year", cartype_year);
        map.put("cartype_content", cartype_content);
        map.put("cartype_procedures", cartype_procedures);
        if (imgList != null && imgList.size() > 0) {
            String mainImg = "";
            for (int i = 0; i < imgList.size(); i++) {
                if (i == 0) {
                    mainImg += imgList.get(i);
                } else {
                    mainImg = mainImg + "," + imgList.get(i);
                }
            }
            map.put("main_img", mainImg);
        }
        RemoteAPI.distributorAddCar(map, new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int status = jsonObject.getInt("status");
                    // Any other status does nothing, leaving the form open and the draft in place.
                    if (status == 1) {
                        CommonUtils.showToast("发布成功");
                        isPublish = true;
                        CacheData.delData(51, UserHelp.getInstance().getUser_id());
                        // The draft is deleted and isPublish set before luckCar runs, because
                        // luckCar may finish the activity.
                        luckCar();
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

    /**
     * Builds the same request map as distributorAddCar but posts it to the sale endpoint.
     */
    private void saleAddCar(List<String> imgList) {
        Map<String, String> map = new HashMap<>();
        map.put("user_id", UserHelp.getInstance().getUser_id());
        String text = "";
        String texta = "";
        for (int j = 0; j < colors.size(); j++) {
            Map<String, String> color = colors.get(j);
            if (j == 0) {
                text += color.get("text");
                texta += color.get("texta");
            } else {
                text += "," + color.get("text");
                texta += "," + color.get("texta");
            }
        }
        map.put("text", text);
        map.put("texta", texta);
        map.put("goods_brand_id", brand.getBrand_id());
        map.put("goods_audi_id", carSeries.getAudi_id());
        map.put("cartype_freight", carSpec.getPlace_name());
        map.put("cartype_name", cartype_name);
        map.put("cartype_actual", cartype_actual);
        map.put("cartype_guidance", cartype_actualg);
        map.put("cartype_delivery", cartype_delivery);
        map.put("cartype_year", cartype_year);
        map.put("cartype_content", cartype_content);
        map.put("cartype_procedures", cartype_procedures);
        // Images are comma-joined in adapter order, so [u1,u2] is sent as main_img "u1,u2"; with
        // no images the key is omitted.
        if (imgList != null && imgList.size() > 0) {
            String mainImg = "";
            for (int i = 0; i < imgList.size(); i++) {
                if (i == 0) {
                    mainImg += imgList.get(i);
                } else {
                    mainImg = mainImg + "," + imgList.get(i);
                }
            }
            map.put("main_img", mainImg);
        }
        RemoteAPI.saleAddCar(map, new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int status = jsonObject.getInt("status");
                    // Success handling is the same as in distributorAddCar: toast, set isPublish,
                    // drop the draft, then run luckCar.
                    if (status == 1) {
                        CommonUtils.showToast("发布成功");
                        isPublish = true;
                        CacheData.delData(51, UserHelp.getInstance().getUser_id());
                        luckCar();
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

    /**
     * Runs after a successful publish. Status 1 with message 1 opens the web page and finishes;
     * status 1 with any other message just finishes; a network fault finishes too. Any other
     * status, or a JSON error, leaves the form open.
     */
    private void luckCar() {
        RemoteAPI.luckCar(new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getInt("status") == 1) {
                        if (object.getInt("message") == 1) {
                            Intent intent = new Intent(PublishCarResActivity.this, BaseWebActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("title", "抽奖活动");
                            // The page address is the Retrofit base URL plus a path and the user
                            // id as a query parameter.
                            String url = RetrofitManager.getInstance().getBASE_URL() + "app/index/luckdraw?userid=" + UserHelp.getInstance().getUser_id();
                            bundle.putString("url", url);
                            intent.putExtras(bundle);
                            // The same bundle goes in as extras, carrying the title and url, and
                            // is also passed as the start options.
                            startActivity(intent, bundle);
                            finish();
                        } else {
                            finish();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFault(String errorMsg) {
                finish();
            }
        }));
    }

    @Override
    protected void onDestroy() {
        try {
            // Save a draft only when nothing was published and at least one of
            // name, procedures, floor price, year, config or colors is set. Brand, series, source
            // and images alone do not count, so a screen holding only those is not saved.
            if (!isPublish && !(TextUtils.isEmpty(cartype_name) && TextUtils.isEmpty(cartype_procedures) && TextUtils.isEmpty(cartype_actual) && TextUtils.isEmpty(cartype_year) && TextUtils.isEmpty(cartype_content) && colors == null)) {
                // Writes the same keys that onCreate reads, so any change to one side must be
                // matched on the other.
                JSONObject jsonObject = new JSONObject();
                if (carSpec != null) {
                    jsonObject.put("cartype_freight", carSpec.getPlace_name());
                }
                if (brand != null) {
                    jsonObject.put("goods_brand_id", brand.getBrand_id());
                    jsonObject.put("goods_brand_name", brand.getBrand_name());
                }
                if (carSeries != null) {
                    jsonObject.put("goods_audi_id", carSeries.getAudi_id());
                    jsonObject.put("goods_audi_name", carSeries.getAudi_name());
                }
                if (!TextUtils.isEmpty(cartype_name)) {
                    jsonObject.put("cartype_name", cartype_name);
                }
                if (!TextUtils.isEmpty(cartype_procedures)) {
                    jsonObject.put("cartype_procedures", cartype_procedures);
                }
                if (!TextUtils.isEmpty(cartype_actual)) {
                    jsonObject.put("cartype_actual", cartype_actual);
                    // If cartype_actualg is null, Android's JSONObject.put removes the key, and
                    // onCreate then restores neither price.
                    jsonObject.put("cartype_guidance", cartype_actualg);
                }
                if (!TextUtils.isEmpty(cartype_year)) {
                    jsonObject.put("cartype_year", cartype_year);
                }
                if (!TextUtils.isEmpty(cartype_content)) {
                    jsonObject.put("cartype_content", cartype_content);
                }
                // Always saved, since it always holds a value.
                jsonObject.put("cartype_delivery", cartype_delivery);
                if (colors != null) {
                    JSONArray jsonArray = new JSONArray();
                    for (int i = 0; i < colors.size(); i++) {
                        JSONObject colorJson = new JSONObject();
                        Map<String, String> map = colors.get(i);
                        colorJson.put("text", map.get("text"));
                        colorJson.put("texta", map.get("texta"));
                        jsonArray.put(colorJson);
                    }
                    jsonObject.put("colors", jsonArray);
                }
                // Images are saved as uploaded URLs, which onCreate puts straight back into the
                // adapter.
                List<String> imgUrlList = imgAdapter.getData();
                if (imgUrlList != null && imgUrlList.size() > 0) {
                    JSONArray jsonArray = new JSONArray();
                    for (int i = 0; i < imgUrlList.size(); i++) {
                        jsonArray.put(imgUrlList.get(i));
                    }
                    jsonObject.put("imgs", jsonArray);
                }
                // Replaces any earlier draft stored for this user under the same key.
                CacheData.saveData(51, UserHelp.getInstance().getUser_id(), jsonObject.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Called after the save so that the views and adapter are still in use while the draft is
        // written.
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        // Layout that initView binds to; every id it looks up must exist in this layout.
        return R.layout.activity_publish_car_res;
    }
}
