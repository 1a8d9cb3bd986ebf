/*
 * Keeps the popups from the latest successful fetch in a first-in, first-out queue and hands them
 * out one at a time, with network calls going through OperationNetManager. fetchOperations refills
 * the queue as each response passes through its doOnNext, so pollNextOperation yields entries only
 * after a fetch has emitted. The refill runs on whatever thread the network observable emits on,
 * upstream of the presenter's switch to the main thread.
 */
package com.ralmevia.queen.operation_pop;

import android.support.annotation.Nullable;

import com.ralmevia.common.base.BaseEntity;
import com.ralmevia.common.network.rsp.RspQueenDefault;
import com.ralmevia.queen.operation_pop.entity.OperationDetailEntity;
import com.ralmevia.queen.operation_pop.entity.OperationPopEntity;

import java.util.LinkedList;
import java.util.Queue;

import rx.Observable;
import rx.functions.Action1;

public class OperationDataSourceImpl implements OperationContract.OperationDataSource {

    /**
     * Holds entries in server order, replaced as a whole on each successful fetch.
     */
    private Queue<OperationDetailEntity> pendingOperations = new LinkedList<>();


    @Override public Observable<RspQueenDefault<OperationPopEntity>> fetchOperations() {
        return OperationNetManager.fetchOperationPopups()
                .doOnNext(new Action1() {
                    @Override public void call(Object o) {
                        cacheOperations((RspQueenDefault<OperationPopEntity>) o);
                    }

                    void cacheOperations(RspQueenDefault<OperationPopEntity> rqd) {
                        // A failed response, or one with no entity or no list, leaves the previous
                        // queue as it was instead of emptying it.
                        if (!rqd.isSuccess()
                                || rqd.getResultEntity() == null
                                || rqd.getResultEntity().data == null) {
                            return;
                        }

                        // Clearing first makes a refetch replace rather than append: with three
                        // popups and one already polled, a new fetch restores all three.
                        pendingOperations.clear();
                        pendingOperations.addAll(rqd.getResultEntity().data);
                    }
                });
    }

    @Override public Observable<RspQueenDefault<BaseEntity>> reportClick(long windowId) {
        return OperationNetManager.reportWindowClick(windowId);
    }

    @Nullable
    @Override
    public OperationDetailEntity pollNextOperation() {
        if (pendingOperations.isEmpty()) {
            return null;
        }

        return pendingOperations.poll();
    }

}
