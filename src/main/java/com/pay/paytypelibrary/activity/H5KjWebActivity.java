/*
 * Renders the HTML string from the "data" extra in the WebView that YjKjWebActivity.showWebView
 * installs as this activity's content.
 */
package com.pay.paytypelibrary.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * H5 快捷支付页面：把网关返回的 extra "data" 作为页面显示在 WebView 中
 */
public class H5KjWebActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With a null base URL, relative links in the HTML have nothing to resolve against.
        YjKjWebActivity.showWebView(this)
                .loadDataWithBaseURL(null, getIntent().getStringExtra("data"), "text/html", "utf-8", null);
    }
}
