/*
 * Dialog fragment that hosts an X5WebViewFragment in a child container and serves as that page's
 * WebViewBridge. create packs width, height and url into the arguments; onCreate reads them,
 * onStart applies the size to the window, onViewCreated attaches the web fragment, and
 * onDestroyView removes it. Bridge calls send links to UrlRouter, shares go through ShareHelper2
 * or ShareCommonDialog, a confirm dialog or closePage dismisses this dialog, and several callbacks
 * do nothing.
 */
package com.ralmevia.queen.base;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatDialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.ralmevia.queen.R;
import com.ralmevia.queen.base.dialog.DialogOneButton;
import com.ralmevia.queen.base.route.UrlRouter;
import com.ralmevia.queen.share.ShareHelper2;
import com.ralmevia.queen.share.view.ShareCommonDialog;
import com.ralmevia.webview.bridge.WebViewBridge;
import com.ralmevia.webview.view.X5WebViewFragment;
import com.quavatro.ingkee.base.utils.AppUtils;
import com.umeng.socialize.UMShareAPI;

import org.json.JSONException;
import org.json.JSONObject;

public class QueenWebDialog extends AppCompatDialogFragment implements WebViewBridge {
    public static final String KEY_WIDTH = "WEB_DIALOG_W";
    public static final String KEY_HEIGHT = "WEB_DIALOG_H";
    public static final String KEY_URL = "WEB_DIALOG_URL";
    private static final String TAG = "TAG_WEB_DIALOG";
    public String url;
    /**
     * -1 until the arguments are read; applied to a window, -1 equals MATCH_PARENT.
     */
    public int width = -1;
    public int height = -1;
    private X5WebViewFragment webFragment;

    public static QueenWebDialog create(int width, int height, String url) {
        QueenWebDialog dialog = new QueenWebDialog();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_WIDTH, width);
        bundle.putInt(KEY_HEIGHT, height);
        bundle.putString(KEY_URL, url);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // -2 (WRAP_CONTENT) applies only when the key is absent; create always sets both keys.
            width = bundle.getInt(KEY_WIDTH, -2);
            height = bundle.getInt(KEY_HEIGHT, -2);
            url = bundle.getString(KEY_URL);
        }
    }

    /**
     * Sizing happens here because the dialog's window is not ready in onCreate; the size is
     * applied again on each start.
     */
    @Override public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog == null || dialog.getWindow() == null) return;
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        // Removing the decor padding lets the requested width and height cover the content,
        // without the default dialog inset.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        layoutParams.width = width;
        layoutParams.height = height;
        window.setAttributes(layoutParams);
    }

    @Nullable @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        View dataView = inflater.inflate(R.layout.web_dialog_layout, null);
        // The no-title feature must be requested before the dialog's content is set, which happens
        // after onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dataView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without a fragment manager the fragment is detached and no web content is added.
        if (getFragmentManager() == null) return;
        webFragment = X5WebViewFragment.newInstance(url);
        webFragment.setBridge(this);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // replace, not add, so recreating the view swaps the child in instead of stacking a second
        // one.
        transaction.replace(R.id.web_fragment_container, webFragment);
        transaction.commit();
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (getActivity() == null) return;
        // Forwards results so share flows the UMShare SDK started from this dialog can finish.
        UMShareAPI.get(getActivity()).onActivityResult(requestCode, resultCode, data);
    }

    @Override public void onTitleSuccess(String title) {

    }

    @NonNull @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    /**
     * msg is JSON with "base64String" and "type"; optString gives "" for a missing key, and
     * malformed JSON is printed and dropped. The channel is always "wechat".
     */
    @Override public void shareImage(String msg) {
        if (getActivity() == null) return;

        try {
            JSONObject jsonObject = new JSONObject(msg);

            String imagePath = jsonObject.optString("base64String");
            String media = jsonObject.optString("type");

            new ShareHelper2(getActivity(), "wechat").shareBase64Image(media, imagePath);
        } catch (JSONException ignored) {
            ignored.printStackTrace();
        }
    }

    @Override public void acceptPermission(@NonNull String... permissions) {

    }

    @Override public void closePage() {
        dismiss();
    }

    @Override public void overrideUrlLoading(@NonNull String url) {
        if (getActivity() == null) return;
        UrlRouter.openUrl(getActivity(), url);
    }

    @Override public void shareByType(String list) {
        if (getActivity() == null) return;
        // "all" opens the share picker; any other value is passed on as the channel name.
        if (TextUtils.equals(list, "all")) {
            new ShareCommonDialog(getActivity()).showDialog();
        } else {
            new ShareHelper2(getActivity(), list).shareWithTips();
        }
    }

    @Override public void showConfirmDialog(String tip) {
        if (getActivity() == null) return;
        DialogOneButton dialogOneButton = DialogOneButton.create(getActivity());
        dialogOneButton.init();
        dialogOneButton.setContent(tip);
        dialogOneButton.setButtonText(AppUtils.getString(R.string.p_confirm));
        dialogOneButton.setOnConfirmListener(new DialogOneButton.OnConfirmListener() {
            @Override public void onConfirm(Dialog d) {
                // Confirming dismisses this web dialog; the dialog passed in as d is not used.
                dismiss();
            }
        });
        dialogOneButton.show();
    }

    @Override public void showReplyDialog(String tip) {

    }

    @Override public void shareH5(String msg) {

    }

    @Override public void showShare() {
        new ShareCommonDialog(getActivity()).showDialog();
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        if (webFragment != null && getFragmentManager() != null) {
            // commitAllowingStateLoss is used because view teardown can come after the host saved
            // its state, when a plain commit would throw.
            getChildFragmentManager().beginTransaction().remove(webFragment).commitAllowingStateLoss();
        }
    }
}
