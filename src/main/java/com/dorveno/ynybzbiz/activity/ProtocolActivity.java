/*
 * Opens protocol.html from the app's assets in a WebView. The back button closes the screen, and
 * page loads are handled by ProtocolWebViewClient, which receives this activity.
 */
package com.dorveno.ynybzbiz.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.dorveno.ynybzbiz.R;

/**
 * Shows the privacy policy and terms of service bundled in the app's assets.
 */
public class ProtocolActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protocol);
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WebView webView = (WebView) findViewById(R.id.wv_protocol);
        webView.setWebViewClient(new ProtocolWebViewClient(this));
        webView.loadUrl("file:///android_asset/protocol.html");
    }
}
