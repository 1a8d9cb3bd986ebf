package com.ralmevia.queen.event;

/**
 * Asks the main screen to open the app's permission settings.
 */
public class OpenPermissionPageEvent {
}
