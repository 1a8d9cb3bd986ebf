/*
 * Turns a push into a PendingIntent for the right screen and either posts it as a system
 * notification (MODE_SHOW) or fires it at once (MODE_LAUNCH). showPush picks the route from login
 * state and push type: logged-out users, and other types when the app is not running, go through a
 * task stack that opens the launcher via PushTransActivity; chat and letter pushes first load a
 * Bundle asynchronously; link pushes go to RouterTransActivity. Every builder draws a fresh
 * request code from the shared counter, and postNotification, in its final branch, posts through
 * NotificationManager on a low-importance channel.
 */
package com.ralmevia.queen.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.ralmevia.common.user.QueenUserManager;
import com.ralmevia.common.util.ActivityCollector;
import com.ralmevia.queen.MainActivity;
import com.ralmevia.queen.base.route.RouterTransActivity;
import com.ralmevia.queen.chat.ChatNavigator;
import com.ralmevia.queen.chat.activity.ChatMessageActivity;
import com.ralmevia.queen.chat.entity.ChatPushMsgEntity;
import com.ralmevia.queen.entity.MatchLikeEntity;
import com.ralmevia.queen.launcher.QueenLauncherActivity;
import com.ralmevia.queen.profile.ProfileNavigator;
import com.ralmevia.queen.profile.activity.LetterActivity;
import com.ralmevia.queen.push.entity.BasePushMsgEntity;
import com.ralmevia.queen.util.BrandIconUtils;
import com.ralmevia.queen.util.SystemUtil;
import com.quavatro.ingkee.base.utils.AppUtils;
import com.quavatro.ingkee.base.utils.log.AppLogger;
import com.quavatro.ingkee.network.http.DefaultSubscriber;
import com.vivo.push.PushManager;

import java.util.concurrent.atomic.AtomicInteger;

import rx.functions.Action1;

public class PushNotifier {

    public static final int MODE_SHOW = 0;//进入系统消息列表，标题栏显示摘要
    public static final int MODE_LAUNCH = 1;//直接跳转到指定页面
    /**
     * Channel id and user-visible name for the channel created in postNotification on Android O
     * and later.
     */
    private static final String CHANNEL_ID = "channelID";
    private static final String CHANNEL_NAME = "不就新消息";

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly constructed
     * instance.
     */
    private static volatile PushNotifier instance;

    /**
     * 每个通知的点击意图各用一个请求码，后来的推送不会改写先前通知的 extras
     */
    private final AtomicInteger requestCode = new AtomicInteger((int) System.currentTimeMillis());

    /**
     * Lazily creates the single instance; the second null check inside the lock stops two threads
     * that both saw null from each creating one.
     */
    public static PushNotifier getInstance() {
        if (instance == null) {
            synchronized (PushNotifier.class){
                if (instance == null){
                    instance = new PushNotifier();
                }
            }
        }
        return instance;
    }

    //mode 进入系统通知栏模式  launch 直接跳转
    public void showPush(final int mode, final Context context, final String json, @NonNull final BasePushMsgEntity entity, final String source) {
        // A null context or payload drops the push silently; entity must be non-null, and its type
        // must be non-null too, because a switch on a null String throws NullPointerException.
        if (context == null || json == null)
            return;
        final boolean showInNotification = mode == MODE_SHOW;
        AppLogger.info(true,"推送日志收到推送"+" push_type："+entity.getType());
        // Logged-out users get no type-specific routing: the push only leads to the launcher
        // screen through showInTaskStack.
        if( !QueenUserManager.getInstance().isLogin()){

            showInTaskStack(context, json, showInNotification, entity, source);

        } else {

            // running means different things per mode: for a notification it is whether the
            // process is alive, for a direct launch whether MainActivity is still open; it decides
            // whether MainActivity is placed beneath the target, or in the default case whether
            // the launcher stack is used.
            final boolean running = showInNotification ? SystemUtil.isAppProcessAlive() : ActivityCollector.INST.isActivityExist(MainActivity.class);
            switch (entity.getType()) {
                case "message":
                case "topic_reply":
                    // Chat pushes are parsed again from the raw JSON as ChatPushMsgEntity; a null
                    // result or a peer_id of 0 makes the push do nothing.
                    ChatPushMsgEntity entity1 = JSON.parseObject(json, ChatPushMsgEntity.class);
                    if (entity1 != null && entity1.peer_id != 0) {
                        // The bundle is built asynchronously, so the notification or launch
                        // happens only when it emits; a null bundle posts nothing, and any error
                        // is delivered to the DefaultSubscriber.
                        ChatNavigator.buildMessageBundle(entity1.peer_id, 1)
                                .doOnNext(new Action1<Bundle>() {
                                    @Override
                                    public void call(Bundle bundle) {
                                        if (bundle != null) {
                                            // ChatMessageActivity is passed by canonical name as
                                            // the final destination; PushTransActivity is the
                                            // activity the intent actually opens.
                                            PendingIntent intent = buildBundleIntent(bundle, context, json, running, ChatMessageActivity.class.getCanonicalName(), source);
                                            if (showInNotification)
                                                postNotification(context, entity.getTitle(), entity.getBody(), intent);
                                            else {
                                                try {
                                                    assert intent != null;
                                                    // In launch mode the intent is fired at once instead
                                                    // of being shown; a cancelled intent is only logged.
                                                    intent.send();
                                                } catch (PendingIntent.CanceledException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    }
                                })
                                .subscribe(new DefaultSubscriber("getMessagePageBundle"));
                    }
                    break;

                case "letter": //来信
                    // Letter pushes carry peer_id and letter_id in the same JSON and follow the
                    // same bundle-then-intent path as chat pushes, with LetterActivity as
                    // destination.
                    MatchLikeEntity entity2 = JSON.parseObject(json, MatchLikeEntity.class);
                    ProfileNavigator.loadLetterBundle(entity2.peer_id,entity2.letter_id)
                            .doOnNext(new Action1<Bundle>() {
                                @Override
                                public void call(Bundle bundle) {
                                    PendingIntent intent = buildBundleIntent(bundle, context, json, running, LetterActivity.class.getCanonicalName(), source);
                                    if (showInNotification) postNotification(context, entity.getTitle(), entity.getBody(), intent);
                                    else {
                                        try {
                                            assert intent != null;
                                            intent.send();
                                        } catch (PendingIntent.CanceledException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            })
                            .subscribe(new DefaultSubscriber("BasePushMsgEntity.LETTER"));
                    break;
                case "link"://链接打开处理
                    // A link push with an empty url is dropped without a notification or launch.
                    if (!TextUtils.isEmpty(entity.url)) {
                        PendingIntent intent = buildRouterIntent(context, json, entity, running);
                        if (showInNotification) postNotification(context, entity.getTitle(), entity.getBody(), intent);
                        else {
                            try {
                                assert intent != null;
                                intent.send();
                            } catch (PendingIntent.CanceledException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                default:
                    // Other push types open PushTransActivity directly when running; otherwise
                    // they fall back to the same launcher route used for logged-out users.
                    if (running) {
                        PendingIntent intent = buildPushTransIntent(context, json,source);
                        if (showInNotification) postNotification(context, entity.getTitle(), entity.getBody(), intent);
                        else {
                            try {
                                assert intent != null;
                                intent.send();
                            } catch (PendingIntent.CanceledException e) {
                                e.printStackTrace();
                            }
                        }
                    } else showInTaskStack(context, json, showInNotification, entity, source);
                    break;
            }

        }
    }

    /**
     * When the app is not running, MainActivity is put under the router page so Back lands in the
     * app rather than leaving it.
     */
    private PendingIntent buildRouterIntent(Context context, String json, @NonNull BasePushMsgEntity entity, boolean running) {
        // The extras carry the raw payload, a show type of 1 and the URL for RouterTransActivity
        // to open.
        Intent intent = new Intent(context, RouterTransActivity.class);
        intent.putExtra("PUSH_JSON", json);
        intent.putExtra("SHOW_TYPE", 1);
        intent.putExtra("PUSH_TO_URL", entity.url);
        // With FLAG_UPDATE_CURRENT a matching PendingIntent would get its extras replaced, so each
        // call takes a new request code from the counter.
        return running ? PendingIntent.getActivity(context, requestCode.incrementAndGet(), intent.setAction(Intent.ACTION_VIEW), PendingIntent.FLAG_UPDATE_CURRENT)
                : PendingIntent.getActivities(context, requestCode.incrementAndGet(), new Intent[] {new Intent(context,MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK), intent.setAction(Intent.ACTION_VIEW)}, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private PendingIntent buildPushTransIntent(Context context, String json, String source) {
        // Always a single-activity intent with nothing beneath it; showPush uses it only when the
        // app was judged running.
        Intent intent = new Intent(context, PushTransActivity.class);
        intent.putExtra("PUSH_JSON", json);
        intent.putExtra("PUSH_SOURCE",source);
        return PendingIntent.getActivity(context, requestCode.incrementAndGet(), intent.setAction(Intent.ACTION_VIEW), PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private PendingIntent buildBundleIntent(Bundle bundle, Context context, String json, boolean running, String toWhere, String source) {
        // PUSH_TO_WHERE names the destination class; the loaded bundle is merged last, so any of
        // its keys named PUSH_TO_WHERE, PUSH_JSON or PUSH_SOURCE would overwrite the values set
        // here.
        Intent intent1 = new Intent(context, PushTransActivity.class);
        intent1.putExtra("PUSH_TO_WHERE", toWhere);
        intent1.putExtra("PUSH_JSON", json);
        intent1.putExtra("PUSH_SOURCE",source);
        intent1.putExtras(bundle);
        // Same running split as buildRouterIntent: running gives one activity, otherwise
        // MainActivity in a new task sits beneath PushTransActivity.
        return running ? PendingIntent.getActivity(context, requestCode.incrementAndGet(), intent1.setAction(Intent.ACTION_VIEW), PendingIntent.FLAG_UPDATE_CURRENT)
                : PendingIntent.getActivities(context, requestCode.incrementAndGet(), new Intent[] {new Intent(context,MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK), intent1.setAction(Intent.ACTION_VIEW)}, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private void showInTaskStack(Context context, String json, boolean showInNotification, BasePushMsgEntity entity, String source) {
        // The stack holds only PushTransActivity with the launcher as its destination, whatever
        // the push type or running state; TaskStackBuilder starts its first intent as the root of
        // a new task.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        Intent intent0 = new Intent(context, PushTransActivity.class);
        intent0.putExtra("PUSH_TO_WHERE", QueenLauncherActivity.class.getCanonicalName());
        intent0.putExtra("PUSH_JSON", json);
        intent0.putExtra("PUSH_SOURCE",source);
        stackBuilder.addNextIntent(intent0);
        PendingIntent intent = stackBuilder.getPendingIntent(requestCode.incrementAndGet(), PendingIntent.FLAG_UPDATE_CURRENT);
        if(showInNotification) postNotification(context, entity.getTitle(), entity.getBody(), intent);
        else {
            try {
                assert intent != null;
                intent.send();
            } catch (PendingIntent.CanceledException e) {
                e.printStackTrace();
            }
        }
    }

    private void postNotification(Context context, String title, String body, PendingIntent intent) {
        if(SystemUtil.isXiaomi()){

        }else if(SystemUtil.isHuaweiDevice()){

        }else if(SystemUtil.isVivoDevice() && PushManager.getInstance(AppUtils.getAppContext()).isEnablePush()){

        }else {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Channels exist only from Android O; creating a channel again with the same id keeps
            // the existing channel's importance, so IMPORTANCE_LOW applies only when it is first
            // created.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);
                channel.enableVibration(true);
                channel.setShowBadge(false);// 不展示右上角角标
                channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                if (manager != null) {
                    manager.createNotificationChannel(channel);
                }
            }

            NotificationCompat.Builder notifyBuilder = new NotificationCompat.Builder(context, CHANNEL_ID);
            notifyBuilder.setSmallIcon(BrandIconUtils.getLauncherIcon());
            notifyBuilder.setTicker(title);
            notifyBuilder.setContentTitle(title);
            notifyBuilder.setContentText(body);
            notifyBuilder.setContentIntent(intent);
            notifyBuilder.setNumber(1);
            Notification notification = notifyBuilder.build();
            // Auto-cancel removes the notification once tapped; assigning defaults replaces any
            // builder defaults and keeps only the sound.
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notification.defaults = Notification.DEFAULT_SOUND;
            // Math.random() is in [0, 1), so the id falls in 1000..1999, for example 0.4567 gives
            // 1456; a later post landing on the same id replaces the earlier notification.
            int notifyId = (int) (Math.random() * 1000 + 1000);
            if (manager != null)
                manager.notify(notifyId, notification);
        }
    }

    private static final String TAG = PushNotifier.class.getSimpleName();
}
