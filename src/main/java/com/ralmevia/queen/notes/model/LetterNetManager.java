/*
 * Builds the request objects for the letter endpoints and hands each to HttpWorkerWrapper,
 * returning an Observable of the typed response. Each private parameter class carries a config
 * annotation that ties it to one of the action keys declared at the bottom of the class and names
 * the URL builder; its public fields hold the values each call fills in. The list, read, delete,
 * detail and settings-update calls use post, and fetchLetterSettings alone uses get. No state is
 * kept between calls.
 */
package com.ralmevia.queen.notes.model;

import com.ralmevia.common.base.BaseEntity;
import com.ralmevia.common.network.HttpWorkerWrapper;
import com.ralmevia.common.network.builder.InkeDefaultURLBuilder;
import com.ralmevia.common.network.rsp.RspQueenDefault;
import com.ralmevia.queen.notes.entity.LetterDetailResult;
import com.ralmevia.queen.notes.entity.LetterListRspEntity;
import com.ralmevia.queen.notes.entity.LetterSetRspEntity;
import com.quavatro.ingkee.network.builder.ParamBuilder;
import com.quavatro.ingkee.network.http.param.ParamEntity;

import rx.Observable;

public class LetterNetManager {

    /**
     * 私信列表参数
     */
    @ParamBuilder.Config(urlKey = LIST_ACTION, enabled = true, builder = InkeDefaultURLBuilder.class)
    private static class LetterRequestParam extends ParamEntity {
        public long last_letter_id;
        public int gender;
        public int count;
    }

    public static Observable<RspQueenDefault<LetterListRspEntity>> fetchLetterList(long last_letter_id, int gender) {
        LetterRequestParam param = new LetterRequestParam();
        param.last_letter_id = last_letter_id;
        param.gender = gender;
        // The page size is fixed at 20; callers can only choose last_letter_id and gender.
        param.count = 20;

        // The response is parsed into LetterListRspEntity, whose data holds a
        // SmallLetterListEntity page.
        Observable<RspQueenDefault<LetterListRspEntity>> observable = HttpWorkerWrapper.post(param, new RspQueenDefault<>(LetterListRspEntity.class), (byte) 0);

        return observable;
    }


    /**
     * 设置私信已读参数
     */
    @ParamBuilder.Config(urlKey = READ_ACTION, enabled = true, builder = InkeDefaultURLBuilder.class)
    private static class LetterReadParam extends ParamEntity {
        public long letter_id;
        public int is_all_read;
        public int gender;
    }

    /**
     * 标记私信已读
     *
     * @param letter_id 私信id
     * @param is_all_read 全部已读
     * @param gender 性别
     */
    public static Observable<RspQueenDefault<BaseEntity>> markLetterRead(long letter_id, int is_all_read, int gender) {
        LetterReadParam param = new LetterReadParam();
        param.letter_id = letter_id;
        param.is_all_read = is_all_read;
        param.gender = gender;

        // Only the common BaseEntity part of the response is parsed; no payload type is expected
        // back.
        Observable<RspQueenDefault<BaseEntity>> observable = HttpWorkerWrapper.post(param, new RspQueenDefault<>(BaseEntity.class), (byte) 0);

        return observable;
    }

    /**
     * 删除私信参数
     */
    @ParamBuilder.Config(urlKey = DEL_ACTION, enabled = true, builder = InkeDefaultURLBuilder.class)
    private static class LetterDelParam extends ParamEntity {
        public long letter_id;
        public int is_all_del;
        public int gender;
    }


    /**
     * 删除私信
     *
     * @param letter_id 私信id
     * @param is_all_del 全部删除
     * @param gender 性别
     */
    public static Observable<RspQueenDefault<BaseEntity>> deleteLetter(long letter_id, int is_all_del, int gender) {
        LetterDelParam param = new LetterDelParam();
        param.letter_id = letter_id;
        param.is_all_del = is_all_del;
        param.gender = gender;

        // Same response handling as markLetterRead: only BaseEntity is parsed.
        Observable<RspQueenDefault<BaseEntity>> observable = HttpWorkerWrapper.post(param, new RspQueenDefault<>(BaseEntity.class), (byte) 0);

        return observable;
    }


    /**
     * 私信设置查询参数
     */
    @ParamBuilder.Config(urlKey = SETTING_SEARCH_ACTION, enabled = true, builder = InkeDefaultURLBuilder.class)
    private static class SetParam extends ParamEntity {
    }



    /**
     * Takes no arguments because SetParam has no fields; the annotation alone selects the settings
     * query action.
     */
    public static Observable<RspQueenDefault<LetterSetRspEntity>> fetchLetterSettings () {
        SetParam param = new SetParam();

        // Uses get, unlike every other call here; the response's data is a LetterSetEntity.
        Observable<RspQueenDefault<LetterSetRspEntity>> observable = HttpWorkerWrapper.get(param, new RspQueenDefault<>(LetterSetRspEntity.class), (byte) 0);

        return observable;
    }



    /**
     * 私信设置参数
     */
    @ParamBuilder.Config(urlKey = SETTING_ACTION, enabled = true, builder = InkeDefaultURLBuilder.class)
    private static class LetterParam extends ParamEntity {
        public int allow_receive;
        public int letter_notification;
    }

    /**
     * The two ints share names with LetterSetEntity's fields, so values read through
     * fetchLetterSettings can be posted back after editing.
     */
    public static Observable<RspQueenDefault<BaseEntity>> updateLetterSettings (int allow_receive, int letter_notification) {
        LetterParam param = new LetterParam();
        param.allow_receive = allow_receive;
        param.letter_notification = letter_notification;

        Observable<RspQueenDefault<BaseEntity>> observable = HttpWorkerWrapper.post(param, new RspQueenDefault<>(BaseEntity.class), (byte) 0);


        return observable;
    }


    /**
     * 私信详情参数
     */
    @ParamBuilder.Config(urlKey = DETAIL_ACTION, enabled = true, builder = InkeDefaultURLBuilder.class)
    private static class LetterDetailParam extends ParamEntity {
        public int gender;
        public long letter_id;
    }


    /**
     * The argument order is gender and then letter_id, the reverse of markLetterRead and
     * deleteLetter, which take the id first.
     */
    public static Observable<RspQueenDefault<LetterDetailResult>> fetchLetterDetail(int gender, long letter_id) {
        LetterDetailParam param = new LetterDetailParam();
        param.gender = gender;
        param.letter_id = letter_id;

        // The result wraps a single SmallLetterEntity in LetterDetailResult.data.
        Observable<RspQueenDefault<LetterDetailResult>> observable = HttpWorkerWrapper.post(param, new RspQueenDefault<>(LetterDetailResult.class), (byte) 0);

        return observable;
    }



    /**
     * These are compile-time constants, so the annotations above can refer to them even though
     * they are declared later; each key names one action.
     */
    public static final String LIST_ACTION = "LETTER_LIST";
    public static final String READ_ACTION = "LETTER_READ";
    public static final String DEL_ACTION = "LETTER_DEL";
    public static final String SETTING_SEARCH_ACTION = "LETTER_SETTING_SEARCH";
    public static final String SETTING_ACTION = "LETTER_SETTING";
    public static final String DETAIL_ACTION = "LETTER_DETAIL";
}
