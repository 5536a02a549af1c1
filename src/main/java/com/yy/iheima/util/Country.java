/*
 * Holds one country entry (code, display name, dial code and a list of prefixes), with equality
 * and hashing based on code alone, so two entries with the same code are equal whatever their
 * other fields are.
 */
package com.yy.iheima.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class Country {
    public String code;
    public String name;
    public ArrayList<String> codes;
    public String dialCode;

    public Country(String code, String name, String dialCode, String prefixs) {
        this.code = code;
        this.name = name;
        this.dialCode = dialCode;
        this.codes = new ArrayList<String>();
        // prefixs is split on '/', so "201/202" gives two entries. Null, empty or exactly "0"
        // leaves codes empty, which CountryManager.getNameForCode treats as a signal to match on
        // dialCode instead.
        if (prefixs != null && !TextUtils.isEmpty(prefixs) && !prefixs.equals("0")) {
            String[] numbers = prefixs.split("/");
            this.codes.addAll(Arrays.asList(numbers));
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (!(o instanceof Country)) {
            return false;
        }

        Country other = (Country) o;
        if (!this.code.equals(other.code)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        return code.hashCode();
    }
}
