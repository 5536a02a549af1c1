/*
 * Wraps the platform DatePickerDialog and converts between the caller's 1-based month and the
 * picker's 0-based one in both directions. It can also cap the date at the moment of construction.
 */
package com.yy.iheima.widget.dialog.datetimepickerdialog;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * Date picker that reports the date with a 1-based month. With MAX_DATE no date after today can
 * be picked (a birthday); DEFAULT_STYLE has no limit.
 */
public class DateTimePickerDialog extends DatePickerDialog {

    public static final int DEFAULT_STYLE = 0;
    public static final int MAX_DATE = 1;

    public interface OnDateChangedListener {
        /** {@code month} runs from 1 to 12. */
        void onDateSet(DateTimePickerDialog view, int year, int month, int day);
    }

    /** {@code month} runs from 1 to 12; a day of 0 or less means the first. */
    public DateTimePickerDialog(Context context, final OnDateChangedListener listener, int style, int year,
            int month, int day) {
        // Converts to the picker's 0-based month, e.g. month 3 becomes 2, and month 0 or less
        // becomes 0, January. No listener is passed here; it is set below so the callback can hand
        // over this dialog.
        super(context, null, year, Math.max(month, 1) - 1, Math.max(day, 1));
        final DateTimePickerDialog self = this;
        setOnDateSetListener(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int y, int m, int d) {
                if (listener != null) {
                    // Adds one back, so the picker's 11 is reported as 12.
                    listener.onDateSet(self, y, m + 1, d);
                }
            }
        });
        if (style == MAX_DATE) {
            // The cap is taken once, when the dialog is built, not when the user picks.
            getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis());
        }
    }
}
