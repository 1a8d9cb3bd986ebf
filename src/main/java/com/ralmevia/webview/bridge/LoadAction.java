package com.ralmevia.webview.bridge;

/**
 * Page load start and finish of an X5WebView.
 */
public interface LoadAction {
    /**
     * Start fires before the client's onPageStarted, finish after its onPageFinished.
     */
    void onLoadStart();

    void onLoadFinish();
}
