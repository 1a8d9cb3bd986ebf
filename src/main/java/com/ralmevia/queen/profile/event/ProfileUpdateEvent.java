package com.ralmevia.queen.profile.event;

/**
 * Posted when the signed-in user's profile has changed.
 */
public class ProfileUpdateEvent {
}
