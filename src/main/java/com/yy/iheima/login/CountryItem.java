/*
 * A plain row model for the country list, with public fields set by whoever builds it. A row is
 * either a section header or a country, and isSection tells the adapter which layout parts to
 * show.
 */
package com.yy.iheima.login;

/**
 * Row of the country list: a section header (its initial) or a country.
 */
public class CountryItem {
    /** The header's initial, or the country's name. */
    public String title;
    public String name;
    public boolean isSection;
    /** The Country of a country row (or LoadCountryTask.LOCK for a row that loads the list). */
    public Object data;
    /** The key the row sorts and groups by (the name, or its pinyin). */
    public String sortName;

    public CountryItem(String title, boolean isSection, Object data) {
        this.title = title;
        // name starts as a copy of title, and a country row can later change it without changing
        // title.
        this.name = title;
        this.isSection = isSection;
        this.data = data;
    }
}
