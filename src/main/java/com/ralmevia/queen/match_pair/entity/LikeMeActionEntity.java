/*
 * Plain data holder for one count, left_like_count, with no behavior.
 */
package com.ralmevia.queen.match_pair.entity;

import com.quavatro.ingkee.base.utils.ProguardKeep;

public class LikeMeActionEntity implements ProguardKeep {
    public int left_like_count;
}
