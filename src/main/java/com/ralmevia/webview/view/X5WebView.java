/*
 * Web view with JavaScript and DOM storage turned on that wraps whatever client setWebViewClient
 * receives, so page start and finish also reach the LoadAction given to setLoadAction.
 */
package com.ralmevia.webview.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.ralmevia.webview.bridge.LoadAction;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * Tencent X5 web view with JavaScript on, reporting page load start and finish to a LoadAction.
 */
public class X5WebView extends WebView {
    private LoadAction mLoadAction;

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
    }

    public void setLoadAction(LoadAction loadAction) {
        // The field is read at each page event, so it may be set before or after setWebViewClient;
        // a null value turns the notifications off.
        mLoadAction = loadAction;
    }

    @Override
    public void setWebViewClient(final WebViewClient client) {
        // Only the three overridden callbacks reach the given client, which is called without a
        // null check.
        super.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (mLoadAction != null) mLoadAction.onLoadStart();
                client.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // On finish the client runs first and the LoadAction last, the reverse of the
                // start order, so the LoadAction brackets the client's work.
                client.onPageFinished(view, url);
                if (mLoadAction != null) mLoadAction.onLoadFinish();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return client.shouldOverrideUrlLoading(view, url);
            }
        });
    }
}
