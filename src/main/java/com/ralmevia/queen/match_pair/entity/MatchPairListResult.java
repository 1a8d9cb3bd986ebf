/*
 * Holds a list of pair details, a total and the match-right counts.
 */
package com.ralmevia.queen.match_pair.entity;

import com.ralmevia.common.base.BaseEntity;
import com.quavatro.ingkee.base.utils.ProguardKeep;

import java.util.List;

public class MatchPairListResult extends BaseEntity implements ProguardKeep {
    public List<PairDetailEntity> matchers;
    public int total;
    public int has_match = 1;
    public MatchRightEntity match_right;

    /**
     * has_match starts at 1, so this returns true unless parsing sets another value.
     */
    public boolean hasMatch(){
        return has_match == 1;
    }
}
