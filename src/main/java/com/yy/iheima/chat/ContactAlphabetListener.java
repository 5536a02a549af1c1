/*
 * Drives the floating letter preview while the user drags along the alphabet bar. Each letter
 * change looks up that section's title in the contact adapter and shows it, and releasing the bar
 * hides the preview again.
 */
package com.yy.iheima.chat;

import android.view.View;

import com.yy.iheima.util.StringUtils;
import com.yy.iheima.widget.AlphabetBar;

class ContactAlphabetListener implements AlphabetBar.AlphabetBarListener {
    final ContactChooseActivity activity;

    ContactAlphabetListener(ContactChooseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLetterChanged(int which) {
        String section = activity.contactAdapter.getSectionTitle(which);
        // When there is no title for this index, the preview is hidden rather than showing a blank
        // letter.
        if (StringUtils.isEmpty(section)) {
            activity.floatLetterView.setVisibility(View.GONE);
        } else {
            activity.floatLetterView.setVisibility(View.VISIBLE);
            activity.floatLetterView.setText(section);
        }
    }

    @Override
    public void onTouchReleased() {
        activity.floatLetterView.setVisibility(View.GONE);
    }
}
