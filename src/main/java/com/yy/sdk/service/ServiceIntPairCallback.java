/*
 * Lets in-process code receive two int codes together through one onResult call.
 */
package com.yy.sdk.service;

/**
 * In-process callback that receives a pair of int results.
 */
public interface ServiceIntPairCallback {
    void onResult(int code1, int code2);
}
