/*
 * Shows one article in a WebView, with the article id taken from the "article_id" intent extra. On
 * creation it fires a thumbssum request and fetches the article. On a status 1 reply it parses the
 * "message" field into an Article, sets the title, and renders the cover image above the article's
 * HTML. The more button opens a share dialog that is given the article field and the WebView; that
 * field is set only by a successful fetch. Failed requests show nothing.
 */
package com.c1350353627.kdr.ui.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.c1350353627.kdr.R;
import com.c1350353627.kdr.model.Article;
import com.c1350353627.kdr.net.OnSuccessAndFaultListener;
import com.c1350353627.kdr.net.OnSuccessAndFaultObserver;
import com.c1350353627.kdr.net.RemoteAPI;
import com.c1350353627.kdr.net.RetrofitManager;
import com.c1350353627.kdr.ui.dialog.ShareDialog3;
import com.google.gson.Gson;

import io.reactivex.disposables.Disposable;

import org.json.JSONException;
import org.json.JSONObject;

public class ArticleDetailActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;

    private TextView tv_title;

    private ImageView iv_more;

    private WebView webView;

    private String article_id;

    private Article article;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both requests read article_id, which getIntentData sets, so they must run only after
        // that has happened.
        thumbssum();
        initData();
    }

    @Override
    protected void initData() {
        RemoteAPI.getArticle(article_id, new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(String result) {
                try {
                    // A status other than 1 leaves the page blank and article unset; a JSON error
                    // is only logged.
                    JSONObject object = new JSONObject(result);
                    int status = object.getInt("status");
                    if (status == 1) {
                        String message = object.getString("message");
                        Gson gson = new Gson();
                        // The "message" value is read as text and mapped onto Article by Gson.
                        article = gson.fromJson(message, Article.class);

                        tv_title.setText(article.getArticle_name());

                        // The cover src is formed as BASE_URL + "public" + icon path: with
                        // BASE_URL "B/" and an icon "/x.jpg" it becomes "B/public/x.jpg". Width
                        // 100% scales the image to the width of the WebView.
                        final StringBuilder stringBuilder = new StringBuilder("<p>");
                        stringBuilder.append("<img width=100% src=\"" + RetrofitManager.getInstance().getBASE_URL() +"public"+ article.getArticle_icon() + "\"/>").append("</p>").append(article.getArticle_content());
                        String html = stringBuilder.toString();
                        // No base URL is given, so relative links inside the content will not
                        // resolve; the cover therefore uses an absolute URL. The HTML is passed as-is
                        // (not URL-encoded), so '#', '%' and non-ASCII text are kept.
                        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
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
     * Fires RemoteAPI.thumbssum for the article; neither its reply nor a failure changes the
     * screen.
     */
    private void thumbssum() {
        RemoteAPI.thumbssum(article_id, new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    int status = object.getInt("status");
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
        article_id = getIntent().getStringExtra("article_id");
    }

    @Override
    protected void initView() {
        iv_back = findViewById(R.id.iv_back);
        tv_title = findViewById(R.id.tv_title);
        iv_more = findViewById(R.id.iv_more);
        webView = findViewById(R.id.webView);

        initWebView();

        iv_back.setOnClickListener(this);
        iv_more.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_more:
                ShareDialog3 shareDialog = new ShareDialog3(ArticleDetailActivity.this, article, webView);
                shareDialog.show();
                break;
        }
    }

    private WebChromeClient m_chromeClient = new WebChromeClient() {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
        }
    };

    /**
     * JavaScript is on, but file access, file-URL access and universal access from file URLs are
     * all turned off. Zoom is disabled both as a gesture and as built-in controls.
     */
    private void initWebView() {
        webView.setWebChromeClient(m_chromeClient);

        webView.getSettings().setJavaScriptEnabled(true);                      //启用JavaScript
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);          //不使用缓存
        webView.getSettings().setLoadsImagesAutomatically(true);        //自动加载图片
        webView.getSettings().setBlockNetworkImage(false);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setSupportZoom(false);                           //不支持缩放
        webView.getSettings().setBuiltInZoomControls(false);

        webView.setWebViewClient(new WebViewClient(){

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //返回false，由WebView本身加载链接
                Log.i("info", url);
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                //这个事件就是开始加载的时候（页面空白）
                super.onPageStarted(view, url, favicon);
            }

            // Load errors are only printed to standard output; the page is left as it is.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                System.out.println("web error");

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                //页面加载完毕
                System.out.println("web load end");
            }
        });

    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_article_detail;
    }
}
