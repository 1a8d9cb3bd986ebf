package com.ralmevia.queen.event;

/**
 * Saving a profile photo or voice failed.
 */
public class MediaSaveErrorEvent {
}
