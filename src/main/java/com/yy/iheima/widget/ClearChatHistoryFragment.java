/*
 * Confirms and then clears stored chat messages; the dialog text and the delete call both depend
 * on mChatId, where 0 means every chat. Set the chat id and the listener before showing it. The id
 * survives recreation through the saved state, but the listener does not and must be set again.
 */
package com.yy.iheima.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.yy.iheima.content.MessageDbUtils;

import sg.bigo.R;

/**
 * Asks before clearing chat messages, those of one chat or (chat id 0) of all chats, clears them
 * and tells the listener.
 */
public class ClearChatHistoryFragment extends DialogFragment {

    public interface OnHistoryClearedListener {
        void onHistoryCleared();
    }

    /**
     * Target chat; 0 selects the messages of all chats.
     */
    private long mChatId;
    private OnHistoryClearedListener mListener;

    public void setChatId(long chatId) {
        mChatId = chatId;
    }

    public void setListener(OnHistoryClearedListener listener) {
        mListener = listener;
    }

    /**
     * Writes the same field as setListener and setClearHistoryListener, so the last call wins.
     */
    public void setCallback(OnHistoryClearedListener listener) {
        mListener = listener;
    }

    public void setClearHistoryListener(OnHistoryClearedListener listener) {
        mListener = listener;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("chat_id", mChatId);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Restores the id saved under "chat_id" and keeps the current value when the key is
        // absent.
        if (savedInstanceState != null) {
            mChatId = savedInstanceState.getLong("chat_id", mChatId);
        }
        return new AlertDialog.Builder(getActivity())
                .setMessage(mChatId == 0 ? R.string.clear_history_all_confirm : R.string.clear_history_confirm)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        clearHistory(getActivity());
                    }
                }).create();
    }

    void clearHistory(Context context) {
        // getActivity is null once the fragment is detached; then nothing is deleted and the
        // listener is not called.
        if (context == null) {
            return;
        }
        if (mChatId == 0) {
            MessageDbUtils.deleteAllMessages(context);
        } else {
            MessageDbUtils.deleteMessagesByChatId(context, mChatId);
        }
        // Runs after the delete call returns, on the same thread.
        if (mListener != null) {
            mListener.onHistoryCleared();
        }
    }
}
