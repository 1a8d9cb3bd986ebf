/*
 * Hosts a web page in an X5WebViewFragment and answers the WebViewBridge calls the page makes.
 * onCreate sets the subclass's layout, reads the optional "title" and the "web_url" extras, and
 * puts the fragment into the subclass's container. Bridge calls become activity actions: closing
 * the page, share dialogs and ShareHelper2 shares, a confirm dialog that ends the page, a topic
 * reply dialog, permission requests and URL routing. Back steps through the web history before
 * leaving the page. Activity results are passed on to the share SDK.
 */
package com.ralmevia.queen.base;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.ralmevia.queen.R;
import com.ralmevia.queen.base.dialog.DialogOneButton;
import com.ralmevia.queen.base.route.UrlRouter;
import com.ralmevia.queen.share.ShareHelper2;
import com.ralmevia.queen.share.view.ShareCommonDialog;
import com.ralmevia.queen.topic.dialog.TopicReplyDialog;
import com.ralmevia.queen.topic.entity.TopicRecEntity;
import com.ralmevia.webview.bridge.WebViewBridge;
import com.ralmevia.webview.view.X5WebViewFragment;
import com.quavatro.ingkee.base.utils.AppUtils;
import com.quavatro.ingkee.base.utils.json.JsonUtils;
import com.umeng.socialize.UMShareAPI;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Web page activity: shows the "web_url" extra in an X5WebViewFragment and answers its jsBridge calls.
 */
public abstract class QueenBaseWebActivity extends AppCompatActivity implements WebViewBridge {
    private X5WebViewFragment mWebFragment;
    private String mTitle;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(setupStatusBar());
        // A title passed in the intent stays fixed, because onTitleSuccess forwards page titles
        // only while this is empty.
        mTitle = getIntent().getStringExtra("title");
        onTitleInit(mTitle);
        mWebFragment = X5WebViewFragment.newInstance(getIntent().getStringExtra("web_url"));
        // The container id must exist in the layout set from setupStatusBar, or the transaction
        // fails.
        getSupportFragmentManager().beginTransaction().replace(getContainerId(), mWebFragment).commit();
    }

    protected void onTitleInit(String title) {
    }

    protected void onTitleChanged(String title) {
    }

    /**
     * Returns the layout of the page.
     */
    protected abstract int setupStatusBar();

    /**
     * Id of the view inside that layout that receives the web fragment.
     */
    protected abstract int getContainerId();

    @Override
    public void onBackPressed() {
        // Back first goes to the previous web page; the activity handles back only when there is
        // no web history.
        if (mWebFragment != null && mWebFragment.canGoBack()) {
            mWebFragment.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share SDK receives these results so share flows started from this page can finish.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onTitleSuccess(String title) {
        if (TextUtils.isEmpty(mTitle)) {
            onTitleChanged(title);
        }
    }

    @Override
    public void closePage() {
        finish();
    }

    @Override
    public void showShare() {
        new ShareCommonDialog(this).showDialog();
    }

    @Override
    public void shareByType(String type) {
        // The type "all" shows the share picker; any other value goes to ShareHelper2 as a single
        // share target.
        if (TextUtils.equals(type, "all")) {
            new ShareCommonDialog(this).showDialog();
        } else {
            new ShareHelper2(this, type).shareWithTips();
        }
    }

    @Override
    public void showConfirmDialog(String tip) {
        DialogOneButton dialog = DialogOneButton.create(this);
        dialog.init();
        dialog.setContent(tip);
        dialog.setButtonText(AppUtils.getString(R.string.p_confirm));
        dialog.setOnConfirmListener(new DialogOneButton.OnConfirmListener() {
            @Override
            public void onConfirm(Dialog d) {
                // Confirming closes the whole page, not just the dialog.
                finish();
            }
        });
        dialog.show();
    }

    @Override
    public void shareImage(String msg) {
        try {
            // msg is JSON with "type" and "base64String"; optString turns missing keys into empty
            // strings, and malformed JSON is only logged.
            JSONObject json = new JSONObject(msg);
            // The helper is always built with "wechat"; the page's type is passed separately to
            // shareBase64Image.
            new ShareHelper2(this, "wechat").shareBase64Image(json.optString("type"), json.optString("base64String"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void shareH5(String data) {
        try {
            JSONObject json = new JSONObject(data);
            String type = json.optString("type");
            // The one type value picks both the helper and the link's share type.
            new ShareHelper2(this, type).shareLink(type, json.optString("icon"), json.optString("title"),
                    json.optString("content"), json.optString("url"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The page's topicReply: where its data is a topic (topic_info and user_info), its reply dialog opens.
     */
    @Override
    public void showReplyDialog(final String data) {
        final TopicRecEntity topic = JsonUtils.fromJson(data, TopicRecEntity.class);
        // Data that does not parse as a topic with both topic_info and user_info opens nothing.
        if (topic == null || topic.topic_info == null || topic.user_info == null) {
            return;
        }
        // runOnUiThread shows the dialog on the UI thread whichever thread the bridge call came
        // from; parsing and checks run on the calling thread first.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TopicReplyDialog.newInstance(topic).show(getSupportFragmentManager(), "TopicReplyDialog");
            }
        });
    }

    @Override
    public void acceptPermission(@NonNull String... permissions) {
        // Requests the permissions with request code 0.
        requestPermissions(permissions, 0);
    }

    @Override
    public void overrideUrlLoading(@NonNull String url) {
        // Every URL the page asks to load is handed to UrlRouter, with this activity as the
        // context.
        UrlRouter.openUrl(this, url);
    }
}
