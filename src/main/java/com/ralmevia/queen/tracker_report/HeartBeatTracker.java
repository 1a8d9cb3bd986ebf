/*
 * Every five seconds, calls a network-check endpoint, times the round trip and sends a heartbeat
 * track event with the reply's error code, the duration in milliseconds and a status of 1 when a
 * page is visible or 2 when none is. A single shared instance is built lazily with double-checked
 * locking. Each startHeartBeat call starts its own interval subscription. Repeated offline beats
 * are suppressed through the static lastStatus, so only the first beat of an offline run is sent.
 */
package com.ralmevia.queen.tracker_report;

import com.ralmevia.common.base.BaseEntity;
import com.ralmevia.common.network.rsp.RspQueenDefault;
import com.ralmevia.track.Trackers;
import com.ralmevia.track.codegen.TrackBjBasicHeartbeat;
import com.quavatro.ingkee.base.utils.log.AppLogger;
import com.quavatro.ingkee.network.http.DefaultSubscriber;
import com.quavatro.inke.base.track.SessionManager;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class HeartBeatTracker {

    /**
     * The first tick also waits this long, since interval does not emit at once.
     */
    private static final int INTERVAL_SECONDS = 5;
    private static final int STATUS_ONLINE = 1;
    private static final int STATUS_OFFLINE = 2;
    private static volatile HeartBeatTracker instance;
    /**
     * Starts online, so the first offline beat after startup is still reported.
     */
    private static volatile int lastStatus = STATUS_ONLINE;

    public static HeartBeatTracker getInstance() {
        if (instance == null) {
            synchronized (HeartBeatTracker.class) {
                if (instance == null) {
                    instance = new HeartBeatTracker();
                }
            }
        }
        return instance;
    }

    public void startHeartBeat() {
        // A one-element array lets both anonymous callbacks share the start time, and concatMap
        // runs one request at a time, so it is not overwritten before its reply is measured.
        final long[] startTimes = new long[1];
        // Ticks arriving while a request is in flight are dropped. An error from a request ends
        // the whole stream, as an Rx sequence stops at its first error.
        Observable.interval(INTERVAL_SECONDS, TimeUnit.SECONDS)
                .onBackpressureDrop()
                .concatMap(new Func1<Long, Observable<RspQueenDefault<BaseEntity>>>() {
                    @Override
                    public Observable<RspQueenDefault<BaseEntity>> call(Long aLong) {
                        startTimes[0] = System.currentTimeMillis();
                        return fetchNetworkCheck();
                    }
                })
                .doOnNext(new Action1<RspQueenDefault<BaseEntity>>() {
                    @Override
                    public void call(RspQueenDefault<BaseEntity> base) {
                        // A request started at 1000 ms and answered at 1250 ms reports "250".
                        long duration = System.currentTimeMillis() - startTimes[0];
                        sendHeartBeat(base.getErrorCode(), String.valueOf(duration), getNetworkStatus());
                    }
                })
                .subscribe(new DefaultSubscriber("startHeartBeat"));
    }

    private int getNetworkStatus() {
        boolean flag = SessionManager.hasVisiblePage();
        return flag ? STATUS_ONLINE : STATUS_OFFLINE;
    }

    private static void sendHeartBeat(int errCode, String duration, int status) {
        // Statuses online, offline, offline, online send beats 1, 2, 1; the second offline is
        // skipped but still recorded.
        if (status == STATUS_OFFLINE && lastStatus == STATUS_OFFLINE) {
            lastStatus = status;
            return;
        }
        lastStatus = status;
        TrackBjBasicHeartbeat basicHeartbeat = new TrackBjBasicHeartbeat();
        basicHeartbeat.action = String.valueOf(status);
        basicHeartbeat.duration_ms = duration;
        basicHeartbeat.errcode = String.valueOf(errCode);
        Trackers.sendTrackData(basicHeartbeat);
        AppLogger.debug("TrackBjBasicHeartbeat---5seconds");
    }

    private Observable<RspQueenDefault<BaseEntity>> fetchNetworkCheck() {
        return TrackNetManager.requestNetworkCheck();
    }
}
