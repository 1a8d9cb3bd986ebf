/*
 * Sends a report through ReportNetManager, moves the answer to the main thread and gives it to the
 * caller's callback. A DefaultSubscriber tagged "addReport" ends the chain and receives any error.
 */
package com.ralmevia.queen.report;

import com.ralmevia.common.base.BaseEntity;
import com.ralmevia.common.network.rsp.RspQueenDefault;
import com.quavatro.ingkee.network.http.DefaultSubscriber;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Sends reports and hands each answer to the caller on the main thread.
 */
public class ReportPresenter implements ReportContract.IReportPresenter {
    private ReportContract.IReportView view;

    @Override
    public void attachView(ReportContract.IReportView view) {
        this.view = view;
    }

    @Override
    public void addReport(ReportNetManager.ReportAddParam param, Action1<RspQueenDefault<BaseEntity>> callback) {
        // doOnNext runs after observeOn, so the callback always runs on the main thread; on an
        // error it is not called. The subscription is not kept, so the request cannot be cancelled
        // from here.
        ReportNetManager.addReport(param).observeOn(AndroidSchedulers.mainThread())
                .doOnNext(callback).subscribe(new DefaultSubscriber<RspQueenDefault<BaseEntity>>("addReport"));
    }
}
