/*
 * Static wrappers that look up the MsgManager from YYGlobals on each call and forward one message
 * operation to it. When the manager is null the call does nothing, and a RemoteException is only
 * printed. Methods that return an id give -1 in both cases, and requestServerHistory gives false.
 * YYServiceUnboundException is never caught here, so it reaches the caller if thrown. The comments
 * below name the manager call each method reaches.
 */
package com.yy.iheima.outlets;

import android.os.RemoteException;

import com.yy.iheima.datatypes.YYExpandMessage;
import com.yy.iheima.datatypes.YYMediaMessage;
import com.yy.iheima.datatypes.YYMessage;
import com.yy.iheima.datatypes.YYPictureMessage;
import com.yy.iheima.datatypes.YYVideoMessage;
import com.yy.iheima.datatypes.YYVoiceMessage;
import com.yy.sdk.module.msg.MsgManager;
import com.yy.sdk.service.ServiceCallbackWrapper;
import com.yy.sdk.service.ServiceCallback;

public class MessageFacade {
    /**
     * Forwards chatId to MsgManager.cancelMessage; nothing is reported back, so the caller does
     * not notice a missing manager or a remote failure.
     */
    public static void setViewedChat(long chatId) throws YYServiceUnboundException {
        MsgManager messageMgr = YYGlobals.getMsgManager();
        if (messageMgr != null) {
            try {
                messageMgr.cancelMessage(chatId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

	/**
	 * Forwards chatId to MsgManager.retryMessage, with the same silent failure handling as
	 * setViewedChat.
	 */
	public static void clearViewedChat(long chatId) throws YYServiceUnboundException {
	    MsgManager messageMgr = YYGlobals.getMsgManager();
        if (messageMgr != null) {
            try {
                messageMgr.retryMessage(chatId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
	}

    /**
     * Returns the value of MsgManager.sendMessage; -1 stands for both a null manager and a
     * RemoteException, so the caller cannot tell which one happened.
     */
    public static long sendMessage(final YYMessage sendmsg) throws YYServiceUnboundException {
        MsgManager messageMgr = YYGlobals.getMsgManager();
        if (messageMgr != null) {
            try {
                return messageMgr.sendMessage(sendmsg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * Passes an already built message to MsgManager.updateMessage rather than to sendMessage.
     */
    public static void sendExistingMessage(YYMessage msg) throws YYServiceUnboundException {
        MsgManager messageMgr = YYGlobals.getMsgManager();
        if (messageMgr != null) {
            try {
                messageMgr.updateMessage(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Forwards to MsgManager.updateMediaMessage.
     */
    public static  void saveMediaMessage(YYMediaMessage msg) throws  YYServiceUnboundException {
    	MsgManager messageMgr = YYGlobals.getMsgManager();
        if (messageMgr != null) {
            try {
            	messageMgr.updateMediaMessage(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Forwards the picture message to MsgManager.deletePictureMessage.
     */
    public static void savePictureMessage(YYPictureMessage msg) throws  YYServiceUnboundException {
        MsgManager messageMgr = YYGlobals.getMsgManager();
        if (messageMgr != null) {
            try {
                messageMgr.deletePictureMessage(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Forwards the voice message to MsgManager.deleteVoiceMessage.
     */
    public static void saveVoiceMessage(YYVoiceMessage msg) throws  YYServiceUnboundException {
    	MsgManager messageMgr = YYGlobals.getMsgManager();
        if (messageMgr != null) {
            try {
                messageMgr.deleteVoiceMessage(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Forwards the video message to MsgManager.deleteVideoMessage.
     */
    public static  void saveVideoMessage(YYVideoMessage msg) throws  YYServiceUnboundException {
    	MsgManager messageMgr = YYGlobals.getMsgManager();
        if (messageMgr != null) {
            try {
                messageMgr.deleteVideoMessage(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Forwards to the generic MsgManager.deleteMessage, the same call that
     * sendExistingExpandMessage makes.
     */
    public static  void sendExistingMediaMessage(YYMediaMessage msg) throws  YYServiceUnboundException {
    	MsgManager messageMgr = YYGlobals.getMsgManager();
        if (messageMgr != null) {
            try {
                messageMgr.deleteMessage(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Forwards to MsgManager.updatePictureMessage.
     */
    public static void sendExistingPictureMessage(YYPictureMessage msg) throws  YYServiceUnboundException {
    	MsgManager messageMgr = YYGlobals.getMsgManager();
        if (messageMgr != null) {
            try {
                messageMgr.updatePictureMessage(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } 
    }
    
    /**
     * Forwards to MsgManager.updateVoiceMessage.
     */
    public static void sendExistingVoiceMessage(YYVoiceMessage msg) throws  YYServiceUnboundException {
    	MsgManager messageMgr = YYGlobals.getMsgManager();
        if (messageMgr != null) {
            try {
                messageMgr.updateVoiceMessage(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } 
    }
    /**
     * Forwards to MsgManager.updateVideoMessage.
     */
    public static  void sendExistingVideoMessage(YYVideoMessage msg) throws  YYServiceUnboundException {
    	MsgManager messageMgr = YYGlobals.getMsgManager();
        if (messageMgr != null) {
            try {
                messageMgr.updateVideoMessage(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Forwards to MsgManager.deleteMessage, as sendExistingMediaMessage does.
     */
    public static  void sendExistingExpandMessage(YYExpandMessage msg) throws  YYServiceUnboundException {
    	MsgManager messageMgr = YYGlobals.getMsgManager();
        if (messageMgr != null) {
            try {
                messageMgr.deleteMessage(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the value of MsgManager.sendMediaMessage, or -1 on a null manager or a
     * RemoteException, as in sendMessage.
     */
    public static long sendMediaMessage(YYMediaMessage msg) throws YYServiceUnboundException {
    	MsgManager messageMgr = YYGlobals.getMsgManager();
        if (messageMgr != null) {
            try {
            	return messageMgr.sendMediaMessage(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }
    
    /**
     * Returns the value of MsgManager.sendPictureMessage, or -1 on either failure.
     */
    public static long sendPictureMessage(YYPictureMessage msg) throws YYServiceUnboundException {
    	MsgManager messageMgr = YYGlobals.getMsgManager();
        if (messageMgr != null) {
            try {
            	return messageMgr.sendPictureMessage(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }
    
    /**
     * Returns the value of MsgManager.sendVoiceMessage, or -1 on either failure.
     */
    public static long sendVoiceMessage(YYVoiceMessage msg) throws  YYServiceUnboundException {
    	MsgManager messageMgr = YYGlobals.getMsgManager();
        if (messageMgr != null) {
            try {
            	return messageMgr.sendVoiceMessage(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }
    
    /**
     * Returns the value of MsgManager.sendVideoMessage, or -1 on either failure.
     */
    public static long sendVideoMessage(YYVideoMessage msg) throws  YYServiceUnboundException {
    	MsgManager messageMgr = YYGlobals.getMsgManager();
        if (messageMgr != null) {
            try {
            	return messageMgr.sendVideoMessage(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * Returns the value of MsgManager.sendExpandMessage, or -1 on either failure.
     */
    public static long sendExpandMessage(YYExpandMessage msg) throws  YYServiceUnboundException {
    	MsgManager messageMgr = YYGlobals.getMsgManager();
        if (messageMgr != null) {
            try {
            	return messageMgr.sendExpandMessage(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * Passes the uid array to MsgManager.markMessagesRead with both flags set to true; the array
     * is not checked for null or emptiness here.
     */
    public static void syncOfficialMessages(int[] uids) throws YYServiceUnboundException {
        MsgManager messageMgr = YYGlobals.getMsgManager();
        if (messageMgr != null) {
            try {
                messageMgr.markMessagesRead(uids, true, true);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Forwards uid to MsgManager.setMessageMode; failures are only printed.
     */
    public static void sendFeedbackSuggest(int uid) throws YYServiceUnboundException {
        MsgManager messageMgr = YYGlobals.getMsgManager();
        if (messageMgr != null) {
            try {
                messageMgr.setMessageMode(uid);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts MsgManager.sendReadReceipt with gid, timestamp, rid and rnum and a
     * ServiceCallbackWrapper around callback. True means only that the request was handed over,
     * and the outcome arrives through callback. False means a null manager or a RemoteException,
     * and in that case callback is not invoked here.
     */
    public static boolean requestServerHistory(long gid, long timestamp, long rid, short rnum, ServiceCallback callback) throws YYServiceUnboundException{
    	MsgManager messageMgr = YYGlobals.getMsgManager();
        if (messageMgr != null) {
            try {
            	messageMgr.sendReadReceipt(gid, timestamp, rid, rnum, new ServiceCallbackWrapper(callback));
            	return true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    } 
}
