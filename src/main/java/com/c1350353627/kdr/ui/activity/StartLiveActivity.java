/*
 * Prepares a live broadcast: the user enters a title, may pick a cover image, and starts the
 * stream for the live_id passed in. The cover is chosen with PictureSelector and kept only as a
 * local file path in coverPath. Nothing is uploaded until openLive, which sends the title and id,
 * plus the cover as a multipart part when one was picked. A reply with code 0 opens the live
 * screen for the same live_id and closes this one; any other code shows the server message.
 */
package com.c1350353627.kdr.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.c1350353627.kdr.R;
import com.c1350353627.kdr.net.RetrofitManager;
import com.c1350353627.kdr.utils.CommonUtils;
import com.c1350353627.kdr.utils.GlideEngine;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开播前的设置：填写直播标题、可选封面，开播成功后进入直播界面
 */
public class StartLiveActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private ImageView iv_cover;
    private EditText et_title;
    private TextView tv_start;
    private String live_id;
    /**
     * Null until a cover is chosen; openLive uses that null to pick the request without a file
     * part. A later pick replaces the earlier path.
     */
    private String coverPath;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_start_live;
    }

    @Override
    protected void getIntentData() {
        // Requires the launching intent to carry extras, since getExtras() is dereferenced
        // directly.
        live_id = getIntent().getExtras().getString("live_id");
    }

    @Override
    protected void initView() {
        iv_back = findViewById(R.id.iv_back);
        iv_cover = findViewById(R.id.iv_cover);
        et_title = findViewById(R.id.et_title);
        tv_start = findViewById(R.id.tv_start);
        iv_back.setOnClickListener(this);
        iv_cover.setOnClickListener(this);
        tv_start.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_cover:
                // Single-image gallery pick with compression enabled; the chosen file becomes the
                // cover.
                PictureSelector.create(StartLiveActivity.this)
                        .openGallery(PictureMimeType.ofImage())
                        .imageEngine(GlideEngine.createGlideEngine())
                        .theme(R.style.picture_default_style)
                        .selectionMode(PictureConfig.SINGLE)
                        .isCompress(true)
                        .forResult(new OnResultCallbackListener<LocalMedia>() {
                            @Override
                            public void onResult(List<LocalMedia> result) {
                                // Selection mode is SINGLE, so the first entry is the chosen
                                // image.
                                LocalMedia media = result.get(0);
                                coverPath = media.isCompressed() ? media.getCompressPath() : media.getPath();
                                if (PictureMimeType.isContent(coverPath)) {
                                    coverPath = CommonUtils.uriToPath(StartLiveActivity.this, coverPath);
                                }
                                Glide.with(StartLiveActivity.this).load(new File(coverPath)).into(iv_cover);
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                break;
            case R.id.tv_start:
                String title = et_title.getText().toString().trim();
                // The title is trimmed first, so a blank title never reaches openLive; the cover
                // stays optional.
                if (TextUtils.isEmpty(title)) {
                    CommonUtils.showToast("请输入直播标题");
                    return;
                }
                openLive(title);
                break;
        }
    }

    private void openLive(String title) {
        String url = "http://live.example/mobilelive/openLive";
        Observable<ResponseBody> observable;
        // Uses one of two openLive overloads on the HTTP service: without the cover, or with it as
        // the multipart field "file".
        if (coverPath == null) {
            observable = RetrofitManager.getInstance().getHttpService().openLive(url, live_id, title);
        } else {
            File file = new File(coverPath);
            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
            observable = RetrofitManager.getInstance().getHttpService().openLive(url, live_id, title, body);
        }
        // onError and onComplete are empty, so a failed request leaves the screen unchanged and
        // shows no message.
        RetrofitManager.getInstance().toSubscribe(observable, new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    // string() consumes the body once; the text is logged and then parsed.
                    String json = responseBody.string();
                    Log.e("body", json);
                    JSONObject object = new JSONObject(json);
                    // This endpoint signals success with code 0, unlike the status 1 check used by
                    // the list screens in this package.
                    if (object.getInt("code") == 0) {
                        Bundle bundle = new Bundle();
                        bundle.putString("live_id", live_id);
                        startActivity(LiveActivity.class, bundle);
                        // Finishing after starting LiveActivity means Back from the live screen
                        // skips this setup screen.
                        finish();
                    } else {
                        CommonUtils.showToast(object.getString("message"));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }
}
