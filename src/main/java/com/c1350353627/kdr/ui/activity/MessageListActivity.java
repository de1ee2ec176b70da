/*
 * Lists the current user's messages from the server and opens MessageDetailActivity for a tapped
 * one. initView wires a RecyclerView to an adapter built on the newsNotices list and shows the
 * empty-state stub. initData then fetches the messages, appends them to that same list, refreshes
 * the adapter and hides the stub when anything arrived.
 */
package com.c1350353627.kdr.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.c1350353627.kdr.R;
import com.c1350353627.kdr.helps.UserHelp;
import com.c1350353627.kdr.model.NewsNotice;
import com.c1350353627.kdr.net.OnSuccessAndFaultListener;
import com.c1350353627.kdr.net.OnSuccessAndFaultObserver;
import com.c1350353627.kdr.net.RemoteAPI;
import com.c1350353627.kdr.ui.adapter.MessageListAdapter;
import com.c1350353627.kdr.utils.DensityUtil;
import com.c1350353627.kdr.widgets.LinearDividerItemDecoration;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageListActivity extends BaseActivity {

    private ImageView iv_back;
    private ViewStub viewStub;
    private RecyclerView recyclerView;

    private MessageListAdapter adapter;
    /**
     * Shared with the adapter by reference, so it must be changed in place; assigning a new list
     * would leave the adapter showing the old one.
     */
    private List<NewsNotice> newsNotices = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData touches adapter and viewStub, so the views must be bound before it runs.
        initData();
    }

    @Override
    protected void initData() {
        RemoteAPI.getNews(UserHelp.getInstance().getUser_id(), new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("status") == 1) {
                        String message = jsonObject.getString("message");
                        Gson gson = new Gson();
                        TypeToken<List<NewsNotice>> token = new TypeToken<List<NewsNotice>>() {
                        };
                        // Items are appended rather than replacing old ones, so calling initData
                        // again would list each message twice.
                        newsNotices.addAll(gson.fromJson(message, token.getType()));
                        adapter.notifyDataSetChanged();

                        // An empty result keeps the empty-state stub visible; with items it is
                        // hidden.
                        if (newsNotices.size() == 0){
                            viewStub.setVisibility(View.VISIBLE);
                        }else {
                            viewStub.setVisibility(View.GONE);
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

    @Override
    protected void initView() {
        iv_back = findViewById(R.id.iv_back);
        viewStub = findViewById(R.id.viewStub);
        recyclerView = findViewById(R.id.recyclerView);

        // Shown until data proves otherwise, so a failed request, a non-1 status or an empty list
        // all leave the empty state on screen. Making a ViewStub visible inflates its layout, and
        // later visibility calls go to that inflated view.
        viewStub.setVisibility(View.VISIBLE);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new LinearDividerItemDecoration(this, LinearLayoutManager.VERTICAL,
                DensityUtil.dip2px(this, 5)));
        adapter = new MessageListAdapter(this, newsNotices);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new MessageListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Bundle bundle = new Bundle();
                // The id goes under "news_id", the key MessageDetailActivity reads in
                // getIntentData.
                bundle.putString("news_id", newsNotices.get(position).getNews_id());
                startActivity(MessageDetailActivity.class, bundle);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_list;
    }
}
