/*
 * Adapter for the country list that mixes section header rows with country rows and implements
 * SectionIndexer for the side index bar. The section letters come from setSections, and the row
 * counts per section are written directly into the array from getSectionCounts. Position lookups
 * turn the counts into running sums, so the counts must follow the same order as the letters and
 * must add up to the rows in the adapter. At most MAX_SECTIONS sections are counted.
 */
package com.yy.iheima.login;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.yy.iheima.util.Country;

import java.util.ArrayList;
import java.util.List;

import sg.bigo.R;

/**
 * The country list: section headers and countries (name and dial code, the chosen one marked),
 * indexed by the initials LoadCountryTask finds, with the number of rows under each.
 */
public class CountryListAdapter extends ArrayAdapter<CountryItem> implements SectionIndexer {

    /**
     * This is the size of the count array. Any sections beyond it add nothing to the position
     * sums.
     */
    static final int MAX_SECTIONS = 30;

    private int mItemLayout = R.layout.item_country;
    private Country mSelected;
    /**
     * volatile makes a list replaced on one thread visible to the UI thread reading it.
     */
    private volatile ArrayList<String> mSections = new ArrayList<String>();
    /**
     * This array is shared with the list builder through getSectionCounts, which returns the array
     * itself.
     */
    private final int[] mSectionCounts = new int[MAX_SECTIONS];

    public CountryListAdapter(Context context, int resource, List<CountryItem> items) {
        super(context, resource, items);
    }

    public void setItemLayout(int layoutId) {
        mItemLayout = layoutId;
    }

    public void setSelectedCountry(Country country) {
        mSelected = country;
    }

    /** Lets the list's index bar use this adapter's sections. */
    public void attachListView(YYCountryListView listView) {
        // This connects the side bar to the inner ListView. The side bar then reaches this adapter
        // through that list.
        listView.getSideBar().setListView(listView.getListView());
    }

    public void setSections(ArrayList<String> sections) {
        // null becomes an empty list, so the lookups below never have to check for null.
        mSections = sections == null ? new ArrayList<String>() : sections;
    }

    /** Rows (header included) under each section letter; filled by whoever builds the list. */
    public int[] getSectionCounts() {
        return mSectionCounts;
    }

    /** The index of section {@code letter}, or -1. */
    public int getSectionIndex(String letter) {
        return letter == null ? -1 : mSections.indexOf(letter);
    }

    public String getSectionLetter(int index) {
        return index >= 0 && index < mSections.size() ? mSections.get(index) : null;
    }

    @Override
    public Object[] getSections() {
        return mSections.toArray();
    }

    @Override
    public int getPositionForSection(int section) {
        // The result is the sum of the row counts of all sections before the requested one. For
        // counts [3, 5, 2], section 2 starts at row 8.
        int position = 0;
        for (int i = 0; i < section && i < mSectionCounts.length; i++) {
            position += mSectionCounts[i];
        }
        // The result is clamped to the last row, or to 0 when the list is empty, so a section past
        // the end never gives a position outside the list.
        return Math.min(position, Math.max(getCount() - 1, 0));
    }

    @Override
    public int getSectionForPosition(int position) {
        // The running sum is the end of each section. For counts [3, 5, 2], position 4 fails 4 <
        // 3, then passes 4 < 8, and returns section 1.
        int end = 0;
        for (int i = 0; i < mSections.size() && i < mSectionCounts.length; i++) {
            end += mSectionCounts[i];
            if (position < end) {
                return i;
            }
        }
        // A position past every counted section maps to the last section, or to 0 when there are
        // no sections.
        return Math.max(mSections.size() - 1, 0);
    }

    @Override
    public boolean isEnabled(int position) {
        // Headers cannot be clicked, so only country rows can be chosen.
        return !getItem(position).isSection;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Views are recycled, so every branch below sets all four views' visibility. Otherwise a
        // country row could keep a header's layout.
        View v = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(mItemLayout, parent, false);
        CountryItem item = getItem(position);
        TextView section = (TextView) v.findViewById(R.id.tv_country_section);
        TextView name = (TextView) v.findViewById(R.id.tv_country_item_name);
        TextView code = (TextView) v.findViewById(R.id.tv_country_item_code);
        View mark = v.findViewById(R.id.iv_country_item_selected);
        if (item.isSection) {
            section.setText(item.title);
            section.setVisibility(View.VISIBLE);
            name.setVisibility(View.GONE);
            code.setVisibility(View.GONE);
            mark.setVisibility(View.GONE);
        } else {
            Country c = (Country) item.data;
            section.setVisibility(View.GONE);
            name.setVisibility(View.VISIBLE);
            code.setVisibility(View.VISIBLE);
            name.setText(item.name);
            // A row with no country shows an empty code. Otherwise the dial code gets a leading
            // "+".
            code.setText(c == null ? "" : "+" + c.dialCode);
            // The mark uses equals, not identity, so an equal country taken from another list
            // still counts as selected.
            mark.setVisibility(c != null && mSelected != null && c.equals(mSelected) ? View.VISIBLE : View.GONE);
        }
        return v;
    }
}
