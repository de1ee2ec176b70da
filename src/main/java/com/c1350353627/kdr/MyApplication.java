/*
 * Sets up process-wide services when the app starts: it saves the application context for static
 * lookup, installs default pull-to-refresh header and footer, opens the local Realm database, and
 * starts the IM SDK. onCreate runs these in order, because UserHelp and other singletons read the
 * saved context and the database must be configured before any RealmHelp opens it. If a stored
 * login exists, it also restores the IM session.
 */
package com.c1350353627.kdr;

import android.app.Application;
import android.content.Context;

import com.c1350353627.kdr.helps.UserHelp;
import com.c1350353627.kdr.helps.migration.Migration;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshFooterCreator;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshHeaderCreator;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMSDKConfig;
import com.tencent.imsdk.v2.V2TIMSDKListener;

import io.realm.Realm;
import io.realm.RealmConfiguration;

/**
 * 应用入口：保存全局Context，配置数据库和下拉刷新
 */
public class MyApplication extends Application {

    /** 即时通信应用的SDKAppID */
    private static final int IM_SDK_APP_ID = 1400000001;

    /**
     * Set in onCreate, so getContext returns null for any code that runs before it.
     */
    private static Context context;

    static {
        // Runs once when the class loads, before any layout is inflated, so every
        // SmartRefreshLayout that sets no header or footer of its own gets the classic ones.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                return new ClassicsHeader(context);
            }
        });
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                return new ClassicsFooter(context);
            }
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        // Realm.init must come before setDefaultConfiguration and before any
        // Realm.getDefaultInstance call, such as the one in the RealmHelp constructor.
        Realm.init(this);
        // Changing any Realm model requires raising schemaVersion and adding a step to Migration;
        // otherwise opening the existing file fails.
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder()
                .name("kdr.realm")
                .schemaVersion(1)
                .migration(new Migration())
                .build());
        V2TIMManager.getInstance().initSDK(this, IM_SDK_APP_ID, new V2TIMSDKConfig(), new V2TIMSDKListener() {
        });
        // The login flag survives restarts in SharedPreferences, so IM login is repeated here
        // after initSDK; UserHelp needs the context set above.
        if (UserHelp.getInstance().isLogin()) {
            UserHelp.getInstance().loginIM();
        }
    }

    public static Context getContext() {
        return context;
    }
}
