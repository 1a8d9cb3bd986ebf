package com.ralmevia.common.util.recorder;

import com.ralmevia.common.base.BaseEntity;

import java.util.List;

/**
 * The server's answer to an upload-address request: one address per file, in order.
 */
public class UploadAddressResultEntity extends BaseEntity {

    public static class Address {
        public String url;
    }

    /**
     * The list is matched to the requested files by index.
     */
    public List<Address> response;

    public boolean isSuccess() {
        // A dm_error of 0 means success. Any other value is a failure.
        return dm_error == 0;
    }
}
