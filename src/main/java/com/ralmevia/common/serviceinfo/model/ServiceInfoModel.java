package com.ralmevia.common.serviceinfo.model;

import com.quavatro.ingkee.base.utils.ProguardKeep;

import java.util.ArrayList;

/**
 * The service table: key -> URL, feature switches, md5 of the table and the log id.
 */
public class ServiceInfoModel implements ProguardKeep {
    public String md5;
    public String logId;
    /**
     * Both lists start empty, so a response without servers or switchs leaves empty lists, not
     * null.
     */
    public ArrayList<ServerUrlModel> servers = new ArrayList<>();
    public ArrayList<SwitchModel> switchs = new ArrayList<>();
}
