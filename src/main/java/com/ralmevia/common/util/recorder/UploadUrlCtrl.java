/*
 * Posts a JSON description of files to the server address registered under the key UPLOAD_URL and
 * returns the raw answer text. The request runs on the io scheduler when subscribed. UploadUtil
 * builds the JSON that is sent and parses the text that comes back.
 */
package com.ralmevia.common.util.recorder;

import com.ralmevia.common.serviceinfo.ServiceInfoManager;
import com.ralmevia.fresco.FrescoHttpClients;

import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * Asks the server (service key UPLOAD_URL) where to upload the described files.
 */
public class UploadUrlCtrl {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private UploadUrlCtrl() {
    }

    public static Observable<ResultEntity<String>> getResourcesUploadUrl(final String requestJson) {
        return Observable.fromCallable(new Callable<ResultEntity<String>>() {
            @Override
            public ResultEntity<String> call() throws Exception {
                Request request = new Request.Builder()
                        .url(ServiceInfoManager.getInstance().getUrl("UPLOAD_URL"))
                        .post(RequestBody.create(JSON, requestJson))
                        .build();
                try (Response response = FrescoHttpClients.getOkHttpClient().newCall(request).execute()) {
                    // A failed status or a missing body yields a ResultEntity holding null, not an
                    // error, so callers must check the value; network failures still reach
                    // onError, because call may throw.
                    return new ResultEntity<>(response.isSuccessful() && response.body() != null ? response.body().string() : null);
                }
            }
        }).subscribeOn(Schedulers.io());
    }
}
