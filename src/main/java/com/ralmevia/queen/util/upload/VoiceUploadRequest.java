/*
 * getUploadRequest posts the file's name and size to UPLOAD_URL and waits, takes the upload_url
 * from the answer and pairs it with the file for the upload layer. A failure at that step is
 * thrown from getUploadRequest, so no bytes are sent.
 */
package com.ralmevia.queen.util.upload;

import com.quavatro.ingkee.network.builder.ParamBuilder;
import com.quavatro.ingkee.network.http.param.ParamEntity;
import com.quavatro.ingkee.network.upload.UploadError;
import com.quavatro.ingkee.network.upload.UploadRequest;
import com.ralmevia.common.base.BaseEntity;
import com.ralmevia.common.network.HttpWorkerWrapper;
import com.ralmevia.common.network.builder.InkeDefaultURLBuilder;
import com.ralmevia.common.network.rsp.RspQueenDefault;

import java.io.File;
import java.io.IOException;

/**
 * Upload of a local file (voice or image): asks UPLOAD_URL where to send it, then sends the bytes there.
 */
public class VoiceUploadRequest extends UploadError {
    public final String filePath;

    public VoiceUploadRequest(String filePath) {
        this.filePath = filePath;
    }

    @Override
    public UploadRequest getUploadRequest() throws Exception {
        File file = new File(filePath);
        UploadUrlParam param = new UploadUrlParam();
        param.file_name = file.getName();
        // File.length() is 0 for a missing file, and that value is sent as the size.
        param.size = file.length();
        // toBlocking().first() makes the calling thread wait for the network answer.
        RspQueenDefault<UploadUrlEntity> rsp = HttpWorkerWrapper.post(param, new RspQueenDefault<>(UploadUrlEntity.class), (byte) 0)
                .toBlocking().first();
        // A failed result or empty data becomes an IOException with the server's message.
        if (!rsp.isSuccess() || rsp.getResultEntity() == null) {
            throw new IOException(rsp.getErrorMessage());
        }
        return new UploadRequest(rsp.getResultEntity().upload_url, file);
    }

    public static class UploadUrlEntity extends BaseEntity {
        public String upload_url;
    }

    @ParamBuilder.Config(urlKey = "UPLOAD_URL", builder = InkeDefaultURLBuilder.class)
    private static class UploadUrlParam extends ParamEntity {
        public String file_name;
        public long size;
    }
}
