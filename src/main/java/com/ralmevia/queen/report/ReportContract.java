/*
 * Declares the report screen's view callback, which receives the server's reason list, and the
 * presenter, which binds the view and sends a report.
 */
package com.ralmevia.queen.report;

import com.ralmevia.common.base.BaseEntity;
import com.ralmevia.common.network.rsp.RspQueenDefault;
import com.ralmevia.queen.report.entity.ReportReasonResultEntity;

import rx.functions.Action1;

/**
 * Report view and presenter.
 */
public interface ReportContract {

    interface IReportView {
        void onReportReasonResult(int reportedId, String token, ReportReasonResultEntity resultEntity);
    }

    interface IReportPresenter {
        void attachView(IReportView view);

        /**
         * The answer goes to the given callback rather than to the attached view.
         */
        void addReport(ReportNetManager.ReportAddParam param, Action1<RspQueenDefault<BaseEntity>> callback);
    }
}
