package com.ralmevia.queen.event;

/**
 * Posted when the user taps the location-permission prompt.
 */
public class GoLocationSettingEvent {
}
