/*
 * Turns an update result into user action: mode 1 shows a non-cancelable dialog whose only button
 * starts UpdateService, mode 2 shows a dialog that either starts the service or declines this
 * version, and mode 4 starts the service with no dialog. After register, it receives an
 * UpdateEvent once a download exists and offers to install the file or postpone. A per-version
 * boolean preference is the shared state that records a declined version. The context from the
 * last onUpdate is held softly so the later install prompt can use it.
 */
package com.ralmevia.queen.update.install;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ralmevia.queen.R;
import com.ralmevia.queen.base.dialog.DialogOneButton;
import com.ralmevia.queen.base.dialog.DialogTwoButton;
import com.ralmevia.queen.update.UpdateService;
import com.ralmevia.queen.update.entity.UpdateModel;
import com.ralmevia.queen.update.event.UpdateEvent;
import com.quavatro.ingkee.base.utils.AppUtils;
import com.quavatro.ingkee.base.utils.preference.PreferenceStore;

import java.io.File;
import java.lang.ref.SoftReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class UpdateDialogHandler implements UpdateHandler {
    // per-version flag; when set, this version is no longer offered
    private PreferenceStore.PrefValue downloader;
    /**
     * Held softly so the handler does not keep the context alive; the install prompt and
     * installApk return quietly once it has been cleared.
     */
    private SoftReference<Context> contextRef;

    @Override
    public void onUpdate(final Context context, final UpdateModel model) {
        this.contextRef = new SoftReference<Context>(context);
        // getType throws if upgrade is null; any mode other than 1, 2 or 4 does nothing.
        switch (model.getType()) {
            case 1:
                showForcedDialog(context, model);
                break;
            case 2:
                showOptionalDialog(context, model);
                break;
            case 4:
                downloadInBackground(context, model);
                break;
            default:
                break;
        }
    }

    private void downloadInBackground(Context context, UpdateModel model) {
        // Skipped once the user has declined this version.
        if (!isDownloadNeeded(model)) {
            return;
        }
        startUpdateService(context, model);
    }

    private void showOptionalDialog(final Context context, final UpdateModel model) {
        if (!isDownloadNeeded(model)) {
            return;
        }
        DialogTwoButton twoButton = new DialogTwoButton(context);
        twoButton.setTitle(titleOrDefault(model, AppUtils.getString(R.string.update_hint)));
        twoButton.setContent(getDescription(model));
        twoButton.setLeftText(cancelTextOrDefault(model, AppUtils.getString(R.string.update_cancel)));
        twoButton.setRightText(confirmTextOrDefault(model, AppUtils.getString(R.string.update_confirm)));
        twoButton.setOnBtnClickListener(new DialogTwoButton.DialogTwoButtonListener() {
            @Override
            public void onLeftClick(DialogTwoButton dialogTwoButton) {
                // Declining stores true under the version key, so isDownloadNeeded then returns
                // false and both optional and background offers for that version stop.
                if (downloader == null) {
                    downloader = PreferenceStore.ofBoolean(model.upgrade.version, false);
                }
                downloader.set(true);
                dialogTwoButton.dismiss();
            }

            @Override
            public void onRightClick(DialogTwoButton dialogTwoButton) {
                startUpdateService(context, model);
                dialogTwoButton.dismiss();
            }
        });
        twoButton.show();
    }
    /**
     * Unlike the optional path, there is no declined-version check, so a forced upgrade is shown
     * on every call.
     */
    private void showForcedDialog(final Context context, final UpdateModel model) {
        DialogOneButton oneButton = new DialogOneButton(context);
        oneButton.setTitle(titleOrDefault(model, AppUtils.getString(R.string.update_hint)));
        oneButton.setContent(getDescription(model));
        oneButton.setButtonText(confirmTextOrDefault(model, AppUtils.getString(R.string.update_confirm)));
        oneButton.setOnConfirmListener(new DialogOneButton.OnConfirmListener() {
            @Override
            public void onConfirm(Dialog dialogOneButton) {
                startUpdateService(context, model);
                dialogOneButton.dismiss();
            }
        });
        // The back key and outside taps cannot close it; only the confirm button dismisses it,
        // after starting the service.
        oneButton.setCancelable(false);
        oneButton.setCanceledOnTouchOutside(false);
        oneButton.show();
    }

    /**
     * Uses the server string unless isBlank says otherwise, else the given default; e.g. an
     * updatetitle of "null" yields the default title.
     */
    private String titleOrDefault(UpdateModel model, String defTitle) {
        if (model != null && model.upgrade != null) {
            if (!isBlank(model.upgrade.updatetitle)) {
                defTitle = model.upgrade.updatetitle;
            }
        }
        return defTitle;
    }

    private String cancelTextOrDefault(UpdateModel model, String defCancelText) {
        if (model != null && model.upgrade != null) {
            if (!isBlank(model.upgrade.cancledesc)) {
                defCancelText = model.upgrade.cancledesc;
            }
        }
        return defCancelText;
    }

    /**
     * Returns an empty string rather than null, so the dialog content is never null.
     */
    private String getDescription(UpdateModel model) {
        if (model != null && model.upgrade != null) {
            if (!isBlank(model.upgrade.desc)) {
                return model.upgrade.desc;
            }
        }
        return "";
    }

    private String confirmTextOrDefault(UpdateModel model, String defConfirmText) {
        if (model != null && model.upgrade != null) {
            if (!isBlank(model.upgrade.confirmdesc)) {
                defConfirmText = model.upgrade.confirmdesc;
            }
        }
        return defConfirmText;
    }

    /**
     * True for null, empty, whitespace-only text, or the literal word null in any case; e.g.
     * "NULL" and "  " both count as blank.
     */
    public static boolean isBlank(String s) {
        return s == null || s.length() == 0 || "".equals(s.trim()) || "null".equalsIgnoreCase(s);
    }

    /**
     * False for a null model; otherwise true until the stored flag for this version is set. Throws
     * if upgrade is null.
     */
    private boolean isDownloadNeeded(UpdateModel model) {
        if (model == null) {
            return false;
        }
        if (downloader == null) {
            downloader = PreferenceStore.ofBoolean(model.upgrade.version, false);
        }
        return !downloader.get();
    }

    /**
     * Passes the whole model as a Serializable extra under UPDATE_INFO for the service to read.
     */
    private void startUpdateService(Context context, UpdateModel model) {
        Intent intent = new Intent(context, UpdateService.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("UPDATE_INFO", model);
        intent.putExtras(bundle);
        context.startService(intent);
    }

    /**
     * The check avoids the exception EventBus throws when the same subscriber registers twice.
     */
    public void register() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(final UpdateEvent event) {
        // Each guard drops the event silently: no event, no model or upgrade, a blank download
        // path, or a context that has been cleared.
        if (event == null) {
            return;
        }
        if (event.updateModel == null || event.updateModel.upgrade == null) {
            return;
        }
        if (event.rspDownloadInfo == null || isBlank(event.rspDownloadInfo.getFilePath())) {
            return;
        }
        if (contextRef == null || contextRef.get() == null) {
            return;
        }

        DialogTwoButton twoButton = new DialogTwoButton(contextRef.get());
        // The title here is always the default string, not updatetitle; the buttons fall back to
        // later-install and start-install labels.
        twoButton.setTitle(AppUtils.getString(R.string.update_hint));
        twoButton.setContent(event.updateModel.upgrade.desc);
        twoButton.setLeftText(cancelTextOrDefault(event.updateModel, AppUtils.getString(R.string.later_install)));
        twoButton.setRightText(confirmTextOrDefault(event.updateModel, AppUtils.getString(R.string.start_install)));
        twoButton.setOnBtnClickListener(new DialogTwoButton.DialogTwoButtonListener() {
            @Override
            public void onLeftClick(DialogTwoButton dialogTwoButton) {
                if (downloader == null) {
                    downloader = PreferenceStore.ofBoolean(event.updateModel.upgrade.version, false);
                }
                // Postponing the install also marks the version as declined, so no further offers
                // are made for it.
                downloader.set(true);
                dialogTwoButton.dismiss();
            }

            @Override
            public void onRightClick(DialogTwoButton dialogTwoButton) {
                dialogTwoButton.dismiss();
                // The dialog is dismissed first, then the file at the event's path goes to
                // installApk.
                UpdateDialogHandler.this.installApk(event.rspDownloadInfo.getFilePath());
            }
        });
        twoButton.show();
    }

    /**
     * Opens the file's parent and grandparent directories to 755 and the file to 644 with shell
     * chmod so the package installer can read it, then launches the install intent built by
     * UpdateService.
     */
    public void installApk(String filePath) {
        try {
            File file = new File(filePath);
            if (file.getParentFile() != null) {
                Runtime.getRuntime().exec("chmod 755 " + file.getParentFile().getAbsolutePath());
                if (file.getParentFile().getParentFile() != null) {
                    Runtime.getRuntime().exec("chmod 755 " + file.getParentFile().getParentFile().getAbsolutePath());
                }
            }
            String command = "chmod 644 " + filePath;
            Runtime.getRuntime().exec(command);
        } catch (Exception e) {
            // A failed chmod is only logged, and the install attempt still goes ahead.
            e.printStackTrace();
        }
        try {
            // Nothing is launched if the context has been collected.
            if (contextRef == null || contextRef.get() == null) {
                return;
            }
            contextRef.get().startActivity(UpdateService.installIntent(contextRef.get(), filePath));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
