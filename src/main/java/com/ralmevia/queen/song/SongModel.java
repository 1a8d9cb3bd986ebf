/*
 * Builds the song requests. Each method fills a parameter object whose urlKey selects the endpoint
 * through InkeDefaultURLBuilder, sends it with HttpWorkerWrapper (GET for categories, POST for a
 * submitted song), and switches delivery to the Android main thread. Lyric lists come from
 * TopicNetMannager's existing lyric request rather than a request of their own.
 */
package com.ralmevia.queen.song;

import com.ralmevia.common.base.BaseEntity;
import com.ralmevia.common.network.HttpWorkerWrapper;
import com.ralmevia.common.network.builder.InkeDefaultURLBuilder;
import com.ralmevia.common.network.rsp.RspQueenDefault;
import com.ralmevia.queen.song.entity.SongNavEntity;
import com.ralmevia.queen.topic.TopicNetMannager;
import com.ralmevia.queen.topic.entity.TopicLrcRspEntity;
import com.quavatro.ingkee.network.builder.ParamBuilder;
import com.quavatro.ingkee.network.http.param.ParamEntity;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Song requests: categories (LYRIC_NAV), song submissions (LYRIC_ADD) and lyrics (LYRIC_LIST); answers arrive on the main thread.
 */
public class SongModel implements SongContract.ISongModel {

    public Observable<RspQueenDefault<SongNavEntity>> getSongNav(int hot) {
        // The int is widened to long and forwarded unchanged.
        return getLyricNav(hot);
    }

    @Override
    public Observable<RspQueenDefault<SongNavEntity>> getLyricNav(long hotCategory) {
        LyricNavParam param = new LyricNavParam();
        param.hot = hotCategory;
        // A GET whose body is parsed into SongNavEntity; nothing is sent until someone subscribes.
        Observable<RspQueenDefault<SongNavEntity>> request = HttpWorkerWrapper.get(param, new RspQueenDefault(SongNavEntity.class), (byte) 0);
        return request.observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<RspQueenDefault<BaseEntity>> addLyric(String singer, String song_name, String first_part, String second_part) {
        LyricAddParam param = new LyricAddParam();
        param.singer = singer;
        param.song_name = song_name;
        param.first_part = first_part;
        param.second_part = second_part;
        // The four strings are copied into LyricAddParam as given, with no check for null or empty
        // values.
        Observable<RspQueenDefault<BaseEntity>> request = HttpWorkerWrapper.post(param, new RspQueenDefault(BaseEntity.class), (byte) 0);
        return request.observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<RspQueenDefault<TopicLrcRspEntity>> requestLrc(int count, int first, int type, long activityId, long lyric_id, long category_id, long singer_id) {
        // Only adds the main-thread switch to TopicNetMannager's request.
        return TopicNetMannager.getLyricList(count, first, type, activityId, lyric_id, category_id, singer_id)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The value of hot is the only field sent with LYRIC_NAV.
     */
    @ParamBuilder.Config(urlKey = "LYRIC_NAV", builder = InkeDefaultURLBuilder.class)
    private static class LyricNavParam extends ParamEntity {
        public long hot;
    }

    @ParamBuilder.Config(urlKey = "LYRIC_ADD", builder = InkeDefaultURLBuilder.class)
    private static class LyricAddParam extends ParamEntity {
        public String singer;
        public String song_name;
        public String first_part;
        public String second_part;
    }
}
