package com.ralmevia.common.network.event;

/**
 * Posted when the server answers 604: the login session has expired.
 */
public class LoginOverdueEvent {
}
