/*
 * Fills an ActionSheetDialog2 with the given option ids in order, then a cancel item, and passes
 * item clicks to an ActionListener.
 */
package com.yy.iheima.widget.dialog;

import android.content.Context;

/**
 * Sheet of options that reports the chosen option's index to an ActionListener.
 */
public class OptionsDialog extends ActionSheetDialog2 {

    public interface ActionListener extends DialogItemListener {
        void onAction(int which);

        /**
         * Lets a listener implement only onAction; the index is forwarded unchanged.
         */
        @Override
        default void onItemClick(int index) {
            onAction(index);
        }
    }

    public OptionsDialog(Context context, ActionListener listener, int... optionIds) {
        super(context);
        for (int id : optionIds) {
            addItem(id);
        }
        setCancelItem(sg.bigo.R.string.cancel);
        setOnItemClickListener(listener);
    }
}
