/*
 * Comparator for LoadCountryTask.SortEntry that compares only the name fields, delegating to the
 * string comparator given at construction; the ordering and tie rules come entirely from that
 * comparator.
 */
package com.yy.iheima.login;

import java.util.Comparator;

/**
 * Orders the country rows by their sort keys with the language's comparator.
 */
class PinyinComparator implements Comparator<LoadCountryTask.SortEntry> {
    private final Comparator<String> mKeys;

    PinyinComparator(Comparator<String> keys) {
        mKeys = keys;
    }

    @Override
    public int compare(LoadCountryTask.SortEntry a, LoadCountryTask.SortEntry b) {
        return mKeys.compare(a.name, b.name);
    }
}
