/*
 * Hosts a four-tab sales center in which tabs 1 and 3 switch between a home fragment and an info
 * fragment inside fl_container, while tabs 2 and 4 open other activities. setSelection hides every
 * fragment created so far, then adds the chosen one on first use or shows it again, so each
 * fragment is created at most once per activity instance. onAttachFragment picks up fragments the
 * FragmentManager reattaches during super.onCreate, so the setSelection(0) call that follows shows
 * the existing home fragment instead of adding a second one.
 */
package com.c1350353627.kdr.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.c1350353627.kdr.R;
import com.c1350353627.kdr.ui.fragment.SalerHomeFragment;
import com.c1350353627.kdr.ui.fragment.SalerInfoFragment;

public class SaleCenterActivity extends BaseActivity implements View.OnClickListener {

    private FragmentManager fm;
    /**
     * Stay null until first shown or reattached; setSelection and hideAllFragments use null to
     * mean "not yet in the container".
     */
    private SalerHomeFragment salerHomeFragment;
    private SalerInfoFragment salerInfoFragment;
    private ImageView iv_back, iv_tab1, iv_tab2, iv_tab3, iv_tab4;
    private TextView tv_tab1, tv_tab2, tv_tab3, tv_tab4;
    private LinearLayout layout_tab1, layout_tab2, layout_tab3, layout_tab4;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sale_center;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // fm must be set before setSelection, which starts its transaction from it.
        fm = getSupportFragmentManager();
        setSelection(0);
    }

    @Override
    protected void initView() {
        iv_back = findViewById(R.id.iv_back);
        layout_tab1 = findViewById(R.id.layout_tab1);
        layout_tab2 = findViewById(R.id.layout_tab2);
        layout_tab3 = findViewById(R.id.layout_tab3);
        layout_tab4 = findViewById(R.id.layout_tab4);
        iv_tab1 = findViewById(R.id.iv_tab1);
        iv_tab2 = findViewById(R.id.iv_tab2);
        iv_tab3 = findViewById(R.id.iv_tab3);
        iv_tab4 = findViewById(R.id.iv_tab4);
        tv_tab1 = findViewById(R.id.tv_tab1);
        tv_tab2 = findViewById(R.id.tv_tab2);
        tv_tab3 = findViewById(R.id.tv_tab3);
        tv_tab4 = findViewById(R.id.tv_tab4);
        layout_tab1.setOnClickListener(this);
        layout_tab2.setOnClickListener(this);
        layout_tab3.setOnClickListener(this);
        layout_tab4.setOnClickListener(this);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_tab1:
                // Only tabs 1 and 3 switch fragments, so only their icon and text color are
                // toggled between the selected green and unselected gray.
                iv_tab1.setImageResource(R.mipmap.icon_sale_tab1_ed);
                tv_tab1.setTextColor(getResources().getColor(R.color.mGreen));
                iv_tab3.setImageResource(R.mipmap.icon_sale_tab3);
                tv_tab3.setTextColor(getResources().getColor(R.color.gray_66));
                setSelection(0);
                break;
            case R.id.layout_tab2:
                // Tabs 2 and 4 open separate screens and leave the fragment tab highlighting as it
                // is.
                startActivity(CarResManagerActivity.class);
                break;
            case R.id.layout_tab3:
                iv_tab1.setImageResource(R.mipmap.icon_sale_tab1);
                tv_tab1.setTextColor(getResources().getColor(R.color.gray_66));
                iv_tab3.setImageResource(R.mipmap.icon_sale_tab3_ed);
                tv_tab3.setTextColor(getResources().getColor(R.color.mGreen));
                setSelection(1);
                break;
            case R.id.layout_tab4:
                startActivity(SaleToolActivity.class);
                break;
        }
    }

    /**
     * Index 0 is the home fragment and 1 is the info fragment; any other index only hides both and
     * commits.
     */
    private void setSelection(int index) {
        FragmentTransaction transaction = fm.beginTransaction();
        // Hiding both before showing one means only a single fragment is visible in fl_container
        // at a time.
        hideAllFragments(transaction);
        switch (index) {
            case 0:
                if (salerHomeFragment == null) {
                    salerHomeFragment = new SalerHomeFragment();
                    transaction.add(R.id.fl_container, salerHomeFragment);
                } else {
                    transaction.show(salerHomeFragment);
                }
                break;
            case 1:
                if (salerInfoFragment == null) {
                    salerInfoFragment = new SalerInfoFragment();
                    transaction.add(R.id.fl_container, salerInfoFragment);
                } else {
                    transaction.show(salerInfoFragment);
                }
                break;
        }
        // commit() is asynchronous, so the fragment appears when the FragmentManager runs the
        // transaction, not on return.
        transaction.commit();
    }

    private void hideAllFragments(FragmentTransaction transaction) {
        if (salerHomeFragment != null)
            transaction.hide(salerHomeFragment);
        if (salerInfoFragment != null)
            transaction.hide(salerInfoFragment);
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Each field is filled only if it is still null, so an already tracked fragment is never
        // replaced.
        if (salerHomeFragment == null && fragment instanceof SalerHomeFragment) {
            salerHomeFragment = (SalerHomeFragment) fragment;
        } else if (salerInfoFragment == null && fragment instanceof SalerInfoFragment) {
            salerInfoFragment = (SalerInfoFragment) fragment;
        }
    }

}
