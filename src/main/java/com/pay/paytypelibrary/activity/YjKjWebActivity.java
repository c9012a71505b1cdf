/*
 * Opens the "url" extra in a full-screen WebView. The static showWebView builds that view and is
 * shared with H5KjWebActivity, so both pages get the same settings.
 */
package com.pay.paytypelibrary.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 快捷支付页面：在 WebView 中打开 Bundle extra "url"
 */
public class YjKjWebActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The url is read through getExtras().getString, so the intent must carry extras.
        showWebView(this).loadUrl(getIntent().getExtras().getString("url"));
    }

    /** 以一个 WebView 作为页面内容，页内跳转仍留在其中 */
    static WebView showWebView(Activity activity) {
        WebView webView = new WebView(activity);
        // JavaScript is enabled for every page opened through this helper.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        // The WebView becomes the whole content view, so it is child 0 of android.R.id.content,
        // which is where PayPagesTest looks for it.
        activity.setContentView(webView);
        return webView;
    }
}
