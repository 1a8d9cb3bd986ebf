/*
 * Builds the two gif-wall requests: the list of wall tabs, and the gifs of one wall chosen by id.
 * Each method fills a private param object, whose annotation names the URL key. It then passes
 * that object to HttpWorkerWrapper.get with a response wrapper typed to the result class, and
 * returns the Observable.
 */
package com.ralmevia.queen.emoji.gif;

import com.ralmevia.common.network.HttpWorkerWrapper;
import com.ralmevia.common.network.builder.InkeDefaultURLBuilder;
import com.ralmevia.common.network.rsp.RspQueenDefault;
import com.ralmevia.queen.emoji.gif.entity.GifWallResult;
import com.ralmevia.queen.emoji.gif.entity.GifWallTabsResult;
import com.quavatro.ingkee.network.builder.ParamBuilder;
import com.quavatro.ingkee.network.http.param.ParamEntity;

import rx.Observable;

/** Gif wall requests of the chat image panel. */
public class GifNetManager {

    public static Observable<RspQueenDefault<GifWallResult>> requestGifWall(int id) {
        GifWallParam param = new GifWallParam();
        // The wall id is the only value set on the param.
        param.id = id;
        return HttpWorkerWrapper.get(param, new RspQueenDefault(GifWallResult.class), (byte) 0);
    }

    public static Observable<RspQueenDefault<GifWallTabsResult>> requestGifWallTabs() {
        return HttpWorkerWrapper.get(new GifWallTabsParam(), new RspQueenDefault(GifWallTabsResult.class), (byte) 0);
    }

    /**
     * The two param classes differ only in URL key; GifWallParam also carries the wall id.
     */
    @ParamBuilder.Config(urlKey = "CHAT_GIF_WALL", enabled = true, builder = InkeDefaultURLBuilder.class)
    private static class GifWallParam extends ParamEntity {
        public int id;
    }

    @ParamBuilder.Config(urlKey = "CHAT_GIF_WALL_TABS", enabled = true, builder = InkeDefaultURLBuilder.class)
    private static class GifWallTabsParam extends ParamEntity {
    }
}
