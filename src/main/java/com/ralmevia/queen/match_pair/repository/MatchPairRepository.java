/*
 * Fetches pair info for a match id, caches the latest result and answers questions about the pair
 * from that cache. fetchPairInfo must be subscribed and must emit before getPairInfo,
 * getPairDetail or isPairValid can return anything other than null or false. Each emitted response
 * overwrites the cache. removePair only forwards the release request and leaves the cache
 * untouched.
 */
package com.ralmevia.queen.match_pair.repository;

import com.ralmevia.common.base.BaseEntity;
import com.ralmevia.common.network.rsp.RspQueenDefault;
import com.ralmevia.queen.chat.ChatMessageContract;
import com.ralmevia.queen.match_pair.MatchPairNetManager;
import com.ralmevia.queen.match_pair.entity.MatchPairInfoResult;
import com.ralmevia.queen.match_pair.entity.PairDetailEntity;

import rx.Observable;
import rx.functions.Action1;

public class MatchPairRepository implements ChatMessageContract.PairInfoApi {
    private MatchPairInfoResult matchPairInfo;

    @Override
    public Observable<RspQueenDefault<MatchPairInfoResult>> fetchPairInfo(final int matchId) {
        return MatchPairNetManager.getMatchInfo(matchId).doOnNext(new Action1<RspQueenDefault<MatchPairInfoResult>>() {
            @Override
            public void call(RspQueenDefault<MatchPairInfoResult> matchPairInfoResultRspQueenDefault) {
                storeMatchPairInfo(matchPairInfoResultRspQueenDefault);
            }

            public void storeMatchPairInfo(RspQueenDefault<MatchPairInfoResult> rqd) {
                // Replaces any earlier cached value, even one fetched for a different match id.
                MatchPairRepository.this.matchPairInfo = rqd.getResultEntity();
            }
        });
    }

    @Override
    public Observable<RspQueenDefault<BaseEntity>> removePair(int matchId) {
        return MatchPairNetManager.postMatchRelease(matchId);
    }

    @Override
    public MatchPairInfoResult getPairInfo() {
        return matchPairInfo;
    }

    @Override
    public PairDetailEntity getPairDetail() {
        if (matchPairInfo == null) {
            return null;
        }
        return matchPairInfo.matcher;
    }

    @Override
    public boolean isPairValid() {
        if (matchPairInfo == null) {
            return false;
        }
        PairDetailEntity match = matchPairInfo.matcher;
        if (match == null) {
            return false;
        }
        // A pair counts as valid only when the info and its matcher both exist and category is 0.
        // Any other category, such as 1, returns false.
        return match.category == 0;
    }
}
