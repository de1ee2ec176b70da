/*
 * Shows a two-column staggered feed that mixes info items, live rooms and articles, filtered by a
 * row of label tabs. On creation, labels are fetched, or read from cache when offline, and turned
 * into radio buttons, and getInformationList loads page 1. Online, page 1 runs as a chain:
 * getInformationLabelList fills the info items, then getLiveroom (unfiltered tab only) and
 * getArticlelist each insert their items at the front. Every callback shares the ziXuns list that
 * the adapter renders, plus pageNum and videocar_label, which the tabs, pull-to-refresh and
 * load-more change before reloading. Clicking an item opens a detail, live or login screen chosen
 * by the item's type.
 */
package com.c1350353627.kdr.ui.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.c1350353627.kdr.R;
import com.c1350353627.kdr.helps.UserHelp;
import com.c1350353627.kdr.model.Article;
import com.c1350353627.kdr.model.Label;
import com.c1350353627.kdr.model.Liveroom;
import com.c1350353627.kdr.model.ZiXun;
import com.c1350353627.kdr.net.OnSuccessAndFaultListener;
import com.c1350353627.kdr.net.OnSuccessAndFaultObserver;
import com.c1350353627.kdr.net.RemoteAPI;
import com.c1350353627.kdr.net.RetrofitManager;
import com.c1350353627.kdr.ui.activity.ArticleDetailActivity;
import com.c1350353627.kdr.ui.activity.LoginActivity;
import com.c1350353627.kdr.ui.activity.WatchLiveActivity;
import com.c1350353627.kdr.ui.activity.ZiXunDetailActivity;
import com.c1350353627.kdr.ui.adapter.ZiXunAdapter;
import com.c1350353627.kdr.utils.CacheData;
import com.c1350353627.kdr.utils.CommonUtils;
import com.c1350353627.kdr.widgets.StaggeredDividerItemDecoration;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class ZiXunFragment extends Fragment {
    /**
     * Empty-state placeholder, made visible whenever ziXuns ends up empty; initView shows it until
     * the first data arrives.
     */
    private ViewStub viewStub;
    /**
     * The first child is the unfiltered tab from the layout, and each later child is a button
     * added for one label, in the same order as labels.
     */
    private RadioGroup rg_tab;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Kept as a field because the scroll listener reads and invalidates its span assignments.
     */
    private StaggeredGridLayoutManager layoutManager;
    private ZiXunAdapter adapter;

    /**
     * Filled in server or cache order, so tab child i (for i of 1 or more) maps to labels.get(i -
     * 1).
     */
    private List<Label> labels = new ArrayList<>();
    /**
     * Filter sent with every list request; an empty value means the unfiltered tab, which alone
     * fetches live rooms and alone writes the cache.
     */
    private String videocar_label = "";
    private RadioGroup.OnCheckedChangeListener radioGroupListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // The child position is used instead of checkedId, because the position is what
            // indexes labels and the button ids were set from page ids.
            for (int i = 0; i < rg_tab.getChildCount(); i++) {
                RadioButton radioButton = (RadioButton) rg_tab.getChildAt(i);
                if (radioButton.isChecked()) {
                    Drawable indicator = getResources().getDrawable(R.drawable.indicator);
                    indicator.setBounds(0, 0, indicator.getMinimumWidth(), indicator.getMinimumHeight());
                    radioButton.setCompoundDrawables(null, null, null, indicator);
                    radioButton.setTextSize(14f);
                    if (i == 0) {//全部
                        videocar_label = "";
                    } else {
                        // Example: checking the third child (i = 2) sets the filter to the page id
                        // of labels.get(1), turned into a string.
                        videocar_label = labels.get(i - 1).getPages_id() + "";
                    }
                    // Resetting to page 1 makes the reload clear the old items and rerun the whole
                    // chain for the new filter.
                    pageNum = 1;
                    getInformationList();
                } else {
                    radioButton.setCompoundDrawables(null, null, null, null);
                    radioButton.setTextSize(12f);
                }
            }
        }
    };
    /**
     * Holds ZiXun, Liveroom and Article objects together; the adapter was given this same list, so
     * each change here is followed by notifyDataSetChanged.
     */
    private List<Object> ziXuns = new ArrayList<>();
    /**
     * Page size for the info list request only; live rooms and articles use fixed request
     * arguments.
     */
    private int pageSize = 8;
    /**
     * Page numbers start at 1; page 1 triggers clearing the list and the live room and article
     * requests.
     */
    private int pageNum = 1;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_zixun, container, false);
        // Must run before initData, because loading uses rg_tab, adapter and refreshLayout.
        initView(view);//初始化控件
        initData();//初始化数据
        return view;
    }

    /**
     * Builds the label tabs from the network or from cache, then starts the first list load at
     * once, without waiting for labels, since the load only needs videocar_label.
     */
    private void initData() {
        if (CommonUtils.checkConnectNetwork(getActivity())) {
            getLabel();
        } else {
            Gson gson = new Gson();
            // Reads cache slot 34, where getLabel stores the raw label JSON.
            String content = CacheData.getData(34, "");
            Type type = new TypeToken<List<Label>>() {
            }.getType();
            // Gson returns null for an empty or missing cache string, so nothing is added on the
            // first offline start, before anything has been cached.
            List<Label> cachedLabels = gson.fromJson(content, type);
            if (cachedLabels != null)
                labels.addAll(cachedLabels);
            //往radioGroup中填充标签
            for (Label label : labels) {
                // Inflated with rg_tab as parent so RadioGroup layout params apply, but not
                // attached until addView below.
                RadioButton radioButton = (RadioButton) LayoutInflater.from(getActivity()).inflate(R.layout.item_zixun_label, rg_tab, false);
                radioButton.setText(label.getPages_name());
                // The button id is the label's page id.
                radioButton.setId(label.getPages_id());
                rg_tab.addView(radioButton);
            }
        }
        // Runs on both paths; offline this serves the unfiltered page 1 from cache.
        getInformationList();
    }

    /**
     * Asks the server for labels; when status is 1, it appends them, caches the raw JSON and adds
     * one tab per label. A fault does nothing, leaving only the unfiltered tab.
     */
    private void getLabel() {
        RemoteAPI.getInformationLabel(new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int status = jsonObject.getInt("status");
                    if (status == 1) {
                        String message = jsonObject.getString("message");
                        Gson gson = new Gson();
                        Type type = new TypeToken<List<Label>>() {
                        }.getType();
                        labels.addAll(gson.fromJson(message, type));
                        // The unparsed message is cached, so an offline start parses exactly the
                        // same JSON.
                        CacheData.saveData(34, "", message);
                        //往radioGroup中填充标签
                        for (Label label : labels) {
                            RadioButton radioButton = (RadioButton) LayoutInflater.from(getActivity()).inflate(R.layout.item_zixun_label, rg_tab, false);
                            radioButton.setText(label.getPages_name());
                            radioButton.setId(label.getPages_id());
                            rg_tab.addView(radioButton);
                        }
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

    /**
     * 获取资讯列表总方法
     */
    private void getInformationList() {
        // Online, every call goes to the info list request, which drives the rest of the chain.
        // Offline, only the unfiltered page 1 can be served from cache.
        if (CommonUtils.checkConnectNetwork(getActivity())) {
            getInformationLabelList();
        } else {
            // The cache holds only the unfiltered first page, matching the condition under which
            // the online requests save it.
            if (pageNum == 1 && videocar_label.equals("")) {
                ziXuns.clear();
                Gson gson = new Gson();
                String content = CacheData.getData(33, "");
                Type type = new TypeToken<List<ZiXun>>() {
                }.getType();
                List<ZiXun> cachedZiXuns = gson.fromJson(content, type);
                if (cachedZiXuns != null)
                    ziXuns.addAll(cachedZiXuns);
                String content2 = CacheData.getData(32, "");
                Type type2 = new TypeToken<List<Liveroom>>() {
                }.getType();
                // Cached items are inserted at index 0 in the order ZiXun, then Liveroom, then
                // Article. The final list therefore reads Article, Liveroom, ZiXun, which is the
                // same order the online chain produces. A slot never cached parses to null and adds
                // nothing.
                List<Liveroom> cachedLiverooms = gson.fromJson(content2, type2);
                if (cachedLiverooms != null)
                    ziXuns.addAll(0, cachedLiverooms);

                String content3 = CacheData.getData(31, "");
                Type type3 = new TypeToken<List<Article>>() {
                }.getType();
                List<Article> cachedArticles = gson.fromJson(content3, type3);
                if (cachedArticles != null)
                    ziXuns.addAll(0, cachedArticles);
                adapter.notifyDataSetChanged();
                if (ziXuns.size() == 0) {
                    viewStub.setVisibility(View.VISIBLE);
                } else {
                    viewStub.setVisibility(View.GONE);
                }
            } else {
                // Any other page or a filtered tab still goes to the request, whose fault handler
                // updates the empty state and rolls back pageNum.
                getInformationLabelList();
            }
            // The cache path has no callback, so the refresh and load-more indicators are ended
            // here.
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
        }
    }

    /**
     * Fetches live rooms with fixed arguments; it is called only for the unfiltered page 1, after
     * the info items are loaded. Success here is a text status compared with a literal, unlike the
     * integer status of the other requests.
     */
    private void getLiveroom() {
        Observable<ResponseBody> observable = RetrofitManager.getInstance().getHttpService().getLiveroom
                ("http://liveapi.example/audience/liveroom", "1", "100");
        RetrofitManager.getInstance().toSubscribe(observable, new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    // The response body is read into a string once and then parsed from that
                    // string.
                    String body = responseBody.string();
                    Log.e("body", body);
                    try {
                        JSONObject jsonObject = new JSONObject(body);
                        String status = jsonObject.getString("status");
                        if ("正常".equals(status)) {
                            String data = jsonObject.getJSONObject("data").getString("list");
                            Gson gson = new Gson();
                            Type type = new TypeToken<List<Liveroom>>() {
                            }.getType();
                            // Inserted at the front, ahead of the info items; articles are
                            // inserted in front of these next.
                            ziXuns.addAll(0, gson.fromJson(data, type));
                            adapter.notifyDataSetChanged();
                            CacheData.saveData(32, "", data);//缓存视频数据
                            // Articles are requested only from here, after a normal live room
                            // status; other outcomes end the chain at this point.
                            getArticlelist();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                // A live room error only updates the empty state and does not go on to articles.
                if (ziXuns.size() == 0) {
                    viewStub.setVisibility(View.VISIBLE);
                } else {
                    viewStub.setVisibility(View.GONE);
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Last step of the page-1 chain; always asks for page "1" with "100" for the current filter.
     * It inserts the articles at the front, caches them only for the unfiltered tab, and ends the
     * indicators on both success and fault.
     */
    private void getArticlelist() {
        RemoteAPI.getArticlelist(videocar_label, "100", "1", new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int status = jsonObject.getInt("status");
                    if (status == 1) {
                        String data = jsonObject.getString("message");
                        Gson gson = new Gson();
                        Type type = new TypeToken<List<Article>>() {
                        }.getType();
                        // Example: with 3 articles, 2 live rooms and 8 info items, positions 0–2
                        // are articles, 3–4 live rooms and 5–12 info items.
                        ziXuns.addAll(0, gson.fromJson(data, type));
                        adapter.notifyDataSetChanged();
                        // Filtered results are not cached, because the offline path only serves
                        // the unfiltered tab.
                        if (videocar_label.equals("")) {
                            CacheData.saveData(31, "", data);//缓存文章数据
                        }
                        if (ziXuns.size() == 0) {
                            viewStub.setVisibility(View.VISIBLE);
                        } else {
                            viewStub.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onFault(String errorMsg) {
                if (ziXuns.size() == 0) {
                    viewStub.setVisibility(View.VISIBLE);
                } else {
                    viewStub.setVisibility(View.GONE);
                }
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
        }));
    }

    /**
     * 获取资讯列表
     */
    private void getInformationLabelList() {
        // Paged info request; after one load-more, it asks for page "2" with size "8" under the
        // current filter.
        RemoteAPI.getInformationLabelList(videocar_label, "" + pageSize, "" + pageNum, new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int status = jsonObject.getInt("status");
                    if (status == 1) {
                        String data = jsonObject.getString("message");
                        Gson gson = new Gson();
                        Type type = new TypeToken<List<ZiXun>>() {
                        }.getType();
                        // Only page 1 replaces the content; later pages append info items at the
                        // end, after any articles and live rooms.
                        if (pageNum == 1) {
                            ziXuns.clear();
                        }
                        ziXuns.addAll(gson.fromJson(data, type));
                        adapter.notifyDataSetChanged();
                        // Same condition as the offline cache read, so the cache always holds an
                        // unfiltered first page.
                        if (pageNum == 1 && videocar_label.equals("")) {
                            CacheData.saveData(33, "", data);//缓存资讯数据
                        }
                        // Page 1 goes on down the chain: the unfiltered tab goes through live
                        // rooms, while a filtered tab skips straight to articles.
                        if (pageNum == 1) {
                            if (videocar_label.equals("")) {
                                getLiveroom();
                            } else {
                                getArticlelist();
                            }
                        } else {
                            // Later pages end the chain here, so the empty state is settled now.
                            if (ziXuns.size() == 0) {
                                viewStub.setVisibility(View.VISIBLE);
                            } else {
                                viewStub.setVisibility(View.GONE);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Runs while the page-1 chain may still be pending, so the indicator can stop
                // before live rooms or articles arrive.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onFault(String errorMsg) {
                // A failed page 1 still clears the list and goes on down the chain, so live rooms
                // and articles can show without any info items. A failed later page is rolled
                // back so the next load-more asks for it again.
                if (pageNum == 1) {
                    ziXuns.clear();
                    adapter.notifyDataSetChanged();
                    if (videocar_label.equals("")) {
                        getLiveroom();
                    } else {
                        getArticlelist();
                    }
                }
                // A failed page 1 stays at 1; for example, a failed page 3 goes back to 2.
                if (pageNum > 1) pageNum--;
                if (ziXuns.size() == 0) {
                    viewStub.setVisibility(View.VISIBLE);
                } else {
                    viewStub.setVisibility(View.GONE);
                }
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
        }));
    }

    /**
     * 初始化控件
     *
     * @param view
     */
    private void initView(View view) {
        viewStub = (ViewStub) view.findViewById(R.id.viewStub);
        rg_tab = (RadioGroup) view.findViewById(R.id.rg_tab);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        // Shown at first; the request callbacks hide it once ziXuns has items.
        viewStub.setVisibility(View.VISIBLE);

        // Two vertical columns; the position array in the scroll listener is sized to match.
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        //不自动处理列间空隙，滚动停止时若第一项可见则重新分配列
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(null);
        recyclerView.addItemDecoration(new StaggeredDividerItemDecoration(getActivity(), 5));
        // The adapter shares ziXuns, so click positions index that list directly.
        adapter = new ZiXunAdapter(getActivity(), ziXuns);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // One slot per span: each receives the first fully visible position in its column.
                int[] positions = new int[2];
                layoutManager.findFirstCompletelyVisibleItemPositions(positions);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // When scrolling stops with item 1 first fully visible in either column, the
                    // spans are reassigned so both columns realign near the top.
                    if (positions[0] == 1 || positions[1] == 1) {
                        layoutManager.invalidateSpanAssignments();
                    }
                }
            }
        });

        adapter.setOnItemClickListener(new ZiXunAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Each item is one of three types, tested in turn; an item of any other type is
                // ignored.
                Object item = ziXuns.get(position);
                if (item instanceof Liveroom) {
                    Intent intent;
                    // Watching a live room requires login; otherwise the login screen opens
                    // instead and the room is not passed on.
                    if (UserHelp.getInstance().isLogin()) {
                        Liveroom liveroom = (Liveroom) item;
                        intent = new Intent(getActivity(), WatchLiveActivity.class);
                        intent.putExtra("liveroom", liveroom);
                        startActivity(intent);
                    } else {
                        intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                    }
                }

                if (item instanceof ZiXun) {
                    ZiXun ziXun = (ZiXun) item;
                    Intent intent = new Intent(getActivity(), ZiXunDetailActivity.class);
                    // The info detail screen receives only the item's id under the key "id".
                    intent.putExtra("id", ziXun.getVideocar_id());
                    startActivity(intent);
                }

                if (item instanceof Article) {
                    Article article = (Article) item;
                    Intent intent = new Intent(getActivity(), ArticleDetailActivity.class);
                    // The article detail screen receives only the article id under the key
                    // "article_id".
                    intent.putExtra("article_id", article.getArticle_id());
                    startActivity(intent);
                }

            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                //下拉刷新 重置pageNum 拉取数据
                pageNum = 1;
                // Reloads page 1 for the tab that is currently selected.
                getInformationList();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // pageNum is raised before the request and lowered again if the request fails,
                // so a retry asks for the same page.
                pageNum++;
                getInformationList();
            }
        });

        // Attached before any label buttons exist; buttons added later report through this same
        // listener once they are checked.
        rg_tab.setOnCheckedChangeListener(radioGroupListener);
    }
}
