package com.ralmevia.queen.push.entity;

import com.quavatro.ingkee.base.utils.ProguardKeep;

/** A push item as every channel delivers it: taskid for dedup, type for routing, what the notification shows. */
public class BasePushMsgEntity implements ProguardKeep {
    /**
     * Field names are the JSON keys that fastjson maps by name. Renaming a field drops that value.
     */
    public String taskid;
    public String type;
    public String url;
    public String title;
    public String body;
    public int badge;
    public String recall_id;
    /** A command push (PushCommandHandler) carries its command and its argument. */
    public String cmd;
    public String ext;

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public int getBadge() {
        return badge;
    }

    public String getRecall_id() {
        return recall_id;
    }
}
