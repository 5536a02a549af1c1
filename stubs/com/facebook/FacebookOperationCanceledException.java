/*
 * Stand-in for the Facebook Android SDK 3.x (com.facebook): the error of a sign-in or dialog that
 * did not go through, which is how every one ends here.
 */
package com.facebook;

public class FacebookOperationCanceledException extends FacebookException {
    /**
     * Only a message constructor, unlike the SDK.
     */
    public FacebookOperationCanceledException(String message) {
        super(message);
    }
}
