/*
 * Result of a finished upload, holding only the URL the file was sent to, wrapped in a nested
 * Request; UpLoadManager creates one after each successful PUT.
 */
package com.ralmevia.common.util.recorder;

/**
 * A finished upload: the request it answers.
 */
public class UploadResponse {

    public static class Request {
        public final String requestUrl;

        public Request(String requestUrl) {
            this.requestUrl = requestUrl;
        }
    }

    private final Request request;

    public UploadResponse(Request request) {
        this.request = request;
    }

    public Request getRequest() {
        return request;
    }
}
