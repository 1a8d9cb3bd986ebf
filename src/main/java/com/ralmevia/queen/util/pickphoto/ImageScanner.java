/*
 * Finds JPEG and PNG images in the external media store and groups them into albums by bucket id.
 * scan calls onScanStart on the caller's thread and then queues a ScanTask on the IO executor. The
 * task queries the store, builds one PhotoAlbum per bucket and an "all photos" album holding every
 * image, and posts onScanFinished to the main thread. If the query or the parsing throws, the
 * exception is only printed and onScanFinished is never called, so the listener hears just the
 * start.
 */
package com.ralmevia.queen.util.pickphoto;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.ralmevia.queen.R;
import com.quavatro.ingkee.base.utils.ResourceUtil;
import com.quavatro.ingkee.base.utils.collection.CollectionUtils;
import com.quavatro.ingkee.base.utils.io.IoUtil;
import com.quavatro.ingkee.base.utils.rx.RxExecutors;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 本地图片扫描，获取相册信息
 */
public class ImageScanner {
    public static final String TAG = "ImageScanner";
    private Context context;
    /**
     * Bound to the main looper, so results reach the listener on the UI thread whatever thread ran
     * the scan.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public ImageScanner(Context context) {
        this.context = context;
    }

    public interface ScanListener {
        void onScanStart();

        void onScanFinished(ArrayList<PhotoAlbum> albums);
    }

    /**
     * onScanStart runs synchronously before the task is queued, so a UI-thread caller can safely
     * show progress views from it.
     */
    public void scan(ScanListener listener) {
        listener.onScanStart();

        RxExecutors.Io.execute(new ScanTask(listener));
    }

    class ScanTask implements Runnable {
        private ScanListener listener = null;
        /**
         * Each ScanTask has its own result list, so separate scans never share album lists.
         */
        private ArrayList<PhotoAlbum> albums = new ArrayList<PhotoAlbum>();
        /**
         * Gets every matched image in query order, but it is put into the result only when at
         * least one bucket album exists.
         */
        PhotoAlbum allPhotosAlbum = new PhotoAlbum(ResourceUtil.getString(R.string.profile_all_photos));

        ScanTask(ScanListener listener) {
            this.listener = listener;
        }

        @Override
        public void run() {
            Uri localUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            ContentResolver cr = context.getContentResolver();

            Cursor cursor = null;
            try {
                // Newest-modified first, so the first image seen for each bucket is its most
                // recently modified one, and the all-photos list is ordered the same way.
                cursor = cr.query(localUri, null,
                        MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?", new String[]{"image/jpeg", "image/png"},
                        MediaStore.Images.Media.DATE_MODIFIED + " DESC");

                HashMap<String, PhotoAlbum> albumsMap = new HashMap<String, PhotoAlbum>();
                while (cursor.moveToNext()) {
                    String path = cursor.getString(cursor.getColumnIndex("_data"));// 图片文件路径
                    String pictureId = cursor.getString(cursor.getColumnIndex("_id"));// 图片ID
                    String albumIdStr = cursor.getString(cursor.getColumnIndex("bucket_id"));// 相册ID
                    String albumName = cursor.getString(cursor.getColumnIndex("bucket_display_name"));// 相册名
                    // The first row of a bucket creates its album. Because rows are newest first,
                    // that row's image becomes the album cover through thumbnailId and path.
                    if (!albumsMap.containsKey(albumIdStr)) {
                        PhotoAlbum pa = new PhotoAlbum();
                        pa.name = albumName;
                        pa.count++;
                        // A non-numeric _id throws NumberFormatException here, which the outer
                        // catch swallows, ending the whole scan with no result.
                        pa.thumbnailId = Integer.parseInt(pictureId);
                        pa.path = path;
                        PhotoInfo info = new PhotoInfo(Integer.parseInt(pictureId), path);
                        pa.photoList.add(info);

                        // The same PhotoInfo object goes into both the bucket album and the
                        // all-photos album.
                        allPhotosAlbum.photoList.add(info);
                        allPhotosAlbum.count++;

                        albumsMap.put(albumIdStr, pa);
                    } else {
                        PhotoAlbum pa = albumsMap.get(albumIdStr);
                        pa.count++;

                        PhotoInfo info = new PhotoInfo(Integer.parseInt(pictureId), path);
                        pa.photoList.add(info);

                        allPhotosAlbum.photoList.add(info);
                        allPhotosAlbum.count++;
                    }
                }

                // HashMap iteration order is unspecified, so albums follow neither name nor
                // recency in the result.
                for (String id : albumsMap.keySet()) {
                    albums.add(albumsMap.get(id));
                }
                // 把"所有图片"插入第一项
                if (!CollectionUtils.isEmpty(albums)) {
                    // The all-photos cover comes from whichever album the map yielded first, which
                    // is not necessarily the newest image overall.
                    allPhotosAlbum.thumbnailId = albums.get(0).photoList.get(0).thumbnailId;
                    allPhotosAlbum.path = albums.get(0).photoList.get(0).path;
                    albums.add(0, allPhotosAlbum);
                }

                // Posted so the listener can touch views. The albums list is handed over and no
                // longer written by this task.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onScanFinished(albums);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs on success and on failure alike, and gets a null cursor when the query
                // itself threw.
                IoUtil.closeQuietly(cursor);
            }
        }
    }
}
