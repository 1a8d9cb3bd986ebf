/*
 * Joins the data source and the view for one activity: it registers on the activity lifecycle,
 * fetches popups on every resume and shows them one at a time. Once a fetch emits on the main
 * thread, the first queued popup is shown, and each dismissal reports that popup and shows the
 * next one. Every Rx subscription is kept in one composite so that destroy can unsubscribe them
 * together.
 */
package com.ralmevia.queen.operation_pop;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.OnLifecycleEvent;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;

import com.ralmevia.common.network.rsp.RspQueenDefault;
import com.ralmevia.queen.operation_pop.entity.OperationDetailEntity;
import com.ralmevia.queen.operation_pop.entity.OperationPopEntity;
import com.quavatro.ingkee.network.http.DefaultSubscriber;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class OperationPresenter implements OperationContract.IOperationPresenter {

    private CompositeSubscription subscriptions = new CompositeSubscription();
    private OperationContract.OperationDataSource dataSource;
    private OperationContract.OperationDisplay view;

    /**
     * If the activity is already resumed, addObserver replays events and loadOperations starts
     * before view is assigned; its result is delivered through the main thread scheduler
     * afterwards.
     */
    public OperationPresenter(FragmentActivity activity) {
        dataSource = new OperationDataSourceImpl();
        activity.getLifecycle().addObserver(this);
        view= new OperationView(activity);
        view.setPresenter(this);
    }


    @Override
    public void loadOperations() {
        // The data source's own doOnNext sits upstream of observeOn, so the queue is already
        // refilled when onOperationsLoaded polls it.
        Subscription subscription = dataSource.fetchOperations()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1() {
                    @Override
                    public void call(Object o) {
                        onOperationsLoaded((RspQueenDefault<OperationPopEntity>) o);
                    }

                    void onOperationsLoaded(RspQueenDefault<OperationPopEntity> rqd) {
                        //展示运营弹窗
                        OperationDetailEntity entity = dataSource.pollNextOperation();
                        // A failed or empty fetch shows nothing; a resume that refetches the same
                        // first popup is ignored by the view, which skips an id equal to the one
                        // last shown.
                        if (entity != null) {
                            view.showOperation(entity);
                        }
                    }
                })
                .subscribe(new DefaultSubscriber("getOperationWindow"));

        subscriptions.add(subscription);
    }

    @Override
    public void onOperationDismissed(@NonNull OperationDetailEntity operation) {
        // Runs for every dismissal the dialog forwards: close button, a touch on the outer
        // container, cancel or a tap on the image.
        Subscription subscription = dataSource.reportClick(operation.id)
                .subscribe(new DefaultSubscriber("OperationDialog onClick()"));

        subscriptions.add(subscription);

        //推进队列
        OperationDetailEntity entity = dataSource.pollNextOperation();
        // This is what walks the queue: with three entries, each dismissal shows the next, and
        // after the third nothing more appears.
        if (entity != null) {
            view.showOperation(entity);
        }
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        loadOperations();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        // Unsubscribes pending fetches and reports; clear, unlike unsubscribe, leaves the
        // composite able to take new subscriptions.
        subscriptions.clear();
    }
}
