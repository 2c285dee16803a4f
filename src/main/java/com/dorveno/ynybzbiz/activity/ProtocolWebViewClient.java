/*
 * Links ProtocolActivity's progress dialog to WebView page loads: the loading text is shown when a
 * page starts and dismissed when it finishes.
 */
package com.dorveno.ynybzbiz.activity;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorveno.ynybzbiz.R;

class ProtocolWebViewClient extends WebViewClient
{
    final ProtocolActivity activity;

    ProtocolWebViewClient(ProtocolActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url)
    {
        super.onPageFinished(view, url);
        this.activity.dismissProgress();
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon)
    {
        super.onPageStarted(view, url, favicon);
        // showProgress dismisses any earlier dialog, so redirects that start several pages in a
        // row still leave a single dialog.
        activity.showProgress(this.activity.getString(R.string.loading));
    }
}
