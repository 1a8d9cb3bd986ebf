/*
 * Posts a like or dislike for a user and reports a tracking event for each response the request
 * emits. The report runs in doOnNext, so it fires only once the returned Observable is subscribed
 * and a response arrives. It does not fire on error.
 */
package com.ralmevia.queen.match_pair.repository;

import android.text.TextUtils;

import com.ralmevia.common.network.rsp.RspQueenDefault;
import com.ralmevia.queen.match_pair.MatchPairNetManager;
import com.ralmevia.queen.match_pair.entity.LikeMeActionResult;
import com.ralmevia.queen.tracker_report.TrackerReporter;
import com.ralmevia.track.codegen.TrackBjLikemeDislike;
import com.ralmevia.track.codegen.TrackBjLikemeLike;

import rx.Observable;
import rx.functions.Action1;

public class LikeActionRepository {
    public Observable<RspQueenDefault<LikeMeActionResult>> sendLikeAction(final int objUid, final String action) {
        return MatchPairNetManager.postBeLikeAction(objUid, action).doOnNext(new Action1<RspQueenDefault<LikeMeActionResult>>() {
            @Override
            public void call(RspQueenDefault<LikeMeActionResult> likeMeActionResultRspQueenDefault) {
                trackLikeAction(likeMeActionResultRspQueenDefault);
            }

            public void trackLikeAction(RspQueenDefault<LikeMeActionResult> rqd) {
                // Only the exact string "like" records a like event; any other action, null
                // included, records a dislike. The response passed in is never read, so the event
                // is reported whatever the server returned.
                if (TextUtils.equals("like", action)) {
                    TrackBjLikemeLike trackLike = new TrackBjLikemeLike();
                    trackLike.obj_uid = String.valueOf(objUid);
                    TrackerReporter.report(trackLike);
                } else {
                    TrackBjLikemeDislike trackDislike = new TrackBjLikemeDislike();
                    trackDislike.obj_uid = String.valueOf(objUid);
                    TrackerReporter.report(trackDislike);
                }
            }
        });
    }
}
