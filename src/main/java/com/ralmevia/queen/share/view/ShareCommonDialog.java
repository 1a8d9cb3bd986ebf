/*
 * Presents a bottom-anchored grid of five share targets and runs the share when one is tapped.
 * Each constructor makes a ShareHelper with this dialog as its callback and calls setupContent.
 * setupContent sizes the window, wires dismiss-on-touch, and fills the grid either from a given
 * QueenShareInfo or from QueenShareManager.getShareResult delivered on the main thread. The
 * fetched result is kept in resultEntity and decides at tap time whether to share a web link or a
 * generated image. Share outcomes come back through the ShareCallback methods, which report a
 * TrackBjShareResult and show a toast on errors.
 */
package com.ralmevia.queen.share.view;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.ralmevia.common.util.ClickUtils;
import com.ralmevia.common.util.toast.ToastUtils;
import com.ralmevia.queen.R;
import com.ralmevia.queen.share.QueenShareManager;
import com.ralmevia.queen.share.ShareHelper;
import com.ralmevia.queen.share.adapter.ShareCommonAdapter;
import com.ralmevia.queen.share.entity.QueenShareInfo;
import com.ralmevia.queen.share.entity.QueenShareResultEntity;
import com.ralmevia.queen.tracker_report.TrackerReporter;
import com.ralmevia.queen.util.DensityUtils;
import com.ralmevia.track.codegen.TrackBjShareResult;
import com.quavatro.ingkee.base.utils.AppUtils;
import com.quavatro.ingkee.network.http.DefaultSubscriber;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class ShareCommonDialog extends AppCompatDialog implements ShareHelper.ShareCallback {
    /**
     * Collects the result-fetch subscription started in setupContent.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();
    private ShareHelper shareHelper;
    /**
     * Null until a fetch delivers a result, and stays null on the path that takes its info from a
     * constructor, so taps on that path share a web link.
     */
    private QueenShareResultEntity resultEntity;
    /**
     * For IMG_TYPE the image is built asynchronously, so the dialog is dismissed at once and
     * shareBitmapImage runs later on the main thread; if resultEntity.info is null, the image
     * observable is empty and nothing is shared. A resultEntity type other than the two constants
     * shares nothing but still dismisses.
     */
    private ShareCommonAdapter.OnShareItemClickListener itemClickListener = new ShareCommonAdapter.OnShareItemClickListener() {
        @Override
        public void onShareItemClick(final View clickedView, final SHARE_MEDIA media, final QueenShareInfo info) {
            if (shareHelper == null) {
                return;
            }

            // Taps that ClickUtils.isCommonClick rejects return here, before any share starts and
            // without dismissing the dialog.
            if (!ClickUtils.isCommonClick(clickedView)) {
                return;
            }

            if (resultEntity != null) {
                switch (resultEntity.type) {
                    case QueenShareResultEntity.H5_TYPE:
                        shareHelper.shareWebLink(media, info);
                        break;

                    case QueenShareResultEntity.IMG_TYPE:
                        ShareFacePicHandler facePicHandler = new ShareFacePicHandler(getContext(), resultEntity.info);
                        facePicHandler.buildShareImage()
                                .doOnNext(new Action1<Bitmap>() {
                                    @Override
                                    public void call(Bitmap bitmap) {
                                        shareBitmap(bitmap);
                                    }

                                    public void shareBitmap(Bitmap bm) {
                                        shareHelper.shareBitmapImage(media, bm, info);
                                    }
                                })
                                .subscribe(new DefaultSubscriber("QueenShareResultEntity.IMG_TYPE"));
                }
            } else {
                shareHelper.shareWebLink(media, info);
            }

            dismissDialog();
        }
    };

    /**
     * Fetches entries for shareType with params; a non-empty defaultIconUrl replaces the icon of
     * the tips that findTip scans.
     */
    public ShareCommonDialog(FragmentActivity activity, int shareType, Map<String, Object> params, @Nullable String defaultIconUrl) {
        super(activity, R.style.DialogWithOutInAnimation);
        shareHelper = new ShareHelper(activity);
        shareHelper.setShareCallback(this);
        setupContent(null, shareType, params, defaultIconUrl);
    }

    /**
     * Fetches with share type 0 and an empty parameter map.
     */
    public ShareCommonDialog(FragmentActivity activity) {
        super(activity, R.style.DialogWithOutInAnimation);
        shareHelper = new ShareHelper(activity);
        shareHelper.setShareCallback(this);
        setupContent(null, 0, new HashMap<String, Object>(), null);
    }

    /**
     * A non-null info skips the fetch and is offered on all five platforms; a null info fetches
     * with type 0 and a null params map.
     */
    public ShareCommonDialog(FragmentActivity activity, @Nullable QueenShareInfo info) {
        super(activity, R.style.DialogWithOutInAnimation);
        shareHelper = new ShareHelper(activity);
        shareHelper.setShareCallback(this);
        setupContent(info, 0, null, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void setupContent(final QueenShareInfo info, final int shareType, final Map<String, Object> params, final String defaultIconUrl) {
        // Runs from the constructor, so the content and listeners exist before showDialog is
        // called.
        setContentView(R.layout.share_common_layout);

        Window dlgWindow = getWindow();
        WindowManager.LayoutParams wmlp = dlgWindow.getAttributes();
        wmlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wmlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dlgWindow.setAttributes(wmlp);
        getWindow().setGravity(Gravity.BOTTOM);

        final View outerContainer = findViewById(R.id.out_container);
        //点击其他区域关闭弹窗
        outerContainer.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        // Any touch event on the outer area, including the first down, dismisses the dialog;
        // returning false lets the event continue to normal handling.
        outerContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
				dismissDialog();
                return false;
            }
        });

        final View innerContainer = findViewById(R.id.inner_container);
        // Consumes every touch on the panel so that it is not handed on to parent views.
        innerContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        final RecyclerView recyclerView = (RecyclerView)innerContainer.findViewById(R.id.share_platforms);
        // Three columns, so the five entries lay out as a row of three and then a row of two.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        LinearLayout.LayoutParams recyclerParams = (LinearLayout.LayoutParams)recyclerView.getLayoutParams();
        int width = AppUtils.getScreenInfo().getWidth();
        int itemWidth = 3 * DensityUtils.dp2px(this.getContext(), 40);
        int itemGap = 6 * DensityUtils.dp2px(this.getContext(), 30);
        int edgeWidth = 2 * DensityUtils.dp2px(this.getContext(), 20);
        // Centers the grid by splitting the leftover width. If dp2px gives 120, 90 and 60 px for
        // 40, 30 and 20 dp on a 1080 px screen, the sum is 360 + 540 + 120 = 1020 and each side
        // margin is (1080 - 1020) / 2 = 30 px.
        recyclerParams.leftMargin = (width - itemWidth - itemGap - edgeWidth) / 2;
        recyclerParams.rightMargin = recyclerParams.leftMargin;
        recyclerView.setLayoutParams(recyclerParams);

        if (info == null) {
            // observeOn moves delivery to the main thread, because handleResult sets the
            // RecyclerView's adapter.
            Subscription sub = QueenShareManager.getInstance().getShareResult(shareType, params).observeOn(AndroidSchedulers.mainThread()).
                                    doOnNext(new Action1<QueenShareResultEntity>() {
                                        @Override
                                        public void call(QueenShareResultEntity queenShareResultEntity) {
                                            handleResult(queenShareResultEntity);
                                        }

                                        public void handleResult(QueenShareResultEntity result) {
                                            // Stored before the null checks, so a null result also
                                            // clears any earlier value.
                                            resultEntity = result;
                                            if(result != null && result.tips != null) {
                                                List<QueenShareInfo> sinfos = new ArrayList<>();
                                                // A platform missing from tips adds null, which
                                                // ShareCommonAdapter binds as nothing; the list
                                                // always has five slots in this order.
                                                sinfos.add(findTip(result, "wechat", defaultIconUrl));
                                                sinfos.add(findTip(result, "qq", defaultIconUrl));
                                                sinfos.add(findTip(result, "wxfriends", defaultIconUrl));
                                                sinfos.add(findTip(result, "qqzone", defaultIconUrl));
                                                sinfos.add(findTip(result, "weibo", defaultIconUrl));
                                                ShareCommonAdapter adapter = new ShareCommonAdapter(sinfos);
                                                adapter.setOnShareItemClickListener(itemClickListener);
                                                recyclerView.setAdapter(adapter);
                                            }
                                        }
                                    }).subscribe(new DefaultSubscriber("ShareCommonDialog getTips()"));

            subscriptions.add(sub);
        } else {
            List<QueenShareInfo> sinfos = new ArrayList<>();
            // Each cell gets its own copy of info with its platform's type.
            sinfos.add(withType(info, "wechat"));
            sinfos.add(withType(info, "qq"));
            sinfos.add(withType(info, "wxfriends"));
            sinfos.add(withType(info, "qqzone"));
            sinfos.add(withType(info, "weibo"));
            ShareCommonAdapter adapter = new ShareCommonAdapter(sinfos);
            adapter.setOnShareItemClickListener(itemClickListener);
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Scans tips in order and returns the first whose type matches, or null. When defaultIconUrl
     * is not empty, each tip visited up to and including the match gets that icon, so tips lying
     * past every match keep their own.
     */
    private QueenShareInfo findTip(QueenShareResultEntity result, String type, String defaultIconUrl) {
        for (int i = 0; i < result.tips.size(); i++) {
            QueenShareInfo info = result.tips.get(i);
            if(!TextUtils.isEmpty(defaultIconUrl)) {
                info.icon = defaultIconUrl;
            }
            if (TextUtils.equals(type, info.type)) {
                return info;
            }
        }
        return null;
    }

    private QueenShareInfo withType(QueenShareInfo info, String type) {
        return new QueenShareInfo(info, type);
    }

    /**
     * Exceptions from show() are caught and printed, not passed to the caller.
     */
    public void showDialog() {
        try {
            show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * dismiss() gets the same catch-and-print handling, and every dismiss path in this class goes
     * through here.
     */
    public void dismissDialog() {
        try {
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart2(SHARE_MEDIA share_media) {

    }

    /**
     * A completed share reports result "1" with the platform name from platformName.
     */
    @Override
    public void onResult2(SHARE_MEDIA share_media) {
        TrackBjShareResult trackBjShareResult = new TrackBjShareResult();
        trackBjShareResult.result = String.valueOf(1);

        trackBjShareResult.platform = platformName(share_media);
        TrackerReporter.report(trackBjShareResult);
    }

    @Override
    public void onError2(SHARE_MEDIA share_media, Throwable throwable) {
        // A failed share reports result "0" and then picks a toast. For WeChat or WeChat Circle,
        // and for QQ or Qzone, it first checks whether that app is installed and says so if it is
        // not; any other failure shows the generic failure message.
        TrackBjShareResult trackBjShareResult = new TrackBjShareResult();

        trackBjShareResult.result = String.valueOf(0);

        trackBjShareResult.platform = platformName(share_media);
        TrackerReporter.report(trackBjShareResult);

        if ((share_media == SHARE_MEDIA.WEIXIN) || (share_media == SHARE_MEDIA.WEIXIN_CIRCLE)) {
            if (!QueenShareManager.getInstance().isWeixinInstalled(getContext())) {
                ToastUtils.showToast("微信未安装");
            } else {
                ToastUtils.showToast("分享失败");
            }
        } else if ((share_media == SHARE_MEDIA.QZONE) || (share_media == SHARE_MEDIA.QQ)) {
            if (!QueenShareManager.getInstance().isQQInstalled(getContext())) {
                ToastUtils.showToast("QQ未安装");
            } else {
                ToastUtils.showToast("分享失败");
            }

        }else{
            ToastUtils.showToast("分享失败");
        }

    }

    /**
     * Cancellation, like start, reports nothing.
     */
    @Override
    public void onCancel2(SHARE_MEDIA share_media) {

    }

    /**
     * Maps a SHARE_MEDIA back to the same type strings ShareCommonAdapter switches on; any other
     * media, such as MORE, yields "default".
     */
    private String platformName(SHARE_MEDIA chuck_media) {
        String platform_name = "default";

        switch (chuck_media) {
            case WEIXIN:
                platform_name = "wechat";
                break;
            case WEIXIN_CIRCLE:
                platform_name = "wxfriends";
                break;
            case QQ:
                platform_name = "qq";
                break;
            case QZONE:
                platform_name = "qqzone";
                break;
            case SINA:
                platform_name = "weibo";
                break;
            default:
                break;
        }

        return platform_name;
    }
}
