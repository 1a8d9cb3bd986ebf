package com.ralmevia.common.util.recorder;

import com.quavatro.ingkee.base.utils.ProguardKeep;

/**
 * One file to upload, with its digest and the address it goes to.
 */
public class UploadFileEntity implements ProguardKeep {
    public String filePath;
    public String type;
    public long length;
    public String task;
    public String md5;
    public String base64;
    /**
     * Both transient fields are set locally after the address answer. Serializers that honour the
     * modifier leave them out of the request JSON.
     */
    public transient UploadAddressResultEntity.Address uploadAddressEntity;
    public transient int uploadState;
}
