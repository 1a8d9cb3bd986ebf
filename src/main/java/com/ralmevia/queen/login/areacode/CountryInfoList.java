package com.ralmevia.queen.login.areacode;

import com.quavatro.ingkee.base.utils.ProguardKeep;

import java.util.List;

/**
 * One section of the country list (a letter or the common ones).
 */
public class CountryInfoList implements ProguardKeep {
    public String title;
    /**
     * ChooseCountryDialog copies title onto each of these entries.
     */
    public List<CountryInfo> regions;
}
