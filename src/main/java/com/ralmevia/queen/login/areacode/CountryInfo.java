package com.ralmevia.queen.login.areacode;

import com.quavatro.ingkee.base.utils.ProguardKeep;

/**
 * One country or region: ISO code, name, dial code, the list section it sits in.
 */
public class CountryInfo implements ProguardKeep {
    public String code;
    public String name;
    public String dial_code;
    public String title;
    /**
     * True only on the copies placed in the common block.
     */
    public boolean isCommon;
}
