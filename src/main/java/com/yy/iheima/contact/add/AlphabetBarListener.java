/*
 * Drives the floating letter overlay of the contact picker while the alphabet bar is touched. The
 * touched index is mapped to a section title through the activity's adapter and shown; releasing
 * the bar hides it.
 */
package com.yy.iheima.contact.add;

import com.yy.iheima.util.StringUtils;
import com.yy.iheima.widget.AlphabetBar;

class AlphabetBarListener implements AlphabetBar.OnIndexSelectedListener {
    final AddContactSelectActivity activity;

    AlphabetBarListener(AddContactSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onIndexSelected(int index) {
        String sectionString = this.activity.adapter.getSectionTitle(index);
        // An empty title hides the overlay rather than showing a blank box.
        if (StringUtils.isEmpty(sectionString)) {
            this.activity.floatText.setVisibility(8);
            return;
        }
        this.activity.floatText.setVisibility(0);
        this.activity.floatText.setText(sectionString);
    }

    @Override
    public void onIndexReleased() {
        this.activity.floatText.setVisibility(8);
    }
}
