/*
 * Carries an update model and its finished download over EventBus to UpdateDialogHandler, which
 * offers to install the file at the task's path.
 */
package com.ralmevia.queen.update.event;

import com.ralmevia.queen.update.entity.UpdateModel;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.ingkee.network.download.DownloadTask;

public class UpdateEvent implements ProguardKeep {
    public UpdateModel updateModel;
    public DownloadTask rspDownloadInfo;

    public UpdateEvent(UpdateModel model, DownloadTask info) {
        this.updateModel = model;
        this.rspDownloadInfo = info;
    }
}
