/*
 * Adapts ShareHelper to the app's platform keys and reports share outcomes. A SharePlatform string
 * held in shareType picks both the Umeng platform and the matching server tip. shareWithTips
 * fetches the share result through QueenShareManager and, depending on share.type, shares either a
 * generated image or a web link. As the ShareCallback, it sends a tracking event on success or
 * failure and shows a toast on failure, naming a missing WeChat or QQ app when that is the cause.
 */
package com.ralmevia.queen.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Base64;

import com.ralmevia.common.util.toast.ToastUtils;
import com.ralmevia.queen.share.entity.QueenShareInfo;
import com.ralmevia.queen.share.entity.QueenShareResultEntity;
import com.ralmevia.queen.share.view.ShareFacePicHandler;
import com.ralmevia.queen.tracker_report.TrackerReporter;
import com.ralmevia.track.codegen.TrackBjShareResult;
import com.quavatro.ingkee.network.http.DefaultSubscriber;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;

import rx.Subscription;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class ShareHelper2 implements ShareHelper.ShareCallback {

    /**
     * Collects the tips subscriptions started by shareWithTips.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();
    private ShareHelper shareHelper;
    private Context context;
    /**
     * A SharePlatform key; shareLink and shareBase64Image overwrite it, and shareWithTips uses the
     * current value.
     */
    private String shareType;


    /**
     * Registers itself as the helper's callback, so every share outcome reaches onResult2 or
     * onError2.
     */
    public ShareHelper2(@NonNull FragmentActivity context, String shareType) {
        this.context = context;
        this.shareType = shareType;
        shareHelper = new ShareHelper(context);
        shareHelper.setShareCallback(this);
    }

    /**
     * Updates shareType first, because getSharePlatform reads it to choose the target.
     */
    public void shareLink(String shareType, String icon, String title, String content, String url) {
        this.shareType = shareType;

        QueenShareInfo shareInfo = new QueenShareInfo();
        shareInfo.type = shareType;
        shareInfo.icon = icon;
        shareInfo.title = title;
        shareInfo.content = content;
        shareInfo.url = url;

        shareHelper.shareWebLink(getSharePlatform(), shareInfo);
    }

    /**
     * Removes any png, jpg or jpeg data-URI prefix, decodes the rest to a bitmap and shares it
     * with an empty QueenShareInfo, so the text falls back to the app name.
     */
    public void shareBase64Image(String shareType, String base64Image) {
        this.shareType = shareType;
        Bitmap shareBitmap = null;
        try {
            // replaceAll treats each prefix as a regex; these prefixes contain no special
            // characters, so they are matched literally. A raw base64 string with no prefix passes
            // through unchanged.
            String imageUrl = base64Image.replaceAll("data:image/png;base64,", "").replaceAll("data:image/jpg;base64,", "")
                    .replaceAll("data:image/jpeg;base64,", "");
            // An undecodable payload gives a null bitmap, and shareBitmapImage then returns
            // without sharing.
            shareBitmap = decodeBase64Bitmap(imageUrl);
            QueenShareInfo shareInfo = new QueenShareInfo();
            // Unknown keys such as IMAGE or ALL keep the WeChat default, matching
            // getSharePlatform.
            SHARE_MEDIA shareMedia = SHARE_MEDIA.WEIXIN;
            switch (this.shareType) {
                case SharePlatform.WECHAT:
                    shareMedia = SHARE_MEDIA.WEIXIN;
                    break;
                case SharePlatform.WECHAT_CIRCLE:
                    shareMedia = SHARE_MEDIA.WEIXIN_CIRCLE;
                    break;
                case SharePlatform.QQ:
                    shareMedia = SHARE_MEDIA.QQ;
                    break;
                case SharePlatform.QQ_ZONE:
                    shareMedia = SHARE_MEDIA.QZONE;
                    break;
                case SharePlatform.WEIBO:
                    shareMedia = SHARE_MEDIA.SINA;
                    break;
                default:

            }
            shareHelper.shareBitmapImage(shareMedia, shareBitmap, shareInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server for the default share info and shares the tip matching the current
     * shareType. A result of type "img" goes out as a generated image, and a result of type "h5"
     * goes out as a web link.
     */
    public void shareWithTips() {
        Subscription subscription = QueenShareManager.getInstance().getShareResult(0, new HashMap<String, Object>())
                .doOnNext(new Action1<QueenShareResultEntity>() {
                    @Override public void call(QueenShareResultEntity share) {
                        handleShareResult(share);
                    }

                    public void handleShareResult(QueenShareResultEntity share) {
                        // A null result, including a missing entity in the reply, or a result
                        // without tips ends the chain quietly.
                        if (share == null || share.tips == null) {
                            return;
                        }
                        // Returns null when no tip matches shareType; both share methods then
                        // return without sharing.
                        QueenShareInfo shareInfo = findTipByType(share, shareType);
                        if (shareHelper != null) {
                            final SHARE_MEDIA media = getSharePlatform();
                            // Types other than "img" and "h5" do nothing.
                            switch (share.type) {
                                case "img":
                                    // Builds a picture from share.info and shares it once the
                                    // bitmap is emitted.
                                    new ShareFacePicHandler(context, share.info).buildShareImage().doOnNext(new Action1<Bitmap>() {
                                        @Override
                                        public void call(Bitmap bitmap) {
                                            shareImage(bitmap);
                                        }

                                        public void shareImage(Bitmap bitmap) {
                                            shareHelper.shareBitmapImage(media, bitmap, shareInfo);
                                        }
                                    }).subscribe(new DefaultSubscriber("QueenShareResultEntity.IMG_TYPE"));

                                    break;
                                case "h5":
                                    shareHelper.shareWebLink(media, shareInfo);
                                    break;
                                default:
                            }

                        }
                    }
                })
                .subscribe(new DefaultSubscriber("ShareCommonDialog getTips()"));
        subscriptions.add(subscription);
    }

    @NonNull
    private SHARE_MEDIA getSharePlatform() {
        SHARE_MEDIA media = SHARE_MEDIA.WEIXIN;
        switch (shareType) {
            case SharePlatform.WECHAT:
                media = SHARE_MEDIA.WEIXIN;
                break;
            case SharePlatform.WECHAT_CIRCLE:
                media = SHARE_MEDIA.WEIXIN_CIRCLE;
                break;
            case SharePlatform.QQ:
                media = SHARE_MEDIA.QQ;
                break;
            case SharePlatform.QQ_ZONE:
                media = SHARE_MEDIA.QZONE;
                break;
            case SharePlatform.WEIBO:
                media = SHARE_MEDIA.SINA;
                break;
            default:
                break;
        }
        return media;
    }

    /**
     * TextUtils.equals treats two nulls as equal, so a tip with a null type matches a null
     * platformType. The first match wins when types repeat.
     */
    private QueenShareInfo findTipByType(QueenShareResultEntity share, String platformType) {
        for (int i = 0; i < share.tips.size(); i++) {
            QueenShareInfo result = share.tips.get(i);
            if (TextUtils.equals(platformType, result.type)) {
                return result;
            }
        }
        return null;
    }

    @Override public void onStart2(SHARE_MEDIA platform) {

    }

    /**
     * Reports result "1" together with the platform's SharePlatform key.
     */
    @Override public void onResult2(SHARE_MEDIA platform) {
        TrackBjShareResult trackEntity = new TrackBjShareResult();
        trackEntity.result = String.valueOf(1);
        trackEntity.platform = platformName(platform);
        TrackerReporter.report(trackEntity);
    }

    /**
     * Reports result "0", then picks the toast. A WeChat or Moments failure with WeChat missing,
     * or a QQ or Qzone failure with QQ missing, shows the missing-app message and returns. Every
     * other failure shows the generic share-failed message.
     */
    @Override public void onError2(SHARE_MEDIA platform, Throwable t) {
        TrackBjShareResult trackEntity = new TrackBjShareResult();
        trackEntity.result = String.valueOf(0);
        trackEntity.platform = platformName(platform);
        TrackerReporter.report(trackEntity);
        if (SHARE_MEDIA.WEIXIN == platform || SHARE_MEDIA.WEIXIN_CIRCLE == platform) {
            boolean installed = QueenShareManager.getInstance().isWeixinInstalled(context);
            if (!installed) {
                ToastUtils.showToast("微信未安装");
                return;
            }
        }
        if (SHARE_MEDIA.QQ == platform || SHARE_MEDIA.QZONE == platform) {
            boolean installed = QueenShareManager.getInstance().isQQInstalled(context);
            if (!installed) {
                ToastUtils.showToast("QQ未安装");
                return;
            }
        }
        ToastUtils.showToast("分享失败");
    }

    @Override public void onCancel2(SHARE_MEDIA platform) {

    }

    /**
     * Reverse of getSharePlatform; any platform outside the five mapped ones is reported as
     * "default".
     */
    private String platformName(SHARE_MEDIA platform) {

        String str = "default";
        switch (platform) {
            case WEIXIN:
                str = SharePlatform.WECHAT;
                break;
            case WEIXIN_CIRCLE:
                str = SharePlatform.WECHAT_CIRCLE;
                break;
            case QQ:
                str = SharePlatform.QQ;
                break;
            case QZONE:
                str = SharePlatform.QQ_ZONE;
                break;
            case SINA:
                str = SharePlatform.WEIBO;
                break;
            default:
                break;
        }
        return str;
    }

    /**
     * Flag 0 is Base64.DEFAULT. decodeByteArray returns null when the bytes are not an image, and
     * Base64.decode throws on malformed input.
     */
    public static Bitmap decodeBase64Bitmap(String base64Image) {
        byte[] imageBytes = Base64.decode(base64Image, 0);
        return BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
    }

}
