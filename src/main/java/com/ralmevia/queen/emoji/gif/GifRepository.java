/*
 * Serves gif walls and wall tabs through one shared instance, caching both in memory so repeat
 * requests return Observable.just instead of calling GifNetManager. Network replies are mapped to
 * their result entity. A wall is cached under its id only when the reply is successful and carries
 * a result. The tab list is stored whenever the reply carries a result entity. Nothing in this
 * class clears either cache, so data stays for the life of the process.
 */
package com.ralmevia.queen.emoji.gif;

import android.util.SparseArray;

import com.ralmevia.common.network.rsp.RspQueenDefault;
import com.ralmevia.queen.emoji.ImgWallIconEntity;
import com.ralmevia.queen.emoji.gif.entity.GifWallResult;
import com.ralmevia.queen.emoji.gif.entity.GifWallTabsResult;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class GifRepository {

    /**
     * Created eagerly when the class loads, so getInstance needs no null check.
     */
    private static final GifRepository INSTANCE = new GifRepository();

    /**
     * Keyed by wall id; filled only by the map callback in getGifWall.
     */
    private SparseArray<GifWallResult> gifWallCache = new SparseArray<>();

    /**
     * Stays null until a tabs reply with a result entity arrives.
     */
    private List<ImgWallIconEntity> tabs;

    public static GifRepository getInstance() {
        return INSTANCE;
    }

    public Observable<GifWallResult> getGifWall(final int wallId) {
        // Serve an already loaded wall from the cache
        if (gifWallCache != null && gifWallCache.get(wallId) != null) {
            return Observable.just(gifWallCache.get(wallId));
        }

        // Uses a raw Func1, so the reply is cast to RspQueenDefault<GifWallResult> before it is
        // unpacked.
        return GifNetManager.requestGifWall(wallId).map(new Func1() {
            @Override
            public Object call(Object rspQueenDefault) {
                return extractResult((RspQueenDefault<GifWallResult>) rspQueenDefault);
            }

            public GifWallResult extractResult(RspQueenDefault<GifWallResult> rspQueenDefault) {
                // A failed or empty reply maps to null. Subscribers then receive a null item, and
                // nothing is cached.
                if (rspQueenDefault != null && rspQueenDefault.isSuccess() && rspQueenDefault.getResultEntity() != null) {
                    gifWallCache.put(wallId, rspQueenDefault.getResultEntity());
                    return rspQueenDefault.getResultEntity();
                } else {
                    return null;
                }
            }
        });

    }

    public Observable<List<ImgWallIconEntity>> getTabs() {
        // An empty list counts as not loaded, so it triggers a fresh request.
        if (tabs != null && tabs.size() > 0) {
            return Observable.just(tabs);
        }

        return GifNetManager.requestGifWallTabs().map(new Func1<RspQueenDefault<GifWallTabsResult>, List<ImgWallIconEntity>>() {
            @Override
            public List<ImgWallIconEntity> call(RspQueenDefault<GifWallTabsResult> gifWallTabsResultRspQueenDefault) {
                if (gifWallTabsResultRspQueenDefault == null || gifWallTabsResultRspQueenDefault.getResultEntity() == null) {
                    return null;
                }

                // Unlike walls, isSuccess is not checked here. Any reply with a result entity
                // replaces the cached tabs.
                tabs = gifWallTabsResultRspQueenDefault.getResultEntity().tabs;
                return gifWallTabsResultRspQueenDefault.getResultEntity().tabs;
            }
        });
    }
}
