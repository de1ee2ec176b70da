/*
 * Shows marketing items in a three-column grid, filtered by tag tabs that are built from a server
 * list. The tab listener, pull-to-refresh and load-more each set the shared m_id and pageNum
 * fields and then call getMarketing. getMarketing sends those values and also captures them, and a
 * reply is applied only if both still match, so replies to superseded requests are ignored. A
 * page-1 reply replaces the shared marketings list, later pages append to it, and the adapter
 * redraws from that same list. Tapping an item reports the click and opens SaleCardActivity.
 */
package com.c1350353627.kdr.ui.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.c1350353627.kdr.R;
import com.c1350353627.kdr.model.Marketing;
import com.c1350353627.kdr.model.MarketingLabel;
import com.c1350353627.kdr.net.OnSuccessAndFaultListener;
import com.c1350353627.kdr.net.OnSuccessAndFaultObserver;
import com.c1350353627.kdr.net.RemoteAPI;
import com.c1350353627.kdr.ui.adapter.SaleToolAdapter;
import com.c1350353627.kdr.utils.DensityUtil;
import com.c1350353627.kdr.widgets.GridDividerItemDecoration;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SaleToolActivity extends BaseActivity{

    private ImageView iv_back;
    private RadioGroup rg_tab;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private SaleToolAdapter adapter;
    /**
     * Server tags in the order their buttons were added. The tab listener maps button index i
     * (counting from 1) to labels.get(i-1), so this lines up only while rg_tab holds one leading
     * button followed by one button per label, in order.
     */
    private List<MarketingLabel> labels = new ArrayList<MarketingLabel>();
    private String m_id = "";
    /**
     * Runs on every check change and walks all buttons. The checked one gets the indicator under
     * it and 14sp text, and the rest lose it and drop to 12sp. Selecting a tab sets m_id and
     * restarts at page 1, so the reply replaces the list.
     */
    private RadioGroup.OnCheckedChangeListener radioGroupListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            for (int i=0;i<rg_tab.getChildCount();i++){
                RadioButton radioButton = (RadioButton) rg_tab.getChildAt(i);
                if (radioButton.isChecked()){
                    Drawable drawable = getResources().getDrawable(R.drawable.indicator);
                    // setCompoundDrawables draws with the bounds the drawable already has, so they
                    // are set to its minimum size first.
                    drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
                    radioButton.setCompoundDrawables(null,null,null,drawable);
                    radioButton.setTextSize(14);
                    // the first tab has no label and shows all tags
                    if (i==0){
                        m_id="";
                    }else {
                        m_id = labels.get(i-1).getId();
                    }
                    pageNum=1;
                    getMarketing();
                }else {
                    radioButton.setCompoundDrawables(null,null,null,null);
                    radioButton.setTextSize(12);
                }
            }
        }
    };
    /**
     * Backing list shared with the adapter; it is changed only in getMarketing replies.
     */
    private List<Marketing> marketings = new ArrayList<Marketing>();
    /**
     * Items requested per page, sent as text along with pageNum.
     */
    private int pageSize = 10;
    private int pageNum = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sale_tool;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    @Override
    protected void initData() {
        // Both requests start together, so items for the empty tag (all tags) load without waiting
        // for the tabs.
        getLable();
        getMarketing();
    }

    /**
     * Loads the tag list and adds one button per tag after any buttons already in rg_tab. A status
     * other than 1, a parse error or a fault leaves the tabs unchanged.
     */
    private void getLable(){
        RemoteAPI.getMarketingtags(new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A missing status or message key throws JSONException, which is caught below.
                    int status = jsonObject.getInt("status");
                    if (status==1){
                        String note = jsonObject.getString("message");
                        Gson gson = new Gson();
                        List<MarketingLabel> temp = gson.fromJson(note, new TypeToken<List<MarketingLabel>>() {}.getType());
                        // labels is appended to here and never cleared.
                        labels.addAll(temp);
                        for (MarketingLabel label:labels){
                            RadioButton rb = (RadioButton) LayoutInflater.from(SaleToolActivity.this).inflate(R.layout.item_zixun_label,rg_tab,false);
                            rb.setText(label.getTags_name());
                            // The button id is the label id parsed as an integer, so a label id
                            // must be numeric text. The tab listener ignores these ids and goes by
                            // child position.
                            rb.setId(Integer.parseInt(label.getId()));
                            rg_tab.addView(rb);
                        }
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFault(String errorMsg) {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        }));
    }

    /**
     * Fetches page pageNum of the items for tag m_id. A reply for page 1 replaces the list and any
     * later page is appended; a reply to an older request (tag or page changed since) is dropped.
     */
    private void getMarketing(){
        // Snapshot of the page and tag this request asks for. Example: page 2 is loading on tag ""
        // when the user picks a tab, so pageNum becomes 1 and m_id becomes the new id. The page-2
        // reply then fails both checks and is ignored.
        final int page = pageNum;
        final String tag = m_id;
        RemoteAPI.getMarketing(pageSize+"",pageNum+"",m_id,new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                // The newer request finishes the spinners.
                if (page != pageNum || !tag.equals(m_id)) return;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int status = jsonObject.getInt("status");
                    if (status==1){
                        String note = jsonObject.getString("message");
                        Gson gson = new Gson();
                        List<Marketing> temp = gson.fromJson(note, new TypeToken<List<Marketing>>() {}.getType());
                        // pageNum still has the value sent with this request (checked above).
                        if (pageNum==1) marketings.clear();
                        marketings.addAll(temp);
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that cannot be parsed counts as failed. pageNum steps back, for
                    // example from 3 to 2, so the next load-more asks for page 3 again; page 1 is
                    // never lowered.
                    if (pageNum > 1) pageNum--;
                }
                // Both indicators are finished because this request may have come from a pull, a
                // load-more or a tab change.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onFault(String errorMsg) {
                if (page != pageNum || !tag.equals(m_id)) return;
                // Same roll-back as for a parse error, applied after the same stale-reply check.
                if (pageNum > 1) pageNum--;
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        }));
    }

    @Override
    protected void initView() {
        iv_back = findViewById(R.id.iv_back);
        rg_tab = findViewById(R.id.rg_tab);
        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.recyclerView);
        // Three items per row; the divider spacing values are given in dp and converted to pixels.
        recyclerView.setLayoutManager(new GridLayoutManager(this,3));
        recyclerView.addItemDecoration(new GridDividerItemDecoration(DensityUtil.dip2px(this,9),DensityUtil.dip2px(this,10),0));
        // The adapter holds the same marketings list, so changing the list and calling
        // notifyDataSetChanged is enough to redraw.
        adapter = new SaleToolAdapter(this,marketings);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new SaleToolAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Marketing marketing = marketings.get(position);
                // The click report is not awaited; the detail screen opens at once with the item's
                // id and image.
                setMarketingClick(marketing.getId());
                Bundle bundle = new Bundle();
                bundle.putString("marketing_id",marketing.getId());
                bundle.putString("marketing_img",marketing.getMarketing_img());
                startActivity(SaleCardActivity.class,bundle);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resetting to page 1 before fetching makes the reply replace the list instead of
                // appending to it.
                pageNum = 1;
                getMarketing();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load more steps the page forward; the page number is lowered again if the
                // request fails.
                pageNum++;
                getMarketing();
            }
        });
        rg_tab.setOnCheckedChangeListener(radioGroupListener);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Reports one click on an item to the server. The reply is only parsed and changes no state,
     * and faults are ignored.
     */
    private void setMarketingClick(String marketing_id){
        RemoteAPI.setMarketingClick(marketing_id,new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    jsonObject.getInt("status");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFault(String errorMsg) {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        }));
    }
}
