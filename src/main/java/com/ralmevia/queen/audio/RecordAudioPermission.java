package com.ralmevia.queen.audio;

/**
 * Holds only the permission name as a constant.
 */
public class RecordAudioPermission {
    // if permission is RECORD_AUDIO
    public static final String permissionName = "RECORD_AUDIO";
}
