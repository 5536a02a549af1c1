/*
 * Comparator for sorting raw-contact pairs by their first value; the second value plays no part.
 */
package com.yy.iheima.contacts.phonebook;

import android.util.Pair;

import java.util.Comparator;

/**
 * Orders (raw contact id, version) pairs by raw contact id, ascending.
 */
class RawContactIdComparator implements Comparator<Pair<Integer, Integer>> {
    @Override
    public int compare(Pair<Integer, Integer> lhs, Pair<Integer, Integer> rhs) {
        // Boxed Integers are compared by value; equal ids compare as 0 whatever their versions.
        return lhs.first.compareTo(rhs.first);
    }
}
