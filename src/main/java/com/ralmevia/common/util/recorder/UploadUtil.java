/*
 * Helpers for the upload flow: they serialise the file list into the JSON sent when asking for
 * upload addresses, parse the answer into UploadAddressResultEntity, and fill each file's digest
 * fields.
 */
package com.ralmevia.common.util.recorder;

import android.util.Base64;

import com.quavatro.ingkee.base.utils.digest.HashUtil;
import com.quavatro.ingkee.base.utils.io.IoUtil;
import com.quavatro.ingkee.base.utils.json.JsonUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

/**
 * Builds the upload-address request and reads its answer; digests the files to send.
 */
public class UploadUtil {

    private UploadUtil() {
    }

    public static String getUploadRequestJson(List<UploadFileEntity> entities) {
        return JsonUtils.toJson(entities);
    }

    public static UploadAddressResultEntity resolveUploadJson(String json) {
        return JsonUtils.fromJson(json, UploadAddressResultEntity.class);
    }

    /**
     * Sets the file's hex MD5 and the Base64 form of the same digest.
     */
    public static void generateMd5AndBase64(UploadFileEntity entity, File file) {
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            entity.md5 = HashUtil.hexDigest(in);
            // Converts the hex string back to raw bytes, two characters per byte: "0a1f" gives
            // 0x0a and 0x1f, which Base64 then encodes on a single line.
            byte[] digest = new byte[entity.md5.length() / 2];
            for (int i = 0; i < digest.length; i++) {
                // parseInt returns 0 to 255; the byte cast keeps the bits, so "ff" is stored as -1
                // and still encodes correctly.
                digest[i] = (byte) Integer.parseInt(entity.md5.substring(i * 2, i * 2 + 2), 16);
            }
            entity.base64 = Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (IOException e) {
            // On a read failure both fields are cleared, so no half-filled digest is left on the
            // entity.
            entity.md5 = null;
            entity.base64 = null;
        } finally {
            IoUtil.closeQuietly(in);
        }
    }
}
