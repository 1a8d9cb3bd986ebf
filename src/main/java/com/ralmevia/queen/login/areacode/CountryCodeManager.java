/*
 * Keeps the user's chosen country or region in a single shared instance, and can refresh that
 * choice from a JSON asset that matches the locale. The chosen country is held in memory and falls
 * back to the default Pickle store under a fixed key. loadCountries picks an asset by locale,
 * reads it whole as UTF-8 and parses it into grouped region lists. It then swaps the saved country
 * for the entry with the same code, so the stored name follows the current language. getCountry
 * and setCountry pass straight through to the cache.
 */
package com.ralmevia.queen.login.areacode;

import android.content.Context;
import android.content.res.AssetManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.ralmevia.common.util.Pickles;
import com.quavatro.ingkee.base.utils.json.JsonUtils;

import java.io.InputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class CountryCodeManager {

    /**
     * 用户选择过的国家、地区
     * 优先存储在cache
     */
    private final CountryInfoCache cache = new CountryInfoCache();

    private static final CountryCodeManager instance = new CountryCodeManager();
    private CountryCodeManager () {}
    public static CountryCodeManager getInstance() { return instance; }

    public static final String[] commonCodes = {"CN", "HK", "MO", "TW", "JP", "KR", "US"};


    public CountryInfo getCountry() {
        return cache.getCountry();
    }

    public void setCountry(CountryInfo country) {
        cache.setCountry(country);
    }

    /**
     * Returns at once on a null context or locale. Locale.equals compares language, country and
     * variant, so only bare-language locales match a branch. For example,
     * Locale.SIMPLIFIED_CHINESE ("zh", "CN") is not equal to Locale.CHINESE and falls back to
     * en_code.json.
     */
    public void loadCountries(Context context, Locale locale) {
        if (context == null || locale == null) {
            return;
        }

        AssetManager assets = context.getAssets();

        InputStream input = null;
        try{
            String jsonAres = "en_code.json";
            if(locale.equals(Locale.CHINESE)){
                jsonAres = "zh_code.json";
            }
            else if(locale.equals(Locale.ENGLISH)){
                jsonAres = "en_code.json";
            }
            else if(locale.equals(Locale.JAPANESE)){
                jsonAres = "ja_code.json";
            }
            else if(locale.equals(Locale.KOREAN)){
                jsonAres = "ko_code.json";
            }
            input = assets.open(jsonAres);
        }
        catch (Exception e){
            e.printStackTrace();

        }
        String fileString = null;
        try {
            // The buffer is sized by available() and filled by a single read() call.
            byte[] buffer = new byte[input.available()];
            input.read(buffer);
            fileString = new String(buffer, "utf8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        List<CountryInfoList> recordList = JsonUtils.fromJsonList(fileString, CountryInfoList.class);
        if (recordList == null) {
            return;
        }

        // 用当前语言的数据替换已保存的国家
        CountryInfo old = getCountry();
        // With no saved country, or one without a code, nothing needs translating, so the parsed
        // lists are dropped.
        if (old == null || TextUtils.isEmpty(old.code)) {
            return;
        }

        // The first entry across all groups whose code matches wins and ends the search. If no
        // entry matches, the stored country stays as it was.
        for (CountryInfoList list : recordList) {
            for (CountryInfo newItem : list.regions) {
                if (old.code.equals(newItem.code)) {
                    setCountry(newItem);
                    return;
                }
            }
        }
    }

    /**
     * 用户选中的国家信息，这里使用缓存
     */
    private static class CountryInfoCache {
        /**
         * Marked volatile so a value set on one thread is seen by reads on other threads.
         */
        private volatile CountryInfo country;

        CountryInfo getCountry() {
            // Loads from storage lazily. Any storage exception is swallowed and the method returns
            // null. While storage also has nothing, every call tries storage again.
            if (country == null) {
                try {
                    country = Pickles.getDefaultPickle().get(getStorageKey(), CountryInfo.class);
                } catch (Exception e) { }
            }
            return country;
        }

        void setCountry(@NonNull CountryInfo v) {
            // Updates memory first, then persists the value under the same key, so later lookups
            // and fresh loads agree.
            country = v;
            Pickles.getDefaultPickle().put(getStorageKey(), v);
        }

        void clear() {
            // Clears both the in-memory copy and the stored value, so the next getCountry returns
            // null.
            country = null;
            Pickles.getDefaultPickle().remove(getStorageKey());
        }

        private String getStorageKey() {
            return "common_country_info";
        }
    }
}
