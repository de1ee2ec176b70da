/*
 * Screen for posting a text entry with images. The user picks up to ten images into a four-column
 * grid, enters text, and taps publish; each image is then uploaded one after another, and the
 * returned image URLs are joined with commas and sent with the text through
 * RemoteAPI.signDtakeCar. The grid adapter is the single store of the selection: the picker reads
 * it as its preselection and, through MyResultCallback, replaces it. Publishing needs non-empty
 * text and at least one image, and the screen closes only when the server answers with status 1.
 */
package com.c1350353627.kdr.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.c1350353627.kdr.R;
import com.c1350353627.kdr.helps.UserHelp;
import com.c1350353627.kdr.net.OnSuccessAndFaultListener;
import com.c1350353627.kdr.net.OnSuccessAndFaultObserver;
import com.c1350353627.kdr.net.RemoteAPI;
import com.c1350353627.kdr.net.RetrofitManager;
import com.c1350353627.kdr.ui.adapter.GridImageAdapter;
import com.c1350353627.kdr.utils.CommonUtils;
import com.c1350353627.kdr.utils.DensityUtil;
import com.c1350353627.kdr.utils.GlideEngine;
import com.c1350353627.kdr.widgets.FullyGridLayoutManager;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnItemClickListener;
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

public class AddDynamicActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;

    private RecyclerView rv_img;

    private EditText et_name;

    private TextView  tv_publish;

    private GridImageAdapter imgAdapter;

    /**
     * Opens the image picker in multi-select mode with compression on. Passing the adapter's
     * current list as selectionData makes the picker start with those images ticked, and its
     * result replaces the adapter's list rather than adding to it, so the ten-image cap covers the
     * whole selection.
     */
    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            PictureSelector.create(AddDynamicActivity.this)
                    .openGallery(PictureMimeType.ofImage())
                    .imageEngine(GlideEngine.createGlideEngine())
                    .theme(R.style.picture_white_style)
                    .maxSelectNum(10)
                    .selectionMode(PictureConfig.MULTIPLE)
                    .isCompress(true)
                    .selectionData(imgAdapter.getData())
                    .forResult(new MyResultCallback(imgAdapter));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        iv_back = findViewById(R.id.iv_back);
        rv_img = findViewById(R.id.rv_img);
        et_name = findViewById(R.id.et_name);
        tv_publish = findViewById(R.id.tv_publish);

        FullyGridLayoutManager manager = new FullyGridLayoutManager(AddDynamicActivity.this, 4, GridLayoutManager.VERTICAL, false);
        rv_img.setLayoutManager(manager);
        // The 7dp spacing is converted to pixels for the current screen density; the span count
        // given here must match the 4 given to the layout manager.
        rv_img.addItemDecoration(new GridSpacingItemDecoration(4, DensityUtil.dip2px(AddDynamicActivity.this, 7), false));

        imgAdapter = new GridImageAdapter(AddDynamicActivity.this, onAddPicClickListener);
        rv_img.setAdapter(imgAdapter);

        imgAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Tapping an image opens a full-screen preview of the whole current selection,
                // starting at the tapped position.
                List<LocalMedia> selectList = imgAdapter.getData();
                PictureSelector.create(AddDynamicActivity.this).themeStyle(R.style.picture_white_style).imageEngine(GlideEngine.createGlideEngine()).openExternalPreview(position, selectList);
            }
        });

        iv_back.setOnClickListener(this);
        tv_publish.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_publish:
                // The text is trimmed first, so input made only of spaces counts as empty.
                String name = et_name.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    CommonUtils.showToast("请输入动态");
                    return;
                }
                publish(name);
                break;
        }
    }

    private void publish(String name) {
        List<LocalMedia> selectList = imgAdapter.getData();
        if (selectList.size() > 0) {
            uploadImage(selectList, name);
        } else {
            CommonUtils.showToast("请添加图片");
        }
    }

    /**
     * Builds one upload Observable per image, each mapping the server's JSON reply to its "imgurl"
     * field. Concat runs them one at a time in list order, so the URL list keeps the same order as
     * the images. toList yields a single result only when every upload succeeds; the first failure
     * (network error, bad JSON or a missing "imgurl") ends the chain in onError, and no later
     * image is sent.
     */
    public void uploadImage(List<LocalMedia> data, String name) {
        List<Observable<String>> observableList = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            String imagePath = null;
            LocalMedia media = data.get(i);
            // A compressed copy is uploaded when the picker made one, otherwise the original path.
            if (media.isCompressed()) {// 判断是否压缩了
                imagePath = media.getCompressPath();
            } else {
                imagePath = media.getPath();
            }
            if (PictureMimeType.isContent(imagePath)) {
                imagePath = CommonUtils.uriToPath(AddDynamicActivity.this, imagePath);
            }
            File file = new File(imagePath);
            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            // Each part goes under the form field name "file" and carries the file's own name.
            MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
            Observable<String> observable = RetrofitManager.getInstance().getHttpService().uploadImage(body).map(new Function<ResponseBody, String>() {
                @Override
                public String apply(ResponseBody responseBody) throws Exception {
                    String json = responseBody.string();
                    JSONObject object = new JSONObject(json);
                    return object.getString("imgurl");
                }
            });
            observableList.add(observable);
        }
        // The work is subscribed on the io scheduler and its result is delivered on the main
        // thread, because onSuccess and onError touch the UI.
        Observable.concat(observableList).toList().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(List<String> value) {
                        // The picker's cache files are cleared only after every upload has
                        // completed, so no file is removed while it is still being sent.
                        PictureFileUtils.deleteAllCacheDirFile(AddDynamicActivity.this);
                        signDtakeCar(value, name);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the user is told and stays on the screen with the selection
                        // intact.
                        e.printStackTrace();
                        CommonUtils.showToast("图片上传失败");
                    }
                });
    }

    /**
     * Joins the URLs in order with commas and no trailing separator: [a, b, c] gives "a,b,c" and
     * [a] gives "a", while a null or empty list leaves img as "". Only a status 1 reply shows the
     * success toast and closes the screen. Other statuses, or a reply that is not valid JSON,
     * leave the screen open without a message, and a transport failure shows the error text.
     */
    private void signDtakeCar(List<String> images, String content) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", UserHelp.getInstance().getUser_id());
        String img = "";
        if (images != null && images.size() > 0) {
            for (int i = 0; i < images.size(); i++) {
                if (i == 0) {
                    img = img + images.get(i);
                } else {
                    img = img + "," + images.get(i);
                }
            }
        }
        RemoteAPI.signDtakeCar(UserHelp.getInstance().getUser_id(), UserHelp.getInstance().getRoleId(), img, content, new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    int status = object.getInt("status");
                    if (status == 1) {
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
        }));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_dynamic;
    }

    /**
     * Being static, this callback holds no reference to the activity, and it holds only a weak one
     * to the adapter. If the adapter has already been collected, the result is dropped; otherwise
     * it replaces the adapter's data and the whole grid is redrawn.
     */
    private static class MyResultCallback implements OnResultCallbackListener<LocalMedia> {
        private WeakReference<GridImageAdapter> mAdapterWeakReference;

        public MyResultCallback(GridImageAdapter adapter) {
            super();
            this.mAdapterWeakReference = new WeakReference<>(adapter);
        }

        @Override
        public void onResult(List<LocalMedia> result) {
            if (mAdapterWeakReference.get() != null) {
                mAdapterWeakReference.get().setList(result);
                mAdapterWeakReference.get().notifyDataSetChanged();
            }
        }

        /**
         * Cancelling the picker leaves the current selection unchanged.
         */
        @Override
        public void onCancel() { }
    }
}
