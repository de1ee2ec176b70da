/*
 * Calculator screen shell that handles only going back and styling a row of tab radio buttons.
 * Whenever the checked tab changes, every child of the group is restyled: the checked one gets the
 * indicator_w drawable below its text and 19sp text, while the others lose the drawable and drop
 * to 14sp.
 */
package com.c1350353627.kdr.ui.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.c1350353627.kdr.R;
import com.jaeger.library.StatusBarUtil;

public class CalculatorActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;

    private RadioGroup rg_tab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        iv_back = findViewById(R.id.iv_back);
        rg_tab = findViewById(R.id.rg_tab);

        rg_tab.setOnCheckedChangeListener(radioGroupListener);

        iv_back.setOnClickListener(this);
    }

    private RadioGroup.OnCheckedChangeListener radioGroupListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Every child of rg_tab is cast to RadioButton, so the group must hold only radio
            // buttons. The listener runs only on a change, so a tab checked in the layout keeps
            // its layout styling until the first switch.
            for (int i = 0; i < rg_tab.getChildCount(); i++) {
                RadioButton rb = (RadioButton) rg_tab.getChildAt(i);
                if (rb.isChecked()) {
                    Drawable drawable = getResources().getDrawable(R.drawable.indicator_w);
                    // setCompoundDrawables draws a drawable only with bounds set, here taken from
                    // the drawable's minimum size.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    rb.setCompoundDrawables(null, null, null, drawable);
                    rb.setTextSize(19);
                } else {
                    rb.setCompoundDrawables(null, null, null, null);
                    rb.setTextSize(14);
                }
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    protected void setStatusBar() {
        // Uses a transparent status bar and passes the title bar layout as the view that
        // StatusBarUtil offsets below it.
        StatusBarUtil.setTransparentForImageView(CalculatorActivity.this, findViewById(R.id.layout_titlebar));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_calculator;
    }
}
