/*
 * Holds a page of LikeMeDetailEntity items with counters and an int is_last_page flag.
 */
package com.ralmevia.queen.match_pair.entity;

import com.quavatro.ingkee.base.utils.ProguardKeep;

import java.util.List;

public class LikeMeInfoEntity implements ProguardKeep {
    public int beliked_num;
    public int left_like_count;
    public int is_last_page;
    public List<LikeMeDetailEntity> items;
}
