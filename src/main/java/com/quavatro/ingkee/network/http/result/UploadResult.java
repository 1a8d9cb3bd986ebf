package com.quavatro.ingkee.network.http.result;

import org.json.JSONObject;

/**
 * Outcome of one file upload: success, the server's message, and the URL the file is served at.
 */
public class UploadResult {
    public boolean isSuccess;
    public String errorMessage = "";
    public String url = "";

    /**
     * isSuccess stays false and the message is never null, so callers can show it directly.
     */
    public static UploadResult failed(String message) {
        UploadResult r = new UploadResult();
        r.errorMessage = message == null ? "" : message;
        return r;
    }

    /**
     * Reads the envelope {"dm_error":0,"error_msg":"..","url":".."}.
     */
    public static UploadResult parse(String body) throws Exception {
        JSONObject json = new JSONObject(body);
        UploadResult r = new UploadResult();
        // Unlike HttpResult, a missing dm_error counts as -1 here, which means failure.
        r.isSuccess = json.optInt("dm_error", -1) == 0;
        r.errorMessage = json.optString("error_msg", "");
        r.url = json.optString("url", "");
        return r;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
