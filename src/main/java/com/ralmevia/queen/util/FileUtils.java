/*
 * Copies byte streams into files and works out parent directories from path strings. copyFile and
 * copyToCache both go through writeStream, which creates missing parent folders, copies in 1 KB
 * chunks, closes both streams and turns any I/O failure into a RuntimeException; only copyToCache
 * catches that failure.
 */
package com.ralmevia.queen.util;

import android.content.Context;
import android.net.Uri;

import com.quavatro.ingkee.base.utils.io.IoUtil;
import com.quavatro.ingkee.base.utils.text.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {

    /**
     * Only regular files are deleted; a missing path or a directory is left alone, and the result
     * of delete is not reported.
     */
    public static void deleteFile(String path){
        File imageFile = new File(path);
        if (imageFile.exists() && imageFile.isFile()) {
            imageFile.delete();
        }
    }

    /**
     * Returns true on success; a missing source or any write failure is thrown as a
     * RuntimeException instead of returning false.
     */
    public static boolean copyFile(String oldFilePath, String newFilePath) {
        InputStream in = null;
        try {
            in = new FileInputStream(oldFilePath);
        } catch (FileNotFoundException e) {
            throw new RuntimeException("FileNotFoundException occurred. ", e);
        }
        //得到要更新的目标文件（绝对路径）
        File destFile = newFilePath != null ? new File(newFilePath) : null;
        return writeStream(destFile, in/*得到流对象*/, false);
    }

    /**
     * 选取的图片（file:// 直接用，其余复制到缓存目录的 name 文件），返回路径；读不到时返回 null
     */
    public static String copyToCache(Context context, Uri uri, String name) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // The cache copy uses the given name with append false, so a later call with the same name
        // overwrites the earlier copy.
        File file = new File(context.getCacheDir(), name);
        try {
            // Errors from openInputStream and the RuntimeException from writeStream both land in
            // the catch below and become null.
            writeStream(file, context.getContentResolver().openInputStream(uri), false);
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Takes ownership of in: both streams are closed in finally, whether the copy succeeds or
     * throws, so callers must not reuse the stream.
     */
    private static boolean writeStream(File outFile, InputStream in/*传入一个流*/, boolean append){
        FileOutputStream out = null;
        try {
            // The boolean is ignored; if the folder cannot be made, the FileOutputStream
            // constructor fails and that surfaces as the RuntimeException below.
            ensureParentDirectory(outFile.getAbsolutePath());
            out = new FileOutputStream(outFile, append);
            byte[] buffer = new byte[1024];
            int read = 0;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.flush();
        } catch (FileNotFoundException e) {
            throw new RuntimeException("FileNotFoundException occurred. ", e);
        } catch (IOException e) {
            throw new RuntimeException("IOException occurred. ", e);
        } finally {
            IoUtil.closeQuietly(out);
            IoUtil.closeQuietly(in);
        }

        return true;
    }

    public static boolean ensureParentDirectory(String filePath) {
        String parentPath = getParentPath(filePath);
        if (StringUtils.isEmpty(parentPath)) {
            return false;
        }
        File parentDir = new File(parentPath);
        boolean hasParent = parentDir.exists() && parentDir.isDirectory();
        return hasParent || parentDir.mkdirs();
    }

    /**
     * Cuts at the last separator: "/data/x/a.jpg" gives "/data/x", while "a.jpg" and "/a.jpg" both
     * give "", so ensureParentDirectory reports false for them.
     */
    private static String getParentPath(String filePath) {
        if (StringUtils.isEmpty(filePath)) {
            return filePath;
        }
        int lastSeparatorIndex = filePath.lastIndexOf(File.separator);
        if (lastSeparatorIndex == -1) {
            return "";
        }
        return filePath.substring(0, lastSeparatorIndex);
    }
}
