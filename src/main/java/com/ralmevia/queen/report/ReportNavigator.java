/*
 * Opens the report dialog for a user, hosted in the activity's support fragment manager under the
 * tag "reportDialog".
 */
package com.ralmevia.queen.report;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import com.ralmevia.queen.dialog.ReportDialog;

/**
 * Opens the report sheet for a user.
 */
public class ReportNavigator {

    /**
     * Only the reported uid reaches the dialog.
     */
    public static void openReport(Activity activity, int requestCode, int type, int reportedUid) {
        openUserReport(activity, reportedUid);
    }

    public static void openUserReport(Activity activity, int reportedUid) {
        // The dialog needs a support fragment manager, so plain activities and finishing ones get
        // no dialog and no error.
        if (activity instanceof FragmentActivity && !activity.isFinishing()) {
            ReportDialog.newInstance(reportedUid, "").show(((FragmentActivity) activity).getSupportFragmentManager(), "reportDialog");
        }
    }
}
