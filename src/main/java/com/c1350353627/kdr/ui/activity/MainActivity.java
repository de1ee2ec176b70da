/*
 * Hosts a five-tab bottom bar whose tabs swap fragments inside one container, and asks for
 * privacy-policy consent until the user agrees. onCreate stores the FragmentManager and opens tab
 * 0. Each tab click then restyles the bar in onClick and calls setSelection, which hides every
 * existing fragment and either adds the chosen one on first use or shows it again later. The five
 * fragment fields are the shared state: setSelection fills them lazily, and onAttachFragment fills
 * them for fragments the manager attaches on its own. A back press only exits when it follows an
 * earlier one within three seconds.
 */
package com.c1350353627.kdr.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.c1350353627.kdr.R;
import com.c1350353627.kdr.ui.fragment.BrandFragment;
import com.c1350353627.kdr.ui.fragment.HomeFragment;
import com.c1350353627.kdr.ui.fragment.MineFragment;
import com.c1350353627.kdr.ui.fragment.NewsFragment;
import com.c1350353627.kdr.ui.fragment.ZiXunFragment;
import com.c1350353627.kdr.ui.dialog.PrivacyPolicyDialog;
import com.c1350353627.kdr.utils.SharedPreferenceUtils;
import com.c1350353627.kdr.utils.UpdateManager;
import com.jaeger.library.StatusBarUtil;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Each fragment field stays null until its tab is first opened or the manager attaches a
     * matching fragment; setSelection relies on null meaning the fragment has not been added yet,
     * to choose between add and show.
     */
    private HomeFragment homeFragment;
    private BrandFragment brandFragment;
    private ZiXunFragment ziXunFragment;
    private NewsFragment newsFragment;
    private MineFragment mineFragment;
    private FragmentManager fm;
    /**
     * Time in milliseconds of the last back press that showed the exit toast; starting at 0 makes
     * the first press always show the toast.
     */
    private long currentTime = 0;

    public LinearLayout layout_tab1;
    public LinearLayout layout_tab2;
    public LinearLayout layout_tab3;
    public LinearLayout layout_tab4;
    public LinearLayout layout_tab5;
    private ImageView iv_tab1;
    private ImageView iv_tab2;
    private ImageView iv_tab3;
    private ImageView iv_tab4;
    private ImageView iv_tab5;
    /**
     * Badge view toggled by showNewMsg and hideNewMsg.
     */
    private ImageView iv_new;
    private TextView tv_tab1;
    private TextView tv_tab2;
    private TextView tv_tab3;
    private TextView tv_tab4;
    private TextView tv_tab5;
    /**
     * View behind the status bar, recoloured per tab in onClick.
     */
    private View statusbar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void setStatusBar() {
        // Makes the status bar transparent and switches it to light mode so its icons are drawn
        // dark and stay readable on the light statusbar view.
        StatusBarUtil.setTransparentForImageView(this, null);
        StatusBarUtil.setLightMode(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // fm must be set before setSelection, which begins its transaction on it; swapping these
        // two lines would throw a NullPointerException.
        fm = getSupportFragmentManager();
        // Only the fragment is switched here; the tab icons and text colours are not touched, so
        // the bar's initial look comes from the layout.
        setSelection(0);

        // The version check runs on every creation of this activity, before and independent of the
        // consent dialog below.
        UpdateManager updateManager = new UpdateManager(MainActivity.this);
        updateManager.checkVersion();

        // 首次启动征求隐私政策同意：同意后记住，不同意则退出
        if (!(Boolean) SharedPreferenceUtils.get(this, "agree_policy", false)) {
            PrivacyPolicyDialog policyDialog = new PrivacyPolicyDialog(this);
            // Not cancelable, so back or an outside tap cannot dismiss it; only the two buttons
            // end the dialog.
            policyDialog.setCancelable(false);
            policyDialog.setOnClickListener(new PrivacyPolicyDialog.OnClickListener() {
                @Override
                public void onDisagree() {
                    // Declining closes the activity without storing anything, so the dialog
                    // appears again on the next launch.
                    finish();
                }

                @Override
                public void onAgree() {
                    // Storing true makes the check above skip the dialog on later launches.
                    SharedPreferenceUtils.put(MainActivity.this, "agree_policy", true);
                }
            });
            policyDialog.show();
        }
    }

    @Override
    protected void initView() {
        statusbar = findViewById(R.id.statusbar);
        layout_tab1 = findViewById(R.id.layout_tab1);
        layout_tab2 = findViewById(R.id.layout_tab2);
        layout_tab3 = findViewById(R.id.layout_tab3);
        layout_tab4 = findViewById(R.id.layout_tab4);
        layout_tab5 = findViewById(R.id.layout_tab5);
        iv_tab1 = findViewById(R.id.iv_tab1);
        iv_tab2 = findViewById(R.id.iv_tab2);
        iv_tab3 = findViewById(R.id.iv_tab3);
        iv_tab4 = findViewById(R.id.iv_tab4);
        iv_tab5 = findViewById(R.id.iv_tab5);
        tv_tab1 = findViewById(R.id.tv_tab1);
        tv_tab2 = findViewById(R.id.tv_tab2);
        tv_tab3 = findViewById(R.id.tv_tab3);
        tv_tab4 = findViewById(R.id.tv_tab4);
        tv_tab5 = findViewById(R.id.tv_tab5);
        iv_new = findViewById(R.id.iv_new);

        // All five tabs share this activity as listener; onClick tells them apart by view id.
        layout_tab1.setOnClickListener(this);
        layout_tab2.setOnClickListener(this);
        layout_tab3.setOnClickListener(this);
        layout_tab4.setOnClickListener(this);
        layout_tab5.setOnClickListener(this);
    }

    /**
     * GONE in hideNewMsg also frees the badge's layout space, unlike INVISIBLE.
     */
    public void showNewMsg(){
        iv_new.setVisibility(View.VISIBLE);
    }

    public void hideNewMsg(){
        iv_new.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Every tab is first reset to its inactive icon and grey text, so only the one chosen
        // below ends up highlighted, whatever was selected before.
        iv_tab1.setImageResource(R.mipmap.icon_tab1);
        iv_tab2.setImageResource(R.mipmap.icon_tab2);
        iv_tab3.setImageResource(R.mipmap.icon_tab3);
        iv_tab4.setImageResource(R.mipmap.icon_tab4);
        iv_tab5.setImageResource(R.mipmap.icon_tab5);
        tv_tab1.setTextColor(getResources().getColor(R.color.gray_66));
        tv_tab2.setTextColor(getResources().getColor(R.color.gray_66));
        tv_tab3.setTextColor(getResources().getColor(R.color.gray_66));
        tv_tab4.setTextColor(getResources().getColor(R.color.gray_66));
        tv_tab5.setTextColor(getResources().getColor(R.color.gray_66));
        // White is the default; only tab 5 overrides it with a light grey.
        statusbar.setBackgroundColor(Color.WHITE);
        switch (v.getId()) {
            case R.id.layout_tab1:
                iv_tab1.setImageResource(R.mipmap.icon_tab1_active);
                tv_tab1.setTextColor(getResources().getColor(R.color.mGreen));
                setSelection(0);
                break;
            case R.id.layout_tab2:
                iv_tab2.setImageResource(R.mipmap.icon_tab2_active);
                tv_tab2.setTextColor(getResources().getColor(R.color.mGreen));
                setSelection(1);
                break;
            case R.id.layout_tab3:
                iv_tab3.setImageResource(R.mipmap.icon_tab3_active);
                tv_tab3.setTextColor(getResources().getColor(R.color.mGreen));
                setSelection(2);
                break;
            case R.id.layout_tab4:
                iv_tab4.setImageResource(R.mipmap.icon_tab4_active);
                tv_tab4.setTextColor(getResources().getColor(R.color.mGreen));
                setSelection(3);
                break;
            case R.id.layout_tab5:
                iv_tab5.setImageResource(R.mipmap.icon_tab5_active);
                tv_tab5.setTextColor(getResources().getColor(R.color.mGreen));
                statusbar.setBackgroundColor(getResources().getColor(R.color.gray_f1));
                setSelection(4);
                break;
        }
    }

    /**
     * index runs from 0 to 4, in tab order. Any other value hides every fragment and shows none.
     */
    private void setSelection(int index) {
        // One transaction per switch: the hides and the add or show are committed together, so two
        // fragments are never left visible at once.
        FragmentTransaction transaction = fm.beginTransaction();
        hideAllFragments(transaction);
        switch (index) {
            case 0:
                if (homeFragment == null) {
                    homeFragment = new HomeFragment();
                    // Example: the first tap on tab 2 finds brandFragment null, creates it and
                    // adds it to fl_container; a later tap finds it set and only shows it, so its
                    // state is kept.
                    transaction.add(R.id.fl_container, homeFragment);
                } else {
                    transaction.show(homeFragment);
                }
                break;
            case 1:
                if (brandFragment == null) {
                    brandFragment = new BrandFragment();
                    transaction.add(R.id.fl_container, brandFragment);
                } else {
                    transaction.show(brandFragment);
                }
                break;
            case 2:
                if (ziXunFragment == null) {
                    ziXunFragment = new ZiXunFragment();
                    transaction.add(R.id.fl_container, ziXunFragment);
                } else {
                    transaction.show(ziXunFragment);
                }
                break;
            case 3:
                if (newsFragment == null) {
                    newsFragment = new NewsFragment();
                    transaction.add(R.id.fl_container, newsFragment);
                } else {
                    transaction.show(newsFragment);
                }
                break;
            case 4:
                if (mineFragment == null) {
                    mineFragment = new MineFragment();
                    transaction.add(R.id.fl_container, mineFragment);
                } else {
                    transaction.show(mineFragment);
                }
                break;
        }
        // commit schedules the transaction to run on the main thread rather than executing it at
        // once.
        transaction.commit();
    }

    /**
     * Hides only fragments that exist; the null checks skip any tab that was never opened.
     */
    private void hideAllFragments(FragmentTransaction fragmentTransaction) {
        if (homeFragment != null) {
            fragmentTransaction.hide(homeFragment);
        }
        if (brandFragment != null) {
            fragmentTransaction.hide(brandFragment);
        }
        if (ziXunFragment != null) {
            fragmentTransaction.hide(ziXunFragment);
        }
        if (newsFragment != null) {
            fragmentTransaction.hide(newsFragment);
        }
        if (mineFragment != null) {
            fragmentTransaction.hide(mineFragment);
        }
    }

    /**
     * setSelection sets each field before adding, so this branch only matters for fragments
     * attached while their field is null, such as ones the manager restores; linking them stops
     * setSelection from adding a second copy, and the null checks keep an existing reference from
     * being replaced.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (homeFragment == null && fragment instanceof HomeFragment) {
            homeFragment = (HomeFragment) fragment;
        } else if (brandFragment == null && fragment instanceof BrandFragment) {
            brandFragment = (BrandFragment) fragment;
        } else if (ziXunFragment == null && fragment instanceof ZiXunFragment) {
            ziXunFragment = (ZiXunFragment) fragment;
        } else if (newsFragment == null && fragment instanceof NewsFragment) {
            newsFragment = (NewsFragment) fragment;
        } else if (mineFragment == null && fragment instanceof MineFragment) {
            mineFragment = (MineFragment) fragment;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Example: a press at 10000 ms shows the toast and records 10000; one at 11500 is
                // 1500 ms later and finishes the activity; one at 14000 would be 4000 ms later and
                // show the toast again.
                if (System.currentTimeMillis() - currentTime >= 3 * 1000) {
                    Toast.makeText(MainActivity.this, "再按下返回键退出程序", Toast.LENGTH_LONG).show();
                    currentTime = System.currentTimeMillis();
                } else {
                    finish();
                }
                // Returning true consumes the back key, so the default back handling never runs;
                // other keys go to the superclass.
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
