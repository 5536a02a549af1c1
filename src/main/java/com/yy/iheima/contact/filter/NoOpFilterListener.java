/*
 * Provides a SearchResultListener whose start, end and selection callbacks all do nothing, for
 * callers that must pass a listener but want no reaction.
 */
package com.yy.iheima.contact.filter;

import com.yy.iheima.contacts.ContactInfoStruct;

final class NoOpFilterListener implements DialFilterHelper.SearchResultListener {
    NoOpFilterListener() {
    }

    @Override
    public void onSearchStart() {
    }

    @Override
    public void onSearchEnd() {
    }

    @Override
    public void onContactSelected(ContactInfoStruct contact) {
    }
}
