package com.ralmevia.queen.chat.entity;

import com.quavatro.ingkee.base.utils.ProguardKeep;

/** A tab of the assistant chat: title and page url. */
public class ChatAssistanTabs implements ProguardKeep {
    /**
     * Tab label; url is the page the tab opens.
     */
    public String title;
    public String url;
}
