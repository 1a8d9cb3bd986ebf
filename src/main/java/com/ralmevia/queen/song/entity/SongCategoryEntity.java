package com.ralmevia.queen.song.entity;

import com.quavatro.ingkee.base.utils.ProguardKeep;

/**
 * A song category tag with its colour.
 */
public class SongCategoryEntity implements ProguardKeep {
    public long id;
    public String label;
    /**
     * The colour stays the server's string. Nothing here parses it.
     */
    public String color;
}
