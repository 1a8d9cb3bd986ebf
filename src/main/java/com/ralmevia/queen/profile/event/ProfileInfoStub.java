/*
 * Declares an empty class with no fields or methods, in the event package.
 */
package com.ralmevia.queen.profile.event;

public class ProfileInfoStub {
}
