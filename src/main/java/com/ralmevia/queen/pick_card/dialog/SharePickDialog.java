/*
 * Shows a full-screen share dialog for a generated pick-card image, with five platform entries in
 * one grid row and two tip lines built from the share config and the user's privilege counts. The
 * constructor registers the dialog as ShareHelper's callback, builds the views and slides the
 * inner panel up. Tapping a platform asks PickCardToShareView for a bitmap. Its callback either
 * passes the bitmap to ShareHelper and notifies the server, or, for MORE, saves it as a file.
 * Share outcomes come back through the ShareCallback methods, which report TrackBjShareResult. The
 * isSharing flag keeps one bitmap request in flight at a time.
 */
package com.ralmevia.queen.pick_card.dialog;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import com.ralmevia.common.base.BaseEntity;
import com.ralmevia.common.network.rsp.RspQueenDefault;
import com.ralmevia.common.user.QueenUserManager;
import com.ralmevia.common.user.entity.UserInfoEntity;
import com.ralmevia.common.util.ClickUtils;
import com.ralmevia.common.util.toast.ToastUtils;
import com.ralmevia.queen.R;
import com.ralmevia.queen.storage.CacheDirs;
import com.ralmevia.queen.pick_card.PickCardRuleHelper;
import com.ralmevia.queen.pick_card.adapter.SharePickAdapter;
import com.ralmevia.queen.pick_card.entity.PickCardsGetResult;
import com.ralmevia.queen.pick_card.entity.PickShareConfigEntity;
import com.ralmevia.queen.pick_card.event.PickShareSuccessEvent;
import com.ralmevia.queen.pick_card.view.PickCardToShareView;
import com.ralmevia.queen.share.QueenShareManager;
import com.ralmevia.queen.share.ShareHelper;
import com.ralmevia.queen.share.entity.QueenShareInfo;
import com.ralmevia.queen.tracker_report.TrackerReporter;
import com.ralmevia.queen.util.GalleryHelper;
import com.ralmevia.track.codegen.TrackBjPokerShare;
import com.ralmevia.track.codegen.TrackBjShareResult;
import com.quavatro.ingkee.base.utils.AppUtils;
import com.quavatro.ingkee.base.utils.log.AppLogger;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * 分享弹窗.
 */

public class SharePickDialog extends AppCompatDialog implements ShareHelper.ShareCallback {
    private static final String TAG = "SharePickDialog";
    // 分享的配置
    private PickShareConfigEntity shareConfig;
    /**
     * Gender of the current user as a string, or "0" when no user info is available;
     * isGenderUndefined compares against it.
     */
    private String gender;
    /**
     * Its pick_used_cnt is compared with the config's day_max_cnt to choose which pair of tips
     * updateTipText shows.
     */
    private PickCardsGetResult.Privilege privilege;
    private String source;
    private ShareHelper shareManager;
    private TextView txtContent1, txtContent2;
    private PickCardToShareView shareView;
    private SharePickAdapter shareAdapter;
    /**
     * Set when a bitmap request starts and cleared in the bitmap callback; while true, further
     * platform clicks are ignored.
     */
    private boolean isSharing = false;

    /**
     * Everything is built here rather than in onCreate, so the views, tips and entry animation
     * exist before showDialog is called; gender is resolved before initViews because updateTipText
     * reads it.
     */
    public SharePickDialog(FragmentActivity context, PickShareConfigEntity shareConfig, PickCardsGetResult.Privilege privilege, String source) {
        super(context, R.style.DialogWithOutAnimationWithBG);
        this.shareConfig = shareConfig;
        this.privilege = privilege;
        this.source = source;
        UserInfoEntity mine = QueenUserManager.getInstance().getUserInfo();
        this.gender = mine != null ? String.valueOf(mine.gender) : "0";
        shareManager = new ShareHelper(context);
        // Routes share outcomes from ShareHelper to onResult2, onError2, onStart2 and onCancel2
        // below.
        shareManager.setShareCallback(this);
        initViews();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void initViews() {
        setContentView(R.layout.share_pick_layout);
        // The window is sized to the full screen so the outer container covers the whole display
        // and can catch taps outside the panel.
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = AppUtils.getScreenInfo().getWidth();
        params.height = AppUtils.getScreenInfo().getHeight();
        window.setAttributes(params);
        // out container
        View outContainer = findViewById(R.id.out_container);
        // inner container
        View innerContainer = findViewById(R.id.inner_container);
        shareView = (PickCardToShareView) findViewById(R.id.to_share_view);
        // The config must be set on the share view before generateBitmap is called from a platform
        // click.
        shareView.setShareConfig(shareConfig);
        // 分享规则
        innerContainer.findViewById(R.id.share_rule_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickCardRuleHelper.start(v.getContext());
            }
        });
        // tips content
        txtContent1 = (TextView) findViewById(R.id.txt_content_1);
        txtContent2 = (TextView) findViewById(R.id.txt_content_2);
        // 空白区域
        outContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the outer area closes the dialog; returning false leaves the event
                // unconsumed.
                dismissSafely();
                return false;
            }
        });
        // 取消按钮
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissSafely();
            }
        });
        // inner 区域
        innerContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch on the panel, so it is not passed on to
                // parent views.
                return true;
            }
        });
        // share platforms
        RecyclerView sharePlatformRecycler = (RecyclerView) innerContainer.findViewById(R.id.share_platforms);
        // Five columns match the five platform entries added below, so they sit in a single row.
        sharePlatformRecycler.setLayoutManager(new GridLayoutManager(getContext(), 5));
        // 更新二个tip 的显示
        updateTipText();
        // 平台item
        List<QueenShareInfo> platforms = new ArrayList<>();
        // Insertion order here is the order the items appear in the grid.
        platforms.add(createShareInfo("wechat"));
        platforms.add(createShareInfo("wxfriends"));
        platforms.add(createShareInfo("qq"));
        platforms.add(createShareInfo("qqzone"));
        platforms.add(createShareInfo("image"));
        shareAdapter = new SharePickAdapter(platforms);
        shareAdapter.setOnShareItemClickListener(shareItemClickListener);
        sharePlatformRecycler.setAdapter(shareAdapter);
        // 入场动画
        innerContainer.setVisibility(View.INVISIBLE);
        // With 0 as both measure specs (UNSPECIFIED), the panel reports its natural height before
        // layout; the animation starts that far down and slides to 0. The panel stays invisible
        // until the animation starts so it is never seen at its final position first.
        // OvershootInterpolator carries it slightly past 0 before it settles.
        innerContainer.measure(0, 0);
        ObjectAnimator anim = ObjectAnimator.ofFloat(innerContainer, View.TRANSLATION_Y, innerContainer.getMeasuredHeight(), 0);
        anim.setInterpolator(new OvershootInterpolator());
        anim.setDuration(500);
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                innerContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        anim.start();
    }

    /**
     * 更新tip 的文案.
     */
    private void updateTipText() {
        // 两个tip 的显示
        if (privilege.pick_used_cnt >= shareConfig.day_max_cnt) {
            String content = "每日最多可使用" + shareConfig.day_max_cnt + (isGenderUndefined() ? "" : "");
            // The colored span starts right after the fixed prefix and runs over the digits of
            // day_max_cnt plus one more character.
            int startIndex = "每日最多可使用".length();
            String middle = String.valueOf(shareConfig.day_max_cnt);
            int endIndex = middle.length() + startIndex + 1;
            SpannableStringBuilder builder = new SpannableStringBuilder(content);
            builder.setSpan(new ForegroundColorSpan(Color.parseColor("")), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            txtContent1.setText(builder);
            txtContent2.setText("邀请好友，为明天积攒更多" + (isGenderUndefined() ? "" : ""));
        } else {
            // 给二个tip
            String content = "每日首次分享得" + (isGenderUndefined() ? "" : "") + shareConfig.daily_share_add_cnt + "";
            SpannableStringBuilder builder = new SpannableStringBuilder(content);
            int startIndex = 10;
            String middle = String.valueOf(shareConfig.daily_share_add_cnt);
            int endIndex = middle.length() + startIndex + 1;
            builder.setSpan(new ForegroundColorSpan(Color.parseColor("")), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            txtContent1.setText(builder);
            // 下方内容
            content = "邀请好友注册填写你的邀请码（" + shareConfig.invitation_code + "" + shareConfig.invitation_add_cnt + "";
            builder = new SpannableStringBuilder(content);
            // The span start is the invitation code length plus 17; for a 4-character code and
            // invitation_add_cnt 30, start is 21 and end is 21 + 2 + 1 = 24.
            startIndex = shareConfig.invitation_code.length() + 17;
            middle = String.valueOf(shareConfig.invitation_add_cnt);
            endIndex = startIndex + middle.length() + 1;
            builder.setSpan(new ForegroundColorSpan(Color.parseColor("")), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            txtContent2.setText(builder);
        }
    }

    /**
     * Only the type is set; each entry carries nothing else.
     */
    private QueenShareInfo createShareInfo(String type) {
        QueenShareInfo shareInfo = new QueenShareInfo();
        shareInfo.type = type;
        return shareInfo;
    }

    public void showDialog() {
        // Logs the share-panel exposure event before showing; any exception from reporting or show
        // is printed and swallowed rather than thrown to the caller.
        try {
            TrackerReporter.report(new TrackBjPokerShare());

            show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Used by the outside tap, the cancel button, a successful share and a successful save; any
     * exception from dismiss is printed and swallowed.
     */
    public void dismissSafely() {
        try {
            dismiss();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onResult2(SHARE_MEDIA media) {
        TrackBjShareResult messageInfo = new TrackBjShareResult();
        messageInfo.result = String.valueOf(1);
        messageInfo.platform = platformName(media);
        TrackerReporter.report(messageInfo);
        dismissSafely();
    }

    @Override
    public void onError2(SHARE_MEDIA media, Throwable e) {
        TrackBjShareResult messageInfo = new TrackBjShareResult();
        messageInfo.result = String.valueOf(0);
        messageInfo.platform = platformName(media);
        TrackerReporter.report(messageInfo);

        ToastUtils.showToast("");
    }

    @Override
    public void onStart2(SHARE_MEDIA media) {

    }

    @Override
    public void onCancel2(SHARE_MEDIA media) {

    }

    // 监听分享的点击事件
    private SharePickAdapter.ShareItemClickListener shareItemClickListener = new SharePickAdapter.ShareItemClickListener() {
        @Override
        public void onShareItemClick(final SharePickAdapter.ShareViewHolder holder, View view, final SHARE_MEDIA media, final QueenShareInfo shareInfo) {
            if (shareManager == null ||  !ClickUtils.isCommonClick(view)) {
                return;
            }
            // The app-installed checks return before isSharing is set, so a missing app never
            // blocks later clicks.
            if ((media==SHARE_MEDIA.WEIXIN || media==SHARE_MEDIA.WEIXIN_CIRCLE) && !QueenShareManager.getInstance().isWeixinInstalled(getContext())) {
                ToastUtils.showToast("");
                return;
            }
            if ((media==SHARE_MEDIA.QQ || media==SHARE_MEDIA.QZONE) && !QueenShareManager.getInstance().isQQInstalled(getContext())) {
                ToastUtils.showToast("");
                return;
            }
            if (isSharing) {
                return;
            }
            isSharing = true;
            // Shows a spinner on the clicked item; the callback hides it and rebinds the whole
            // list through notifyDataSetChanged.
            holder.loadingView.setVisibility(View.VISIBLE);
            // 取出bitmap
            shareView.setBitmapGetCallback(new PickCardToShareView.BitmapGetCallback() {
                @Override
                public void onBitmapGet(Bitmap bitmap) {
                    // The flag and spinner are reset before the bitmap is checked, so a null or
                    // recycled bitmap simply ends the attempt with nothing shared.
                    isSharing = false;
                    holder.loadingView.setVisibility(View.GONE);
                    shareAdapter.notifyDataSetChanged();
                    if (bitmap != null && !bitmap.isRecycled()) {
                        if (media != SHARE_MEDIA.MORE) {
                            // 去分享
                            shareManager.shareBitmapImage(media, bitmap, shareInfo);
                            // 通知接口已分享
                            QueenShareManager.getInstance().shareCallback("pick_share").doOnNext(new Action1() {
                                @Override
                                public void call(Object o) {
                                    handleResponse((RspQueenDefault) o);
                                }

                                // Posts PickShareSuccessEvent for every emitted response, whatever
                                // its error code, and logs the code and message.
                                void handleResponse(RspQueenDefault<BaseEntity> rsp) {
                                    EventBus.getDefault().post(new PickShareSuccessEvent());
                                    AppLogger.info(true, "访问是否成功" + rsp.getErrorCode() + " err_message" + rsp.getErrorMessage());
                                }
                            }).subscribe();
                        } else {
                            // 保存bitmap 到本地
                            File dir = CacheDirs.imageDir();
                            if (!dir.exists()) {
                                dir.mkdir();
                            }
                            // The current time in milliseconds makes each file name distinct, one
                            // file per save.
                            File result = new File(dir, String.valueOf(System.currentTimeMillis()) + "_pick_share.png");
                            FileOutputStream fos = null;
                            try {
                                fos = new FileOutputStream(result);
                                // Quality 100 is the highest JPEG setting.
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                                fos.flush();
                                fos.close();
                                // 保存成功后的处理
                                ToastUtils.showToast("");
                                // Asks the gallery to pick up the new file; the dialog closes only
                                // after a successful write, so an IOException leaves it open.
                                GalleryHelper.notifyGallery(getContext(), result.getAbsolutePath());
                                // 关闭弹窗
                                dismissSafely();
                            } catch (IOException ex) {
                                ex.printStackTrace();
                            } finally {
                                // The finally block closes the stream whenever it was opened,
                                // including after a failure in compress or flush.
                                if (fos != null) {
                                    try {
                                        fos.close();
                                    } catch (IOException ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                }
            });
            shareView.generateBitmap(true);
        }
    };

    /**
     * Maps the media to the tracking platform name; SINA and the four grid platforms get names,
     * and any other media, such as MORE, reports "default".
     */
    private String platformName(SHARE_MEDIA media) {
        String type = "default";
        switch (media) {
            case SINA:
                type = "weibo";
                break;
            case QQ:
                type = "qq";
                break;
            case WEIXIN:
                type = "wechat";
                break;
            case QZONE:
                type = "qqzone";
                break;
            case WEIXIN_CIRCLE:
                type = "wxfriends";
                break;
        }
        return type;
    }

    private boolean isGenderUndefined() {
        // True when the gender string is "0", which includes the case where no user info was
        // available in the constructor.
        return TextUtils.equals("0", gender);
    }
}
