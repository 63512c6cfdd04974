/*
 * Shows a web page under a three-part title bar, with the title and URL taken from the starting
 * intent's extras.
 */
package com.ke.libcore.support.web;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ke.libcore.R;
import com.ke.libcore.support.base.BaseActivity;

/**
 * 通用网页页面：标题栏（返回、标题 key_title、右侧按钮由子类使用）下面是加载 key_url 的 WebView
 */
public class ComWebActivity extends BaseActivity {

    /**
     * Only looked up here and never given a listener, so subclasses decide what the right-hand
     * view does.
     */
    protected TextView mTitleRight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lib_web_activity);

        // The left view closes the page without any WebView back-history navigation.
        findViewById(R.id.left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.mid)).setText(getIntent().getStringExtra("key_title"));
        mTitleRight = findViewById(R.id.right);

        WebView webView = findViewById(R.id.lib_web_view);
        // 页面内的链接继续在本页打开，不跳外部浏览器
        webView.setWebViewClient(new WebViewClient());
        // The URL is read each time onCreate runs, so a recreated activity reloads the page from
        // the start.
        webView.loadUrl(getIntent().getStringExtra("key_url"));
    }
}
