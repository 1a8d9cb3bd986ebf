/*
 * Creates one TrackReporter on first use, whose factory turns annotated event objects into
 * TrackData using the suppliers here for screen, user id, log id and checksum. The reporter hands
 * batches to sender, which posts them as JSON lines to the url configured under TRACK_REPORT and
 * calls the success or failure callback back into the reporter.
 */
package com.ralmevia.track;

import android.app.Activity;

import com.quavatro.ingkee.base.utils.digest.HashUtil;
import com.quavatro.ingkee.base.utils.guava.Supplier;
import com.quavatro.ingkee.network.http.HttpClientHolder;
import com.quavatro.inke.base.track.AnnotatedTrackDataFactory;
import com.quavatro.inke.base.track.TrackData;
import com.quavatro.inke.base.track.TrackJsonFormatter;
import com.quavatro.inke.base.track.TrackReporter;
import com.quavatro.inke.base.track.TrackSender;
import com.ralmevia.common.network.atom.AtomManager;
import com.ralmevia.common.serviceinfo.ServiceInfoManager;
import com.ralmevia.common.user.QueenUserManager;
import com.ralmevia.common.util.ActivityCollector;

import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import rx.functions.Func1;

/**
 * The app's tracker: @Track objects -> TrackReporter, uploaded as JSON lines to TRACK_REPORT every 30 s.
 */
public class Trackers {
    private static final String URL_KEY = "TRACK_REPORT";

    public static final Supplier<String> logIdSupplier = () -> ServiceInfoManager.getInstance().getLogId();

    public static final Supplier<String> pathSupplier = () -> {
        // With no activity recorded the path is an empty string rather than null.
        Activity a = ActivityCollector.INST.getLastActivity();
        return a == null ? "" : a.getClass().getSimpleName();
    };

    public static final Supplier<Integer> uidSupplier = () -> QueenUserManager.getInstance().getUid();

    /**
     * md5 of the fields that identify the event.
     */
    public static final Func1<TrackData, String> chkSupplier = data ->
            HashUtil.hexDigest((data.userId + "|" + data.eventId + "|" + data.when + "|" + data.session).getBytes(StandardCharsets.UTF_8));

    private static final TrackSender sender = (List<TrackData> list, Runnable onSuccess, Runnable onError) -> {
        String url = ServiceInfoManager.getInstance().getUrl(URL_KEY);
        // With no url configured the batch is failed at once instead of being posted.
        if (url.isEmpty()) {
            onError.run();
            return;
        }
        // The log atom is appended as query text, joined with an ampersand when the url already
        // has a query: a/track?x=1 becomes a/track?x=1& followed by the atom.
        Request request = new Request.Builder()
                .url(url + (url.contains("?") ? "&" : "?") + AtomManager.getInstance().getLogAtom())
                .post(RequestBody.create(MediaType.parse("text/plain; charset=utf-8"), TrackJsonFormatter.toJsonLines(list)))
                .build();
        // enqueue runs the call on OkHttp's own threads, so onSuccess or onError is called from a
        // background thread.
        HttpClientHolder.getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                onError.run();
            }

            @Override
            public void onResponse(Call call, Response response) {
                boolean ok = false;
                try {
                    // Success needs an HTTP 2xx and a JSON body whose dm_error is 0; a missing
                    // dm_error counts as -1 and a body that is not JSON throws into the catch, and
                    // both end in onError.
                    ok = response.isSuccessful() && new JSONObject(response.body().string()).optInt("dm_error", -1) == 0;
                } catch (Exception ignored) {
                }
                (ok ? onSuccess : onError).run();
            }
        });
    };

    /**
     * volatile makes the double-checked creation in getTracker hand other threads a fully built
     * reporter.
     */
    private static volatile TrackReporter sTracker;

    public static TrackReporter getTracker() {
        // The outer check skips the lock once the reporter exists; the inner check stops two
        // threads that both saw null from building two reporters.
        if (sTracker == null) {
            synchronized (Trackers.class) {
                if (sTracker == null) {
                    sTracker = new TrackReporter(30_000, sender, new AnnotatedTrackDataFactory(pathSupplier, uidSupplier, logIdSupplier, chkSupplier));
                }
            }
        }
        return sTracker;
    }

    public static void sendTrackData(Object event) {
        // Any thread may call this; the first call builds the reporter.
        getTracker().track(event);
    }
}
