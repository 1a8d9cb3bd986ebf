/*
 * Ties together the song pages: one presenter feeds two optional views, the category list and a
 * song list, from a model whose methods return Rx Observables of server responses. The presenter
 * methods return nothing; their results reach the views through getLyricNavSuccess and
 * requestLrcSuccess.
 */
package com.ralmevia.queen.song;

import com.ralmevia.common.base.BaseEntity;
import com.ralmevia.common.network.rsp.RspQueenDefault;
import com.ralmevia.queen.song.entity.SongNavEntity;
import com.ralmevia.queen.topic.entity.TopicLrcRspEntity;
import com.ralmevia.queen.topic.entity.TopicLyricEntity;

import java.util.List;

import rx.Observable;

/**
 * Song pages: presenter, views and model.
 */
public interface SongContract {

    interface ISongPresenter {
        /**
         * Either view may be set alone, as each page sets only the one it implements.
         */
        void setAllSongView(IAllSongView allSongView);

        void setHotSongView(IHotSongView hotSongView);

        void getLyricNav(long hotCategory);

        void addLyric(String singer, String song_name, String first_part, String second_part);

        /**
         * The same parameters are passed through to ISongModel.requestLrc.
         */
        void requestLrc(int count, int first, int type, long activityId, long lyric_id, long category_id, long singer_id);
    }

    interface IAllSongView {
        void getLyricNavSuccess(SongNavEntity.SongNav nav);
    }

    interface IHotSongView {
        void requestLrcSuccess(List<TopicLyricEntity> lyrics);
    }

    interface ISongModel {
        /**
         * Each model call returns the server's wrapped response as an Observable.
         */
        Observable<RspQueenDefault<SongNavEntity>> getLyricNav(long hotCategory);

        Observable<RspQueenDefault<BaseEntity>> addLyric(String singer, String song_name, String first_part, String second_part);

        Observable<RspQueenDefault<TopicLrcRspEntity>> requestLrc(int count, int first, int type, long activityId, long lyric_id, long category_id, long singer_id);
    }
}
