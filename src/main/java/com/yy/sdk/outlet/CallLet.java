/*
 * Static front for call control. Every method fetches the CallManager from YYGlobals, forwards its
 * arguments unchanged, and turns failures into a default result instead of throwing. An unbound
 * service is logged under the "lorlator-call" tag and a RemoteException is printed; in both cases
 * the caller gets -1 or false. No method keeps state between calls, and the manager is fetched
 * anew each time, so any call order the service needs is left to the caller. The only shared state
 * is the main-looper handler, which CallListenerBridge uses to post callback tasks.
 */
package com.yy.sdk.outlet;

import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.iheima.outlets.YYGlobals;
import com.yy.sdk.call.CallListener;
import com.yy.sdk.call.CallManager;
import com.yy.sdk.call.data.CallStartUIInfo;
import com.yy.sdk.util.Logger;

public class CallLet {

	/**
	 * Bound to the main looper, so every Runnable that CallListenerBridge posts here runs on the
	 * main thread, one at a time, in post order.
	 */
	static Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * Returns what CallManager.startCall returns. -1 covers both an unbound service and a failed
	 * remote call, and callers cannot tell either case apart from a -1 that the manager returns
	 * itself.
	 */
	public static int startCall(int to, int callType,
			int connectionType, String voipPhone) {
		int result = -1;
		CallManager call = null;
		try {
			call = YYGlobals.getCallManager();
		} catch (YYServiceUnboundException e) {
			Logger.e("lorlator-call", "CallLet call failed", e);
		}

		// call stays null when getCallManager throws. The remote step is then skipped and the
		// default result stands.
		if (call != null) {
			try {
				result = call
						.startCall(to, callType, connectionType, voipPhone);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Same pattern as startCall: -1 when the manager is unavailable or the remote call fails,
	 * otherwise the manager's own value.
	 */
	public static int answerCall(boolean accept, int ssrcid,
			int flag) {
		int result = -1;
		CallManager call = null;
		try {
			call = YYGlobals.getCallManager();
		} catch (YYServiceUnboundException e) {
			Logger.e("lorlator-call", "CallLet call failed", e);
		}

		if (call != null) {
			try {
				result = call.answerCall(accept, ssrcid, flag);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * false also means an unbound service or a remote failure, so false alone does not show that
	 * the manager declined to stop the call.
	 */
	public static boolean stopCall(int reason, int ssrcid, boolean shouldNotify) {
		boolean result = false;
		CallManager call = null;
		try {
			call = YYGlobals.getCallManager();
		} catch (YYServiceUnboundException e) {
			Logger.e("lorlator-call", "CallLet call failed", e);
		}

		if (call != null) {
			try {
				result = call.stopCall(reason, ssrcid, shouldNotify);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public static boolean onUIStarted(int ssrcid) {
		boolean result = false;
		CallManager call = null;
		try {
			call = YYGlobals.getCallManager();
		} catch (YYServiceUnboundException e) {
			Logger.e("lorlator-call", "CallLet call failed", e);
		}

		if (call != null) {
			try {
				result = call.onUIStarted(ssrcid);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return result;

	}

	public static boolean onUIPing(int ssrcid) {
		boolean result = false;
		CallManager call = null;
		try {
			call = YYGlobals.getCallManager();
		} catch (YYServiceUnboundException e) {
			Logger.e("lorlator-call", "CallLet call failed", e);
		}

		if (call != null) {
			try {
				result = call.onUIPing(ssrcid);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public static boolean ackCallMsg(int messageId) {
		boolean result = false;
		CallManager call = null;
		try {
			call = YYGlobals.getCallManager();
		} catch (YYServiceUnboundException e) {
			Logger.e("lorlator-call", "CallLet call failed", e);
		}

		if (call != null) {
			try {
				result = call.ackCallMsg(messageId);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public static boolean exchangeInfo(int to, String action,
			String val, int ssrcid) {
		boolean result = false;
		CallManager call = null;
		try {
			call = YYGlobals.getCallManager();
		} catch (YYServiceUnboundException e) {
			Logger.e("lorlator-call", "CallLet call failed", e);
		}

		if (call != null) {
			try {
				result = call.exchangeInfo(to, action, val, ssrcid);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public static boolean joinChannel(int sid, int callType, int ssrcid) {
		boolean result = false;
		CallManager call = null;
		try {
			call = YYGlobals.getCallManager();
		} catch (YYServiceUnboundException e) {
			Logger.e("lorlator-call", "CallLet call failed", e);
		}

		if (call != null) {
			try {
				result = call.joinChannel(sid, callType, ssrcid);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	// A failed remote call makes the result false.
	public static boolean leaveChannel(int sid, int ssrcid) {
		// Starts as true, but the null-manager branch and the RemoteException branch both
		// overwrite it. True comes back only when the manager itself reports true.
		boolean result = true;
		CallManager call = null;
		try {
			call = YYGlobals.getCallManager();
		} catch (YYServiceUnboundException e) {
			Logger.e("lorlator-call", "CallLet call failed", e);
		}

		if (call == null) {
			result = false;
		} else {
			try {
				result = call.leaveChannel(sid, ssrcid);
			} catch (RemoteException e) {
				e.printStackTrace();
				result = false;
			}
		}
		return result;
	}

	// A failed remote call makes the result false.
	public static boolean regetMSList(int sid, int ssrcid) {
		boolean result = true;
		CallManager call = null;
		try {
			call = YYGlobals.getCallManager();
		} catch (YYServiceUnboundException e) {
			Logger.e("lorlator-call", "CallLet call failed", e);
		}

		if (call == null) {
			result = false;
		} else {
			try {
				result = call.regetMSList(sid, ssrcid);
			} catch (RemoteException e) {
				e.printStackTrace();
				result = false;
			}
		}
		return result;
	}

	/**
	 * Wraps the listener in a CallListenerBridge so that service callbacks are reposted to the
	 * main thread. Returns false for a null listener or an unavailable manager, and true once
	 * registerListener returns without throwing.
	 */
	public static boolean registerCallListener(CallListener listener) {
		boolean result = false;
		CallManager call = null;
		try {
			call = YYGlobals.getCallManager();
		} catch (YYServiceUnboundException e) {
			Logger.e("lorlator-call", "CallLet call failed", e);
		}

		if (call != null && listener != null) {
			try {
				// Each call builds a new bridge, so registering the same listener twice hands the
				// manager two distinct bridge objects.
				call.registerListener(new CallListenerBridge(listener));
				result = true;
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	// A failed remote call makes the result false.
	public static boolean fillStartUiInfo(CallStartUIInfo info,
			int ssrcid) {
		// info is handed to the manager as is, and the result follows the same
		// true-only-on-success rule as leaveChannel.
		boolean result = true;
		CallManager call = null;
		try {
			call = YYGlobals.getCallManager();
		} catch (YYServiceUnboundException e) {
			Logger.e("lorlator-call", "CallLet call failed", e);
		}

		if (call == null) {
			result = false;
		} else {
			try {
				result = call.fillStartUiInfo(info, ssrcid);
			} catch (RemoteException e) {
				e.printStackTrace();
				result = false;
			}
		}
		return result;
	}
}
