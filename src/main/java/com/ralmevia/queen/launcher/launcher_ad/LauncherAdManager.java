/*
 * Picks the splash ad for the launch screen from a list cached on disk and reports it, with its
 * local image file, to a single callback. The constructor loads the saved list and keeps the first
 * entry whose start and end times, in epoch seconds, enclose now. dispatchSplashAsync reports that
 * choice from an IO thread. When there is no entry or no downloaded image, it reports null with
 * hasSplash false, and a missing image also starts a download. handleSplashResult saves a server
 * response and pre-downloads its active images.
 */
package com.ralmevia.queen.launcher.launcher_ad;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.ralmevia.common.network.builder.InkeDefaultURLBuilder;
import com.ralmevia.common.serviceinfo.ServiceInfoManager;
import com.ralmevia.common.util.Pickles;
import com.ralmevia.library.storage.StoragePaths;
import com.ralmevia.queen.util.BitmapUtil2;
import com.quavatro.ingkee.base.utils.collection.CollectionUtils;
import com.quavatro.ingkee.base.utils.download.FileDownloader;
import com.quavatro.ingkee.base.utils.rx.RxExecutors;
import com.quavatro.ingkee.base.utils.text.StringUtils;
import com.quavatro.ingkee.network.builder.ParamBuilder;
import com.quavatro.ingkee.network.http.param.ParamEntity;
import com.quavatro.ingkee.network.http.result.HttpResult;

import java.io.File;
import java.util.ArrayList;

public class LauncherAdManager {

    /**
     * Key under which the whole SplashInfoModel is stored in the default pickle.
     */
    private static final String CACHE_KEY = "trivia_launch_data_to_disk";

    /**
     * Set by the activity and cleared in its onDestroy, but read from IO threads.
     */
    private LauncherCallback callback;

    /**
     * Chosen once in the constructor; a later save does not change it for this instance.
     */
    private SplashModel currentSplash;

    public void setCallback(LauncherCallback callback) {
        this.callback = callback;
    }

    public interface LauncherCallback {
        void onLauncherCallback(final SplashModel splashModel,final String imagePath,final boolean hasSplash);
    }

    /**
     * The annotation ties this empty parameter set to the MEDUSA_BASE_FLASH_PAGE URL key and
     * InkeDefaultURLBuilder.
     */
    @ParamBuilder.Config(urlKey = "MEDUSA_BASE_FLASH_PAGE", builder = InkeDefaultURLBuilder.class)
    private static class RequestSplashParam extends ParamEntity {

    }

    public LauncherAdManager() {
        loadCachedSplash();
    }

    private void loadCachedSplash() {
        SplashInfoModel splashInfoModel = loadSplashInfo();
        if(splashInfoModel == null || CollectionUtils.isEmpty(splashInfoModel.flash_page)){
            return;
        }
        // Bounds are strict: with start 100, end 200 and a current time of 150 the entry is
        // chosen, but a current time of 100 or 200 is not.
        int cur_time = (int)(System.currentTimeMillis() / 1000);
        // List order decides between several current entries; only the first is kept.
        for(SplashModel item : splashInfoModel.flash_page){
            if(item.end_time > cur_time && item.start_time < cur_time){
                currentSplash = item;
                break;
            }
        }
    }

    public void clearCallback() {
        this.callback = null;
    }

    public void refresh() {
        requestSplash();
    }

    public void dispatchSplashAsync() {
        RxExecutors.Io.execute(new Runnable() {
            @Override
            public void run() {
                dispatchCurrentSplash();
            }
        });
    }

    private void dispatchCurrentSplash() {
        if(currentSplash == null){
            if(callback != null){
                callback.onLauncherCallback(null,"",false);
            }
            return;
        }
        // A null flash_type counts as normal, and every type, known or not, falls through to
        // notifyCallback.
        switch (currentSplash.flash_type == null ? SplashModel.FLASH_NORMAL : currentSplash.flash_type){
            default:
            case SplashModel.FLASH_NORMAL:
                notifyCallback(currentSplash);
                break;
        }

    }

    private void notifyCallback(SplashModel model){
        if(callback != null){
            // Returns null and starts a background download when the file is missing, so a new
            // splash image shows only once its file is on disk.
            String imagePath = getCachedImagePath(model);
            if(TextUtils.isEmpty(imagePath)){
                callback.onLauncherCallback(null,"",false);
            }else {
                callback.onLauncherCallback(model,imagePath,true);
            }
        }
    }

    /**
     * Downloads the image of every active entry, including entries that have not started yet, so
     * their files are ready in advance. With dispatch true, the first active entry that has
     * already started and every active entry after it are downloaded with dispatch set.
     */
    private void cacheSplashList(ArrayList<SplashModel> splashList, boolean dispatch) {
        if(splashList == null || splashList.size() < 1){
            return;
        }
        int cur_time = (int)(System.currentTimeMillis() / 1000);
        int count = splashList.size();
        boolean found_current = false;
        for(int i = 0; i <= count - 1;i++){
            SplashModel item = splashList.get(i);
            if(isActive(item)){
                if(dispatch && !found_current && item.start_time < cur_time){
                    found_current = true;
                }
                downloadImage(item, found_current);
            }
        }
    }

    /**
     * Returns at once when the local file already exists; otherwise it downloads on an IO thread
     * and passes the success callback only when dispatch is true.
     */
    private void downloadImage(SplashModel splashModel, boolean dispatch){
        final String url = resolveImageUrl(splashModel.image);
        final String localPath = buildLocalPath(url);
        FileDownloader.Callback callback = new FileDownloader.Callback() {
            @Override
            public void onFailure(String url) {
            }

            @Override
            public void onSuccess(String localPath) {
                File target = new File(localPath);
                if(!target.exists()){
                    return;
                }
            }
        };
        final File target = new File(localPath);
        if(target.exists()){
            if(dispatch) {
                callback.onSuccess(target.getAbsolutePath());
            }
            return ;
        }
        RxExecutors.Io.execute(new Runnable() {
            @Override
            public void run() {
                FileDownloader.download(url, target,  dispatch ? callback : null);
            }
        });
    }

    /**
     * Returns the decoded local image, or null when the file is absent or does not hold a valid
     * bitmap; both null cases call downloadImage.
     */
    private Bitmap loadBitmap(SplashModel item){
        if(item == null){
            return null;
        }
        String url = resolveImageUrl(item.image);
        String localPath = buildLocalPath(url);
        File target = new File(localPath);
        if(!target.exists()){
            downloadImage(item, false);
            return null;
        }
        Bitmap bitmap = BitmapUtil2.loadBitmapFromPath(localPath);
        if(!BitmapUtil2.isValidBitmap(bitmap)){
            downloadImage(item, false);
            return null;
        }
        return bitmap;
    }

    private String getCachedImagePath(SplashModel item){
        if(item == null){
            return null;
        }
        String url = resolveImageUrl(item.image);
        String localPath = buildLocalPath(url);
        File target = new File(localPath);
        if(!target.exists()){
            downloadImage(item, false);
            return null;
        }
        return localPath;
    }

    /**
     * Checks only the end time and the image, so entries that have not started yet still count as
     * active.
     */
    private boolean isActive(SplashModel model) {
        int cur_time = (int)(System.currentTimeMillis() / 1000);
        return model != null && model.end_time > cur_time && !TextUtils.isEmpty(model.image);
    }

    private String buildLocalPath(String url) {
        // Keeps the text after the last slash, so ".../a/b.png" becomes "b.png", which is appended
        // directly to the image directory path.
        String fileName = url.substring(url.lastIndexOf('/') + 1);
        return StoragePaths.getImageDir() + fileName;
    }

    private void requestSplash() {

    }

    /**
     * Success handler for the splash request: caches the images of a normal splash list and always
     * saves the full response.
     * <p>
     * Expects hasSplashData to have already checked for a non-null entity
     * and a non-empty flash_page; without that check, get(0) can throw.
     */
    private void handleSplashResult(HttpResult<SplashInfoModel> result) {
        SplashInfoModel splashInfoModel = result.getResultEntity();
        SplashModel model = splashInfoModel.flash_page.get(0);
        if(model == null){
            return;
        }
        // Images are pre-downloaded only when the first entry is a normal splash with an image;
        // the full response is saved in either case.
        if (TextUtils.equals(model.flash_type, SplashModel.FLASH_NORMAL) && !StringUtils.isEmpty(model.image)) {
            // dispatch false only warms the file cache and never triggers a callback.
            cacheSplashList(splashInfoModel.flash_page, false);
        }
        saveSplashInfo(splashInfoModel);
    }

    private Boolean hasSplashData(HttpResult<SplashInfoModel> result) {
        if(result == null || !result.isSuccess()){
            return false;
        }
        SplashInfoModel resultEntity = result.getResultEntity();
        if(resultEntity == null || CollectionUtils.isEmpty(resultEntity.flash_page)){
            return false;
        }
        return true;
    }

    /**
     * 缓存所有启动页数据
     */
    private void saveSplashInfo(SplashInfoModel splashInfo) {
        Pickles.getDefaultPickle().put(CACHE_KEY, splashInfo);
    }

    /**
     * 获取所有（之前）缓存的启动页数据
     */
    private SplashInfoModel loadSplashInfo() {
        return Pickles.getDefaultPickle().get(CACHE_KEY, new TypeToken<SplashInfoModel>(){}.getType());
    }

    public static String resolveImageUrl(String url){
        if(!TextUtils.isEmpty(url)){
            if(!url.startsWith("http://") && !url.startsWith("https://")){
                String base_url =  ServiceInfoManager.getInstance().getUrl("IMAGE");
                url = base_url + url;
            }
        }else {
            url = "";
        }
        return url;
    }

}
