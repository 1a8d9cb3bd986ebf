/*
 * Lists the callbacks a host implements so the web view fragment can pass on page requests such as
 * closing, sharing, dialogs, titles, permission requests and custom-scheme links.
 */
package com.ralmevia.webview.bridge;

import android.support.annotation.NonNull;

/**
 * webview与fragment的交互事件
 */
public interface WebViewBridge {
    void closePage();

    void showShare();

    void shareByType(String type);

    void showConfirmDialog(String v);

    void shareImage(String filePath);

    void shareH5(String data);

    void showReplyDialog(String data);

    void onTitleSuccess(String title);

    void acceptPermission(@NonNull String... type);

    void overrideUrlLoading(@NonNull String url);
}
