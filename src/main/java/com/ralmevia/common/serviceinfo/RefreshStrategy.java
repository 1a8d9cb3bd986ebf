/*
 * Ties service-info refreshes to app events: a periodic refresh starting at app start, plus an
 * extra one on login.
 */
package com.ralmevia.common.serviceinfo;

import com.quavatro.ingkee.base.utils.rx.RxExecutors;

import java.util.concurrent.TimeUnit;

import rx.functions.Action0;

public class RefreshStrategy {
    private final ServiceInfoManager serviceInfoManager;

    public RefreshStrategy(ServiceInfoManager serviceInfoManager) {
        this.serviceInfoManager = serviceInfoManager;
    }

    public void initOnAppStart() {
        // The first run has zero delay and later runs come every ten minutes on the computation
        // scheduler. The manager's environment must therefore be set before this call, or the
        // first refresh throws.
        RxExecutors.Computation.schedulePeriodically(new Action0() {
            @Override
            public void call() {
                serviceInfoManager.refresh();
            }
        }, 0, 10, TimeUnit.MINUTES);
    }

    public void onLogin() {
        serviceInfoManager.refresh();
    }

    public void onLogout() {
    }
}
