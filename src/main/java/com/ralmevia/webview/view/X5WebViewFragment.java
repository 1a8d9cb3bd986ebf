/*
 * Hosts an X5 web page in a support fragment: it loads the url given to newInstance, registers
 * itself with page scripts as jsBridge, and passes script calls and queen-scheme links to a
 * WebViewBridge host. The host comes from setBridge or from an attaching context that implements
 * it, and is cleared on detach, so every use checks it for null. A page file input opens a chooser
 * through chromeClient, and the page's callback waits in uploadMessage or uploadMessageAboveL
 * until onActivityResult answers it. The loading overlay hides when a page finishes, and every
 * resume asks the page to refresh.
 */
package com.ralmevia.webview.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import com.ralmevia.common.util.toast.ToastUtils;
import com.ralmevia.webview.R;
import com.ralmevia.webview.bridge.WebViewBridge;
import com.quavatro.ingkee.base.utils.AppUtils;
import com.quavatro.ingkee.base.utils.log.AppLogger;
import com.quavatro.ingkee.base.utils.permission.InkePermission;
import com.opensource.svgaplayer.SVGAImageView;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 使用tencent x5内核
 */
public class X5WebViewFragment extends Fragment {

    /**
     * Request code used by both chooser paths; onActivityResult matches it to route the result to
     * the waiting upload callback.
     */
    private static final int REQUEST_CODE_FILE_CHOOSER = 1;
    private static final String ARG_URL = "url";
    private static final String TAG = "X5WebViewFragment";
    private X5WebView webView;
    private String url;
    /**
     * Waiting callback from openFileChooser; on pre-Lollipop devices onActivityResult answers it
     * and then sets it back to null.
     */
    private android.webkit.ValueCallback<Uri> uploadMessage;
    /**
     * Waiting callback from onShowFileChooser; a new request first answers any older one with
     * null, so at most one is outstanding, and on Lollipop and later onActivityResult answers and
     * clears it.
     */
    private android.webkit.ValueCallback<Uri[]> uploadMessageAboveL;
    /**
     * file: URI of the temp photo prepared for the camera option, used as the result when the
     * chooser comes back without a data string.
     */
    private String cameraPhotoPath;
    /**
     * Host callback; set by setBridge or onAttach and cleared in onDetach, so it can be null
     * whenever it is used.
     */
    private WebViewBridge bridge;
    private View loadingContainer;
    private SVGAImageView loadingAnimation;
    /**
     * Answers a page's file input by launching a picker; installed on the web view at the end of
     * initViews.
     */
    private WebChromeClient chromeClient = new WebChromeClient() {

        @Override
        public void openFileChooser(ValueCallback<Uri> valueCallback, String type, String description) {
            // Without camera permission this returns at once, and the callback is neither stored
            // nor answered.
            if (!InkePermission.hasPermission(Manifest.permission.CAMERA)) {
                return;
            }
            // Kept so onActivityResult can hand back the chosen Uri.
            uploadMessage = valueCallback;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
            startActivityForResult(Intent.createChooser(intent, "File Chooser"), REQUEST_CODE_FILE_CHOOSER);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Without camera permission it asks the host to request it and answers the page with
            // null at once, ending this request.
            if (!InkePermission.hasPermission(Manifest.permission.CAMERA)) {
                if (bridge != null) {
                    bridge.acceptPermission(Manifest.permission.CAMERA);
                }
                filePathCallback.onReceiveValue(null);
                return true;
            }
            // Any earlier request still waiting is answered with null before it is replaced, so
            // the page is not left waiting on it.
            if (uploadMessageAboveL != null) {
                uploadMessageAboveL.onReceiveValue(null);
            }
            uploadMessageAboveL = filePathCallback;

            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera is offered only if some app can handle the capture intent; its output
            // goes to a newly created temp file.
            if (takePictureIntent.resolveActivity(AppUtils.getPackageManager()) != null) {
                // Create the File where the photo should go
                File photoFile = null;
                try {
                    photoFile = createImageFile();
                    takePictureIntent.putExtra("PhotoPath", cameraPhotoPath);
                } catch (IOException ex) {
                    // Error occurred while creating the File
                    Log.e(TAG, "Image file creation failed", ex);
                }
                // If the temp file could not be created the camera option is dropped and only the
                // content picker remains.
                if (photoFile != null) {
                    cameraPhotoPath = "file:" + photoFile.getAbsolutePath();
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                } else {
                    takePictureIntent = null;
                }
            }


            // Main chooser target: any openable content of any type.
            Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
            contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
            contentSelectionIntent.setType("*/*");


            // An available camera intent becomes an extra starting option next to the content
            // picker; an empty array leaves the content picker alone.
            Intent[] intentArray;
            if (takePictureIntent != null) {
                intentArray = new Intent[]{takePictureIntent};
            } else {
                intentArray = new Intent[0];
            }


            Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
            chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
            chooserIntent.putExtra(Intent.EXTRA_TITLE, "图片选择");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

            startActivityForResult(chooserIntent, REQUEST_CODE_FILE_CHOOSER);
            return true;
        }
    };

    /**
     * Sets the host directly; a later onAttach replaces it when the context implements
     * WebViewBridge, and onDetach clears it.
     */
    public void setBridge(WebViewBridge bridge) {
        this.bridge = bridge;
    }

    /**
     * Putting the url in the arguments lets it survive fragment recreation; onCreate reads it
     * back.
     */
    public static X5WebViewFragment newInstance(String url) {
        X5WebViewFragment fragment = new X5WebViewFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments url stays null, and initViews then asks the host to close the page
        // instead of loading anything.
        if (getArguments() != null) {
            url = getArguments().getString(ARG_URL);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_x5_layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // webView and the loading views are found only here, so onResume, onPause, onDestroy and
        // refreshPage need this to have run first.
        initViews(view);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // An activity that implements the bridge becomes the host with no setBridge call.
        if (context instanceof WebViewBridge) {
            bridge = (WebViewBridge) context;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes the web view, then asks the page to refresh; this also runs on the first resume,
        // right after the initial load starts.
        webView.onResume();
        refreshPage();
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the host stops later script or chrome callbacks from reaching an activity the
        // fragment has left.
        bridge = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulling webView after destroy makes canGoBack return false and goBack do nothing
        // afterwards.
        webView.destroy();
        webView = null;
        loadingAnimation.a(true);
    }

    /**
     * Calls the page's own refreshByApp function and only logs the value it returns; webView must
     * already be set, between onViewCreated and onDestroy.
     */
    public void refreshPage() {
        webView.evaluateJavascript("refreshByApp()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
                logResult(s);
            }

            public void logResult(String s) {
                Log.i(TAG, "onReceiveValue: " + s);
            }
        });
    }

    private void initViews(View root) {
        loadingContainer = root.findViewById(R.id.loading_container);
        webView = root.findViewById(R.id.x5_webview);
        loadingAnimation = root.findViewById(R.id.loading);

        // Clearing both the colour and the background drawable's alpha leaves the web view drawing
        // no backdrop of its own.
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.getBackground().setAlpha(0);
        //配置js消息侧
        webView.addJavascriptInterface(this, "jsBridge");

        // A null or empty url gives nothing to show, so the host is asked to close the page; the
        // listeners below are still installed.
        if (!TextUtils.isEmpty(url)) {
            AppLogger.info(true, "x5_web view: url:" + url );
            webView.loadUrl(url);
        } else {
            if (bridge != null) {
                bridge.closePage();
            }
        }

        // Only logs timestamps when loading starts and finishes, for timing.
        webView.setLoadAction(new com.ralmevia.webview.bridge.LoadAction() {
            @Override
            public void onLoadStart() {
                Log.i(TAG, "loadStart: " + System.currentTimeMillis());
            }

            @Override
            public void onLoadFinish() {
                Log.i(TAG, "loadFinish: " + System.currentTimeMillis());
            }
        });

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView web, String url) {
                super.onPageFinished(web, url);
                String title = web.getTitle();
                if (!TextUtils.isEmpty(title) && bridge != null) {
                    bridge.onTitleSuccess(title);
                }
                loadingContainer.setVisibility(View.GONE);
                loadingAnimation.a(true);
            }

            @Override
            public void onPageStarted(WebView web, String url, Bitmap favicon) {
                super.onPageStarted(web, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                Uri uri = Uri.parse(url);
                String scheme = uri.getScheme();
                AppLogger.info(
                    true,
                    "shouldOverrideUrlLoading uri: " + uri.toString() + " scheme: " + scheme
                );
                if (TextUtils.equals(scheme, "queen")) {
                    if (bridge != null) {
                        bridge.overrideUrlLoading(uri.toString());
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });

        webView.setWebChromeClient(chromeClient);
    }

    /**
     * Creates an empty JPEG in the public Pictures directory named img_ plus a timestamp to the
     * second; createTempFile adds random characters, so two calls in one second still get distinct
     * files, and it throws IOException if the file cannot be created.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "img_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File imageFile = File.createTempFile(imageFileName, ".jpg", storageDir);
        return imageFile;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Lollipop and later answer the Uri[] callback from onShowFileChooser; older versions
        // answer the single-Uri callback from openFileChooser.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // results stays null on cancel or any other request code, telling the page nothing was
            // picked; the waiting callback is still answered and cleared below.
            Uri[] results = null;
            if (resultCode == Activity.RESULT_OK) {
                if (requestCode == REQUEST_CODE_FILE_CHOOSER) {
                    if (uploadMessageAboveL == null) return;
                    // A camera capture may come back with no intent or no data string, so the
                    // prepared photo URI is the fallback; a gallery pick instead returns its
                    // content URI as the data string.
                    if (intent == null) {
                        if (cameraPhotoPath != null) {
                            results = new Uri[]{Uri.parse(cameraPhotoPath)};
                        }
                    } else {
                        String dataString = intent.getDataString();
                        if (dataString != null) {
                            results = new Uri[]{Uri.parse(dataString)};
                        } else if (cameraPhotoPath != null) {
                            results = new Uri[]{Uri.parse(cameraPhotoPath)};
                        }
                    }
                }
            }
            if (uploadMessageAboveL != null) {
                uploadMessageAboveL.onReceiveValue(results);
                uploadMessageAboveL = null;
            }
        } else {
            // Pre-Lollipop: the callback gets the intent's data on success, and null on cancel or
            // when no intent is returned; the camera photo path is not used here.
            if (requestCode == REQUEST_CODE_FILE_CHOOSER) {
                if (uploadMessage == null) return;
                Uri result = null;
                if (intent != null && resultCode == Activity.RESULT_OK) {
                    result = intent.getData();
                }
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        }
    }

    /**
     * Script-callable methods from here on are reached by the page through jsBridge; each passes
     * its argument unchanged to the host when one is set and does nothing otherwise.
     */
    @JavascriptInterface
    public void closePage() {
        if (bridge != null) {
            bridge.closePage();
        }
    }

    /**
     * Shows the page's text itself, without the host.
     */
    @JavascriptInterface
    public void showToast(String tips) {
        ToastUtils.showToast(tips);
    }

    @JavascriptInterface
    public void showShare() {
        if (bridge != null) {
            bridge.showShare();
        }
    }

    @JavascriptInterface
    public void shareByType(String type) {
        if (bridge != null) {
            bridge.shareByType(type);
        }
    }

    /**
     * The script name confirmDialog maps to the host's showConfirmDialog.
     */
    @JavascriptInterface
    public void confirmDialog(String value) {
        if (bridge != null) {
            bridge.showConfirmDialog(value);
        }
    }

    @JavascriptInterface
    public void shareImage(String filePath) {
        if (bridge != null) {
            bridge.shareImage(filePath);
        }
    }

    @JavascriptInterface
    public void shareH5(String data) {
        if (bridge != null) {
            bridge.shareH5(data);
        }
    }

    /**
     * The script name topicReply maps to the host's showReplyDialog.
     */
    @JavascriptInterface
    public void topicReply(String data) {
        if (bridge != null) {
            bridge.showReplyDialog(data);
        }
    }

    /**
     * Lets the host decide how back works; false before the view exists and after onDestroy.
     */
    public boolean canGoBack() {
        return webView != null && webView.canGoBack();
    }

    public void goBack() {
        if (webView != null) {
            webView.goBack();
        }
    }
}
