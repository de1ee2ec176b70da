/*
 * Collects one of two verification forms and sends it to the server, with a radio-group tab
 * choosing between them. The dealer form takes a licence image, a company name, a region, a
 * detailed address and optional store details; the salesperson form takes a real name, both sides
 * of an ID card and a proof-of-employment image. Text values come back from other activities, and
 * gallery images are resolved to a file path, uploaded at once and shown. The returned server
 * paths are kept in fields. Submit checks the active tab's fields in order and posts a map through
 * RemoteAPI.authDistributorSale with identity "1" or "2".
 */
package com.c1350353627.kdr.ui.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.c1350353627.kdr.R;
import com.c1350353627.kdr.helps.UserHelp;
import com.c1350353627.kdr.model.Area;
import com.c1350353627.kdr.net.OnSuccessAndFaultListener;
import com.c1350353627.kdr.net.OnSuccessAndFaultObserver;
import com.c1350353627.kdr.net.RemoteAPI;
import com.c1350353627.kdr.ui.dialog.ChooseAddrDialog;
import com.c1350353627.kdr.ui.dialog.SubmitDialog;
import com.c1350353627.kdr.utils.CommonUtils;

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
 * Handles every clickable view itself through onClick, and keeps all form values in fields until
 * submit reads them.
 */
public class DealerAuthActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Request codes for the dealer form. DISTRTBUTOR_LICENSE starts a gallery pick; the other
     * three start text or store-info screens, and onActivityResult matches each of those three by
     * its own case.
     */
    private static final int DISTRTBUTOR_LICENSE=4;
    private static final int DISTRTBUTOR_NAME=5;
    private static final int DISTRTBUTOR_ADDR=6;
    private static final int STORE_INFO=7;

    /**
     * Request codes for the salesperson images. Together with DISTRTBUTOR_LICENSE they fall to the
     * default branch of onActivityResult, which handles the result as a picked image. displayImage
     * and uploadImage then use the same code to pick the target view and field.
     */
    private static final int SALE_IDCARD_JUST=1;
    private static final int SALE_IDCARD_BACK=2;
    private static final int SALE_PROVE=3;

    private ImageView iv_back;

    private LinearLayout layout_explain;
    private TextView tv_explain_title;
    private TextView tv_explain;
    private LinearLayout layout_dealer_content;
    private ImageView iv_distributor_license;
    private LinearLayout layout_distributor_name;
    private TextView tv_distributor_name;
    private LinearLayout layout_distributor_city;
    private TextView tv_distributor_city;
    private LinearLayout layout_distributor_addr;
    private TextView tv_distributor_addr;
    private LinearLayout layout_store_info;
    private TextView tv_store_name;
    private LinearLayout layout_saler_content;
    private EditText et_sale_name;
    private ImageView iv_sale_idcard_just;
    private ImageView iv_sale_idcard_back;
    private ImageView iv_sale_prove;

    private RadioGroup rg_tab;
    private TextView tv_submit;

    /**
     * Form state read by the submit checks and the two apply methods. The four image fields hold
     * "/uploads"-prefixed server paths and are set only after an upload succeeds.
     */
    private String distributor_city;
    private String store_name;
    private String sale_idcard_just;
    private String sale_idcard_back;
    private String sale_prove;
    private String distributor_addr;
    private String store_content;
    private String store_img;
    private String store_province;
    private String distributor_name;
    private String distributor_license;

    private boolean isReject;//是否为驳回

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dealer_auth;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // isReject is set in getIntentData, so the rejection notice appears only if that method
        // has run before this check.
        if (isReject){
            SubmitDialog dialog = new SubmitDialog(DealerAuthActivity.this, "申请驳回", "请重新填写资料，提交审核");
            dialog.show();
        }
    }

    @Override
    protected void getIntentData() {
        isReject =getIntent().getBooleanExtra("isReject", false);
    }

    @Override
    protected void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        layout_explain = (LinearLayout) findViewById(R.id.layout_explain);
        tv_explain_title = (TextView) findViewById(R.id.tv_explain_title);
        tv_explain = (TextView) findViewById(R.id.tv_explain);
        layout_dealer_content = (LinearLayout) findViewById(R.id.layout_dealer_content);
        iv_distributor_license = (ImageView) findViewById(R.id.iv_distributor_license);
        layout_distributor_name = (LinearLayout) findViewById(R.id.layout_distributor_name);
        tv_distributor_name = (TextView) findViewById(R.id.tv_distributor_name);
        layout_distributor_city = (LinearLayout) findViewById(R.id.layout_distributor_city);
        tv_distributor_city = (TextView) findViewById(R.id.tv_distributor_city);
        layout_distributor_addr = (LinearLayout) findViewById(R.id.layout_distributor_addr);
        tv_distributor_addr = (TextView) findViewById(R.id.tv_distributor_addr);
        layout_store_info = (LinearLayout) findViewById(R.id.layout_store_info);
        tv_store_name = (TextView) findViewById(R.id.tv_store_name);
        layout_saler_content = (LinearLayout) findViewById(R.id.layout_saler_content);
        et_sale_name = (EditText) findViewById(R.id.et_sale_name);
        iv_sale_idcard_just = (ImageView) findViewById(R.id.iv_sale_idcard_just);
        iv_sale_idcard_back = (ImageView) findViewById(R.id.iv_sale_idcard_back);
        iv_sale_prove = (ImageView) findViewById(R.id.iv_sale_prove);
        rg_tab = (RadioGroup) findViewById(R.id.rg_tab);
        tv_submit = (TextView) findViewById(R.id.tv_submit);

        // The listener sets flag, and flag decides which form submit validates, so tab changes
        // must go through this listener.
        rg_tab.setOnCheckedChangeListener(radioGroupListener);

        iv_back.setOnClickListener(this);
        iv_distributor_license.setOnClickListener(this);
        layout_distributor_name.setOnClickListener(this);
        layout_distributor_city.setOnClickListener(this);
        layout_distributor_addr.setOnClickListener(this);
        layout_store_info.setOnClickListener(this);
        iv_sale_idcard_just.setOnClickListener(this);
        iv_sale_idcard_back.setOnClickListener(this);
        iv_sale_prove.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.layout_distributor_name://公司全称
                Bundle bundle = new Bundle();
                bundle.putString("title", "公司全称");
                // The entered text comes back as the "content" extra and is stored under
                // DISTRTBUTOR_NAME in onActivityResult.
                startActivityForResult(BaseTextActivity.class,bundle,DISTRTBUTOR_NAME);
                break;
            case R.id.layout_distributor_city://展厅所属地区
                ChooseAddrDialog dialog = new ChooseAddrDialog(this);
                dialog.setOnAreaSelectListener(new ChooseAddrDialog.OnAreaSelectListener() {
                    @Override
                    public void onAreaSelect(Area firstArea, Area secondArea, Area thirdArea) {
                        // Only the first-level area's code is sent as store_province. The visible
                        // city text joins the full names of all levels, so areas "A", "B" and null
                        // give "AB".
                        store_province = firstArea.getCode();
                        distributor_city = firstArea.getFullName() + (secondArea == null ? "" : secondArea.getFullName()) + (thirdArea == null ? "" : thirdArea.getFullName());
                        tv_distributor_city.setText(distributor_city);
                    }
                });
                dialog.show();
                break;
            case R.id.layout_distributor_addr://展厅详细地址
                bundle = new Bundle();
                bundle.putString("title", "详细地址");
                startActivityForResult(BaseTextActivity.class,bundle,DISTRTBUTOR_ADDR);
                break;
            case R.id.layout_store_info://店铺信息
                // No extras are sent; store_name, store_content and store_img are read back from
                // the result under STORE_INFO.
                startActivityForResult(ShowroomInfoActivity.class,null,STORE_INFO);
                break;
            case R.id.iv_distributor_license://营业执照
                takePicture(DISTRTBUTOR_LICENSE);
                break;
            case R.id.iv_sale_idcard_just://正面
                takePicture(SALE_IDCARD_JUST);
                break;
            case R.id.iv_sale_idcard_back://背面
                takePicture(SALE_IDCARD_BACK);
                break;
            case R.id.iv_sale_prove:
                takePicture(SALE_PROVE);
                break;
            case R.id.tv_submit://提交
                // flag 0 is the dealer tab and the default before any tab change. The checks run
                // in the order shown, and the first empty value shows its toast and stops the
                // submit.
                if (flag==0){//提交经销商
                    if (TextUtils.isEmpty(distributor_license)){
                        CommonUtils.showToast("请上传营业执照");
                        return;
                    }
                    if (TextUtils.isEmpty(distributor_name)){
                        CommonUtils.showToast("请输入公司全称");
                        return;
                    }
                    if (TextUtils.isEmpty(distributor_city)){
                        CommonUtils.showToast("请选择展厅所属地区");
                        return;
                    }
                    if (TextUtils.isEmpty(distributor_addr)){
                        CommonUtils.showToast(    "请输入展厅详细地址");
                        return;
                    }
                    applyDistributor();
                }else if(flag==1){//提交销售
                    // The name is trimmed, so a name of only spaces counts as empty and is
                    // rejected.
                    String saleName = et_sale_name.getText().toString().trim();
                    if (TextUtils.isEmpty(saleName)){
                        CommonUtils.showToast("请输入您的真实姓名");
                        return;
                    }
                    // These fields are non-empty only after a successful upload, so an image that
                    // is still uploading or failed to upload is reported as missing.
                    if (TextUtils.isEmpty(sale_idcard_just)){
                        CommonUtils.showToast("请上传身份证头像面");
                        return;
                    }
                    if (TextUtils.isEmpty(sale_idcard_back)){
                        CommonUtils.showToast("请上传身份证国徽面");
                        return;
                    }
                    if (TextUtils.isEmpty(sale_prove)){
                        CommonUtils.showToast("请上传在职证明");
                        return;
                    }
                    applySale(saleName);
                }
                break;
        }
    }

    /**
     * A flag of 0 shows the dealer explanation and form. Any other value shows the salesperson
     * ones, and the two content layouts are always toggled in opposite directions.
     */
    private void changeTab(int flag) {
        if (flag == 0) {
            layout_explain.setBackgroundResource(R.drawable.solid_orange_0);
            tv_explain_title.setText("经销商认证特权");
            tv_explain.setText(
                            "1:免费拥有线上商铺（app商铺，小程序商铺）\n" +
                            "2:免费获得专区展示和全网引流机会\n" +
                            "3:免费获得直播卖车权限\n" +
                            "4:免费查看销售线索\n" +
                            "5:获得大本家直通车入口");
            layout_dealer_content.setVisibility(View.VISIBLE);
            layout_saler_content.setVisibility(View.GONE);

        } else {
            layout_explain.setBackgroundResource(R.drawable.solid_blue_0);
            tv_explain_title.setText("销售认证特权");
            tv_explain.setText(
                            "1:免费拥微信小程序商城\n" +
                            "2:免费获得直播卖车权限\n" +
                            "3:免费发布车源");
            layout_dealer_content.setVisibility(View.GONE);
            layout_saler_content.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Index of the checked child of rg_tab, starting at the dealer tab (0).
     */
    private int flag=0;

    private RadioGroup.OnCheckedChangeListener radioGroupListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Every child is cast to RadioButton, so rg_tab must contain only radio buttons. The
            // checked child's position becomes flag, so tab order must match the 0 = dealer, 1 =
            // salesperson meaning.
            for (int i = 0; i < rg_tab.getChildCount(); i++) {
                RadioButton rb = (RadioButton) rg_tab.getChildAt(i);
                if (rb.isChecked()) {
                    Drawable drawable = getResources().getDrawable(R.drawable.indicator);
                    // setCompoundDrawables draws nothing unless the drawable has bounds, so the
                    // bounds are set to its natural size first.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    rb.setCompoundDrawables(null, null, null, drawable);
                    rb.setTypeface(Typeface.DEFAULT_BOLD);
                    flag=i;
                    changeTab(flag);
                }else {
                    rb.setCompoundDrawables(null, null, null, null);
                    rb.setTypeface(Typeface.DEFAULT);
                }
            }
        }
    };

    /**
     * 申请经销商
     */
    protected void applyDistributor() {
        Map<String, String> map = new HashMap<>();
        map.put("identity", "1");
        // User id, phone and nickname come from the logged-in user in UserHelp. The user name here
        // is the nickname, not a typed name.
        map.put("user_id", UserHelp.getInstance().getUser_id());
        map.put("user_phone", UserHelp.getInstance().getUser().getUser_phone());
        map.put("user_name", UserHelp.getInstance().getUser().getUser_nickname());
        map.put("license", distributor_license);
        map.put("distributor_name", distributor_name);
        map.put("store_province", store_province);
        // The server receives one address string: the region text followed directly by the
        // detailed address.
        map.put("distributor_add", distributor_city + distributor_addr);
        // The store details are optional and are sent only when the store-info screen returned
        // non-empty values. The store image path gets the same "/uploads" prefix as the uploaded
        // images.
        if (!TextUtils.isEmpty(store_name)){
            map.put("store_name", store_name);
        }
        if (!TextUtils.isEmpty(store_content)){
            map.put("store_content", store_content);
        }
        if (!TextUtils.isEmpty(store_img)){
            map.put("store_img", "/uploads"+store_img);
        }

        RemoteAPI.authDistributorSale(map, new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Only status 1 counts as success. Any other status makes no visible change,
                    // and unparsable JSON is only printed.
                    if (jsonObject.getInt("status") == 1) {
                        SubmitDialog dialog = new SubmitDialog(DealerAuthActivity.this);
                        // Closing the success dialog ends this activity; touches outside it are
                        // ignored, so the dialog has to be closed through its own close path.
                        dialog.setOnCloseListener(new SubmitDialog.OnCloseListener() {
                            @Override
                            public void onClose() {
                                finish();
                            }
                        });
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFault(String msg) {
                CommonUtils.showToast(msg);
            }

            @Override
            public void onSubscribe(Disposable disposable) {

            }
        }));

    }

    /**
     * 申请销售
     */
    protected void applySale(String realName) {
        Map<String, String> map = new HashMap<>();
        // Unlike applyDistributor, the name sent is the typed real name. The three image fields
        // are sent as stored, already prefixed with "/uploads".
        map.put("identity", "2");
        map.put("user_id", UserHelp.getInstance().getUser_id());
        map.put("user_name", realName);
        map.put("distributor_prove", sale_prove);
        map.put("id_just", sale_idcard_just);
        map.put("id_back", sale_idcard_back);
        RemoteAPI.authDistributorSale(map, new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("status") == 1) {
                        // The salesperson success dialog has no close listener, so the activity
                        // stays open after it closes.
                        SubmitDialog dialog = new SubmitDialog(DealerAuthActivity.this);
                        dialog.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFault(String msg) {
                CommonUtils.showToast(msg);
            }

            @Override
            public void onSubscribe(Disposable disposable) {

            }
        }));
    }

    /**
     * 从相册选择图片
     *
     * @param requestCode 图片类型
     */
    private void takePicture(int requestCode) {
        // The request code travels with the pick intent and comes back unchanged in
        // onActivityResult, where it tells which image slot the picture belongs to.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so an earlier value or image stays as it was.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode){
                case DISTRTBUTOR_NAME:
                    distributor_name = data.getStringExtra("content");
                    tv_distributor_name.setText(distributor_name);
                    break;
                case DISTRTBUTOR_ADDR:
                    distributor_addr=data.getStringExtra("content");
                    tv_distributor_addr.setText(distributor_addr);
                    break;
                case STORE_INFO:
                    store_name = data.getStringExtra("store_name");
                    store_content =data.getStringExtra("store_content");
                    store_img = data.getStringExtra("store_img");
                    tv_store_name.setText(store_name);
                    break;

                default://图片上传
                    // On API 19 and above the picked URI may be a document URI that needs
                    // provider-specific handling. Older versions query the URI directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        handleImageOnKitKat(data, requestCode);
                    } else {
                        handleImageBeforeKitKat(data, requestCode);
                    }
                    break;
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void handleImageOnKitKat(Intent data, int requestCode) {
        String imagePath = null;
        Uri uri = data.getData();
        // Media documents have ids like "image:42". The part after the colon becomes the selection
        // "_id=42" on the external images table.
        if (DocumentsContract.isDocumentUri(this, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                String id = docId.split(":")[1];
                String selection = MediaStore.Images.Media._ID + "=" + id;
                imagePath = getImagePath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection);
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                // A numeric downloads document id is appended to the public downloads URI, for
                // example ".../public_downloads/42". A "raw:" id already holds the file path; any
                // other id leaves the path null, so displayImage shows the failure toast.
                if (docId.startsWith("raw:")) {
                    imagePath = docId.substring(4);
                } else if (TextUtils.isDigitsOnly(docId)) {
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                    imagePath = getImagePath(contentUri, null);
                }
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            imagePath = getImagePath(uri, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            imagePath = uri.getPath();
        }
        // The upload runs first, then the preview. A null path makes uploadImage return and
        // displayImage show the failure toast.
        uploadImage(imagePath, requestCode);
        displayImage(imagePath, requestCode);
    }

    private void handleImageBeforeKitKat(Intent data, int requestCode) {
        // The URI is queried as given, with no document handling, and gets the same null-path
        // behaviour as the KitKat branch.
        Uri uri = data.getData();
        String imagePath = getImagePath(uri, null);
        uploadImage(imagePath, requestCode);
        displayImage(imagePath, requestCode);
    }

    /**
     * Returns the file path from the DATA column of the first matching row. It returns null when
     * the query gives no cursor or no rows, and the cursor is closed in both cases where one is
     * returned.
     */
    private String getImagePath(Uri uri, String slection) {
        String path = null;
        Cursor cursor = getContentResolver().query(uri, null, slection, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }

    private void displayImage(String imagePath, int requestCode) {
        if (imagePath != null) {
            // The file is decoded with sampling so that its longer side is near 1024 pixels,
            // keeping a full-size camera photo from running out of memory.
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first decode reads only the width and height into options without making a
            // bitmap.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, options);
            // A 4000 by 3000 photo gives 4000 / 1024 = 3. A 900-pixel image gives 0, which is
            // raised to 1 so it decodes at full size.
            options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 1024);
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
            // Only the four image codes have a target view; any other code decodes the bitmap but
            // shows it nowhere.
            if (requestCode == SALE_IDCARD_JUST) {
                iv_sale_idcard_just.setImageBitmap(bitmap);
            } else if (requestCode == SALE_IDCARD_BACK) {
                iv_sale_idcard_back.setImageBitmap(bitmap);
            } else if (requestCode == SALE_PROVE){
                iv_sale_prove.setImageBitmap(bitmap);
            }else if (requestCode == DISTRTBUTOR_LICENSE){
                iv_distributor_license.setImageBitmap(bitmap);
            }
        } else {
            Toast.makeText(this, "获取相册图片失败", Toast.LENGTH_SHORT).show();
        }
    }

    private void uploadImage(String imagePath, final int requestCode) {
        // 路径获取失败时由 displayImage 提示
        if (imagePath == null) {
            return;
        }
        // The slot is cleared until this upload succeeds, so a failed upload cannot leave an older
        // path to be submitted.
        if (requestCode == SALE_IDCARD_JUST) {
            sale_idcard_just = null;
        } else if (requestCode == SALE_IDCARD_BACK) {
            sale_idcard_back = null;
        } else if (requestCode == SALE_PROVE){
            sale_prove = null;
        }else if (requestCode == DISTRTBUTOR_LICENSE){
            distributor_license = null;
        }
        // The picked file is sent as a single multipart part named "file" with its own file name.
        File imgFile = new File(imagePath);
        RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), imgFile);
        MultipartBody.Part fileBodyPart = MultipartBody.Part.createFormData("file", imgFile.getName(), fileBody);
        RemoteAPI.uploadImage(fileBodyPart, new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A response without "imgurl" throws JSONException, so the slot stays null and
                    // submit reports the image as missing.
                    String path = jsonObject.getString("imgurl");
                    // Each upload result is routed by the request code captured when the pick was
                    // made. If the user picks the same slot again, whichever successful response
                    // arrives last wins.
                    if (requestCode == SALE_IDCARD_JUST) {
                        sale_idcard_just = "/uploads"+path;
                    } else if (requestCode == SALE_IDCARD_BACK) {
                        sale_idcard_back = "/uploads"+path;
                    } else if (requestCode == SALE_PROVE){
                        sale_prove = "/uploads"+path;
                    }else if (requestCode == DISTRTBUTOR_LICENSE){
                        distributor_license = "/uploads"+path;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Upload failures are shown, and the field stays empty, so submit reports that image
            // as missing.
            @Override
            public void onFault(String msg) {
                CommonUtils.showToast(msg);
            }

            @Override
            public void onSubscribe(Disposable disposable) {

            }
        }));
    }
}
