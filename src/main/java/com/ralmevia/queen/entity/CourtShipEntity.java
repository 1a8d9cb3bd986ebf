/*
 * Response body of a pair's courtship view: the pair's details, a titled board of hobby labels,
 * and a titled text block, each nested as its own object.
 */
package com.ralmevia.queen.entity;

import com.ralmevia.common.base.BaseEntity;
import com.ralmevia.common.user.entity.UserInfoEntity;
import com.ralmevia.queen.match_pair.entity.PairDetailEntity;
import com.quavatro.ingkee.base.utils.ProguardKeep;

import java.util.List;

/**
 * Courtship details of one pair: the pair, the shared-interest board and the courtship message.
 */
public class CourtShipEntity extends BaseEntity implements ProguardKeep {
    public PairDetailEntity matcher;
    public TagBoardEntity tagboard;
    public CourtShipInfoEntity courtship_info;

    public static class TagBoardEntity implements ProguardKeep {
        public String title;
        /**
         * Labels reuse the user profile's hobby type rather than a type of their own.
         */
        public List<UserInfoEntity.HobbyEntity> labels;
    }

    public static class CourtShipInfoEntity implements ProguardKeep {
        public String title;
        public String content;
    }
}
