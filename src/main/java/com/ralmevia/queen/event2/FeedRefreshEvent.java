/*
 * Carries no data; its class type alone identifies the message.
 */
package com.ralmevia.queen.event2;

public class FeedRefreshEvent {

}
