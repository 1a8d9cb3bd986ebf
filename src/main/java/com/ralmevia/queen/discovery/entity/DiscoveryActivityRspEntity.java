/*
 * Response body extending BaseEntity: a list of url and content entries plus an integer
 * more_label_switch field.
 */
package com.ralmevia.queen.discovery.entity;

import com.ralmevia.common.base.BaseEntity;
import com.quavatro.ingkee.base.utils.ProguardKeep;

import java.util.List;

public class DiscoveryActivityRspEntity extends BaseEntity implements ProguardKeep{

    public List<DiscoveryActivityEntity> data;

    public int more_label_switch;

}
