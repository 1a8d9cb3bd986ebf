/*
 * Static entry points that open profile, home-page, edit, face-verification and settings screens,
 * some through Flutter routes. The letter paths chain three requests: load the local user, fetch
 * the target user's info, then fetch the letter detail with the local user's gender. Only a
 * successful result is turned into a Bundle by buildLetterBundle and buildPickDetail.
 * openHomePageFromPick launches the activity itself. loadLetterBundle returns the Bundle stream
 * for its caller to subscribe to.
 */
package com.ralmevia.queen.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ralmevia.common.network.rsp.RspQueenDefault;
import com.ralmevia.common.user.entity.UserInfoEntity;
import com.ralmevia.queen.flutter_sup.FlutterSupport;
import com.ralmevia.queen.notes.entity.LetterDetailResult;
import com.ralmevia.queen.notes.entity.LetterEntity;
import com.ralmevia.queen.notes.model.LetterNetManager;
import com.ralmevia.queen.pick_card.entity.PickCardDetailEntity;
import com.ralmevia.queen.pick_card.entity.PickDetailWrapEntity;
import com.ralmevia.queen.pick_card.entity.PostPickCardWrap;
import com.ralmevia.queen.profile.Entity.UserEntity;
import com.ralmevia.queen.profile.activity.FaceVerifiedActivity;
import com.ralmevia.queen.profile.activity.FaceVerifyResultActivity;
import com.ralmevia.queen.profile.activity.UserHomePageActivity;
import com.ralmevia.queen.flutter_sup.FlutterRouter;
import com.ralmevia.queen.tracker_report.TrackerReporter;
import com.ralmevia.track.codegen.TrackBjEditPage;
import com.ralmevia.track.codegen.TrackBjFaceEnterClick;
import com.quavatro.ingkee.network.http.DefaultSubscriber;

import java.lang.ref.WeakReference;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class ProfileNavigator {
    /**
     * Delegates intent building to FlutterSupport.ProfileRoute, passing only uid and from, and
     * starts it at once.
     */
    public static void startProfileActivity(Context context, int uid, int top_visable, int from) {
        context.startActivity(FlutterSupport.ProfileRoute.buildIntent(
                context, uid, from));
    }

    /**
     * Uses the same extra keys as buildLetterBundle, but sets from to 1 where the letter path sets
     * 2, so the receiver can tell a pick entry from a letter entry.
     */
    public static void startHomePageFromPick(Context context, int uid, PickDetailWrapEntity pickDetailWrapEntity) {
        Intent intent = new Intent(context, UserHomePageActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("from_type", 3);
        intent.putExtra("from", 1);
        // Resolves to the Parcelable overload, as the putParcelable call in buildLetterBundle
        // shows for the same type.
        intent.putExtra("FROM_OBJECT", pickDetailWrapEntity);
        context.startActivity(intent);
    }

    /**
     * Fire-and-forget: subscribing with DefaultSubscriber starts the chain, and the home page
     * opens only if every step succeeds and the Context is still reachable. Any failed or filtered
     * step ends the chain without opening anything.
     */
    public static void openHomePageFromPick(Context context, final int uid, final long letterId) {
        // Held weakly so the pending requests do not keep the Context alive; if it has been
        // collected, the launch step does nothing.
        final WeakReference<Context> contextRef = new WeakReference<>(context);
        UserInfoLoader.loadUserInfo()
                .flatMap(new Func1<UserInfoEntity, Observable<?>>() {
                    @Override
                    public Observable<?> call(final UserInfoEntity userInfoEntity) {
                        // Without a local user, gender falls back to 0 and is still sent to the
                        // letter-detail request.
                        final int gender = userInfoEntity != null ? userInfoEntity.gender : 0;
                        Observable<RspQueenDefault<UserEntity>> letterObservable = ProfileNetmanager.getUserInfo(uid)
                                .filter(new Func1<RspQueenDefault<UserEntity>, Boolean>() {
                                    @Override
                                    public Boolean call(RspQueenDefault<UserEntity> userEntityRspQueenDefault) {
                                        return userEntityRspQueenDefault.isSuccess
                                                && userEntityRspQueenDefault.getResultEntity() != null
                                                && userEntityRspQueenDefault.getResultEntity().info != null;
                                    }
                                });
                        return letterObservable.flatMap(new Func1<RspQueenDefault<UserEntity>, Observable<?>>() {
                            @Override
                            public Observable<?> call(RspQueenDefault<UserEntity> userEntity) {
                                final UserInfoEntity info = userEntity.getResultEntity().info;
                                // doOnNext is used only for its side effect of starting the
                                // activity; the emitted response itself goes on to
                                // DefaultSubscriber unchanged.
                                return LetterNetManager.fetchLetterDetail(gender, letterId)
                                        .doOnNext(new Action1<RspQueenDefault<LetterDetailResult>>() {
                                            @Override
                                            public void call(RspQueenDefault<LetterDetailResult> letterDetailRspQueenDefault) {
                                                // Every link down to the letter is checked, and the
                                                // Context must still be alive, before an Intent is
                                                // built. For example, a success response whose
                                                // data.letter is null opens nothing.
                                                if (letterDetailRspQueenDefault.isSuccess && letterDetailRspQueenDefault.getResultEntity() != null
                                                        && letterDetailRspQueenDefault.getResultEntity().data != null
                                                        && letterDetailRspQueenDefault.getResultEntity().data.letter != null
                                                        && contextRef.get() != null) {
                                                    LetterEntity letterEntity = letterDetailRspQueenDefault.getResultEntity().data.letter;
                                                    Intent intent = new Intent(contextRef.get(), UserHomePageActivity.class);
                                                    // The extras come from buildLetterBundle, so this
                                                    // path sends from = 2 and a PickDetailWrapEntity
                                                    // built from the letter text.
                                                    intent.putExtras(buildLetterBundle(uid, letterId, letterEntity, info));
                                                    contextRef.get().startActivity(intent);
                                                }
                                            }
                                        });
                            }
                        });
                    }
                })
                .subscribe(new DefaultSubscriber("openHomePageFromPick uid:" + uid));
    }

    /**
     * Runs the same three-step chain as openHomePageFromPick but launches nothing and returns the
     * Bundle stream. If the user-info response fails the filter, the stream completes without
     * emitting. If the letter-detail response fails, it emits null, so subscribers must handle
     * both cases.
     */
    public static Observable<Bundle> loadLetterBundle(final int uid, final long letterId) {
        return UserInfoLoader.loadUserInfo()
                .flatMap(new Func1<UserInfoEntity, Observable<Bundle>>() {
                    @Override
                    public Observable<Bundle> call(final UserInfoEntity userInfoEntity) {
                        final int gender = userInfoEntity != null ? userInfoEntity.gender : 0;
                        Observable<RspQueenDefault<UserEntity>> letterObservable = ProfileNetmanager.getUserInfo(uid)
                                .filter(new Func1<RspQueenDefault<UserEntity>, Boolean>() {
                                    @Override
                                    public Boolean call(RspQueenDefault<UserEntity> userEntityRspQueenDefault) {
                                        return userEntityRspQueenDefault.isSuccess
                                                && userEntityRspQueenDefault.getResultEntity() != null
                                                && userEntityRspQueenDefault.getResultEntity().info != null;
                                    }
                                });
                        return letterObservable.flatMap(new Func1<RspQueenDefault<UserEntity>, Observable<Bundle>>() {
                            @Override
                            public Observable<Bundle> call(RspQueenDefault<UserEntity> userEntityRspQueenDefault) {
                                final UserInfoEntity info = userEntityRspQueenDefault.getResultEntity().info;
                                return LetterNetManager.fetchLetterDetail(gender, letterId)
                                        .map(new Func1<RspQueenDefault<LetterDetailResult>, Bundle>() {
                                            @Override
                                            public Bundle call(RspQueenDefault<LetterDetailResult> letterDetailRspQueenDefault) {
                                                if (letterDetailRspQueenDefault.isSuccess && letterDetailRspQueenDefault.getResultEntity() != null
                                                        && letterDetailRspQueenDefault.getResultEntity().data != null
                                                        && letterDetailRspQueenDefault.getResultEntity().data.letter != null) {
                                                    LetterEntity letterEntity = letterDetailRspQueenDefault.getResultEntity().data.letter;
                                                    return buildLetterBundle(uid, letterId, letterEntity, info);
                                                } else {
                                                    // A null Bundle is emitted instead of an error,
                                                    // which RxJava 1 permits; the stream still completes
                                                    // normally.
                                                    return null;
                                                }
                                            }
                                        });
                            }
                        });
                    }
                });
    }

    /**
     * Builds the extras for the letter entry: uid, from_type 3, from 2, and the pick detail under
     * FROM_OBJECT. The keys match those in startHomePageFromPick.
     */
    private static Bundle buildLetterBundle(int uid, long letterId, LetterEntity letterEntity, UserInfoEntity info) {
        Bundle bundle = new Bundle();
        bundle.putInt("uid", uid);
        PickDetailWrapEntity pickDetailWrapEntity = buildPickDetail(letterId, letterEntity, info, uid);
        bundle.putInt("from_type", 3);
        bundle.putInt("from", 2);
        bundle.putParcelable("FROM_OBJECT", pickDetailWrapEntity);
        return bundle;
    }

    @NonNull
    private static PickDetailWrapEntity buildPickDetail(long letterId, LetterEntity letterEntity, UserInfoEntity info, int uid) {
        PickDetailWrapEntity pickDetailWrapEntity = new PickDetailWrapEntity();
        pickDetailWrapEntity.letter_id = letterId;
        pickDetailWrapEntity.mDetailEntity = new PickCardDetailEntity();
        pickDetailWrapEntity.mDetailEntity.user_info = info;
        pickDetailWrapEntity.mDetailEntity.beliked_status = 1;
        pickDetailWrapEntity.mDetailEntity.chat_info = letterEntity.text;
        pickDetailWrapEntity.clickType = 1;
        PostPickCardWrap postPickCardWrap = new PostPickCardWrap();
        // pick_id takes the target user's uid, not the letter id; the letter id goes into
        // letter_id above.
        postPickCardWrap.pick_id = uid;
        postPickCardWrap.chat_info = letterEntity.text;
        pickDetailWrapEntity.mPostWrap = postPickCardWrap;
        return pickDetailWrapEntity;
    }

    public static void openProfileEdit(@Nullable Context context, String enter) {
        // The tracking event is reported before the null check, so it is recorded even when no
        // screen can be opened.
        TrackBjEditPage editPage = new TrackBjEditPage();
        editPage.enter = enter;
        TrackerReporter.report(editPage);

        // A null context is allowed here, unlike the other openers, and only skips the launch.
        if (context == null) {
            return;
        }

        context.startActivity(new Intent(context, ProfileEditActivity.class));
    }

    public static void openFaceEnter(Context context, String from) {
        // Reports the click with its source first, then opens the screen; context must be non-null
        // here.
        TrackBjFaceEnterClick faceEnterClick = new TrackBjFaceEnterClick();
        faceEnterClick.from = from;
        TrackerReporter.report(faceEnterClick);

        Intent intent = new Intent(context, FaceVerifiedActivity.class);

        context.startActivity(intent);
    }

    /**
     * Passes the result code and image path under the keys "verify_result" and "face_path", which
     * the result screen must read with the same names.
     */
    public static void openFaceVerifyResult(Context context, int verify_result, String image_path) {
        Intent intent = new Intent(context, FaceVerifyResultActivity.class);
        intent.putExtra("verify_result", verify_result);
        intent.putExtra("face_path", image_path);
        context.startActivity(intent);
    }

    public static void openSettings(Context context) {
        // The settings screen is reached through the Flutter router's intent factory, not an
        // explicit activity class.
        context.startActivity(FlutterRouter.Companion.createSettingPageIntent(context));
    }
}
