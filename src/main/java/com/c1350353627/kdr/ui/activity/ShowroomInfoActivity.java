/*
 * Collects a shop's picture, name and description and hands them back to the calling screen as a
 * result intent. Tapping the picture opens the system gallery. When a picture comes back,
 * onActivityResult shows it, resolves its file path with getImagePath, uploads it at once and
 * stores the returned imgurl in store_img. Confirm requires a non-blank name and returns the name,
 * the trimmed description and whatever store_img holds at that moment.
 */
package com.c1350353627.kdr.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.c1350353627.kdr.R;
import com.c1350353627.kdr.net.OnSuccessAndFaultListener;
import com.c1350353627.kdr.net.OnSuccessAndFaultObserver;
import com.c1350353627.kdr.net.RemoteAPI;
import com.c1350353627.kdr.utils.CommonUtils;

import io.reactivex.disposables.Disposable;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请经销商时填写店铺信息：店铺图片、名称和介绍，返回给DealerAuthActivity
 * （store_img为上传返回的imgurl，由调用方加"/uploads"）
 */
public class ShowroomInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code that ties the gallery result back to onActivityResult.
     */
    private static final int STORE_IMG = 1;
    private ImageView iv_back;
    private ImageView iv_store_img;
    private EditText et_store_name;
    private EditText et_content;
    private TextView tv_confirm;
    /**
     * Stays empty until an upload succeeds, so confirming before then returns an empty store_img.
     */
    private String store_img = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_showroom_info;
    }

    @Override
    protected void initView() {
        iv_back = findViewById(R.id.iv_back);
        iv_store_img = findViewById(R.id.iv_store_img);
        et_store_name = findViewById(R.id.et_store_name);
        et_content = findViewById(R.id.et_content);
        tv_confirm = findViewById(R.id.tv_confirm);
        iv_back.setOnClickListener(this);
        iv_store_img.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_store_img:
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                // ACTION_PICK with the external images URI limits the picker to images; the chosen
                // item's URI arrives in onActivityResult.
                startActivityForResult(intent, STORE_IMG);
                break;
            case R.id.tv_confirm:
                String store_name = et_store_name.getText().toString().trim();
                // The name is trimmed before the check, so whitespace-only input is rejected; the
                // description may be empty.
                if (TextUtils.isEmpty(store_name)) {
                    CommonUtils.showToast("请输入店铺名称");
                    return;
                }
                Intent data = new Intent();
                data.putExtra("store_name", store_name);
                data.putExtra("store_content", et_content.getText().toString().trim());
                data.putExtra("store_img", store_img);
                // RESULT_OK together with the extras store_name, store_content and store_img is
                // what the caller receives.
                setResult(RESULT_OK, data);
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or any other request code is ignored and leaves the previous picture
        // and store_img in place.
        if (requestCode == STORE_IMG && resultCode == Activity.RESULT_OK) {
            String imagePath = getImagePath(this, data.getData());
            if (imagePath == null) {
                CommonUtils.showToast("获取相册图片失败");
                return;
            }
            // The preview is decoded from the local file at full size, whether or not the upload
            // later succeeds.
            iv_store_img.setImageBitmap(BitmapFactory.decodeFile(imagePath));
            File imgFile = new File(imagePath);
            RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), imgFile);
            // Sent as the multipart field "file" under the local file name.
            MultipartBody.Part fileBodyPart = MultipartBody.Part.createFormData("file", imgFile.getName(), fileBody);
            RemoteAPI.uploadImage(fileBodyPart, new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
                @Override
                public void onSuccess(String result) {
                    try {
                        // Each successful upload overwrites store_img, so picking twice keeps the
                        // latest upload's url; a body without imgurl leaves the old value.
                        store_img = new JSONObject(result).getString("imgurl");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFault(String msg) {
                    // The preview already shows the new picture, but store_img still holds the
                    // previous upload's url or is empty.
                    CommonUtils.showToast(msg);
                }

                @Override
                public void onSubscribe(Disposable disposable) {

                }
            }));
        }
    }

    /**
     * 相册返回的图片路径：file://直接取路径，content://查询DATA列
     */
    static String getImagePath(Activity activity, Uri uri) {
        // Returns null for a missing URI, and also when the content query gives no cursor or no
        // first row.
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = activity.getContentResolver().query(uri, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Only the first row's DATA column is read, and the cursor is closed in every case
                // before returning.
                path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }
}
