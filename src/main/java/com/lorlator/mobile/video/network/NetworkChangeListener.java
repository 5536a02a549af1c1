/*
 * Callback that NetworkChangeReceiver invokes with each new connectivity flag.
 */
package com.lorlator.mobile.video.network;

public interface NetworkChangeListener {
	public void onNetworkChanged(boolean available);
}
