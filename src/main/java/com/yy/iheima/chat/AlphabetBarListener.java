/*
 * Shows the letter of the alphabet bar's current section in a floating hint over the list.
 * Releasing the bar hides the hint and asks the adapter to refresh the rows on screen.
 */
package com.yy.iheima.chat;

import com.yy.iheima.util.StringUtils;
import com.yy.iheima.widget.AlphabetBar;

class AlphabetBarListener implements AlphabetBar.OnLetterChangedListener {
    final AtSomeoneChooseActivity activity;

    AlphabetBarListener(AtSomeoneChooseActivity pActivity) {
        this.activity = pActivity;
    }

    @Override
    public void onLetterChanged(int section) {
        // getSectionTitle returns null for an index outside the section table, so the hint is
        // hidden for such sections as well as for empty titles.
        String letter = this.activity.adapter.getSectionTitle(section);
        if (StringUtils.isEmpty(letter)) {
            this.activity.floatHint.setVisibility(8);
            return;
        }
        this.activity.floatHint.setVisibility(0);
        this.activity.floatHint.setText(letter);
    }

    @Override
    public void onTouchUp() {
        this.activity.floatHint.setVisibility(8);
        // The refresh is posted only when the adapter is idle. Rows whose avatars were held back
        // during the drag can load after release.
        this.activity.adapter.scheduleVisibleRefresh(this.activity.listView.getListView());
    }
}
