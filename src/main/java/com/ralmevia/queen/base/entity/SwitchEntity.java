/*
 * Holds switch settings parsed into public fields: page title texts for the hot-topic and rec
 * pages, and a setting guide with a status, title and URL.
 */
package com.ralmevia.queen.base.entity;

import com.ralmevia.common.base.BaseEntity;
import com.quavatro.ingkee.base.utils.ProguardKeep;

public class SwitchEntity extends BaseEntity {

    public PageTitle page_titles;

    public SettingGuide setting_guidance;

    public static class SettingGuide implements ProguardKeep {
        public int status;
        public String title;
        public String url;
    }

    public static class PageTitle implements ProguardKeep {
        public String hot_topic_title;
        public String rec_title;
    }
}
