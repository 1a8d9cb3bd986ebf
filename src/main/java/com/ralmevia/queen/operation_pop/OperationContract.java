/*
 * Declares the three roles of the operation-popup feature: a data source that fetches popups,
 * hands them out one by one and reports them, a display that shows one popup, and a presenter,
 * observing the lifecycle, that drives both while the display calls back into it.
 */
package com.ralmevia.queen.operation_pop;

import android.arch.lifecycle.LifecycleObserver;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ralmevia.common.base.BaseEntity;
import com.ralmevia.common.network.rsp.RspQueenDefault;
import com.ralmevia.queen.operation_pop.entity.OperationDetailEntity;
import com.ralmevia.queen.operation_pop.entity.OperationPopEntity;

import rx.Observable;

/**
 * 申明MVP代码规则
 */

public interface OperationContract {
    interface OperationDataSource {
        Observable<RspQueenDefault<OperationPopEntity>> fetchOperations();
        /**
         * Returns null once the queue from the last fetch has been used up.
         */
        @Nullable
        OperationDetailEntity pollNextOperation();
        Observable<RspQueenDefault<BaseEntity>> reportClick(long id);
    }

    interface OperationDisplay {
        void showOperation(OperationDetailEntity entity);
        void setPresenter(IOperationPresenter presenter);
    }

    interface IOperationPresenter extends LifecycleObserver {
        void loadOperations();
        void onOperationDismissed(@NonNull OperationDetailEntity operation);
    }
}
