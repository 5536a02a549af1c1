/*
 * Lets an implementing type report an integer version through one method.
 */
package com.yy.sdk.proto;

public interface Versioned {
    int version();
}
