/*
 * Shows one popup at a time as an OperationDialog and turns the dialog's dismissal into a call to
 * the presenter. It remembers the id of the last popup shown so it can skip a repeat, and it
 * closes any existing dialog without notifying. The context is held only through a soft reference,
 * and nothing is shown once it has been cleared.
 */
package com.ralmevia.queen.operation_pop;

import android.content.Context;

import com.ralmevia.queen.operation_pop.dialog.OperationDialog;
import com.ralmevia.queen.operation_pop.entity.OperationDetailEntity;
import com.quavatro.ingkee.base.utils.json.JsonUtils;
import com.quavatro.ingkee.base.utils.log.AppLogger;

import java.lang.ref.SoftReference;

public class OperationView implements OperationContract.OperationDisplay {

    //This displays the operation dialog/banner.
    private OperationDialog dialog;
    private final SoftReference<Context> contextRef;
    private OperationContract.IOperationPresenter presenter;
    /**
     * Starts at 0, so a popup with id 0 is never shown by a fresh view; it is never reset, so an
     * id once shown stays skipped.
     */
    private long currentOperationId;

    public OperationView(Context context) {
        contextRef = new SoftReference<>(context);
    }


    @Override
    public void showOperation(OperationDetailEntity entity) {

        AppLogger.info(true, "showOperationWindow : "
                + JsonUtils.toJson(entity));

        if (entity == null) {
            return;
        }

        // not to show the same operation
        if (currentOperationId == entity.id) {
            return;
        }

        // The old dialog is replaced, not dismissed by the user: its listener is dropped first, so
        // closing it neither reports it nor polls the next entry.
        if (dialog != null) {
            dialog.setDismissListener(null);
            dialog.dismissSafely();
        }

        // Checked after the old dialog is closed, so a cleared context leaves no dialog and keeps
        // the old id.
        if (getContext() == null) {
            return;
        }

        //更新当前弹窗id
        currentOperationId = entity.id;
        dialog = new OperationDialog(getContext(), entity);
        dialog.setDismissListener(new OperationDialog.DismissListener() {
            @Override public void onDismiss(OperationDetailEntity entity) {
                // Receives the dialog's own entity, which is what the presenter reports and then
                // moves past.
                if (presenter != null && entity != null) {
                    presenter.onOperationDismissed(entity);
                }
            }
        });
        dialog.showWithTracking();
    }

    @Override
    public void setPresenter(OperationContract.IOperationPresenter presenter) {
        this.presenter = presenter;
    }

    private Context getContext() {
        return contextRef.get() != null ? contextRef.get() : null;
    }
}
