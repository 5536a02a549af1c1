/*
 * Two byte constants, 1 for on and 0 for off, for flag fields.
 */
package com.yy.sdk.protocol.groupchat;

public class GroupFlags {

    public static final byte FLAG_ON = 1;
    public static final byte FLAG_OFF = 0;

}
