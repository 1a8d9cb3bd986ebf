/*
 * Sends this device's push tokens to the app server and switches vendor notification receipt on or
 * off. Each register method reads one channel's token and returns when it is empty. Otherwise it
 * posts a PUSH_REGISTER request carrying user, device and ROM details plus one meta entry of
 * channel type and token. Unregistering posts to the same endpoint with no meta list and with a
 * notification-enabled flag. Responses are only logged, and errors go to CrashReportAction1 with a
 * label naming the call.
 */
package com.ralmevia.queen.push;

import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationManagerCompat;

import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.push.handler.EnableReceiveNotifyMsgHandler;
import com.ralmevia.common.base.BaseEntity;
import com.ralmevia.common.network.HttpWorkerWrapper;
import com.ralmevia.common.network.atom.PhoneInfoConfig;
import com.ralmevia.common.network.builder.InkeDefaultURLBuilder;
import com.ralmevia.common.user.QueenUserManager;
import com.ralmevia.common.util.CrashReportAction1;
import com.ralmevia.queen.push.handler.PushRegistrationIds;
import com.ralmevia.queen.push.registation.BuildProps;
import com.ralmevia.queen.storage.ContractValidator;
import com.quavatro.ingkee.base.utils.AppUtils;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.ingkee.base.utils.rom.RomUtils;
import com.quavatro.ingkee.base.utils.log.AppLogger;
import com.quavatro.ingkee.network.builder.ParamBuilder;
import com.quavatro.ingkee.network.http.result.HttpResult;
import com.quavatro.ingkee.network.http.param.ParamEntity;
import com.vivo.push.PushClient;
import com.xiaomi.mipush.sdk.k;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class PushRegisterManager {
    /**
     * Channel codes sent as push_type: 2 for JPush, 3 for Xiaomi, 8 for Huawei and 10 for vivo.
     */
    static final int PUSH_TYPE_JPUSH = 2;
    private static final String LOG_TAG = "PushRegisterManager";
    private static final int PUSH_TYPE_JPUSH_ALIAS = 2;
    private static final int PUSH_TYPE_MIPUSH = 3;
    private static final int PUSH_TYPE_HUAWEI = 8;
    private static final int PUSH_TYPE_RESERVED_9 = 9;
    private static final int PUSH_TYPE_VIVO = 10;

    /**
     * Fires up to four separate requests, one per channel, and skips any channel whose token isn't
     * issued yet. The vivo receiver calls registerVivoPush again once its id arrives.
     */
    public static void registerAll() {
        registerJPush();
        registerMiPush();
        registerHuaWeiPush();
        registerVivoPush();
    }


    /**
     * Requires a positive uid, checked through ContractValidator.assertTrue. The uid isn't put
     * into the request; the params object reads the user id from QueenUserManager when it is
     * built.
     */
    public static void unregisterPush(int uid) {
        AppLogger.info(true, "[push register v2] 取消注册推送服务", uid);
        ContractValidator.assertTrue(uid > 0);

        UnRegisterPushParams params = new UnRegisterPushParams();
        // Every request in this class passes (byte) 0 as the third argument to
        // HttpWorkerWrapper.post.
        HttpWorkerWrapper.post(params, new HttpResult<BaseEntity>(BaseEntity.class), (byte) 0)
                .subscribe(new Action1<HttpResult<BaseEntity>>() {
                    @Override
                    public void call(HttpResult<BaseEntity> result) {
                        AppLogger.info(true, "[push register v2] 取消注册推送服务结果", result, result.getRawResult());
                    }
                }, new CrashReportAction1("unregister push"));
    }

    public static void registerJPush() {
        final String regId = PushRegistrationIds.getJPushRegId();
        AppLogger.info(true, "[push register v2] 注册极光推送", regId);
        // An empty token means no request is sent and nothing is queued for later.
        if (!PushRegistrationIds.isNotEmpty(regId)) {
            return;
        }

        // Each register method adds exactly one Meta, although the list is sized for two.
        PushRegisterParam params = new PushRegisterParam();
        params.meta.add(new Meta(PUSH_TYPE_JPUSH, regId));
        HttpWorkerWrapper.post(params, new HttpResult<BaseEntity>(BaseEntity.class), (byte) 0)
                .subscribe(new Action1<HttpResult<BaseEntity>>() {
                    @Override
                    public void call(HttpResult<BaseEntity> result) {
                        AppLogger.info(true, "[push register v2] 注册极光推送结果: ", result.getRawResult());
                    }
                }, new CrashReportAction1("registerJPush"));
    }

    public static void registerMiPush() {
        final String regId = PushRegistrationIds.getXiaomiRegId();
        AppLogger.info(true, "[push register v2] 注册小米推送: ", regId);
        if (!PushRegistrationIds.isNotEmpty(regId)) {
            return;
        }

        PushRegisterParam params = new PushRegisterParam();
        params.meta.add(new Meta(PUSH_TYPE_MIPUSH, regId));
        HttpWorkerWrapper.post(params, new HttpResult<BaseEntity>(BaseEntity.class), (byte) 0)
                .subscribe(new Action1<HttpResult<BaseEntity>>() {
                    @Override
                    public void call(HttpResult<BaseEntity> result) {
                        AppLogger.info(true, "[push register v2] 注册小米推送结果: ", result.getRawResult());
                    }
                }, new CrashReportAction1("registerMiPush"));
    }

    public static void registerHuaWeiPush() {
        // The Huawei token comes from HuaWeiPushReceiver rather than from PushRegistrationIds.
        final String regId = HuaWeiPushReceiver.getToken();
        AppLogger.info(true, "[push register v2] 注册华为推送", regId);
        if (!PushRegistrationIds.isNotEmpty(regId)) {
            return;
        }

        PushRegisterParam params = new PushRegisterParam();
        params.meta.add(new Meta(PUSH_TYPE_HUAWEI, regId));
        HttpWorkerWrapper.post(params, new HttpResult<BaseEntity>(BaseEntity.class), (byte) 0)
                .subscribe(new Action1<HttpResult<BaseEntity>>() {
                    @Override
                    public void call(HttpResult<BaseEntity> result) {
                        AppLogger.info(true, "[push register v2] 注册华为推送结果: ", result.getRawResult());
                    }
                }, new CrashReportAction1("registerHuaWeiPush"));
    }

    public static void registerVivoPush() {
        // The vivo id is read from the SDK client each time this method is called.
        final String regId = PushClient.getInstance(AppUtils.getAppContext()).getRegId();
        AppLogger.info(true, "[push register v2] vivopush注册vivo推送", regId);
        if (!PushRegistrationIds.isNotEmpty(regId)) {
            return;
        }

        PushRegisterParam params = new PushRegisterParam();
        params.meta.add(new Meta(PUSH_TYPE_VIVO, regId));
        HttpWorkerWrapper.post(params, new HttpResult<BaseEntity>(BaseEntity.class), (byte) 0)
                .subscribe(new Action1<HttpResult<BaseEntity>>() {
                    @Override
                    public void call(HttpResult<BaseEntity> result) {
                        AppLogger.info(true, "[push register v2]vivopush 注册vivo推送结果: ", result.getRawResult());
                    }
                }, new CrashReportAction1("vivopushregisterVivoPush"));
    }

    /**
     * Evaluated when a params object is constructed, so the id belongs to whoever is logged in at
     * that moment.
     */
    private static String getUserIdString() {
        return String.valueOf(QueenUserManager.ins().getUid());
    }

    @NonNull
    private static String getBrand() {
        return Build.BRAND;
    }

    private static String getDeviceId() {
        return PhoneInfoConfig.devi;
    }

    private static String getRomName() {
        return RomUtils.getRomName(BuildProps.getProps());
    }

    /**
     * Reads the system notification switch for this app; the unregister request sends it as
     * notify_enable, 1 or 0.
     */
    public static boolean isNotificationEnabled() {
        return NotificationManagerCompat.from(AppUtils.getAppContext()).areNotificationsEnabled();
    }

    /**
     * Turns off Huawei notification-message receipt, ignoring the result code, then makes one call
     * into the Xiaomi SDK with the application context.
     */
    public static void disablePushNotifications() {
        HMSAgent.Push.enableReceiveNotifyMsg(false, new EnableReceiveNotifyMsgHandler() {
            @Override
            public void onResult(int rst) {
            }
        });

        k.h(AppUtils.getAppContext());
    }

    /**
     * Same as disablePushNotifications with receipt turned back on, followed by a different Xiaomi
     * SDK call.
     */
    public static void enablePushNotifications() {
        HMSAgent.Push.enableReceiveNotifyMsg(true, new EnableReceiveNotifyMsgHandler() {
            @Override
            public void onResult(int rst) {
            }
        });


        k.i(AppUtils.getAppContext());
    }


    /**
     * Both request classes target PUSH_REGISTER through InkeDefaultURLBuilder, and every field
     * value is captured when the object is constructed.
     */
    @ParamBuilder.Config(
            name = "PUSH_REGISTER",
            urlBuilder = InkeDefaultURLBuilder.class
    )
    private static class UnRegisterPushParams extends ParamEntity {

        final String app = "queen";

        final String model = getBrand();

        final String id = getUserIdString();

        final String device_id = getDeviceId();

        final String rom = getRomName();

        /**
         * Fixed platform and version codes sent with each unregister request.
         */
        final int platform = 2;

        final int version = 47;

        final int notify_enable = isNotificationEnabled() ? 1 : 0;
    }

    @ParamBuilder.Config(
            name = "PUSH_REGISTER",
            urlBuilder = InkeDefaultURLBuilder.class
    )
    private static class PushRegisterParam extends ParamEntity {

        final String app = "queen";

        final String model = getBrand();

        final String id = getUserIdString();

        final String device_id = getDeviceId();

        final String rom = getRomName();

        List<Meta> meta;

        final int platform = 2;

        final int version = 47;

        /**
         * Private constructor, so only this class builds requests; the meta list starts empty.
         */
        private PushRegisterParam() {
            meta = new ArrayList<Meta>(2);
        }

    }

    /**
     * One entry in the meta list: push_type is one of the channel codes above and token is that
     * channel's registration id.
     */
    private static class Meta implements ProguardKeep {

        int push_type;
        String token;

        public Meta(int push_type, String token) {
            this.push_type = push_type;
            this.token = token;
        }
    }
}
