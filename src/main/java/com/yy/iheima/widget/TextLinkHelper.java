/*
 * Turns a substring of a TextView's text into an underlined clickable span that calls a listener.
 * setLinkText and applyLink both lead into addClickableSpan. That method rebuilds the text as a
 * SpannableString, marks the span, and sets LinkMovementMethod so that taps reach it.
 */
package com.yy.iheima.widget;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

/**
 * Makes a part of a text view's text a link that runs a listener when tapped.
 */
public class TextLinkHelper {

    /** Hears a tap on a link; each form has an empty default and both are called. */
    public interface OnLinkClickListener {
        default void onLinkClick() {
        }

        default void onClick() {
        }
    }

    /** Makes {@code text} a link in the view's text; shows it as the whole text where the view lacks it. */
    public static void setLinkText(TextView view, String text, OnLinkClickListener listener) {
        if (!view.getText().toString().contains(text)) {
            view.setText(text);
        }
        addClickableSpan(view, text, listener);
    }

    /** Turns the first {@code part} of the view's text into a link; the whole text if absent. */
    public static void addClickableSpan(TextView view, String part, final OnLinkClickListener listener) {
        CharSequence text = view.getText();
        SpannableString s = new SpannableString(text);
        // Only the first occurrence is linked. For "Read the terms" and "terms", the span runs
        // from 9 to 14.
        int start = part == null ? -1 : text.toString().indexOf(part);
        int end;
        // A null part is treated like a missing one.
        if (start < 0) {
            start = 0;
            end = text.length();
        } else {
            end = start + part.length();
        }
        s.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Both callbacks fire, in this order, so a listener that implements both runs its
                // code twice.
                if (listener != null) {
                    listener.onLinkClick();
                    listener.onClick();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(s);
        // A ClickableSpan receives taps only through a movement method such as this one.
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Another name for addClickableSpan, with the same rules.
     */
    public static void applyLink(TextView view, String part, OnLinkClickListener listener) {
        addClickableSpan(view, part, listener);
    }
}
