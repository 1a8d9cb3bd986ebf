package com.ralmevia.common.base;

import com.quavatro.ingkee.base.utils.ProguardKeep;

/**
 * Common server response body: dm_error is 0 on success, error_msg explains a failure.
 */
public class BaseEntity implements ProguardKeep {
    /**
     * Defaults to 0, so a body without dm_error reads as success.
     */
    public int dm_error;
    public String error_msg;
}
