/*
 * Polls the live status of the user passed in as "user_id" and moves to the watch screen once the
 * show starts. Polling starts in onResume and is cancelled in onPause. Each poll either fetches
 * the live room or posts checkLive again on the handler 5 seconds later. getLive records live_id
 * and liveStatus. getLiveroom then reads them to build its request and to choose between opening
 * WatchLiveActivity and filling the cover, name and title views.
 */
package com.c1350353627.kdr.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.c1350353627.kdr.R;
import com.c1350353627.kdr.model.Liveroom;
import com.c1350353627.kdr.net.RetrofitManager;
import com.c1350353627.kdr.utils.CommonUtils;
import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主播还未开播时的等待页：每5秒查询一次直播状态，开播后进入直播间
 */
public class WaitLiveActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private ImageView iv_cover;
    private TextView tv_name;
    private TextView tv_title;
    private String user_id;
    private String live_id;
    /**
     * Stays -1 until a poll reports a status; both the reschedule check in getLive and the branch
     * in getLiveroom read it.
     */
    private int liveStatus = -1;
    /**
     * Null until the first successful room fetch; while it stays null, every poll that lists the
     * show fetches the room again.
     */
    private Liveroom liveroom;
    /**
     * A Handler built with no arguments binds to the looper of the creating thread, here the main
     * thread that constructs the activity, so checkLive runs there.
     */
    private Handler handler = new Handler();
    private Runnable checkLive = new Runnable() {
        @Override
        public void run() {
            getLive();
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wait_live;
    }

    @Override
    protected void getIntentData() {
        user_id = getIntent().getStringExtra("user_id");
    }

    @Override
    protected void initView() {
        iv_back = findViewById(R.id.iv_back);
        iv_cover = findViewById(R.id.iv_cover);
        tv_name = findViewById(R.id.tv_name);
        tv_title = findViewById(R.id.tv_title);
        iv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the screen polls at once instead of waiting out the 5 second delay.
        getLive();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dropping the pending check stops polling while the screen is hidden; onResume starts it
        // again.
        handler.removeCallbacks(checkLive);
    }

    /**
     * 获取直播状态：开播则进入直播间，未开播则显示直播间并稍后再查
     */
    private void getLive() {
        Observable<ResponseBody> observable = RetrofitManager.getInstance().getHttpService().getLive(user_id);
        RetrofitManager.getInstance().toSubscribe(observable, new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    String string = responseBody.string();
                    Log.e("body", string);
                    JSONObject jsonObject = new JSONObject(string);
                    if (jsonObject.getInt("status") == 1) {
                        JSONObject live = jsonObject.getJSONObject("message");
                        if (live.getInt("live_status") == 1) {
                            live_id = live.getString("live_id");
                            liveStatus = live.getInt("liveStatus");
                            // A banned room (2) shows a toast and returns before the reschedule
                            // below, so no further check is posted.
                            if (liveStatus == 2) {
                                CommonUtils.showToast("该展厅直播被封禁");
                                return;
                            }
                            // Example: the first poll gives live_status 1 and liveStatus 0 with
                            // liveroom null, so the room is fetched to show its info and a recheck
                            // is posted. The next poll, still 0, skips the fetch because liveroom
                            // is set. A poll with liveStatus 1 fetches again, and getLiveroom
                            // opens the watch screen.
                            if (liveStatus == 1 || liveroom == null) {
                                getLiveroom();
                            }
                        }
                    }
                    // Also reached when status or live_status is not 1, and then liveStatus keeps
                    // the value from the last poll that set it. Removing before posting keeps at
                    // most one check queued.
                    if (liveStatus != 1) {
                        handler.removeCallbacks(checkLive);
                        handler.postDelayed(checkLive, 5000);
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

    /**
     * 获取直播间：开播则带着直播间进入观看界面，否则显示直播间信息
     */
    private void getLiveroom() {
        // The live_id from the last getLive goes straight into the path of a full URL passed to
        // getOneLiveroom.
        Observable<ResponseBody> observable = RetrofitManager.getInstance().getHttpService().getOneLiveroom("http://liveapi.example/audience/liveroom/" + live_id);
        RetrofitManager.getInstance().toSubscribe(observable, new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    String string = responseBody.string();
                    Log.e("body", string);
                    JSONObject jsonObject = new JSONObject(string);
                    if (jsonObject.getInt("code") == 0) {
                        // The "data" field is read as a JSON string and mapped onto Liveroom by
                        // Gson.
                        liveroom = new Gson().fromJson(jsonObject.getString("data"), Liveroom.class);
                        if (liveStatus == 1) {
                            Intent intent = new Intent(WaitLiveActivity.this, WatchLiveActivity.class);
                            // Intent.putExtra takes an object only as Parcelable or Serializable,
                            // so Liveroom must be one of those for this call to compile.
                            intent.putExtra("liveroom", liveroom);
                            startActivity(intent);
                            // Finishing removes the wait screen from the back stack, so going back
                            // from the watch screen does not return here.
                            finish();
                        } else {
                            tv_name.setText(liveroom.getName());
                            tv_title.setText(liveroom.getLiveTitle());
                            // The cover path is appended to the media host with no separator
                            // added.
                            Glide.with(WaitLiveActivity.this).load("http://media.example" + liveroom.getLiveCover()).into(iv_cover);
                        }
                    } else {
                        CommonUtils.showToast(jsonObject.getString("message"));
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
