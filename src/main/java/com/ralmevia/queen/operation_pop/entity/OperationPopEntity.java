/*
 * Body of the popup list response; data is queued for display in this order.
 */
package com.ralmevia.queen.operation_pop.entity;

import com.ralmevia.common.base.BaseEntity;
import com.quavatro.ingkee.base.utils.ProguardKeep;

import java.util.List;

public class OperationPopEntity extends BaseEntity implements ProguardKeep {
    public List<OperationDetailEntity> data;
}
