package com.ralmevia.queen.report.entity;

import com.ralmevia.common.base.BaseEntity;

import java.util.List;

/**
 * Report reasons offered by the server.
 */
public class ReportReasonResultEntity extends BaseEntity {
    /**
     * Reason texts in the server's order. The list can be null if the answer lacks it.
     */
    public List<String> reasons;
}
