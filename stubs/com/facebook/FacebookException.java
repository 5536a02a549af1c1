/*
 * Stand-in for the Facebook Android SDK 3.x (com.facebook), which is not served in the form this
 * code calls: the error a Facebook operation ends with.
 */
package com.facebook;

public class FacebookException extends RuntimeException {
    /**
     * Only a message constructor, unlike the SDK.
     */
    public FacebookException(String message) {
        super(message);
    }
}
