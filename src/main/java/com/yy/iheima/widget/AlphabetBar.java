/*
 * Draws a list adapter's section titles as an evenly divided vertical strip and turns touches on
 * it into section jumps. The letters are read from the adapter's SectionIndexer each time they are
 * needed; the touch height picks a cell, selectIndex scrolls the list and notifies, and lifting
 * the finger clears the selection. Only one listener is held, the one set last by any setter.
 */
package com.yy.iheima.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.SectionIndexer;

/**
 * Index bar beside a list: it shows the list adapter's sections (A to Z and # when the adapter
 * has none), and touching a letter scrolls the list to that section and tells the listener.
 */
public class AlphabetBar extends View {

    /** Hears the touched section and the release; every form has an empty default and all are called. */
    public interface OnLetterChangedListener {
        default void onLetterChanged(int index) {
        }

        default void onSectionSelected(int index) {
        }

        default void onLetterSelected(int index) {
        }

        default void onIndexSelected(int index) {
        }

        default void onTouchUp() {
        }

        default void onTouchReleased() {
        }

        default void onRelease() {
        }

        default void onReleased() {
        }

        default void onIndexReleased() {
        }
    }

    /**
     * These three add nothing; every setter takes OnLetterChangedListener, so any of them fits.
     */
    public interface AlphabetBarListener extends OnLetterChangedListener {
    }

    public interface OnLetterTouchListener extends OnLetterChangedListener {
    }

    public interface OnIndexSelectedListener extends OnLetterChangedListener {
    }

    /**
     * 27 titles with "#" last, the section StringUtils.indexOf falls back to for names not
     * starting with a listed letter.
     */
    static final String[] DEFAULT_LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
            "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private AbsListView mListView;
    private OnLetterChangedListener mListener;
    /**
     * -1 means no letter is touched; otherwise that letter is drawn bold.
     */
    private int mSelected = -1;

    public AlphabetBar(Context context) {
        this(context, null);
    }

    public AlphabetBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setColor(0xFF757575);
        // 11 scaled pixels, so the letters follow the user's font size setting.
        mPaint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setListView(AbsListView listView) {
        mListView = listView;
        invalidate();
    }

    /**
     * This and the four setters below replace the same single listener; null stops notifications.
     */
    public void setOnLetterChangedListener(OnLetterChangedListener listener) {
        mListener = listener;
    }

    public void setOnSelectListener(OnLetterChangedListener listener) {
        mListener = listener;
    }

    public void setListener(OnLetterChangedListener listener) {
        mListener = listener;
    }

    public void setOnLetterTouchListener(OnLetterChangedListener listener) {
        mListener = listener;
    }

    public void setOnLetterSelectedListener(OnLetterChangedListener listener) {
        mListener = listener;
    }

    public void setSelectedIndex(int index) {
        mSelected = index;
        invalidate();
    }

    public int getSelectedIndex() {
        return mSelected;
    }

    private SectionIndexer indexer() {
        if (mListView == null) {
            return null;
        }
        // A ListView with headers or footers wraps its adapter in HeaderViewListAdapter, so the
        // indexer is looked for in the wrapped one.
        Adapter a = mListView.getAdapter();
        if (a instanceof HeaderViewListAdapter) {
            a = ((HeaderViewListAdapter) a).getWrappedAdapter();
        }
        return a instanceof SectionIndexer ? (SectionIndexer) a : null;
    }

    /** The letters shown: the adapter's sections, or A to Z and #. */
    public String[] getLetters() {
        SectionIndexer indexer = indexer();
        Object[] sections = indexer == null ? null : indexer.getSections();
        // An adapter with no indexer or no sections gets A to Z and #.
        if (sections == null || sections.length == 0) {
            return DEFAULT_LETTERS;
        }
        String[] letters = new String[sections.length];
        for (int i = 0; i < sections.length; i++) {
            letters[i] = String.valueOf(sections[i]);
        }
        return letters;
    }

    /** Selects section {@code index}: scrolls the list there and tells the listener. */
    public void selectIndex(int index) {
        mSelected = index;
        SectionIndexer indexer = indexer();
        if (indexer != null && mListView != null) {
            // Section positions count only the wrapped adapter's rows, so header rows are added
            // for setSelection. A negative position leaves the list in place, but the listener
            // still hears the index.
            int position = indexer.getPositionForSection(index);
            if (position >= 0) {
                int headers = mListView instanceof android.widget.ListView
                        ? ((android.widget.ListView) mListView).getHeaderViewsCount() : 0;
                mListView.setSelection(position + headers);
            }
        }
        OnLetterChangedListener l = mListener;
        if (l != null) {
            l.onLetterChanged(index);
            l.onSectionSelected(index);
            l.onLetterSelected(index);
            l.onIndexSelected(index);
        }
        invalidate();
    }

    private void release() {
        mSelected = -1;
        OnLetterChangedListener l = mListener;
        if (l != null) {
            l.onTouchUp();
            l.onTouchReleased();
            l.onRelease();
            l.onReleased();
            l.onIndexReleased();
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        String[] letters = getLetters();
        // With height 540 and 27 letters, y = 100 gives 100 / 540 × 27 = 5, "F". Touches above or
        // below the bar are clamped to the first and last letter; the max with 1 keeps a zero
        // height before layout out of the division.
        int index = (int) (event.getY() / Math.max(getHeight(), 1) * letters.length);
        index = Math.max(0, Math.min(letters.length - 1, index));
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
        case MotionEvent.ACTION_MOVE:
            // Only a new index scrolls and notifies, so a finger moving inside one cell fires
            // once.
            if (index != mSelected) {
                selectIndex(index);
            }
            return true;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            release();
            return true;
        default:
            return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String[] letters = getLetters();
        // Cells split the height evenly; the baseline is the cell's middle plus a third of the
        // text size, roughly centering each letter.
        float cell = (float) getHeight() / letters.length;
        for (int i = 0; i < letters.length; i++) {
            mPaint.setFakeBoldText(i == mSelected);
            canvas.drawText(letters[i], getWidth() / 2f, cell * i + cell / 2 + mPaint.getTextSize() / 3, mPaint);
        }
    }
}
