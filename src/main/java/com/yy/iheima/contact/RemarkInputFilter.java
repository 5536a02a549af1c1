/*
 * Strips line breaks from remark input.
 */
package com.yy.iheima.contact;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * A remark is one line: line breaks typed or pasted into it are dropped.
 */
final class RemarkInputFilter implements InputFilter {
    final EditRemarkActivity activity;

    RemarkInputFilter(EditRemarkActivity activity) {
        this.activity = activity;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String text = source.subSequence(start, end).toString();
        // Returning null keeps the input as it was typed. For example, a paste of "a\r\nb" becomes
        // "ab", and "ab" alone is left as it is.
        return text.indexOf('\n') < 0 && text.indexOf('\r') < 0 ? null : text.replace("\n", "").replace("\r", "");
    }
}
