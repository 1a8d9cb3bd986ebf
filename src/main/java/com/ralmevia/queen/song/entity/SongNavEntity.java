/*
 * Parsed answer of the song category request: a data object that holds the list of categories.
 */
package com.ralmevia.queen.song.entity;

import com.ralmevia.common.base.BaseEntity;
import com.quavatro.ingkee.base.utils.ProguardKeep;

import java.util.List;

/**
 * Answer of LYRIC_NAV: the song categories.
 */
public class SongNavEntity extends BaseEntity {
    /**
     * Null when the answer has no data; AllSongActivity checks it first.
     */
    public SongNav data;

    public static class SongNav implements ProguardKeep {
        public List<SongCategoryEntity> category;
    }
}
