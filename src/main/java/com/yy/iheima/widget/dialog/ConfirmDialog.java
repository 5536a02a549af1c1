/*
 * Builds an InputDialog whose title depends on whether several requests wait and whose hint asks
 * for a message. Confirming passes the typed text to every form of InputDialogCallback in turn,
 * and the cancel button reports to an optional ConfirmCallback. show() returns the dialog already
 * showing, so a caller can still change it, for example with setInputText.
 */
package com.yy.iheima.widget.dialog;

import android.content.Context;
import android.view.View;

import sg.bigo.R;

/**
 * Asks for a short message to go with a request (a friend request, its answer, a name or a
 * note) and hands the text on when the user confirms.
 */
public class ConfirmDialog {

    /** Gets the text; each form has an empty default and all are called. */
    public interface InputDialogCallback {
        default void onInput(String text) {
        }

        default void onInputConfirmed(String text) {
        }

        default void onConfirm(String text) {
        }
    }

    /**
     * Called only from the cancel button's click listener set in show.
     */
    public interface ConfirmCallback {
        void onCancel();
    }

    /**
     * Same as the four-argument show with no cancel callback.
     */
    public static InputDialog show(Context context, boolean several, InputDialogCallback callback) {
        return show(context, several, callback, null);
    }

    /**
     * Shows the dialog; {@code several} says that more than one request is waiting, which the
     * title tells the user.
     */
    public static InputDialog show(Context context, boolean several, final InputDialogCallback callback,
            final ConfirmCallback cancelCallback) {
        String title = context.getString(several ? R.string.confirm_dialog_title_several : R.string.confirm_dialog_title);
        InputDialog dialog = new InputDialog(context, new InputDialog.OnInputListener() {
            @Override
            public boolean onInput(String text) {
                // All three forms get the same text, so a callback may override any one of them.
                // Returning false lets InputDialog close the dialog after the confirm.
                if (callback != null) {
                    callback.onInput(text);
                    callback.onInputConfirmed(text);
                    callback.onConfirm(text);
                }
                return false;
            }
        }, title, null, context.getString(R.string.confirm_dialog_hint), null, null);
        // Replaces the cancel button that InputDialog gave no listener, keeping the cancel label
        // but adding the cancel callback.
        dialog.setNegativeButton(context.getText(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelCallback != null) {
                    cancelCallback.onCancel();
                }
            }
        });
        dialog.show();
        return dialog;
    }

    /**
     * showDialog and showInputDialog are plain aliases of the three-argument show.
     */
    public static InputDialog showDialog(Context context, boolean several, InputDialogCallback callback) {
        return show(context, several, callback);
    }

    public static InputDialog showInputDialog(Context context, boolean several, InputDialogCallback callback) {
        return show(context, several, callback);
    }
}
