package com.ralmevia.common.util;

import com.quavatro.ingkee.base.utils.log.AppLogger;
import com.tencent.bugly.crashreport.CrashReport;

import rx.functions.Action1;

/**
 * rx error handler: logs the error with the given label and reports it as a caught exception.
 */
public class CrashReportAction1 implements Action1<Throwable> {

    /**
     * Printed through a "%s" pattern, so percent signs in the label are not read as format
     * specifiers.
     */
    private final String mLabel;

    public CrashReportAction1(String label) {
        mLabel = label;
    }

    @Override
    public void call(Throwable throwable) {
        // The error is logged first and then reported, so it still reaches the log if the report
        // call throws.
        AppLogger.error(throwable, "%s", mLabel);
        CrashReport.postCatchedException(throwable);
    }
}
