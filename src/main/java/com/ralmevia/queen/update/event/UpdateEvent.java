package com.ralmevia.queen.update.event;

import com.ralmevia.queen.update.entity.UpdateModel;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.ingkee.network.download.DownloadResult;

public class UpdateEvent implements ProguardKeep {
    public UpdateModel updateModel;
    public DownloadResult rspDownloadInfo;

    public UpdateEvent(UpdateModel model, DownloadResult info) {
        this.updateModel = model;
        this.rspDownloadInfo = info;
    }
}
