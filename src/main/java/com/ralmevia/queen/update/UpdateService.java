/*
 * Started service that downloads an update APK and installs it. onStartCommand reads the
 * UpdateModel and URL from the intent and starts a download unless a task for that URL is already
 * in state 2. Download callbacks are posted as messages to UpdateHandler, which updates a progress
 * notification. On success the file's MD5 is checked against the model. Mode 4 is a silent path:
 * it shows no notification, stops the service at the first progress, and announces a verified file
 * through an EventBus UpdateEvent instead of installing it. Other modes install a verified file or
 * show a failure notification.
 */
package com.ralmevia.queen.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.ralmevia.library.storage.StoragePaths;
import com.ralmevia.queen.MainActivity;
import com.ralmevia.queen.R;
import com.ralmevia.queen.update.entity.UpdateModel;
import com.ralmevia.queen.update.event.UpdateEvent;
import com.ralmevia.queen.update.version.VersionUtils;
import com.ralmevia.queen.util.BrandIconUtils;
import com.ralmevia.queen.util.DigestUtil;
import com.quavatro.ingkee.base.utils.preference.PreferenceStore;
import com.quavatro.ingkee.network.download.DownloadListener;
import com.quavatro.ingkee.network.download.DownloadManager;
import com.quavatro.ingkee.network.download.DownloadTask;
import com.quavatro.ingkee.network.download.param.ReqDonwloadParam;
import com.quavatro.ingkee.network.http.DefaultSubscriber;

import java.io.File;
import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

public class UpdateService extends Service {
    public static String TAG = "UpdateService";

    /**
     * MSG_DOWNLOAD_FINISH shares the value 3 with MSG_DOWNLOAD_SUCCESS, so a message with that
     * code takes the success branch.
     */
    public static final int MSG_DOWNLOAD_FINISH = 3;
    public static final int MSG_DOWNLOAD_START = 1;
    public static final int MSG_DOWNLOAD_PROGRESS = 2;
    public static final int MSG_DOWNLOAD_SUCCESS = 3;
    public static final int MSG_DOWNLOAD_FAIL = 4;
    /**
     * Extra keys read in onStartCommand; a non-empty upgrade.url in the model overrides the URL
     * extra.
     */
    public static final String EXTRA_UPDATE_INFO = "UPDATE_INFO";
    public static final String EXTRA_DOWNLOAD_URL = "DOWNLOAD_URL";
    public static final String CHMOD_PREFIX = "chmod 777 ";
    /**
     * Holds the service weakly, so queued messages do not keep a destroyed service alive; once it
     * has been collected, messages are ignored.
     */
    private static class UpdateHandler extends Handler {
        private WeakReference<UpdateService> serviceRef;

        public UpdateHandler(UpdateService service) {
            serviceRef = new WeakReference<UpdateService>(service);
        }

        @Override
        public void handleMessage(Message msg) {

            UpdateService service = serviceRef.get();
            if (service == null) {
                return;
            }
            switch (msg.what) {
                case MSG_DOWNLOAD_START:
                    service.showNotification();
                    break;
                case MSG_DOWNLOAD_PROGRESS:
                    // Both objects exist only after showNotification has run in a non-silent mode,
                    // so silent downloads never touch a notification.
                    if (service.notificationBuilder != null && service.notificationManager != null) {
                        if (msg.obj != null && msg.obj instanceof DownloadTask) {
                            // A progress of 0.4567 becomes "45.67%".
                            String percent = String.format("%.2f", ((DownloadTask) msg.obj).getProgress() * 100f) + "%";
                            if (TextUtils.isEmpty(service.downloadingTitle)) {
                                service.downloadingTitle = service.getResources().getString(R.string.download_doing);
                            }
                            service.notificationBuilder.setContentTitle(service.downloadingTitle).setContentText(percent).setContentIntent(service.contentIntent);
                            service.notificationManager.notify(service.notificationId, service.notificationBuilder.getNotification());
                        }
                    }
                    // The silent mode stops the service at the first progress. The download goes
                    // on, and onDestroy keeps the handler so the success message still arrives.
                    if (service.updateModel != null && service.updateModel.upgrade != null
                            && service.updateModel.upgrade.mode == 4) {
                        service.stopSelf();
                    }
                    break;
                case MSG_DOWNLOAD_SUCCESS:
                    if (msg.obj != null && msg.obj instanceof DownloadTask) {
                        service.handleDownloadedFile((DownloadTask) msg.obj);
                    }
                    break;
                case MSG_DOWNLOAD_FAIL:
                    // The failure text appears only when a notification exists; the service stops
                    // either way.
                    if (service.notificationBuilder != null && service.notificationManager != null) {
                        service.notificationBuilder.setContentTitle(service.getResources().getString(R.string.inke_name))
                                .setContentText(service.getResources().getString(R.string.download_apk_fail)).setContentIntent(service.contentIntent);
                        service.notificationManager.notify(service.notificationId, service.notificationBuilder.getNotification());
                    }
                    service.stopSelf();
                    break;
                // Any unknown message code ends the service.
                default:
                    service.stopSelf();
                    break;
            }
        }
    }

    /**
     * Built when the service object is constructed, which Android does on the main thread, so
     * callbacks from any thread are handled on the main looper.
     */
    private UpdateHandler handler = new UpdateHandler(this);

    private NotificationManager notificationManager = null;
    private Notification.Builder notificationBuilder = null;
    private Intent mainIntent = null;
    private PendingIntent contentIntent = null;
    private UpdateModel updateModel;
    private String downloadingTitle;
    private String downloadUrl;

    /**
     * Derived in startDownload from the file name. All notifications for one download reuse it, so
     * each replaces the last.
     */
    private int notificationId = 0;
    /**
     * -1 means the count has not yet been loaded from preferences.
     */
    private int launchCount = -1;

    @Override
    public void onCreate() {
        super.onCreate();
        downloadingTitle = getResources().getString(R.string.download_doing);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 静默更新在第一次进度时就停止了服务，下载完成仍要经 handler 提示安装（stopHandlerAndPostEvent 再释放它）
        if (handler != null && (updateModel == null || updateModel.upgrade == null || updateModel.upgrade.mode != 4)) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Returning early in silent mode leaves the builder, manager and content intent null, and the
     * later notification branches check for that.
     */
    private void showNotification() {
        if (updateModel != null && updateModel.upgrade != null && updateModel.upgrade.mode == 4) {
            return;
        }
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationBuilder = new Notification.Builder(this);

        mainIntent = new Intent(this, MainActivity.class);
        contentIntent = PendingIntent.getActivity(this, 0, mainIntent, 0);
        Notification notification = notificationBuilder.setSmallIcon(BrandIconUtils.getLauncherIcon())
              .setContentTitle(getResources().getString(R.string.inke_name))
                .setContentText("0%").setContentIntent(contentIntent).getNotification();
        notificationManager.notify(notificationId, notification);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A system restart can redeliver a null intent; nothing is started then.
        if (intent == null || intent.getExtras() == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        updateModel = (UpdateModel) intent.getSerializableExtra(EXTRA_UPDATE_INFO);
        downloadUrl = intent.getStringExtra(EXTRA_DOWNLOAD_URL);
        if (updateModel != null && updateModel.upgrade != null) {
            if (!TextUtils.isEmpty(updateModel.upgrade.url)) {
                downloadUrl = updateModel.upgrade.url;
            }
        }
        // A task for this URL in state 2 blocks a new download; no task, or any other state,
        // starts one.
        DownloadTask currentDownloadTask = DownloadManager.getTask(downloadUrl);
        if (currentDownloadTask != null) {
            if (currentDownloadTask.getState() == 2) {
                return super.onStartCommand(intent, flags, startId);
            }
        }
        // downloadUrl can be null or empty here, and buildFileName then falls back to a
        // resource-based name.
        startDownload(downloadUrl);
        return super.onStartCommand(intent, flags, startId);
    }

    private void startDownload(String downLoadUrl) {
        ReqDonwloadParam param = buildDownloadParam(downLoadUrl);
        notificationId = VersionUtils.parseVersion(param.fileName);
        // Each callback is forwarded as a handler message. A null path or task sends nothing, so
        // no start notification appears without a path.
        DownloadManager.download(new DownloadListener() {
            @Override
            public void onStart(String path) {
                if (path != null) {
                    sendDownloadMessage(MSG_DOWNLOAD_START, null);
                }
            }

            @Override
            public void onProgress(DownloadTask task) {
                if (task != null) {
                    sendDownloadMessage(MSG_DOWNLOAD_PROGRESS, task);
                }
            }

            @Override
            public void onSuccess(DownloadTask task) {
                if (task != null) {
                    sendDownloadMessage(MSG_DOWNLOAD_SUCCESS, task);
                }
            }

            @Override
            public void onFailure(DownloadTask task, String code, Exception exception) {
                if (task != null) {
                    sendDownloadMessage(MSG_DOWNLOAD_FAIL, task);
                }
            }
        }, param).subscribe(new DefaultSubscriber("UpdateService startDownLoad()"));
    }

    /**
     * After the handler is released, late download callbacks are dropped here.
     */
    private void sendDownloadMessage(int action, DownloadTask task) {
        if (handler != null) {
            Message msg = handler.obtainMessage();
            msg.obj = task;
            msg.what = action;
            handler.sendMessage(msg);
        }
    }

    private ReqDonwloadParam buildDownloadParam(String downLoadUrl) {
        ReqDonwloadParam param = new ReqDonwloadParam(downLoadUrl);
        param.folder = StoragePaths.getApkDir().getAbsolutePath();
        param.fileName = buildFileName(downLoadUrl);
        return param;
    }

    /**
     * Returns without action when the path is empty, the file is missing, or there is no upgrade
     * info.
     */
    private void handleDownloadedFile(DownloadTask task) {
        String file = task.getFilePath();
        if (TextUtils.isEmpty(file)) {
            return;
        }
        File apkFile = new File(file);
        if (!apkFile.exists() || updateModel == null || updateModel.upgrade == null) {
            return;
        }
        String md5 = DigestUtil.digestFile(apkFile);
        boolean shouldReDownLoad = false;
        // Case is ignored, so an upper-case and a lower-case hex digest of the same bytes match;
        // an empty digest counts as a mismatch.
        if (TextUtils.isEmpty(md5) || !updateModel.upgrade.md5.equalsIgnoreCase(md5)) {
            shouldReDownLoad = true;
        }
        int mode = updateModel.upgrade.mode;
        // Silent mode leaves a mismatched file alone and hands a verified one to event listeners
        // rather than installing it.
        if (mode == 4) {
            if (shouldReDownLoad) {
                return;
            }
            stopHandlerAndPostEvent(task);
        } else {
            // A mismatch shows the failure text only if a notification exists; a verified file
            // goes to the installer, and the service stops either way.
            if (shouldReDownLoad && notificationBuilder != null && notificationManager != null) {
                Notification notification = notificationBuilder.setContentTitle(getResources().getString(R.string.app_name))
                .setContentText(getResources().getString(R.string.update_apk_fail)).setContentIntent(contentIntent).getNotification();
                notificationManager.notify(notificationId, notification);
            } else if (!shouldReDownLoad) {
                installApk(file);
            }
            stopSelf();
        }
    }

    /**
     * The count is stored under the version plus "_time", for example "2.3.0_time". It is read
     * once, then incremented and saved on each call.
     */
    private void recordLaunchCount() {
        PreferenceStore.IntPref cache = PreferenceStore.ofInt(updateModel.upgrade.version + "_time", 0);
        if (launchCount < 0) {
            launchCount = cache.get();
        }
        launchCount++;
        cache.set(launchCount);
    }

    /**
     * The handler is released first so no further download messages reach a stopping service; this
     * is where silent mode frees the handler that onDestroy kept.
     */
    private void stopHandlerAndPostEvent(DownloadTask task) {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        EventBus.getDefault().post(new UpdateEvent(updateModel, task));
        stopSelf();
    }

    /**
     * A URL ending in "/dl/app.apk" with version "1.2.3" gives "app_123.apk", and without a
     * version "app.apk". An empty URL gives the resource name plus ".apk". A last segment with no
     * dot, such as "download", makes substring throw, and the catch yields "download.apk".
     */
    private String buildFileName(String downLoadUrl) {
        String fileName = getResources().getResourceName(R.string.inke_name);
        StringBuilder sbBuild = new StringBuilder();
        try {
            if (!TextUtils.isEmpty(downLoadUrl)) {
                fileName = downLoadUrl.substring(downLoadUrl.lastIndexOf("/") + 1);
                if (updateModel != null && updateModel.upgrade != null && !TextUtils.isEmpty(updateModel.upgrade.version)) {
                    String prefix = fileName.substring(0, fileName.lastIndexOf(".")).trim();
                    String ext = fileName.substring(fileName.lastIndexOf(".")).trim();
                    sbBuild.append(prefix).append("_").append(updateModel.upgrade.version.replace(".", "")).append(ext);
                } else {
                    sbBuild.append(fileName);
                }
            } else {
                sbBuild.append(fileName).append(".apk");
            }
        } catch (Exception e) {
            if (sbBuild.length() > 0) {
                sbBuild.delete(0, sbBuild.length());
            }
            sbBuild.append(fileName).append(".apk");
            e.printStackTrace();
        }
        // Spaces are removed so the name is a single token.
        return sbBuild.toString().trim().replace(" ", "");
    }

    public void installApk(String apkPath) {
        try {
            File apkFile = new File(apkPath);
            File parent = apkFile.getParentFile();
            if (parent != null) {
                parent.setReadable(true, false);
                parent.setExecutable(true, false);
                File grandParent = parent.getParentFile();
                if (grandParent != null) {
                    grandParent.setReadable(true, false);
                    grandParent.setExecutable(true, false);
                }
            }
            apkFile.setReadable(true, false);

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Intent intent = installIntent(this, apkPath);
            // A non-null contentIntent means showNotification already created the builder, so it
            // is set here too.
            if (notificationManager != null && contentIntent != null) {
                contentIntent = PendingIntent.getActivity(this, 0, intent, 0);
                notificationBuilder.setDefaults(Notification.DEFAULT_SOUND);
                notificationBuilder.setContentTitle(getResources().getString(R.string.inke_name));
                notificationBuilder.setContentText(getResources().getString(R.string.download_apk_finish));
                notificationBuilder.setContentIntent(contentIntent);
                notificationManager.notify(notificationId, notificationBuilder.getNotification());
            }
            // A failure to launch is only logged, and the service stops regardless.
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.stopSelf();
    }

    /**
     * The installer's intent for the apk; from Android 7 a content:// address through the FileProvider.
     */
    public static Intent installIntent(Context context, String apkPath) {
        Uri uri = Uri.fromFile(new File(apkPath));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            uri = FileProvider.getUriForFile(context.getApplicationContext(), context.getPackageName() + ".fileProvider", new File(apkPath));
        } else {
            // NEW_TASK is required because the activity is started from a non-activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        return intent;
    }
}
