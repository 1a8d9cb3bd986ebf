/*
 * Provides static entry points for the profile network requests: each method fills a small
 * parameter object and hands it to HttpWorkerWrapper, which returns an rx Observable of the parsed
 * response. The endpoint is not written in the method but taken from the @ParamBuilder.Config
 * urlKey on the parameter class, so the class chosen decides where a request goes. Most update
 * methods share the USER_INFO_UPDATE key and differ only in which fields their parameter class
 * declares. The one exception, updateUserInfoFields, resolves that same key to a URL itself and
 * posts a raw map.
 */
package com.ralmevia.queen.profile;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.ralmevia.common.base.BaseEntity;
import com.ralmevia.common.network.HttpWorkerWrapper;
import com.ralmevia.common.network.builder.InkeDefaultURLBuilder;
import com.ralmevia.common.network.rsp.RspQueenDefault;
import com.ralmevia.common.serviceinfo.ServiceInfoManager;
import com.ralmevia.common.user.QueenUserManager;
import com.ralmevia.common.user.entity.UserInfoEntity;
import com.ralmevia.queen.profile.Entity.IntegrityRspEntity;
import com.ralmevia.queen.profile.Entity.InterestItemsModel;
import com.ralmevia.queen.profile.Entity.UserEntity;
import com.ralmevia.queen.profile.Entity.UserInfoQueryEntity;
import com.ralmevia.queen.profile.Entity.VerifyResultEntity;
import com.quavatro.ingkee.network.builder.ParamBuilder;
import com.quavatro.ingkee.network.http.result.HttpResult;
import com.quavatro.ingkee.network.http.param.ParamEntity;

import java.util.List;
import java.util.Map;

import rx.Observable;

public class ProfileNetmanager {
    public static final String NEWCOMER_GUIDE_H5 = "NEWCOMMER_GUIDE_H5";
    /**
     * These values are lookup keys, not URLs; the parameter classes below reference them in their
     * urlKey, and updateUserInfoFields passes the update key to ServiceInfoManager.getUrl.
     */
    private static final String USER_INFO_GET_API = "USER_INFO_GET";
    //获取选项的api
    private static final String CONFIG_OPTION_API = "CONFIG_OPTION";
    private static final String USER_INFO_UPDATE_API = "USER_INFO_UPDATE";
    private static final String USER_INFO_QUERY_API = "USER_INFO_QUERY";
    private static final String USER_INFO_INTEGRITY_API = "USER_INFO_INTEGRITY";
    private static final String USER_VERIFY_FACE_API = "USER_VERIFY_FACE";

    /**
     * Reads the uid from QueenUserManager at call time and uses the same USER_INFO_GET parameter
     * class as getUserInfo, so the two methods differ only in whose uid is sent.
     */
    public static Observable<RspQueenDefault<UserEntity>> getSelfUserInfo() {
        UserInfoParam param = new UserInfoParam();
        param.query_uid = QueenUserManager.getInstance().getUid();
        return HttpWorkerWrapper.get(param, new RspQueenDefault<>(UserEntity.class), (byte) 0);
    }

    public static Observable<RspQueenDefault<UserEntity>> getUserInfo(int query_uid) {
        UserInfoParam param = new UserInfoParam();
        param.query_uid = query_uid;
        return HttpWorkerWrapper.get(param, new RspQueenDefault<>(UserEntity.class), (byte) 0);
    }


    /**
     * The caller builds the parameter object itself; UserInfoAddParam is the only public parameter
     * class, which lets code outside this class construct it, and its urlKey is the literal
     * USER_INFO_ADD rather than a constant.
     */
    public static Observable<RspQueenDefault<BaseEntity>> addUserInfo(@NonNull UserInfoAddParam param) {
        return HttpWorkerWrapper.post(param, new RspQueenDefault<>(BaseEntity.class), (byte) 0);
    }

    /**
     * Asks CONFIG_OPTION for the options of the given type and parses the reply into
     * InterestItemsModel.
     */
    public static Observable<RspQueenDefault<InterestItemsModel>> getInterestTags(String type) {
        InterestTagsParam param = new InterestTagsParam();
        param.type = type;
        return HttpWorkerWrapper.get(param, new RspQueenDefault<>(InterestItemsModel.class), (byte) 0);
    }

    /**
     * Copies the hobby's type and tags into a generic update request with the category fixed to
     * hobby; a null entity throws NullPointerException on the first field read.
     */
    public static Observable<RspQueenDefault<BaseEntity>> updateHobby(UserInfoEntity.HobbyEntity entity) {
        UpdateUserInfoParam param = new UpdateUserInfoParam();
        param.type = entity.type;
        param.value = entity.tags;
        param.category = "hobby";
        return HttpWorkerWrapper.post(param, new RspQueenDefault<>(BaseEntity.class), (byte) 0);
    }

    /**
     * Like the single-field updates after it, this posts a parameter class that declares only this
     * field to the USER_INFO_UPDATE key.
     */
    public static Observable<RspQueenDefault<BaseEntity>> updateSignature(String signature) {
        SignParam param = new SignParam();
        param.signature = signature;
        return HttpWorkerWrapper.post(param, new RspQueenDefault<>(BaseEntity.class), (byte) 0);
    }

    public static Observable<RspQueenDefault<BaseEntity>> updatePortrait(String portrait) {
        MediaParam param = new MediaParam();
        param.portrait = portrait;
        return HttpWorkerWrapper.post(param, new RspQueenDefault<>(BaseEntity.class), (byte) 0);
    }

    public static Observable<RspQueenDefault<BaseEntity>> updateNick(String nick) {
        NickParam param = new NickParam();
        param.nick = nick;
        return HttpWorkerWrapper.post(param, new RspQueenDefault<>(BaseEntity.class), (byte) 0);
    }

    public static Observable<RspQueenDefault<BaseEntity>> updateSchool(String school) {
        SchoolParam param = new SchoolParam();
        param.school = school;
        return HttpWorkerWrapper.post(param, new RspQueenDefault<>(BaseEntity.class), (byte) 0);
    }

    public static Observable<RspQueenDefault<BaseEntity>> updateHaunt(String haunt) {
        hauntParam param = new hauntParam();
        param.haunt = haunt;
        return HttpWorkerWrapper.post(param, new RspQueenDefault<>(BaseEntity.class), (byte) 0);
    }

    /**
     * Height and weight are ints, and each goes out in its own request.
     */
    public static Observable<RspQueenDefault<BaseEntity>> updateHeight(int height) {
        HeightParam param = new HeightParam();
        param.height = height;
        return HttpWorkerWrapper.post(param, new RspQueenDefault<>(BaseEntity.class), (byte) 0);
    }

    public static Observable<RspQueenDefault<BaseEntity>> updateWeight(int weight) {
        WeightParam param = new WeightParam();
        param.weight = weight;
        return HttpWorkerWrapper.post(param, new RspQueenDefault<>(BaseEntity.class), (byte) 0);
    }

    /**
     * Province and city travel in one request, so both are updated together.
     */
    public static Observable<RspQueenDefault<BaseEntity>> updateHomeTown(String province, String city) {
        HomeTownParam param = new HomeTownParam();
        param.province = province;
        param.city = city;
        return HttpWorkerWrapper.post(param, new RspQueenDefault<>(BaseEntity.class), (byte) 0);
    }

    /**
     * Unlike the other methods, this one looks up the URL from ServiceInfoManager on every call
     * and posts the map as given. It returns an HttpResult wrapping the response rather than the
     * response itself, so subscribers must unwrap it differently.
     */
    public static Observable<HttpResult<BaseEntity>> updateUserInfoFields(Map<String, String> queryMap) {
        RspQueenDefault<BaseEntity> rqd = new RspQueenDefault<>(BaseEntity.class);
        return HttpWorkerWrapper.post(ServiceInfoManager.getInstance().getUrl(USER_INFO_UPDATE_API), queryMap, rqd);
    }

    /**
     * Area and job are sent together in one update request.
     */
    public static Observable<RspQueenDefault<BaseEntity>> updateProfession(String area, String job) {
        ProfessionParam param = new ProfessionParam();
        param.area = area;
        param.job = job;
        return HttpWorkerWrapper.post(param, new RspQueenDefault<>(BaseEntity.class), (byte) 0);
    }

    /**
     * Uses USER_INFO_QUERY, a different key from the USER_INFO_GET used by getUserInfo, and parses
     * the reply into UserInfoQueryEntity.
     */
    public static Observable<RspQueenDefault<UserInfoQueryEntity>> getUserInfoQuery(int query_uid) {
        UserInfoQueryParam param = new UserInfoQueryParam();
        param.query_uid = query_uid;
        return HttpWorkerWrapper.get(param, new RspQueenDefault<>(UserInfoQueryEntity.class), (byte) 0);
    }

    public static Observable<RspQueenDefault<IntegrityRspEntity>> getUserInfoIntegrity() {
        // The parameter class declares no fields, so the request carries no values of its own.
        return HttpWorkerWrapper.get(new UserInfoIntegrityParam(), new RspQueenDefault<>(IntegrityRspEntity.class), (byte) 0);
    }

    /**
     * 校验人脸
     */
    public static Observable<RspQueenDefault<VerifyResultEntity>> verifyFace(String face_pic_url) {
        VerifyFaceParam param = new VerifyFaceParam();
        // With a null or empty URL the field keeps its default null, and the request is still
        // posted.
        if (!TextUtils.isEmpty(face_pic_url)) {
            param.face_pic_url = face_pic_url;
        }
        return HttpWorkerWrapper.post(param, new RspQueenDefault<>(VerifyResultEntity.class), (byte) 0);
    }

    /**
     * In this generic update, category and type name what is changed and value carries the list;
     * because the class is private, updateHobby is its only user.
     */
    @ParamBuilder.Config(urlKey = USER_INFO_UPDATE_API, enabled = true, builder = InkeDefaultURLBuilder.class)
    private static class UpdateUserInfoParam extends ParamEntity {
        public List<String> value;
        public String category;
        public String type;
    }

    @ParamBuilder.Config(urlKey = CONFIG_OPTION_API, enabled = true, builder = InkeDefaultURLBuilder.class)
    private static class InterestTagsParam extends ParamEntity {
        public String type;
    }

    @ParamBuilder.Config(urlKey = "USER_INFO_ADD", enabled = true, builder = InkeDefaultURLBuilder.class)
    public static class UserInfoAddParam extends ParamEntity {
        public String birth;
        public int gender;
        public String invitation_code;
        public String nick;
        public String portrait;
    }

    @ParamBuilder.Config(urlKey = USER_INFO_GET_API, enabled = true, builder = InkeDefaultURLBuilder.class)
    private static class UserInfoParam extends ParamEntity {
        public int query_uid;
    }

    @ParamBuilder.Config(urlKey = USER_INFO_UPDATE_API, enabled = true, builder = InkeDefaultURLBuilder.class)
    private static class SignParam extends ParamEntity {
        public String signature;
    }

    @ParamBuilder.Config(urlKey = USER_INFO_UPDATE_API, enabled = true, builder = InkeDefaultURLBuilder.class)
    private static class MediaParam extends ParamEntity {
        public String portrait;
    }

    @ParamBuilder.Config(urlKey = USER_INFO_UPDATE_API, enabled = true, builder = InkeDefaultURLBuilder.class)
    private static class NickParam extends ParamEntity {
        public String nick;
    }

    @ParamBuilder.Config(urlKey = USER_INFO_UPDATE_API, enabled = true, builder = InkeDefaultURLBuilder.class)
    private static class SchoolParam extends ParamEntity {
        public String school;
    }

    @ParamBuilder.Config(urlKey = USER_INFO_UPDATE_API, enabled = true, builder = InkeDefaultURLBuilder.class)
    private static class hauntParam extends ParamEntity {
        public String haunt;
    }

    @ParamBuilder.Config(urlKey = USER_INFO_UPDATE_API, enabled = true, builder = InkeDefaultURLBuilder.class)
    private static class HeightParam extends ParamEntity {
        public int height;
    }

    @ParamBuilder.Config(urlKey = USER_INFO_UPDATE_API, enabled = true, builder = InkeDefaultURLBuilder.class)
    private static class WeightParam extends ParamEntity {
        public int weight;
    }

    @ParamBuilder.Config(urlKey = USER_INFO_UPDATE_API, enabled = true, builder = InkeDefaultURLBuilder.class)
    private static class HomeTownParam extends ParamEntity {
        public String province;
        public String city;
    }

    @ParamBuilder.Config(urlKey = USER_INFO_UPDATE_API, enabled = true, builder = InkeDefaultURLBuilder.class)
    private static class ProfessionParam extends ParamEntity {
        public String area;
        public String job;
    }

    @ParamBuilder.Config(urlKey = USER_INFO_QUERY_API, enabled = true, builder = InkeDefaultURLBuilder.class)
    private static class UserInfoQueryParam extends ParamEntity {
        public int query_uid;
    }

    /**
     * Has no fields and serves only to carry the USER_INFO_INTEGRITY key.
     */
    @ParamBuilder.Config(urlKey = USER_INFO_INTEGRITY_API, enabled = true, builder = InkeDefaultURLBuilder.class)
    private static class UserInfoIntegrityParam extends ParamEntity {
    }

    @ParamBuilder.Config(urlKey = USER_VERIFY_FACE_API, enabled = true, builder = InkeDefaultURLBuilder.class)
    private static class VerifyFaceParam extends ParamEntity {
        public String face_pic_url;
    }
}
