/*
 * Shows the detail of one video item whose id arrives in the Intent: it plays the video and offers
 * links to a product page, a customer chat, a download and a like. initData asks the server for
 * the item; on a status of 1 the "message" JSON is parsed by Gson into ziXun, and showInfo fills
 * the views from it. Every tap goes through one onClick that switches on the view id, and the
 * product, download and like actions all read ziXun. A download streams the response body into a
 * file under FileConstants.VIDEO_PATH and then asks the media scanner to index it. A successful
 * like raises the count held in ziXun instead of reloading it.
 */
package com.c1350353627.kdr.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.c1350353627.kdr.R;
import com.c1350353627.kdr.constants.FileConstants;
import com.c1350353627.kdr.helps.UserHelp;
import com.c1350353627.kdr.model.ZiXun;
import com.c1350353627.kdr.net.OnSuccessAndFaultListener;
import com.c1350353627.kdr.net.OnSuccessAndFaultObserver;
import com.c1350353627.kdr.net.RemoteAPI;
import com.c1350353627.kdr.net.RetrofitManager;
import com.c1350353627.kdr.utils.CommonUtils;
import com.c1350353627.kdr.widgets.ToastDialog;
import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 资讯详情
 */
public class ZiXunDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Taken from the "id" extra; getStringExtra gives null when the extra is absent, and that null
     * is sent with the request unchanged.
     */
    private String id;
    private ImageView iv_back;
    private VideoView videoView;
    private ImageView iv_play;
    private ImageView image;
    private LinearLayout layout_detail;
    private LinearLayout layout_kefu;
    private LinearLayout layout_download;
    private LinearLayout layout_zan;
    private TextView tv_zan_num;

    /**
     * Stays null until the detail request succeeds with status 1; showInfo, onClick and
     * videocarThumbsup all read it.
     */
    private ZiXun ziXun;
    /**
     * Kept so onDestroy can cancel a detail request that is still running.
     */
    private Disposable detailDisposable;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_zi_xun_detail;
    }

    @Override
    protected void getIntentData() {
        id = getIntent().getStringExtra("id");
    }

    @Override
    protected void initView() {
        iv_back = findViewById(R.id.iv_back);
        videoView = findViewById(R.id.videoView);
        iv_play = findViewById(R.id.iv_play);
        image = findViewById(R.id.image);
        layout_detail = findViewById(R.id.layout_detail);
        layout_kefu = findViewById(R.id.layout_kefu);
        layout_download = findViewById(R.id.layout_download);
        layout_zan = findViewById(R.id.layout_zan);
        tv_zan_num = findViewById(R.id.tv_zan_num);

        // All seven controls share this activity as their listener; onClick tells them apart by
        // view id.
        iv_back.setOnClickListener(this);
        iv_play.setOnClickListener(this);
        videoView.setOnClickListener(this);
        layout_detail.setOnClickListener(this);
        layout_kefu.setOnClickListener(this);
        layout_download.setOnClickListener(this);
        layout_zan.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    @Override
    protected void initData() {
        // The detail request runs asynchronously, so ziXun stays null until it succeeds. Taps on
        // the detail, download or like controls before then do nothing. The request is disposed
        // in onDestroy.
        RemoteAPI.getVideocarDetail(id, new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {

            @Override
            public void onSubscribe(Disposable disposable) {
                // Saved on subscribe, before any result arrives, so the request can be cancelled
                // even while it is still in flight.
                detailDisposable = disposable;
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only status 1 fills the screen; any other status, a JSON error or onFault
                    // leaves ziXun null and the views empty, with no message to the user.
                    if (jsonObject.getInt("status") == 1) {
                        String message = jsonObject.getString("message");
                        Gson gson = new Gson();
                        // The "message" value is read as a string and then handed to Gson to build
                        // the ZiXun.
                        ziXun = gson.fromJson(message, ZiXun.class);
                        showInfo();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFault(String errorMsg) {

            }
        }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers an activity that is destroyed before the request has subscribed.
        if (detailDisposable != null) detailDisposable.dispose();
    }

    private void showInfo() {
        // The video URL is the base URL plus "public/uploads" plus videocar_url, e.g.
        // "<base>public/uploads/v/a.mp4"; download builds the same URL, so both must change
        // together.
        videoView.setVideoPath(RetrofitManager.getInstance().getBASE_URL() + "public/uploads" + ziXun.getVideocar_url());
        videoView.requestFocus();
        // Moves the position to 1 ms so the player is placed at the start before the user taps
        // play.
        videoView.seekTo(1);
        // A goods_id of "0" hides the product panel; INVISIBLE still keeps its space in the
        // layout.
        if (ziXun.getGoods_id().equals("0")) {
            layout_detail.setVisibility(View.INVISIBLE);
        } else {
            layout_detail.setVisibility(View.VISIBLE);
            // The product image uses the "public" prefix without "/uploads", unlike the video
            // path.
            Glide.with(this).load(RetrofitManager.getInstance().getBASE_URL() + "public" + ziXun.getImages()).into(image);
        }
        // The like label is the "赞" prefix followed by the count, and the like handler rebuilds it
        // the same way.
        tv_zan_num.setText("赞" + ziXun.getVideocar_up());
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_play:
                // Play and pause form a toggle: the play button hides itself and starts the video,
                // and tapping the video pauses it and shows the button again.
                iv_play.setVisibility(View.GONE);
                videoView.start();
                break;
            case R.id.videoView:
                iv_play.setVisibility(View.VISIBLE);
                videoView.pause();
                break;
            case R.id.layout_detail: {
                // Tapping before the detail has loaded does nothing, because ziXun is still null.
                if (ziXun == null) break;
                Intent intent = new Intent(this, ProductDetailActivity.class);
                intent.putExtra("goods_id", ziXun.getGoods_id());
                startActivity(intent);
                break;
            }
            case R.id.layout_kefu:
                // Chat is open only to logged-in users; anyone else is sent to the login screen
                // instead.
                if (UserHelp.getInstance().isLogin()) {
                    Intent intent = new Intent(this, ChatActivity.class);
                    // The chat partner is the fixed userID literal, not a value taken from ziXun.
                    intent.putExtra("userID", "CARSHOP_U_1");
                    startActivity(intent);
                }else {
                    startActivity(LoginActivity.class);
                }
                break;
            case R.id.layout_download: {
                if (ziXun == null) break;
                // The dialog is dismissed by download on error, or by writeFile2Disk when writing
                // ends.
                ToastDialog toastDialog = new ToastDialog(this);
                toastDialog.setMsg("下载中");
                toastDialog.show();
                String url = RetrofitManager.getInstance().getBASE_URL() + "public/uploads" + ziXun.getVideocar_url();
                download(url, toastDialog);
                break;
            }
            case R.id.layout_zan: {
                if (ziXun == null) break;
                videocarThumbsup();
                break;
            }
        }
    }

    /**
     * Requests the URL as a ResponseBody through getPDF and hands the body to writeFile2Disk; a
     * failed request closes the dialog and shows a failure toast.
     */
    private void download(String url, ToastDialog toastDialog) {
        Observable<ResponseBody> observable = RetrofitManager.getInstance().getHttpService().getPDF(url);
        RetrofitManager.getInstance().toSubscribe(observable, new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResponseBody responseBody) {
                File file = new File(FileConstants.VIDEO_PATH);
                // mkdirs also creates any missing parent folders of the video directory.
                if (!file.exists()) {
                    file.mkdirs();
                }
                // The file is named after the last URL segment, e.g. ".../uploads/v/a.mp4" gives
                // "a.mp4"; a file already there with that name is overwritten.
                String fileName = url.substring(url.lastIndexOf("/") + 1);
                File videoFile = new File(FileConstants.VIDEO_PATH + "/" + fileName);
                writeFile2Disk(responseBody, videoFile, toastDialog);
            }

            @Override
            public void onError(Throwable e) {
                toastDialog.dismiss();
                CommonUtils.showToast("下载失败");
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Copies the body to the file in 1024-byte chunks; the success toast and scan request come
     * only after the loop ends normally.
     */
    private void writeFile2Disk(ResponseBody body, File file, ToastDialog toastDialog) {
        long currentLength = 0;
        OutputStream os = null;
        InputStream is = body.byteStream();
        long totalLength = body.contentLength();
        try {
            os = new FileOutputStream(file);
            int len;
            byte[] buff = new byte[1024];
            while ((len = is.read(buff)) != -1) {
                os.write(buff, 0, len);
                currentLength += len;
                int progress = (int) (100 * currentLength / totalLength);
            }
            toastDialog.dismiss();
            CommonUtils.showToast("下载成功");
            // Asks the media scanner to index the new file so other media apps can find it.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // This dismiss in finally also closes the dialog when an IOException ends the copy,
            // and in that case no toast is shown.
            toastDialog.dismiss();
        }
    }

    /**
     * Sends a like for videocar_id; on status 1 the local count goes up by one, e.g. 12 becomes
     * 13, and the label is redrawn, but the server's count is never read back.
     */
    private void videocarThumbsup() {
        RemoteAPI.videocarThumbsup(ziXun.getVideocar_id(), new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onSuccess(String result) {
                try{
                    JSONObject jsonObject = new JSONObject(result);
                    int status = jsonObject.getInt("status");
                    if(status==1){
                        ziXun.setVideocar_up(ziXun.getVideocar_up()+1);
                        tv_zan_num.setText("赞"+ziXun.getVideocar_up());
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFault(String errorMsg) {
                // Server or network faults are shown to the user as a toast with the error text.
                CommonUtils.showToast(errorMsg);
            }
        }));
    }
}
