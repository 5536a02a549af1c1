/*
 * Recounts items per section: it zeroes sectionCounts, adds one for each item at the index of its
 * pinyin's section letter, then notifies the listener through the adapter.
 */
package com.yy.iheima.chat;

class SectionCountTask implements Runnable {
    final SectionedContactAdapter adapter;
    final SectionedContactAdapter.SectionCountListener listener;

    SectionCountTask(SectionedContactAdapter pAdapter, SectionedContactAdapter.SectionCountListener pListener) {
        this.adapter = pAdapter;
        this.listener = pListener;
    }

    @Override
    public void run() {
        int i;
        // Zeroing is needed because the array is reused across calls. Without it, counts would add
        // up on every reload.
        for (i = 0; i < this.adapter.sectionCounts.length; i++) {
            this.adapter.sectionCounts[i] = 0;
        }
        for (i = 0; i < this.adapter.getCount(); i++) {
            SectionedContactAdapter.ContactItem item = (SectionedContactAdapter.ContactItem) this.adapter.getItem(i);
            // Every item is counted, header rows included. For example, pinyin "ZHANG" gives
            // letter "Z" and index 26.
            this.adapter.sectionCounts[this.adapter.getSectionIndex(this.adapter.getSectionLetter(item.pinyin))] = this.adapter.sectionCounts[this.adapter.getSectionIndex(this.adapter.getSectionLetter(item.pinyin))] + 1;
        }
        this.adapter.notifySectionsReady(this.listener);
    }
}
