/*
 * Shows a web page whose title and address arrive as the "title" and "url" extras, with JavaScript
 * and DOM storage on and a progress bar that hides once loading reaches 100. Back, from the
 * toolbar icon or the system key, first steps back through the page history and closes the screen
 * only when no earlier page exists.
 */
package com.c1350353627.kdr.ui.activity;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.c1350353627.kdr.R;

/**
 * 网页：显示标题"title"，加载"url"
 */
public class BaseWebActivity extends BaseActivity {

    private String title;
    private String url;
    private WebView webView;
    private ProgressBar progressBar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_base_web;
    }

    @Override
    protected void getIntentData() {
        title = getIntent().getExtras().getString("title");
        url = getIntent().getExtras().getString("url");
    }

    @Override
    protected void initView() {
        ImageView iv_back = findViewById(R.id.iv_back);
        TextView tv_title = findViewById(R.id.tv_title);
        webView = findViewById(R.id.webView);
        progressBar = findViewById(R.id.progressBar);
        tv_title.setText(title);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routed through onBackPressed so the icon walks the web history just like the
                // system back key.
                onBackPressed();
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                progressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
            }
        });
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
