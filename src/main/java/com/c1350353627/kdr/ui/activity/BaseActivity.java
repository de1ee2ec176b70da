/*
 * Fixes the start-up order every screen shares: onCreate reads intent data, inflates the layout a
 * subclass names, styles the status bar and then calls initView, while initData is left for
 * subclasses to call themselves. The startActivity helpers build an explicit Intent to a given
 * class and attach a Bundle when one is given.
 */
package com.c1350353627.kdr.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.jaeger.library.StatusBarUtil;

/**
 * 所有界面的基类：getIntentData → setContentView(getLayoutId()) → setStatusBar → initView，
 * initData由子类自己调用
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView so that fields read from the intent are already set when
        // initView uses them.
        getIntentData();
        setContentView(getLayoutId());
        setStatusBar();
        initView();
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected void initData() {
    }

    protected void getIntentData() {
    }

    /**
     * 默认白色状态栏、深色图标
     */
    protected void setStatusBar() {
        StatusBarUtil.setColor(this, Color.WHITE, 0);
        StatusBarUtil.setLightMode(this);
    }

    public void startActivity(Class<?> cls) {
        startActivity(cls, null);
    }

    public void startActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void startActivityForResult(Class<?> cls, Bundle bundle, int requestCode) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }
}
