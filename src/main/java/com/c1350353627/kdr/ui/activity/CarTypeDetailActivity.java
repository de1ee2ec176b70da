/*
 * Shows one car series passed in through the intent: a header with either its thumbnail or its
 * playable video, its price and name, and three tabs whose contents are fragments in one
 * container. Tab changes in the radio group restyle the buttons and call setSelection with the
 * checked button's position. setSelection hides every fragment already created, then adds or shows
 * the one for that position. Each fragment is created once, lazily, with the series' audi_id and
 * brand_id as arguments, and kept in a field; onAttachFragment refills those fields for fragments
 * the manager attaches itself. The video player is paused in onPause and released in onDestroy.
 */
package com.c1350353627.kdr.ui.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.c1350353627.kdr.R;
import com.c1350353627.kdr.model.CarSeries;
import com.c1350353627.kdr.net.RetrofitManager;
import com.c1350353627.kdr.ui.fragment.SeriesCarFragment;
import com.c1350353627.kdr.ui.fragment.SeriesDistributorFragment;
import com.c1350353627.kdr.ui.fragment.SeriesZiXunFragment;
import com.dueeeke.videocontroller.StandardVideoController;
import com.dueeeke.videoplayer.player.VideoView;

//车型详情页面
public class CarTypeDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Series being shown, read from the "carSeries" extra; showInfo and every tab's fragment
     * arguments read it, so it must be non-null before either runs.
     */
    private CarSeries carSeries;

    private ImageView iv_back;
    private TextView tv_title;
    private ImageView image;
    private VideoView videoView;
    private TextView tv_money;
    private TextView tv_name;
    private RadioGroup rg_tab;

    /**
     * Fragment manager used by setSelection; it is assigned in onCreate before the first tab is
     * shown.
     */
    private FragmentManager fm;
    /**
     * Tab fragments, null until first shown or attached; a non-null field means the fragment is
     * already in the container and must be shown rather than added again.
     */
    private SeriesCarFragment seriesCarFragment;
    private SeriesDistributorFragment seriesDistributorFragment;
    private SeriesZiXunFragment seriesZiXunFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_car_type_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before setSelection(0), which begins a transaction on it; that call does not go
        // through the RadioGroup listener, so no button is restyled here.
        fm = getSupportFragmentManager();
        //通知默认选中第一个按钮
        setSelection(0);
    }

    @Override
    protected void getIntentData() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // The key must match the one the caller used; CarTypeListActivity stores the tapped series
        // under "carSeries".
        carSeries = (CarSeries) bundle.getSerializable("carSeries");
    }

    @Override
    protected void initView() {
        iv_back = findViewById(R.id.iv_back);
        tv_title = findViewById(R.id.tv_title);
        image = findViewById(R.id.image);
        videoView = findViewById(R.id.videoView);
        tv_money = findViewById(R.id.tv_money);
        tv_name = findViewById(R.id.tv_name);
        rg_tab = findViewById(R.id.rg_tab);
        // showInfo needs the views found above and carSeries already loaded.
        showInfo();
        rg_tab.setOnCheckedChangeListener(radioGroupListener);
        iv_back.setOnClickListener(this);
    }

    private void showInfo() {
        tv_title.setText(carSeries.getAudi_name());
        // An empty or null video path shows the thumbnail; otherwise the video view is shown and
        // playback starts at once. Only one of the two views is made visible here.
        if (TextUtils.isEmpty(carSeries.getAudi_video())) {
            image.setVisibility(View.VISIBLE);
            // Both media URLs are built the same way: the base URL, then the literal "public",
            // then the stored path.
            Glide.with(this)
                    .load(RetrofitManager.getInstance().getBASE_URL() + "public" + carSeries.getAudi_thumb())
                    .into(image);
        } else {
            videoView.setVisibility(View.VISIBLE);
            videoView.setUrl(RetrofitManager.getInstance().getBASE_URL() + "public" + carSeries.getAudi_video());
            StandardVideoController controller = new StandardVideoController(this);
            controller.addDefaultControlComponent("", false);
            videoView.setVideoController(controller); //设置控制器
            videoView.start();
        }
        // The unit 万 (ten thousand) is appended, so a value of 25.8 reads as 25.8万.
        tv_money.setText(carSeries.getAudi_money_d() + "万");
        tv_name.setText(carSeries.getAudi_name());
    }

    // RadioGroup 的监听器
    private RadioGroup.OnCheckedChangeListener radioGroupListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Every child is cast to RadioButton, so the group must hold only radio buttons; the
            // child index, not checkedId, decides which fragment is shown.
            for (int i = 0; i < rg_tab.getChildCount(); i++) {
                RadioButton rb = (RadioButton) rg_tab.getChildAt(i);
                if (rb.isChecked()) {
                    // The checked button gets the indicator drawable under its text and 14sp text;
                    // all others lose the drawable and drop to 12sp.
                    Drawable drawable = getResources().getDrawable(R.drawable.indicator);
                    // 这一步必须要做,否则不会显示.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    // setCompoundDrawables uses the bounds already on the drawable, which is why
                    // they are set just above.
                    rb.setCompoundDrawables(null, null, null, drawable);
                    rb.setTextSize(14);
                    // Child index i maps to the tab: 0 SeriesCarFragment, 1
                    // SeriesDistributorFragment, 2 SeriesZiXunFragment.
                    setSelection(i);
                } else {
                    // 设置图片为空
                    rb.setCompoundDrawables(null, null, null, null);
                    rb.setTextSize(12);
                }
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener; it closes the screen.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    // 展示碎片
    private void setSelection(int index) {
        // Hiding first leaves at most one tab fragment visible after commit; e.g. opening tab 1
        // for the first time hides the car fragment and adds the distributor fragment in the same
        // transaction.
        FragmentTransaction transaction = fm.beginTransaction();
        hideAllFragments(transaction);
        // An index other than 0, 1 or 2 matches no case, so the commit only hides fragments.
        switch (index) {
            case 0:
                // Created once and afterwards only shown; the new fragment gets the series'
                // audi_id and brand_id as string arguments before it is added.
                if (seriesCarFragment == null) {
                    seriesCarFragment = new SeriesCarFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("audi_id", carSeries.getAudi_id());
                    bundle.putString("brand_id", carSeries.getAudi_brand_id());
                    seriesCarFragment.setArguments(bundle);
                    transaction.add(R.id.fl_container, seriesCarFragment);
                } else {
                    transaction.show(seriesCarFragment);
                }
                break;
            case 1:
                // Same lazy pattern as tab 0, with the same two arguments.
                if (seriesDistributorFragment == null) {
                    seriesDistributorFragment = new SeriesDistributorFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("audi_id", carSeries.getAudi_id());
                    bundle.putString("brand_id", carSeries.getAudi_brand_id());
                    seriesDistributorFragment.setArguments(bundle);
                    transaction.add(R.id.fl_container, seriesDistributorFragment);
                } else {
                    transaction.show(seriesDistributorFragment);
                }
                break;
            case 2:
                if (seriesZiXunFragment == null) {
                    seriesZiXunFragment = new SeriesZiXunFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("audi_id", carSeries.getAudi_id());
                    bundle.putString("brand_id", carSeries.getAudi_brand_id());
                    seriesZiXunFragment.setArguments(bundle);
                    transaction.add(R.id.fl_container, seriesZiXunFragment);
                } else {
                    transaction.show(seriesZiXunFragment);
                }
                break;
        }
        // commit schedules the transaction on the main thread rather than running it at once.
        transaction.commit();// 提交
    }

    // 隐藏所有的碎片
    private void hideAllFragments(FragmentTransaction transaction) {
        // Only fragments already created are hidden; null fields are skipped.
        if (seriesCarFragment != null) {
            transaction.hide(seriesCarFragment);
        }
        if (seriesDistributorFragment != null) {
            transaction.hide(seriesDistributorFragment);
        }
        if (seriesZiXunFragment != null) {
            transaction.hide(seriesZiXunFragment);
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // 将activity中每个fragment的引用都初始化
        if (null == seriesCarFragment && fragment instanceof SeriesCarFragment) {
            seriesCarFragment = (SeriesCarFragment) fragment;
        } else if (null == seriesDistributorFragment && fragment instanceof SeriesDistributorFragment) {
            seriesDistributorFragment = (SeriesDistributorFragment) fragment;
        } else if (null == seriesZiXunFragment && fragment instanceof SeriesZiXunFragment) {
            seriesZiXunFragment = (SeriesZiXunFragment) fragment;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // videoView is only set in initView, hence the null check; pausing stops playback while
        // the screen is not in front.
        if (null != videoView) {
            videoView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player together with the activity.
        if (null != videoView) {
            videoView.release();
        }
    }
}
