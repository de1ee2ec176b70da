/*
 * Loads a dealer's store record into an edit form, lets the user replace the store picture and
 * pick a region, and saves the whole form in one request. Three fields carry state between the
 * steps: store_img holds the picture's path relative to the server's public folder, store_province
 * holds the region code, and distributor_id from the intent names the record. The picture is
 * uploaded as soon as it is picked, so save only sends its path; the region name and the typed
 * detail address are stored together in store_addr.
 */
package com.c1350353627.kdr.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.c1350353627.kdr.R;
import com.c1350353627.kdr.helps.UserHelp;
import com.c1350353627.kdr.model.Area;
import com.c1350353627.kdr.model.Distributor;
import com.c1350353627.kdr.net.OnSuccessAndFaultListener;
import com.c1350353627.kdr.net.OnSuccessAndFaultObserver;
import com.c1350353627.kdr.net.RemoteAPI;
import com.c1350353627.kdr.net.RetrofitManager;
import com.c1350353627.kdr.ui.dialog.ChooseAddrDialog;
import com.c1350353627.kdr.utils.CommonUtils;
import com.google.gson.Gson;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店铺介绍：修改店铺图片、名称、电话、地区、详细地址和介绍
 */
public class EditShowroomActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code that ties the gallery result back to onActivityResult.
     */
    private static final int STORE_IMG = 1;
    private ImageView iv_back;
    private ImageView iv_store_img;
    private EditText et_store_name;
    private EditText et_store_phone;
    private LinearLayout layout_city;
    private TextView tv_city;
    private EditText et_addr;
    private EditText et_content;
    private TextView tv_confirm;

    private String distributor_id;
    /**
     * Start empty so save still sends these keys when the record has no picture or region, or the
     * load failed.
     */
    private String store_img = "";
    private String store_province = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_showroom;
    }

    @Override
    protected void getIntentData() {
        distributor_id = getIntent().getExtras().getString("distributor_id");
    }

    @Override
    protected void initView() {
        iv_back = findViewById(R.id.iv_back);
        iv_store_img = findViewById(R.id.iv_store_img);
        et_store_name = findViewById(R.id.et_store_name);
        et_store_phone = findViewById(R.id.et_store_phone);
        layout_city = findViewById(R.id.layout_city);
        tv_city = findViewById(R.id.tv_city);
        et_addr = findViewById(R.id.et_addr);
        et_content = findViewById(R.id.et_content);
        tv_confirm = findViewById(R.id.tv_confirm);
        iv_back.setOnClickListener(this);
        iv_store_img.setOnClickListener(this);
        layout_city.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
        initData();
    }

    @Override
    protected void initData() {
        // Fetches the store by distributor id; only status 1 fills the form, otherwise the fields
        // stay empty.
        RemoteAPI.getDistributorStore(distributor_id, new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getInt("status") == 1) {
                        Distributor distributor = new Gson().fromJson(object.getString("message"), Distributor.class);
                        // Null values become empty strings so the URL build and a later save get
                        // empty strings instead.
                        store_img = distributor.getStore_img() == null ? "" : distributor.getStore_img();
                        store_province = distributor.getStore_province() == null ? "" : distributor.getStore_province();
                        Glide.with(EditShowroomActivity.this).load(RetrofitManager.getInstance().getBASE_URL() + "public" + store_img).into(iv_store_img);
                        et_store_name.setText(distributor.getStore_name());
                        et_store_phone.setText(distributor.getStore_phone());
                        et_content.setText(distributor.getStore_content());
                        // store_addr is the region and the detail joined by one space
                        if (!TextUtils.isEmpty(distributor.getStore_addr())) {
                            // Limit 2 splits only at the first space: "R D E" gives "R" in the
                            // region view and "D E" as the detail, and an address without a space
                            // fills the region only.
                            String[] strings = distributor.getStore_addr().split(" ", 2);
                            tv_city.setText(strings[0]);
                            if (strings.length > 1) {
                                et_addr.setText(strings[1]);
                            }
                        }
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_store_img:
                // Opens the system picker for images; the chosen Uri comes back in
                // onActivityResult under STORE_IMG.
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                startActivityForResult(intent, STORE_IMG);
                break;
            case R.id.layout_city:
                ChooseAddrDialog dialog = new ChooseAddrDialog(this);
                dialog.setOnAreaSelectListener(new ChooseAddrDialog.OnAreaSelectListener() {
                    @Override
                    public void onAreaSelect(Area firstArea, Area secondArea, Area thirdArea) {
                        // Only the first level's code is kept, while the shown name joins the full
                        // names of all chosen levels with no separator; the second and third
                        // levels may be null.
                        store_province = firstArea.getCode();
                        tv_city.setText(firstArea.getFullName() + (secondArea == null ? "" : secondArea.getFullName()) + (thirdArea == null ? "" : thirdArea.getFullName()));
                    }
                });
                dialog.show();
                break;
            case R.id.tv_confirm:
                save();
                break;
        }
    }

    private void save() {
        String store_name = et_store_name.getText().toString().trim();
        String city = tv_city.getText().toString().trim();
        String addr = et_addr.getText().toString().trim();
        if (TextUtils.isEmpty(store_name)) {
            CommonUtils.showToast("请输入店铺名称");
            return;
        }
        // Phone and introduction are optional; name, region and detail address are required,
        // checked in that order with the first missing one reported.
        if (TextUtils.isEmpty(city)) {
            CommonUtils.showToast("请选择所在地区");
            return;
        }
        if (TextUtils.isEmpty(addr)) {
            CommonUtils.showToast("请输入详细地址");
            return;
        }
        // Every key is sent even when empty; store_img and store_province carry the loaded or
        // newly chosen values.
        Map<String, String> map = new HashMap<>();
        map.put("user_id", UserHelp.getInstance().getUser_id());
        map.put("distributor_id", distributor_id);
        map.put("store_name", store_name);
        map.put("store_img", store_img);
        map.put("store_phone", et_store_phone.getText().toString().trim());
        // Joined with one space so that initData can split it back into region and detail.
        map.put("store_addr", city + " " + addr);
        map.put("store_province", store_province);
        map.put("store_content", et_content.getText().toString().trim());
        RemoteAPI.setStore(map, new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                // The screen closes only after the server accepts the save; a fault keeps the form
                // for another try.
                CommonUtils.showToast("提交成功");
                finish();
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and cancelled picks are ignored.
        if (requestCode == STORE_IMG && resultCode == Activity.RESULT_OK) {
            // The Uri is turned into a file path by ShowroomInfoActivity.getImagePath; a null path
            // stops here with a toast.
            String imagePath = ShowroomInfoActivity.getImagePath(this, data.getData());
            if (imagePath == null) {
                CommonUtils.showToast("获取相册图片失败");
                return;
            }
            File imgFile = new File(imagePath);
            RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), imgFile);
            // The file goes as a multipart part named "file" with its own file name.
            MultipartBody.Part fileBodyPart = MultipartBody.Part.createFormData("file", imgFile.getName(), fileBody);
            RemoteAPI.uploadImage(fileBodyPart, new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
                @Override
                public void onSuccess(String result) {
                    try {
                        // The reply's imgurl is prefixed with "/uploads" so that, like a loaded
                        // path, it shows under the base URL plus "public" and is sent by save as
                        // is.
                        store_img = "/uploads" + new JSONObject(result).getString("imgurl");
                        Glide.with(EditShowroomActivity.this).load(RetrofitManager.getInstance().getBASE_URL() + "public" + store_img).into(iv_store_img);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFault(String msg) {
                    // A failed upload keeps the previous store_img.
                    CommonUtils.showToast(msg);
                }

                @Override
                public void onSubscribe(Disposable disposable) {

                }
            }));
        }
    }
}
