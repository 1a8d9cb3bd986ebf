package com.ralmevia.queen.emoji;

import com.quavatro.ingkee.base.utils.ProguardKeep;

public class ImgWallIconEntity implements ProguardKeep {

    public String url;
    public int res;
    public String name;
    public int id;
    public boolean isSelect;
    public boolean isUpdate;

}
