package com.ralmevia.common.util.recorder;

import java.util.List;

/**
 * The files of one upload request, of the given business type.
 */
public class UploadParam {
    public final String businessType;
    /**
     * Public and not final, so it is filled after construction.
     */
    public List<UploadFileEntity> entityList;

    public UploadParam(String businessType) {
        this.businessType = businessType;
    }
}
