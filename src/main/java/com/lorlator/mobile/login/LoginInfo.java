/*
 * Public fields with no checks and no defaults beyond zero and null, filled and read directly by
 * callers.
 */
package com.lorlator.mobile.login;

/** The media server login of the current call, kept for re-preparing the engine. */
public class LoginInfo {
    public int uid;
    public int appId;
    public int pcu;
    public byte[] cookie;
    public int roomId;
    public int roomKey;
    public byte encryptType;
}
