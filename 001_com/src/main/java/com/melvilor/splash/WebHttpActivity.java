/*
 * Shows the web page whose address comes in the extra HttpUrl: the store, payment, SIM and
 * ionosphere pages that menu entries link to.
 */
package com.melvilor.splash;

import android.os.Bundle;
import android.webkit.WebView;

import com.melvilor.base.CommonBaseActivity;

public class WebHttpActivity extends CommonBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        String url = getIntent().getStringExtra("HttpUrl");
        if (null != url) {
            webView.loadUrl(url);
        }
    }
}
