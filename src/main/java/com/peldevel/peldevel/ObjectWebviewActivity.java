/*
 * Opens the server's page for one object in a WebView, building the URL from the base address and
 * the "goodsid" extra.
 */
package com.peldevel.peldevel;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 显示对象页面：WebSiteUrl + "/andobj.php?oid=" + goodsid。
 */
public class ObjectWebviewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // Without a WebViewClient, links clicked in the page would open in an external browser
        // instead of this view.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(GlobalData.getWebSiteUrl() + "/andobj.php?oid=" + getIntent().getStringExtra("goodsid"));
        setContentView(webView);
    }
}
