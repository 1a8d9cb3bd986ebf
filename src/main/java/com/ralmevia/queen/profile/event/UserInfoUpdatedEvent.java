package com.ralmevia.queen.profile.event;

/**
 * Posted when the signed-in user's info was reloaded; a ProfileUpdateEvent for its listeners.
 */
public class UserInfoUpdatedEvent extends ProfileUpdateEvent {
}
