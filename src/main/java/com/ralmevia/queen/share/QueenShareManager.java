/*
 * Fetches share data from the server and caches the latest result in one process-wide instance.
 * getShareResult first loads the user, then posts a tips request, then copies the returned
 * share_url into every tip before emitting the result. The banner, tips and callback requests are
 * each built from a config-annotated param class and sent through HttpWorkerWrapper. The instance
 * also checks whether QQ or WeChat is installed by scanning the installed packages.
 */
package com.ralmevia.queen.share;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.ralmevia.common.base.BaseEntity;
import com.ralmevia.common.network.HttpWorkerWrapper;
import com.ralmevia.common.network.builder.InkeDefaultURLBuilder;
import com.ralmevia.common.network.rsp.RspQueenDefault;
import com.ralmevia.common.user.entity.UserInfoEntity;
import com.ralmevia.queen.profile.UserInfoLoader;
import com.ralmevia.queen.share.entity.QueenShareResultEntity;
import com.ralmevia.queen.share.entity.ShareBannerResult;
import com.quavatro.ingkee.base.utils.json.JsonUtils;
import com.quavatro.ingkee.base.utils.log.AppLogger;
import com.quavatro.ingkee.network.builder.ParamBuilder;
import com.quavatro.ingkee.network.http.param.ParamEntity;

import java.util.List;
import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;

public class QueenShareManager {

    /**
     * No body fields, so the banner request carries only what the builder adds for a
     * session-required call.
     */
    @ParamBuilder.Config(urlKey = "ACTIVITY_BANNER", sessionRequired = true, builder = InkeDefaultURLBuilder.class)
    private static class GetBannerParam extends ParamEntity {}
    /**
     * share_type and content become the request fields of the tips call.
     */
    @ParamBuilder.Config(urlKey = "SHARE_INFO", sessionRequired = true, builder = InkeDefaultURLBuilder.class)
    private static class ShareTipsParam extends ParamEntity {
        public int share_type;
        public Map<String, Object> content;
    }

    /**
     * type names the share type reported back to the server after a share.
     */
    @ParamBuilder.Config(urlKey = "SHARE_CALLBACK", sessionRequired = true, builder = InkeDefaultURLBuilder.class)
    private static class ShareCallbackParam extends ParamEntity {
        public String type;
    }
    /**
     * Set by each successful getShareResult and reset to null by clearResult on login and logout.
     */
    private QueenShareResultEntity shareResult;

    private static QueenShareManager instance;
    static {
        instance = new QueenShareManager();
    }
    public static QueenShareManager getInstance() {
        return instance;
    }

    public void clearResult() {
        this.shareResult = null;
    }

    /**
     * Emits nothing if the loaded user is null; otherwise emits one result per server reply, which
     * is null when the reply has no result entity.
     */
    public Observable<QueenShareResultEntity> getShareResult(final int shareType, final Map<String, Object> content) {
        return UserInfoLoader.loadUserInfo().flatMap(new Func1<UserInfoEntity, Observable<QueenShareResultEntity>>() {

            @Override public Observable<QueenShareResultEntity> call(UserInfoEntity userInfoEntity) {
                return fetchTips(userInfoEntity);
            }

            public Observable<QueenShareResultEntity> fetchTips(UserInfoEntity userInfoEntity) {
                // An empty Observable completes without items, so doOnNext subscribers such as
                // ShareHelper2.shareWithTips never run for a missing user.
                if (userInfoEntity == null) {
                    return Observable.empty();
                }
                return QueenShareManager.fetchShareTips(shareType, content).map(new Func1<RspQueenDefault<QueenShareResultEntity>, QueenShareResultEntity>() {
                    @Override public QueenShareResultEntity call(RspQueenDefault<QueenShareResultEntity> handle) {
                        return toShareResult(handle);
                    }

                    public QueenShareResultEntity toShareResult(RspQueenDefault<QueenShareResultEntity> handle) {
                        QueenShareResultEntity result = handle.getResultEntity();
                        if (result == null) {
                            return null;
                        }
                        AppLogger.info(true, "getShareResult---> ", JsonUtils.toJson(result));
                        // Cached before the tips are changed, so the cached object also carries
                        // the copied URLs.
                        shareResult = result;
                        if (result.tips != null) {
                            // Every tip gets the same top-level link; for example, three tips with
                            // share_url U all end with url U, replacing any URL they had.
                            for (int i = 0; i < result.tips.size(); i++) {
                                result.tips.get(i).url = result.share_url;
                            }
                        }
                        return result;
                    }
                });
            }
        });
    }

    /**
     * The share info of the default share type, which carries the share button.
     */
    public Observable<QueenShareResultEntity> getShareInfo() {
        // Share type 0 with an empty content map is the same request that
        // ShareHelper2.shareWithTips sends.
        return getShareResult(0, new HashMap<String, Object>());
    }

    public static Observable<RspQueenDefault<ShareBannerResult>> getShareBanner() {
        // Sent as GET; unlike fetchShareTips, this reply is not cached here.
        return HttpWorkerWrapper.get(new GetBannerParam(), new RspQueenDefault(ShareBannerResult.class), (byte) 0);
    }

    public static Observable<RspQueenDefault<QueenShareResultEntity>> fetchShareTips(int shareType, Map<String, Object> content) {
        ShareTipsParam param = new ShareTipsParam();
        param.share_type = shareType;
        param.content = content;
        // Sent as POST, so the content map travels in the request body and not in the URL.
        return HttpWorkerWrapper.post(param,new RspQueenDefault(QueenShareResultEntity.class), (byte) 0);
    }

    public Observable<RspQueenDefault<BaseEntity>> shareCallback(String _type) {
        ShareCallbackParam param = new ShareCallbackParam();
        param.type = _type;
        // The result is returned as a cold Observable; nothing is sent until a caller subscribes.
        return HttpWorkerWrapper.post(param, new RspQueenDefault(BaseEntity.class), (byte) 0);
    }

    /**
     * 判断qq是否可用
     */
    public boolean isQQInstalled(Context context) {
        // Scans every installed package by exact name and returns on the first match; a null list
        // counts as not installed.
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo == null) {
            return false;
        }
        for (int i = 0; i < pinfo.size(); i++) {
            String pn = pinfo.get(i).packageName;
            if (pn.equals("com.tencent.mobileqq")) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断微信是否可用
     */
    public boolean isWeixinInstalled(Context context) {
        // Same scan as isQQInstalled, matching the WeChat package name instead.
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo == null) {
            return false;
        }
        for (int i = 0; i < pinfo.size(); i++) {
            String pn = pinfo.get(i).packageName;
            if (pn.equals("com.tencent.mm")) {
                return true;
            }
        }
        return false;
    }

}
