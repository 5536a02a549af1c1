/*
 * Callback interface that delivers a single string result through onResult.
 */
package com.lorlator.mobile.videosdk;

public interface StringCallback {
	void onResult(String result);
}
