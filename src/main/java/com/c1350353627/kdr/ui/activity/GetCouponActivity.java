/*
 * Shows a paged list of coupons for the distributor passed in the intent and lets the user claim
 * them. initData fetches one page of pageSize items and hands the parsed coupons to judgeCoupon.
 * judgeCoupon asks the server, coupon by coupon, whether the user already holds each one, and only
 * then appends the page to the shared coupons list that backs the adapter. Pull-to-refresh resets
 * pageNum to 1, load-more increments it, and a failure in either request step rolls it back.
 * receiveCoupon claims one coupon from an adapter callback and marks it as held.
 */
package com.c1350353627.kdr.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.ListView;

import com.c1350353627.kdr.R;
import com.c1350353627.kdr.helps.UserHelp;
import com.c1350353627.kdr.model.CouponG;
import com.c1350353627.kdr.net.OnSuccessAndFaultListener;
import com.c1350353627.kdr.net.OnSuccessAndFaultObserver;
import com.c1350353627.kdr.net.RemoteAPI;
import com.c1350353627.kdr.net.RetrofitManager;
import com.c1350353627.kdr.ui.adapter.GetCouponAdapter2;
import com.c1350353627.kdr.utils.CommonUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import io.reactivex.Observable;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCouponActivity extends BaseActivity {

    private ImageView iv_back;
    private ViewStub viewStub;
    private SmartRefreshLayout refreshLayout;
    private ListView listView;

    private String distributor_id;
    /**
     * Shared list backing GetCouponAdapter2. It is cleared only on page 1 and appended to only in
     * judgeCoupon, so it holds every page loaded since the last refresh.
     */
    private List<CouponG> coupons=new ArrayList<>();
    private GetCouponAdapter2 adapter;

    /**
     * pageSize and pageNum are sent as strings on each getCoupon call. pageNum is 1-based and is
     * the only paging state.
     */
    private int pageSize=10;
    private int pageNum=1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_get_coupon;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The callbacks of initData use adapter, refreshLayout and viewStub, so initView must have
        // assigned them before a response arrives.
        initData();
    }

    @Override
    protected void getIntentData() {
        Bundle extras = getIntent().getExtras();
        // Requires the starting intent to carry extras. If the key is missing, distributor_id is
        // null and is passed to the request as is.
        distributor_id=extras.getString("distributor_id");
    }

    @Override
    protected void initData() {
        RemoteAPI.getCoupon(pageSize + "", pageNum + "", distributor_id, "1", new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                JSONObject object = null;
                try {
                    object = new JSONObject(result);
                    int status = object.getInt("status");
                    if (status == 1) {
                        String message = object.getString("message");
                        Gson gson = new Gson();
                        TypeToken<List<CouponG>> type = new TypeToken<List<CouponG>>() {
                        };
                        // Clearing only on page 1 lets load-more append, while a refresh replaces
                        // the list; the new page is added later, after judgeCoupon finishes, so the
                        // ListView is told about the clear at once.
                        if (pageNum == 1) {
                            coupons.clear();
                            adapter.notifyDataSetChanged();
                        }
                        // message is a JSON array string parsed into CouponG objects. The page is
                        // not shown until judgeCoupon has checked each of them.
                        List<CouponG> list = gson.fromJson(message, type.getType());
                        judgeCoupon(list);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Both indicators are stopped whichever gesture started the request. This happens
                // before judgeCoupon's checks finish, so rows can appear after the spinner ends. A
                // status other than 1, or bad JSON, also ends here with the list unchanged.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onFault(String errorMsg) {
                // A failed refresh empties the list, so the empty view shows. A failed load-more
                // keeps the pages already shown.
                if (pageNum == 1) {
                    coupons.clear();
                    adapter.notifyDataSetChanged();
                }
                if (coupons.size() == 0) {
                    viewStub.setVisibility(View.VISIBLE);
                } else {
                    viewStub.setVisibility(View.GONE);
                }
                if (pageNum > 1) pageNum--;
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onSubscribe(@io.reactivex.annotations.NonNull Disposable d) {

            }
        }));
    }

    @Override
    protected void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        viewStub = (ViewStub) findViewById(R.id.viewStub);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        listView = (ListView) findViewById(R.id.listView);

        // The empty view starts visible and is hidden only once a page with at least one coupon
        // has been appended.
        viewStub.setVisibility(View.VISIBLE);
        adapter=new GetCouponAdapter2(GetCouponActivity.this,coupons);
        listView.setAdapter(adapter);
        adapter.setGetCouponListener(new GetCouponAdapter2.GetCouponListener() {
            @Override
            public void getCoupon(CouponG couponG) {
                receiveCoupon(couponG);
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                pageNum = 1;
                initData();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // pageNum is advanced before the request and rolled back if it fails, so the next
                // load-more asks for the failed page again.
                pageNum++;
                initData();
            }
        });

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Claims couponG for the logged-in user. On status 1 it sets that object's get flag in place
     * and redraws the adapter, so the row changes without reloading the page. Faults show the
     * server error text.
     */
    private void receiveCoupon(CouponG couponG) {
        RemoteAPI.receiveCoupon(UserHelp.getInstance().getUser_id(), couponG.getCoupon_id(), new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    int status = object.getInt("status");
                    if (status == 1) {
                        couponG.setGet(true);
                        CommonUtils.showToast("领取成功");
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFault(String errorMsg) {
                CommonUtils.showToast(errorMsg);
            }

            @Override
            public void onSubscribe(Disposable d) {
            }
        }));
    }

    public void judgeCoupon(List<CouponG> list) {

        // Checks each coupon in turn to mark the ones the user already holds
        List<Observable<CouponG>> listObser=new ArrayList<>();
        // One request is built per coupon, and none is sent until the concat below is subscribed.
        for (int i = 0; i < list.size(); i++) {
            CouponG couponG=list.get(i);
            listObser.add(RetrofitManager.getInstance().getHttpService().judgeCoupon(UserHelp.getInstance().getUser_id(),couponG.getCoupon_id()).map(new Function<ResponseBody, CouponG>() {
                @Override
                public CouponG apply(ResponseBody responseBody) throws Exception {
                    String result = responseBody.string();
                    JSONObject object = new JSONObject(result);
                    int status = object.getInt("status");
                    // The same CouponG instance is marked and returned, so the list emitted below
                    // holds the page's own objects in their original order.
                    if(status==1) couponG.setGet(true);
                    return couponG;
                }
            }));
        }

        // concat runs the checks one after another on the io scheduler, and toList waits for all
        // of them, so the page reaches the main thread in one delivery. An empty page yields an
        // empty list at once. If any single check fails, none of the page is added.
        Observable.concat(listObser).toList().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<List<CouponG>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(List<CouponG> couponGS) {
                // Appending here rather than in initData keeps each load-more page after the
                // earlier ones, with every flag already set.
                coupons.addAll(couponGS);
                adapter.notifyDataSetChanged();
                if (coupons.size() == 0) {
                    viewStub.setVisibility(View.VISIBLE);
                } else {
                    viewStub.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                CommonUtils.showToast("请求失败");
                // Rolled back as in onFault, because this page was fetched but never shown.
                if (pageNum > 1) pageNum--;
                if (coupons.size() == 0) {
                    viewStub.setVisibility(View.VISIBLE);
                } else {
                    viewStub.setVisibility(View.GONE);
                }
            }
        });

    }
}
