/*
 * Presenter for the search settings screen. loadSettingData fetches the settings (USER_SETTING)
 * and pushes them into the view on the main thread. updateMaxRange and updateAgeRange each post
 * one change to USER_SETTING_UPDATE. Every request's subscription goes into one
 * CompositeSubscription, so release() can detach the view and cancel whatever is still running in
 * a single step.
 */
package com.ralmevia.queen.setting.presenter;

import com.ralmevia.common.base.BaseEntity;
import com.ralmevia.common.network.HttpWorkerWrapper;
import com.ralmevia.common.network.builder.InkeDefaultURLBuilder;
import com.ralmevia.common.network.rsp.RspQueenDefault;
import com.ralmevia.queen.setting.SettingContract;
import com.ralmevia.queen.setting.entity.SettingDataEntity;
import com.quavatro.ingkee.network.builder.ParamBuilder;
import com.quavatro.ingkee.network.http.DefaultSubscriber;
import com.quavatro.ingkee.network.http.param.ParamEntity;

import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Loads the user's search settings from the server into the view and saves each change back.
 */
public class SettingPresenterImpl implements SettingContract.SettingPresenter {
    private SettingContract.SettingView mView;
    /**
     * Holds every request started here; release() clears it.
     */
    private CompositeSubscription mSubscriptions = new CompositeSubscription();

    public SettingPresenterImpl(SettingContract.SettingView view) {
        mView = view;
    }

    @Override
    public void loadSettingData(String type) {
        SettingParam param = new SettingParam();
        param.type = type;
        // The type string is sent as the only parameter of the settings request.
        mSubscriptions.add(HttpWorkerWrapper.get(param, new RspQueenDefault<>(SettingDataEntity.class), (byte) 0)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(rsp -> {
                    // refresh runs only if the view is still attached, the response reports
                    // success and it carries an entity; otherwise the answer is dropped and the
                    // view keeps what it shows.
                    if (mView != null && rsp != null && rsp.isSuccess() && rsp.getResultEntity() != null) {
                        mView.refresh(rsp.getResultEntity().setting);
                    }
                })
                .subscribe(new DefaultSubscriber<>("loadSettingData")));
    }

    @Override
    public void updateMaxRange(int maxRange) {
        RangeParam param = new RangeParam();
        param.max_range = maxRange;
        // The answer goes only to the DefaultSubscriber tagged "updateMaxRange"; the view is not
        // told about it.
        mSubscriptions.add(HttpWorkerWrapper.post(param, new RspQueenDefault<>(BaseEntity.class), (byte) 0)
                .subscribe(new DefaultSubscriber<>("updateMaxRange")));
    }

    @Override
    public void updateAgeRange(int minAge, int maxAge) {
        AgeParam param = new AgeParam();
        param.min_age = minAge;
        param.max_age = maxAge;
        // Both ages go in one request; the view is not told about the answer.
        mSubscriptions.add(HttpWorkerWrapper.post(param, new RspQueenDefault<>(BaseEntity.class), (byte) 0)
                .subscribe(new DefaultSubscriber<>("updateAgeRange")));
    }

    @Override
    public void release() {
        // The view is nulled first so a response already queued on the main thread finds no view
        // in loadSettingData's check.
        mView = null;
        // clear() unsubscribes every pending request, and the composite stays usable, so the
        // presenter can send again after release.
        mSubscriptions.clear();
    }

    @ParamBuilder.Config(urlKey = "USER_SETTING", enabled = true, builder = InkeDefaultURLBuilder.class)
    private static class SettingParam extends ParamEntity {
        public String type;
    }

    /**
     * Shares its urlKey with AgeParam; each request carries only its own fields.
     */
    @ParamBuilder.Config(urlKey = "USER_SETTING_UPDATE", enabled = true, builder = InkeDefaultURLBuilder.class)
    private static class RangeParam extends ParamEntity {
        public int max_range;
    }

    @ParamBuilder.Config(urlKey = "USER_SETTING_UPDATE", enabled = true, builder = InkeDefaultURLBuilder.class)
    private static class AgeParam extends ParamEntity {
        public int min_age;
        public int max_age;
    }
}
