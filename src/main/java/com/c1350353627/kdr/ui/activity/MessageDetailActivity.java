/*
 * Shows one message's title and HTML body, fetched from the server by the id passed in through the
 * launching intent. getIntentData reads the id, initView binds the views, and initData requests
 * the message and fills the views when the response reports success.
 */
package com.c1350353627.kdr.ui.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.c1350353627.kdr.R;
import com.c1350353627.kdr.helps.UserHelp;
import com.c1350353627.kdr.model.NewsNotice;
import com.c1350353627.kdr.net.OnSuccessAndFaultListener;
import com.c1350353627.kdr.net.OnSuccessAndFaultObserver;
import com.c1350353627.kdr.net.RemoteAPI;
import com.google.gson.Gson;

import io.reactivex.disposables.Disposable;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageDetailActivity extends BaseActivity {

    private ImageView iv_back;
    private TextView tv_title;
    private TextView tv_content;

    private String news_id;
    private NewsNotice newsNotice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData uses news_id, tv_title and tv_content, so all three must be set before this
        // call.
        initData();
    }

    @Override
    protected void initData() {
        RemoteAPI.getOneNews(UserHelp.getInstance().getUser_id(), news_id, new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Only status 1 is treated as success; any other status, a malformed body or
                    // an onFault call leaves the views as laid out.
                    if (jsonObject.getInt("status") == 1) {
                        String message = jsonObject.getString("message");
                        Gson gson = new Gson();
                        // The message field holds JSON text that Gson maps onto NewsNotice, kept
                        // in newsNotice.
                        newsNotice = gson.fromJson(message, NewsNotice.class);

                        tv_title.setText(newsNotice.getNews_title());
                        // The content is HTML, rendered into styled text rather than shown as raw
                        // markup.
                        tv_content.setText(Html.fromHtml(newsNotice.getNews_content()));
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
    protected void getIntentData() {
        // Requires extras holding a "news_id" string, the key MessageListActivity puts in its
        // bundle.
        news_id = (String) getIntent().getExtras().get("news_id");
    }

    @Override
    protected void initView() {
        iv_back = findViewById(R.id.iv_back);
        tv_title = findViewById(R.id.tv_title);
        tv_content = findViewById(R.id.tv_content);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_detail;
    }
}
