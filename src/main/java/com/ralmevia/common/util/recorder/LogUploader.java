/*
 * Zips the app's recorded logs and uploads the archive in two steps, started directly or by
 * shaking the device. upload asks AppLogger to zip the logs, then hops to the main thread. There
 * it builds an upload entity from the archive, requests CDN upload addresses, pairs each entity
 * with its address and starts the CDN transfer. Progress, finish and error callbacks find the
 * entity by its address URL and update its state. When the user asked for it, they also show a
 * toast and copy the request URL to the clipboard. taskId, mZippedLog and mUploadParam are
 * per-upload state shared across these steps, so a new upload overwrites them.
 */
package com.ralmevia.common.util.recorder;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.quavatro.ingkee.base.utils.AppUtils;
import com.quavatro.ingkee.base.utils.collection.CollectionUtils;
import com.quavatro.ingkee.base.utils.log.AppLogger;
import com.quavatro.ingkee.base.utils.log.recorder.RecorderLog;
import com.quavatro.ingkee.network.http.DefaultSubscriber;
import com.quavatro.ingkee.network.http.ThrowableFunc;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public class LogUploader {

    /**
     * Type tag written onto each upload entity and logged with progress.
     */
    private final String uploadType = "log";
    private File mZippedLog;
    private UploadParam mUploadParam;
    private CompositeSubscription compositeSubscription = new CompositeSubscription();
    private ShakeShake mShakeShake;
    /**
     * Status codes passed to report; only SUCCESS triggers the clipboard copy.
     */
    final static private int SUCCESS = 0;
    final static private int FAIL = 1;
    private final String TAG = LogUploader.class.getSimpleName();
    /**
     * Main-thread handler; the zip callback posts through it, so the upload steps and toasts run
     * on the UI thread.
     */
    private static Handler sUiHandler = new Handler(Looper.getMainLooper());
    /**
     * Set by upload and read later by createRecordModel and report.
     */
    private String taskId;

    /**
     * Holder idiom: INSTANCE is created when HolderClass is first initialized, which happens on
     * the first getImpl call.
     */
    public static LogUploader getImpl() {
        return HolderClass.INSTANCE;
    }

    private static final class HolderClass {
        private static final LogUploader INSTANCE = new LogUploader();
    }

    String tag = "QueenRecorder";

    /**
     * Log directory on external storage, read once when the singleton is created.
     */
    String logPath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/Queen/recorder_log";

    public void init(){
        // Points AppLogger at the tag and directory above.
        AppLogger.init(tag, logPath);
    }


    public void registerShake(Context context) {
        // The shake listener reaches the context only through this weak reference. It skips the
        // upload once the reference is cleared or the activity is finishing.
        final WeakReference<Context> reference = new WeakReference<>(context);
        if(reference.get() == null){
            return;
        }
        mShakeShake = new ShakeShake(reference.get());
        mShakeShake.onResume();
        mShakeShake.setOnShakeListener(new ShakeShake.OnShakeListener() {
            @Override
            public void onShake() {
                if(reference.get()== null){
                    return;
                }
                if(reference.get() instanceof  Activity && ((Activity)reference.get()).isFinishing()){
                    return;
                }
                try {
                    // The current time in milliseconds serves as the task id. Any exception is
                    // printed and that shake is ignored.
                    upload(String.valueOf(System.currentTimeMillis()), true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    public void unRegisterShake() {
        if (mShakeShake != null) {
            // Pauses detection and drops the detector, so a later registerShake starts fresh.
            mShakeShake.onPause();
            mShakeShake = null;
        }
    }

    public void upload(String taskId, final boolean notifyUser) {
        // Stored before zipping because the later steps read it from the field rather than from a
        // parameter.
        this.taskId = taskId;
        AppLogger.zipLogs(new RecorderLog.ZipCallback() {

            @Override
            public void onZipped(File outputFile) {
                mZippedLog = outputFile;

                // The rest of the flow, including any toast, is posted to the UI handler instead
                // of running inside the zip callback.
                sUiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        repResourcesUploadUrl(notifyUser);
                    }
                });
            }
        });
    }

    /**
     * @description: 获取上传的地址recode文件的地址./
     * @params: [notifyUser]
     * @returns: void
     */
    private void repResourcesUploadUrl(final boolean notifyUser) {

        mUploadParam = generateUploadParam();
        // generateUploadParam never returns null, but its list is empty when the zipped file does
        // not exist.
        if (mUploadParam == null || CollectionUtils.isEmpty(mUploadParam.entityList)) {
            if (notifyUser) {
                Toast.makeText(AppUtils.getContext(), "日志文件不存在！", Toast.LENGTH_SHORT).show();
            }

            return;
        }

        if (mShakeShake != null) {
            // Shake detection stays paused while the upload runs; the error paths below resume it.
            mShakeShake.onPause();
        }

        @SuppressWarnings("unchecked")
        Subscription subscription = UploadUrlCtrl.getResourcesUploadUrl(UploadUtil.getUploadRequestJson(mUploadParam.entityList))
                .filter(new Func1<ResultEntity<String>, Boolean>() {
                    @Override
                    public Boolean call(ResultEntity<String> response) {
                        boolean result = true;
                        // Drops responses with no body, so the parse step never sees an empty
                        // string.
                        if (response == null || TextUtils.isEmpty(response.getResultEntity())) {
                            result = false;
                            AppLogger.info("LogUploader"+"getUploadToken error!!!");
                        }
                        return result;
                    }
                })
                .map(new Func1<ResultEntity<String>, UploadAddressResultEntity>() {
                    @Override
                    public UploadAddressResultEntity call(ResultEntity<String> rspEntity) {
                        AppLogger.info("LogUploader"+"resolveUploadJson");
                        return UploadUtil.resolveUploadJson(rspEntity.getResultEntity());
                    }
                })
                .filter(new Func1<UploadAddressResultEntity, Boolean>() {
                    @Override
                    public Boolean call(UploadAddressResultEntity rspEntity) {
                        boolean result = true;
                        if (rspEntity == null || !rspEntity.isSuccess() || CollectionUtils.isEmpty(rspEntity.response)) {
                            result = false;
                            AppLogger.info("LogUploader"+"UploadAddressResultEntity error!!!");
                        }
                        return result;
                    }
                })
                .doOnNext(new Action1<UploadAddressResultEntity>() {
                    @Override
                    public void call(UploadAddressResultEntity rspEntity) {
                        int size = mUploadParam.entityList.size();
                        for (int i = 0; i < size; ++i) {
                            UploadFileEntity entity = mUploadParam.entityList.get(i);
                            // Entity i is paired with address i, so the response must hold at
                            // least as many addresses as there are entities. State 0 marks the
                            // upload as started; finish sets 2 and failure sets 3.
                            entity.uploadAddressEntity = rspEntity.response.get(i);
                            entity.uploadState = 0;
                            uploadCDNTask(entity, notifyUser);
                        }
                    }
                })
                .subscribe(new DefaultSubscriber("UploadBusinessModel uploadCDNTask()"));

        compositeSubscription.add(subscription);
    }

    /**
     * @description: 上传文件./
     * @params: [entity, notifyUser]
     * @returns: void
     */
    private void uploadCDNTask(final UploadFileEntity entity, final boolean notifyUser) {
        AppLogger.info("LogUploader"+"uploadCDNTask---type=" + entity.type + ", state=" + entity.uploadState
            + ", filePath=" + entity.filePath + ", length=" + entity.length + ", base64=" + entity.base64);
        UpLoadManager.getInstance().uploadCDNTask(new UploadCallback() {
            @Override
            public void onProgress(UploadInfo progressModel) {
                if (mUploadParam.entityList != null) {
                    int size = mUploadParam.entityList.size();
                    for (int i = 0; i < size; ++i) {
                        UploadFileEntity record = mUploadParam.entityList.get(i);
                        // Progress is matched by address URL, and only the first matching entity
                        // is updated.
                        if (record.uploadAddressEntity != null && progressModel.getUrl() != null && progressModel.getUrl().equals(record.uploadAddressEntity.url)) {
                            updateProgress(record.type, progressModel.getProgress());
                            break;
                        }
                    }
                }
            }

            @Override
            public void onFinish(final UploadResponse rspUpLoad) {
                Observable.from(mUploadParam.entityList)
                        .filter(new Func1<UploadFileEntity, Boolean>() {
                            @Override
                            public Boolean call(UploadFileEntity record) {
                                // Matches on the request URL of the finished upload; report then
                                // receives that same URL.
                                return record.uploadAddressEntity != null && rspUpLoad.getRequest() != null && record.uploadAddressEntity.url.equals(rspUpLoad.getRequest().requestUrl);
                            }
                        })
                        .doOnNext(new Action1<UploadFileEntity>() {
                            @Override
                            public void call(UploadFileEntity record) {
                                record.uploadState = 2;
                                // Progress 1 is logged as 100 percent.
                                updateProgress(record.type, 1);
                                if (notifyUser) {
                                    report(SUCCESS, rspUpLoad.getRequest().requestUrl);
                                }
                            }
                        })
                        .subscribe(new DefaultSubscriber("uploadCDNTask onFinish"));
            }

            @Override
            public void onError(final UploadInfo ulEntity, String s, Exception ex) {
                if (mShakeShake != null) {
                    mShakeShake.onResume();
                }

                Observable.from(mUploadParam.entityList)
                        .filter(new Func1<UploadFileEntity, Boolean>() {
                            @Override
                            public Boolean call(UploadFileEntity record) {
                                // Failures are matched by the URL in ulEntity; a null ulEntity
                                // matches nothing.
                                return record.uploadAddressEntity != null && ulEntity != null && record.uploadAddressEntity.url.equals(ulEntity.getUrl());
                            }
                        })
                        .doOnNext(new Action1<UploadFileEntity>() {
                            @Override
                            public void call(UploadFileEntity record) {
                                record.uploadState = 3;
                                if (notifyUser) {
                                    report(FAIL, record.uploadAddressEntity.url);
                                }
                            }
                        })
                        .subscribe(new DefaultSubscriber("uploadCDNTask onError"));

            }
        }, entity).onErrorReturn(new ThrowableFunc<UploadResponse>() {
            // Errors raised by the upload stream itself, rather than passed to onError, also
            // resume shake detection. They go to the crash reporter, and the stream ends with a
            // null response.
            @Override
            public UploadResponse throwableCall(Throwable throwable) {
                if (mShakeShake != null) {
                    mShakeShake.onResume();
                }
                CrashReport.postCatchedException(throwable);
                return null;
            }
        }).subscribe(new DefaultSubscriber("UploadBusinessModel handleGetUploadUrlResult()"));
    }

    private UploadParam generateUploadParam() {
        // The single-item list comes from createRecordModel, which reads the mZippedLog set by the
        // zip callback.
        UploadParam uploadParam = new UploadParam("1");
        uploadParam.entityList = createRecordModel();
        return uploadParam;
    }

    private List<UploadFileEntity> createRecordModel() {
        List<UploadFileEntity> mUploadEntityList = new ArrayList<>();
        // A missing archive yields an empty list, which repResourcesUploadUrl treats as no log to
        // upload.
        if (!mZippedLog.exists()) {
            return mUploadEntityList;
        }

        UploadFileEntity mLogUpload = new UploadFileEntity();
        mLogUpload.filePath = mZippedLog.getAbsolutePath();
        mLogUpload.type = uploadType;
        mLogUpload.length = mZippedLog.length();
        mLogUpload.task = taskId;

        // The entity already carries path, type, byte length and task id when the file is handed
        // to generateMd5AndBase64.
        UploadUtil.generateMd5AndBase64(mLogUpload, mZippedLog);
        mUploadEntityList.add(mLogUpload);

        return mUploadEntityList;
    }

    private synchronized void updateProgress(String type, float progress) {
        // Converts the fraction to a whole percent by truncation, for example 0.456 becomes 45;
        // the value is only logged.
        int uploadProgress = (int) (progress * 100);
        AppLogger.info("LogUploader"+"type=%s, progress=%s, uploadProgress=%s", type, progress, uploadProgress);
    }

    private void report(int status, String url) {
        AppLogger.info("LogUploader"+"uploadCDNTask report status:%s taskid:%s content:%s",status, taskId, url);
        // On success the URL goes onto the clipboard as plain text before the toast; on failure
        // only a toast is shown.
        if (status == SUCCESS) {
            ClipboardManager cmb = (ClipboardManager) AppUtils.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData mClipData = ClipData.newPlainText("text", url);
            cmb.setPrimaryClip(mClipData);
            Toast.makeText(AppUtils.getContext(), "上传成功,下载地址已复制到剪贴板", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(AppUtils.getContext(), "上传失败", Toast.LENGTH_SHORT).show();
        }
    }

    public void onDestroy(){
        // Flushes buffered log output before closing the logger.
        AppLogger.flush();
        AppLogger.close();
    }

}
