/*
 * Lets the user type a search keyword or pick one from saved history, shown as chips in a flow
 * layout. A confirmed keyword is saved through RealmHelp. If the isResult extra is true, the
 * keyword is sent back to the caller as the "cartype_name" result; otherwise it is passed under
 * the same key to SearchResultActivity. Either way this screen closes. History is reloaded from
 * storage in onStart, and mRealmHelp is opened in onCreate and closed in onDestroy.
 */
package com.c1350353627.kdr.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.c1350353627.kdr.R;
import com.c1350353627.kdr.helps.RealmHelp;
import com.c1350353627.kdr.model.HistorySearch;
import com.c1350353627.kdr.ui.adapter.HistorySearchAdapter;
import com.c1350353627.kdr.utils.CommonUtils;
import com.c1350353627.kdr.utils.DensityUtil;
import com.c1350353627.kdr.widgets.flowlayout.FlowLayoutManager;
import com.c1350353627.kdr.widgets.flowlayout.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_search;
    private TextView tv_cancle,tv_confirm;
    private LinearLayout layout_clear;
    private RecyclerView recyclerView;
    private HistorySearchAdapter adapter;
    private List<HistorySearch> historySearches = new ArrayList<HistorySearch>();
    private RealmHelp mRealmHelp;
    /**
     * True when the caller wants the keyword returned as a result instead of having a results
     * screen opened. It is read from the "isResult" extra and is false if that extra is absent.
     */
    private boolean isResult;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRealmHelp = new RealmHelp();
    }

    @Override
    protected void getIntentData() {
        isResult = getIntent().getBooleanExtra("isResult",false);
    }

    @Override
    protected void initData() {
        // Replaces the shown history with everything stored. Clearing first keeps repeated onStart
        // calls from stacking copies of the same entries.
        List<HistorySearch> data = mRealmHelp.getAllHistorySearch();
        historySearches.clear();
        historySearches.addAll(data);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloading on every start keeps the list in step with storage each time the screen
        // becomes visible.
        initData();
    }

    @Override
    protected void initView() {
        et_search = findViewById(R.id.et_search);
        tv_cancle = findViewById(R.id.tv_cancle);
        layout_clear = findViewById(R.id.layout_clear);
        tv_confirm = findViewById(R.id.tv_confirm);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new FlowLayoutManager());
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(this,2.5f)));
        adapter = new HistorySearchAdapter(this,historySearches);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new HistorySearchAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A picked history entry is used as it is and is not saved again, so its stored
                // time does not change.
                HistorySearch search = historySearches.get(position);
                et_search.setText(search.getName());
                if (isResult){
                    Intent intent = new Intent();
                    intent.putExtra("cartype_name",search.getName());
                    setResult(RESULT_OK,intent);
                    finish();
                }else {
                    Intent intent = new Intent(SearchActivity.this,SearchResultActivity.class);
                    intent.putExtra("cartype_name",search.getName());
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        tv_cancle.setOnClickListener(this);
        layout_clear.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_cancle:
                finish();
                break;
            case R.id.layout_clear:
                clearHistory();
                break;
            case R.id.tv_confirm:
                // Spaces are trimmed, so a blank entry counts as empty. It only shows a toast
                // asking for a keyword; nothing is saved and the screen stays open.
                String keyword = et_search.getText().toString().trim();
                if (TextUtils.isEmpty(keyword)){
                    CommonUtils.showToast("请输入关键词");
                    return;
                }
                HistorySearch history = new HistorySearch();
                history.setName(keyword);
                // Time of the search in epoch milliseconds.
                history.setTime(System.currentTimeMillis());
                // A separate helper instance is created just for this save and closed after it.
                RealmHelp realmHelp = new RealmHelp();
                realmHelp.saveHistorySearch(history);
                realmHelp.close();
                if (isResult){
                    Intent intent = new Intent();
                    intent.putExtra("cartype_name",keyword);
                    setResult(RESULT_OK,intent);
                    finish();
                }else {
                    Intent intent = new Intent(this,SearchResultActivity.class);
                    intent.putExtra("cartype_name",keyword);
                    startActivity(intent);
                    finish();
                }
                break;
        }
    }

    private void clearHistory(){
        // Deletes the stored history and empties the shown list, so both stay in step until the
        // next reload in onStart.
        mRealmHelp.clearHistorySearch();
        historySearches.clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the helper opened in onCreate; nothing uses it after this.
        mRealmHelp.close();
    }
}
