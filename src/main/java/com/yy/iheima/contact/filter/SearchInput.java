/*
 * Abstracts a search text field: its text can be read and replaced, and it reports whether it is
 * active.
 */
package com.yy.iheima.contact.filter;

public interface SearchInput {
    String getSearchText();

    boolean isActive();

    void setSearchText(String str);
}
