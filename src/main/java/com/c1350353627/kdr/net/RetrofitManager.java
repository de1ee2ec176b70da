/*
 * Builds one shared Retrofit client and HTTP service, using the server address from the string
 * resource base_url. toSubscribe runs any request on an IO thread and delivers its results on the
 * Android main thread, which is how callers such as UserHelp update state and views.
 */
package com.c1350353627.kdr.net;

import com.c1350353627.kdr.MyApplication;
import com.c1350353627.kdr.R;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * 网络请求管理：服务器地址取自资源 base_url
 */
public class RetrofitManager {

    private static RetrofitManager instance;

    private final String BASE_URL;
    private final HttpService httpService;

    private RetrofitManager() {
        // Must end with "/", since Retrofit requires it and callers append paths such as
        // "public/uploads" directly.
        BASE_URL = MyApplication.getContext().getString(R.string.base_url);
        // A stalled connect fails after 15 seconds, and a stalled read after 30.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        // No converter factory is added, so service methods rely on Retrofit's built-in body types
        // such as ResponseBody, and callers parse the JSON by hand.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        httpService = retrofit.create(HttpService.class);
    }

    /**
     * Created on first use; it reads the application context, so it must not be called before
     * MyApplication.onCreate.
     */
    public static synchronized RetrofitManager getInstance() {
        if (instance == null) {
            instance = new RetrofitManager();
        }
        return instance;
    }

    public HttpService getHttpService() {
        return httpService;
    }

    public String getBASE_URL() {
        return BASE_URL;
    }

    /**
     * 在io线程请求，在主线程回调
     */
    public <T> void toSubscribe(Observable<T> o, Observer<? super T> s) {
        // subscribeOn moves the network call off the main thread; observeOn lets observers touch
        // views directly.
        o.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s);
    }
}
