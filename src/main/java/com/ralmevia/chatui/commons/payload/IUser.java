package com.ralmevia.chatui.commons.payload;

/**
 * The author of a message.
 */
public interface IUser {

    /**
     * The adapter compares this with its sender id to choose incoming or outgoing.
     */
    String getUserId();

    String getAvatarUrl();
}
