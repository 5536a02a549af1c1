/*
 * Keeps one shared record of the device's push token, its push type and two flags for the token's
 * state on the server. Every method locks the same instance, so a token and its flags always
 * change together. setToken and clearToken both reset the flags, which leaves an upload or a
 * withdrawal pending. setTokenUploaded and setTokenCleared then record the outcome.
 */
package com.yy.sdk.push;

/**
 * The push token of this device and whether the linkd server has it: the token a push service
 * gave (with its type: 1, 2 or 3 for the three push services the server knows), and whether it
 * was uploaded to, or withdrawn from, the server since it last changed.
 */
public class PushMsgManager {
    private static PushMsgManager instance;

    private String token;
    private int pushType;
    private boolean tokenUploaded;
    private boolean tokenCleared;

    /**
     * Built on first use; the class lock stops two threads from creating two instances.
     */
    public static synchronized PushMsgManager getInstance() {
        if (instance == null) {
            instance = new PushMsgManager();
        }
        return instance;
    }

    /**
     * A push service handed out a new token: it has to be uploaded again.
     */
    public synchronized void setToken(int pushType, String token) {
        this.pushType = pushType;
        this.token = token;
        this.tokenUploaded = false;
        this.tokenCleared = false;
    }

    /**
     * Each getter locks on its own, so a setToken can run between a getToken call and a later
     * isTokenUploaded call.
     */
    public synchronized String getToken() {
        return token;
    }

    public synchronized int getPushType() {
        return pushType;
    }

    /**
     * The token is void (the account was forced off): forget it and withdraw it from the server.
     */
    public synchronized void clearToken() {
        token = null;
        tokenUploaded = false;
        tokenCleared = false;
    }

    public synchronized boolean isTokenUploaded() {
        return tokenUploaded;
    }

    public synchronized void setTokenUploaded(boolean uploaded) {
        tokenUploaded = uploaded;
    }

    public synchronized boolean isTokenCleared() {
        return tokenCleared;
    }

    public synchronized void setTokenCleared(boolean cleared) {
        tokenCleared = cleared;
    }
}
