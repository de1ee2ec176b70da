/*
 * Shows the profile screen. On open it loads the user from the server, caches the result in
 * UserHelp and fills the avatar, nickname and phone views. Tapping the avatar row opens a
 * single-image gallery picker. The chosen file is uploaded as multipart, and the returned path is
 * turned into a full URL and bound to the account. Each request reports faults as a toast, while a
 * status other than 1 is ignored without a message.
 */
package com.c1350353627.kdr.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.c1350353627.kdr.R;
import com.c1350353627.kdr.helps.UserHelp;
import com.c1350353627.kdr.model.User;
import com.c1350353627.kdr.net.OnSuccessAndFaultListener;
import com.c1350353627.kdr.net.OnSuccessAndFaultObserver;
import com.c1350353627.kdr.net.RemoteAPI;
import com.c1350353627.kdr.net.RetrofitManager;
import com.c1350353627.kdr.utils.CommonUtils;
import com.c1350353627.kdr.utils.GlideEngine;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人资料：头像、昵称、手机号；点击头像从相册选图，上传后绑定为新头像
 */
public class AccountInfoActivity extends BaseActivity implements View.OnClickListener {

    private CircleImageView iv_head;
    private TextView tv_nickname;
    private TextView tv_phone;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_info;
    }

    @Override
    protected void initView() {
        ImageView iv_back = findViewById(R.id.iv_back);
        iv_head = findViewById(R.id.iv_head);
        tv_nickname = findViewById(R.id.tv_nickname);
        tv_phone = findViewById(R.id.tv_phone);

        iv_back.setOnClickListener(this);
        findViewById(R.id.layout_head).setOnClickListener(this);
        // Loads the data once the views are bound, because the callbacks write straight into these
        // fields.
        initData();
    }

    @Override
    protected void initData() {
        // The server answers with status 1 and the user as a JSON string under "message".
        RemoteAPI.getUser(UserHelp.getInstance().getUser_id(), new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Any other status leaves the views empty and shows no message.
                    if (jsonObject.getInt("status") == 1) {
                        User user = new Gson().fromJson(jsonObject.getString("message"), User.class);
                        // Refills the in-memory user, which may be null after a restart because
                        // UserHelp does not persist it.
                        UserHelp.getInstance().setUser(user);
                        // Glide is tied to this activity, so the load is dropped if the screen is
                        // destroyed.
                        Glide.with(AccountInfoActivity.this).load(user.getUser_facepic()).into(iv_head);
                        tv_nickname.setText(user.getUser_nickname());
                        tv_phone.setText(user.getUser_phone());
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.layout_head:
                // Single selection with compression, so the result holds one image and may have a
                // compressed copy.
                PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage())
                        .imageEngine(GlideEngine.createGlideEngine())
                        .selectionMode(PictureConfig.SINGLE)
                        .isCompress(true)
                        .forResult(new OnResultCallbackListener<LocalMedia>() {
                            @Override
                            public void onResult(List<LocalMedia> result) {
                                // SINGLE mode means only index 0 is read.
                                LocalMedia media = result.get(0);
                                // Uploads the compressed file when there is one, to send fewer
                                // bytes.
                                String path = media.isCompressed() ? media.getCompressPath() : media.getPath();
                                if (PictureMimeType.isContent(path)) {
                                    path = CommonUtils.uriToPath(AccountInfoActivity.this, path);
                                }
                                uploadImage(new File(path));
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                break;
        }
    }

    private void uploadImage(File file) {
        // The file is streamed as the request body; the form field is named "file", and the
        // original file name is kept.
        RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), fileBody);
        RemoteAPI.uploadImage(part, new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // For example, an imgurl of "/a/b.jpg" is bound as BASE_URL +
                    // "public/uploads/a/b.jpg".
                    if (jsonObject.getInt("status") == 1) {
                        // 头像在个人中心按原样加载，所以绑定完整地址
                        bindAvatar(RetrofitManager.getInstance().getBASE_URL() + "public/uploads" + jsonObject.getString("imgurl"));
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
     * Sends the full avatar URL with the stored user id. Only on success does it update the cached
     * user and the view.
     */
    private void bindAvatar(final String facepic) {
        RemoteAPI.bindAvatar(facepic, UserHelp.getInstance().getUser_id(), new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("status") == 1) {
                        // The cached user can be null after a restart, and then only the view is
                        // updated.
                        if (UserHelp.getInstance().getUser() != null) {
                            UserHelp.getInstance().getUser().setUser_facepic(facepic);
                        }
                        // Loads the new URL directly instead of refetching the profile.
                        Glide.with(AccountInfoActivity.this).load(facepic).into(iv_head);
                        CommonUtils.showToast("头像修改成功");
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
}
