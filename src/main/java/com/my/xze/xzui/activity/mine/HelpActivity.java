/*
 * Shows a web page: the "title" extra becomes the screen title and the "url" extra is loaded into
 * a WebView. open and openHelpPage both just call start, so all three entry points open the same
 * screen the same way.
 */
package com.my.xze.xzui.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.my.xze.R;
import com.my.xze.xzui.BaseActivity;

/**
 * 协议 / 帮助页面：标题为 "title"，网页为 "url"
 */
public class HelpActivity extends BaseActivity {

    public static void start(Activity activity, String title, String url) {
        Intent intent = new Intent(activity, HelpActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    public static void open(Activity activity, String title, String url) {
        start(activity, title, url);
    }

    public static void openHelpPage(Activity activity, String title, String url) {
        start(activity, title, url);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_help;
    }

    @Override
    protected void initView() {
        setTitleText(getIntent().getStringExtra("title"));
        WebView webView = findViewById(R.id.m_web_view);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
