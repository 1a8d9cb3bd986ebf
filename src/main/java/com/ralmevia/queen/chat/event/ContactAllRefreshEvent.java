package com.ralmevia.queen.chat.event;

/** The contact list must be reloaded as a whole. */
public class ContactAllRefreshEvent {
}
