/*
 * Renders a share picture offscreen and hands it out as a Bitmap. buildShareImage inflates one of
 * two layouts chosen by ShareConfigInfo.img_type and fills in the avatar, nickname, QR code and
 * invitation code from the current user and the config. It then emits the view after a 500 ms
 * delay and draws it into a bitmap on the main thread. The avatar and QR images load on their own
 * subscriptions, which the emitted chain does not wait for beyond that delay. captureView forces a
 * fixed layout size before drawing.
 */
package com.ralmevia.queen.share.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmevia.common.user.QueenUserManager;
import com.ralmevia.common.user.entity.UserInfoEntity;
import com.ralmevia.common.util.PreProcessImageURL;
import com.ralmevia.queen.R;
import com.ralmevia.queen.base.view.CircleImageView;
import com.ralmevia.queen.share.entity.ShareConfigInfo;
import com.ralmevia.queen.util.DensityUtils;
import com.ralmevia.queen.util.image.BitmapObservables;
import com.quavatro.ingkee.base.utils.AppUtils;
import com.quavatro.ingkee.network.http.DefaultSubscriber;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * 动态加载Face类型的分享图片,并截图
 */

public class ShareFacePicHandler {
    private static final String TAG = "ShareFacePicHandler";
    private Context context;

    private final ShareConfigInfo configInfo;

    /**
     * Set by each buildShareImage call and read by the image-load callbacks; the dialog makes a
     * new handler per tap, so each instance sets them once.
     */
    private CircleImageView avatarView;
    private TextView nameView;
    private TextView codeView;
    private ImageView qrCodeView;

    public ShareFacePicHandler(Context context, ShareConfigInfo info) {
        this.context = context;
        this.configInfo = info;
    }

    public Observable<Bitmap> buildShareImage() {
        if (configInfo == null) {
            // An empty observable completes without a value, so a subscriber's doOnNext never runs
            // and no image is shared.
            return Observable.empty();
        }

        final View shareView;
        if(configInfo.img_type == 1){
            // Inflated with no parent, so the root's own layout attributes are not applied; the
            // size comes from captureView instead.
            shareView = LayoutInflater.from(context).inflate(R.layout.face_share_img_layout, null);
        } else {
            shareView = LayoutInflater.from(context).inflate(R.layout.face_share_img_layout_02, null);
        }

        avatarView = (CircleImageView)shareView.findViewById(R.id.avatar);
        nameView = (TextView)shareView.findViewById(R.id.name);
        codeView = (TextView)shareView.findViewById(R.id.code);
        qrCodeView = (ImageView)shareView.findViewById(R.id.qr_code);

        UserInfoEntity userInfo = QueenUserManager.ins().getUserInfo();
        // When getUserInfo returns null, none of the views below are filled, not even the QR code
        // and the invitation code, and the layout is captured as inflated.
        if (userInfo != null) {
            // The avatar URL goes through scaleImage with 150 by 150 before it is loaded.
            BitmapObservables.loadBitmap(Uri.parse(PreProcessImageURL.scaleImage(userInfo.portrait, 150, 150)))
                    .doOnNext(new Action1<Bitmap>() {
                        @Override
                        public void call(Bitmap bitmap) {
                            setAvatar(bitmap);
                        }

                        public void setAvatar(Bitmap bm) {
                            if (avatarView != null) {
                                avatarView.setImageBitmap(bm);
                            }
                        }
                    }).subscribe(new DefaultSubscriber("load face avatar"));

            if(!TextUtils.isEmpty(configInfo.qr_code_url)) {
                BitmapObservables.loadBitmap(Uri.parse(configInfo.qr_code_url))
                        .doOnNext(new Action1<Bitmap>() {
                            @Override
                            public void call(Bitmap bitmap) {
                                setQrCode(bitmap);
                            }

                            public void setQrCode(Bitmap bm) {
                                if (qrCodeView != null) {
                                    qrCodeView.setImageBitmap(bm);
                                }
                            }
                        }).subscribe(new DefaultSubscriber("load face qr_code_url"));
            }

            if(nameView != null && !TextUtils.isEmpty(userInfo.nick)) {
                nameView.setText(userInfo.nick);
            }
            if(!TextUtils.isEmpty(configInfo.invitation_code)) {
                codeView.setText(configInfo.invitation_code);
            }
        }

        // delay without a scheduler argument runs on RxJava's computation scheduler, so observeOn
        // brings the measure, layout and draw back to the main thread, where views must be
        // touched.
        return Observable.just(shareView)
                .delay(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<View, Bitmap>() {
                    @Override
                    public Bitmap call(View view) {
                        return toBitmap(view);
                    }

                    public Bitmap toBitmap(View view0) {
                        return captureView(shareView);
                    }
                });
    }

    @Nullable
    private Bitmap captureView(View shareView) {
        Bitmap shareBitmap = null;

        // UNSPECIFIED lets the view report the size it wants, but layout then fixes the bounds at
        // 375 by 782 dp whatever was measured; at a density of 3 that is 1125 by 2346 px.
        shareView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                          View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        shareView.layout(0,
                         0,
                         DensityUtils.dp2px(AppUtils.getAppContext(), 375.0f),
                         DensityUtils.dp2px(AppUtils.getAppContext(), 782.0f));
        shareBitmap = drawViewToBitmap(shareView);

        return shareBitmap;
    }

    private Bitmap drawViewToBitmap(View view) {
        int width = view.getWidth();
        int height = view.getHeight();
        // The size comes from the bounds set in captureView. RGB_565 uses 2 bytes per pixel and
        // has no alpha, so 1125 by 2346 px takes 5,278,500 bytes, and transparent parts of the
        // layout do not stay transparent.
        Bitmap returnedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(returnedBitmap);

        view.layout(0, 0, width, height);
        view.draw(canvas);

        return returnedBitmap;
    }
}
