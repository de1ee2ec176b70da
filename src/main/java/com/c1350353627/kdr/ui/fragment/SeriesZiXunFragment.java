/*
 * Shows paged news items for one series and brand in a two-column staggered grid with
 * pull-to-refresh and load-more. pageNum is shared state: refresh resets it to 1, load-more
 * increments it, and both then call initData. initData requests pageSize items for that page. A
 * successful page 1 replaces the list, and later pages append to it. Each request's Disposable
 * joins one CompositeDisposable that onDestroyView clears. Both success and fault end the refresh
 * and load-more animations. Tapping a ZiXun item opens its detail screen.
 */
package com.c1350353627.kdr.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.c1350353627.kdr.R;
import com.c1350353627.kdr.model.ZiXun;
import com.c1350353627.kdr.net.OnSuccessAndFaultListener;
import com.c1350353627.kdr.net.OnSuccessAndFaultObserver;
import com.c1350353627.kdr.net.RemoteAPI;
import com.c1350353627.kdr.ui.activity.ZiXunDetailActivity;
import com.c1350353627.kdr.ui.adapter.ZiXunAdapter;
import com.c1350353627.kdr.widgets.StaggeredDividerItemDecoration;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SeriesZiXunFragment extends Fragment {

    private ViewStub viewStub;
    private RecyclerView recyclerView;
    /**
     * Declared as Object so the click handler checks each element's type; parsing adds only ZiXun
     * entries.
     */
    private List<Object> ziXuns = new ArrayList<>();
    private ZiXunAdapter adapter;
    /**
     * Sent as a string with every request: ten items per page.
     */
    private int pageSize = 10;
    /**
     * One-based page index. It is changed by the refresh and load-more listeners and rolled back
     * by onFault.
     */
    private int pageNum = 1;
    private SmartRefreshLayout refreshLayout;
    private String audi_id;
    private String brand_id;
    /**
     * clear() disposes the members but leaves the composite usable, so requests from a recreated
     * view can still be added.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_series_zixun, container, false);
        Bundle bundle = getArguments();
        audi_id = bundle.getString("audi_id");
        brand_id = bundle.getString("brand_id");
        initView(view);
        initData();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        disposables.clear();
    }

    private void initData() {
        // The numbers go out as strings, for example "10" and "2" for the second page.
        RemoteAPI.getInformationList(pageSize + "", pageNum + "", audi_id, brand_id, new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int status = jsonObject.getInt("status");
                    if (status == 1) {
                        String js = jsonObject.getString("message");
                        Gson gson = new Gson();
                        TypeToken<List<ZiXun>> token = new TypeToken<List<ZiXun>>() {
                        };
                        // Only the first page replaces the list. For example, after three pages
                        // (30 items), a refresh sets pageNum to 1 and the result replaces all 30.
                        if (pageNum == 1) {
                            ziXuns.clear();
                        }
                        // Later pages append behind existing items, so the adapter positions of
                        // earlier rows stay the same.
                        ziXuns.addAll(gson.fromJson(js, token.getType()));
                        adapter.notifyDataSetChanged();

                        if (ziXuns.size() == 0) {
                            viewStub.setVisibility(View.VISIBLE);
                        } else {
                            viewStub.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This runs after every response, including a non-1 status or a JSON error, so the
                // spinners always stop.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onFault(String errorMsg) {
                // On failure, rows that are already listed stay visible and a failed later page is
                // rolled back so the next load-more asks for it again. The empty-state view
                // appears only if nothing was ever loaded.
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

    private void initView(View view) {
        viewStub = view.findViewById(R.id.viewStub);
        recyclerView = view.findViewById(R.id.recyclerView);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        viewStub.setVisibility(View.VISIBLE);
        // Two vertical columns. GAP_HANDLING_NONE stops the manager from moving items between
        // columns by itself; the scroll listener below triggers reassignment instead.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setLayoutManager(layoutManager);
        // With no item animator, the full notifyDataSetChanged calls redraw the grid without
        // change animations.
        recyclerView.setItemAnimator(null);
        recyclerView.addItemDecoration(new StaggeredDividerItemDecoration(getActivity(), 5));
        adapter = new ZiXunAdapter(getActivity(), ziXuns);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Re-assign spans when scrolled back to the top so the columns don't leave gaps
                int[] firstPositions = new int[2];
                // The array length matches the span count of 2; each slot receives that column's
                // first completely visible adapter position.
                layoutManager.findFirstCompletelyVisibleItemPositions(firstPositions);
                if (newState == RecyclerView.SCROLL_STATE_IDLE && (firstPositions[0] == 1 || firstPositions[1] == 1)) {
                    layoutManager.invalidateSpanAssignments();
                }
            }
        });
        adapter.setOnItemClickListener(new ZiXunAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The element's type is checked before the cast because the list is typed as
                // Object.
                Object o = ziXuns.get(position);
                if (o instanceof ZiXun) {
                    ZiXun ziXun = (ZiXun) o;
                    Intent intent = new Intent(getActivity(), ZiXunDetailActivity.class);
                    intent.putExtra("id", ziXun.getVideocar_id());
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
                // Resetting to 1 makes the success handler clear the old rows instead of
                // appending.
                pageNum = 1;
                initData();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page is advanced before the request; if the request fails, onFault steps it
                // back.
                pageNum++;
                initData();
            }
        });
    }

}
