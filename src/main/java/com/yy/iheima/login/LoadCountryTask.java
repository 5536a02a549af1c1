/*
 * Loads the country list on a background thread, sorts it and inserts section header items, so the
 * picker can show grouped countries with a letter index. doInBackground picks hot or all
 * countries, keys each by its name or by pinyin depending on the language index read at
 * construction, sorts and adds headers, then gives the adapter its section letters and fills the
 * adapter's per-section counts. onPostExecute copies the result into the caller's list and the
 * adapter and closes the progress dialog that onPreExecute opened.
 */
package com.yy.iheima.login;

import android.content.Context;

import com.yy.iheima.BaseActivity;
import com.yy.iheima.settings.LanguageUtils;
import com.yy.iheima.util.Country;
import com.yy.iheima.util.CountryManager;
import com.yy.iheima.util.PinyinUtils;
import com.yy.sdk.util.AsyncTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import sg.bigo.R;

public class LoadCountryTask extends AsyncTask<Boolean, Void, ArrayList<CountryItem>> {
    public static final Object LOCK = new Object();
    /**
     * Upper bound on index letters; once 30 are collected, later initials get no index entry,
     * though their countries still appear in the list.
     */
    private static final int MAX_INDEX_SIZE = 30;
    private BaseActivity activity;
    private CountryListAdapter adapter;
    private ArrayList<CountryItem> resultList;
    /**
     * A value of 1 makes sort keys the pinyin of each name; any other value sorts on the name
     * itself.
     */
    private int sortMode = 0;

    static class SortEntry {
        public CountryItem item;
        public String name;
        public String sortKey;

        public SortEntry(CountryItem item, String name, String sortKey) {
            this.item = item;
            this.name = name;
            this.sortKey = sortKey;
        }
    }

    public LoadCountryTask(BaseActivity activity, CountryListAdapter adapter, ArrayList<CountryItem> resultList) {
        this.activity = activity;
        this.adapter = adapter;
        this.resultList = resultList;
        this.sortMode = LanguageUtils.getSelectedIndex(activity);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        this.activity.showProgressDialog(R.string.loading);
    }

    @Override
    protected String getTaskName() {
        return "LoadCountryTask##LoadCountryTask";
    }

    @Override
    protected ArrayList<CountryItem> doInBackground(Boolean... params) {
        ArrayList<Country> countries;
        // The first argument decides the source: true loads only hot countries, false the full
        // list.
        if (params[0].booleanValue()) {
            countries = CountryManager.getHotCountries(this.activity);
        } else {
            countries = CountryManager.getCountries(this.activity);
        }
        ArrayList<CountryItem> arrayList = new ArrayList();
        LinkedList<SortEntry> sortEntries = buildCountryItems(this.activity, countries, this.sortMode);
        addSectionHeaders(sortEntries, arrayList, this.sortMode);
        // Sections must be set before counting, because getSectionIndex resolves initials against
        // them.
        this.adapter.setSections(collectSectionLetters(sortEntries));
        // The adapter's own count array is filled in place, so it is zeroed first to drop counts
        // from an earlier load.
        int[] indexs = this.adapter.getSectionCounts();
        for (int i = 0; i < indexs.length; i++) {
            indexs[i] = 0;
        }
        // Headers and countries both add one to their section, so a section with two countries
        // counts 3; initials with no index entry return -1 and are not counted.
        for (CountryItem item : arrayList) {
            if (item.isSection) {
                int index = this.adapter.getSectionIndex(LanguageUtils.getInitial(item.title, this.sortMode));
                if (index != -1) {
                    indexs[index] = indexs[index] + 1;
                }
            } else {
                int index2 = this.adapter.getSectionIndex(LanguageUtils.getInitial(item.sortName, this.sortMode));
                if (index2 != -1) {
                    indexs[index2] = indexs[index2] + 1;
                }
            }
        }
        return arrayList;
    }

    @Override
    protected void onPostExecute(ArrayList<CountryItem> countryItems) {
        this.resultList.clear();
        this.resultList.addAll(countryItems);
        this.adapter.clear();
        if (countryItems != null) {
            for (CountryItem item : countryItems) {
                this.adapter.add(item);
            }
        }
        this.activity.dismissProgressDialog();
    }

    public static LinkedList<SortEntry> buildCountryItems(Context ctx, ArrayList<Country> list, int sortMode) {
        LinkedList<SortEntry> sortEntries = new LinkedList();
        for (Country countryInfo : list) {
            CountryItem item = new CountryItem(countryInfo.name, false, countryInfo);
            String sortKey = countryInfo.name;
            if (sortMode == 1) {
                sortKey = PinyinUtils.getPinyin(ctx, countryInfo.name);
            }
            // The entry's name holds the full key (name or pinyin) and its sortKey only the first
            // character, e.g. "Belgium" gives "B".
            sortEntries.add(new SortEntry(item, sortKey, sortKey.substring(0, 1)));
        }
        return sortEntries;
    }

    public static void addSectionHeaders(LinkedList<SortEntry> list, ArrayList<CountryItem> countries, int sortMode) {
        // Sorts the caller's list in place, so collectSectionLetters later walks the same order.
        Collections.sort(list, new PinyinComparator(LanguageUtils.comparatorFor(sortMode)));
        String lastSection = "";
        for (SortEntry entry : list) {
            String pinyin = LanguageUtils.getInitial(entry.sortKey, sortMode);
            // The comparison ignores case, so "a" and "A" share one header; e.g. Albania, Algeria,
            // Belgium yields A, Albania, Algeria, B, Belgium.
            if (lastSection.compareToIgnoreCase(pinyin) != 0) {
                lastSection = pinyin;
                CountryItem itemSection = new CountryItem(pinyin, true, null);
                // The header takes the full key of the first country in its group.
                itemSection.sortName = entry.name;
                countries.add(itemSection);
            }
            entry.item.sortName = entry.name;
            countries.add(entry.item);
        }
    }

    /**
     * Derives letters from the full key with a case-sensitive comparison, unlike the headers; a
     * null list returns null.
     */
    private ArrayList<String> collectSectionLetters(List<SortEntry> list) {
        ArrayList<String> sections;
        if (list != null) {
            sections = new ArrayList();
            String lastSection = "";
            for (SortEntry entry : list) {
                String pinyin = LanguageUtils.getInitial(entry.name, this.sortMode);
                // After the cap is reached lastSection stops updating, so no further letters are
                // added.
                if (lastSection.compareTo(pinyin) != 0 && sections.size() < MAX_INDEX_SIZE) {
                    lastSection = pinyin;
                    sections.add(pinyin);
                }
            }
        } else {
            sections = null;
        }
        return sections;
    }
}
