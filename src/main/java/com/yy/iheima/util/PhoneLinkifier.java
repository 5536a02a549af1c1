/*
 * Finds runs of text that look like phone numbers in a message and keeps those that pass
 * isDialableNumber. It attaches a clickable span to each kept number in the given SpannableString.
 * Tapping a span opens an options dialog, and PhoneActionClickListener handles that dialog's
 * buttons.
 */
package com.yy.iheima.util;

import android.app.AlertDialog;
import android.content.Context;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sg.bigo.R;

public class PhoneLinkifier {
    private static final String EMERGENCY_REGEX = "(110|112|113|114|116|119|120|122)";
    private static final Pattern EMERGENCY_PATTERN = Pattern.compile(EMERGENCY_REGEX);
    private static final String PHONE_REGEX = "\\+{0,1}[0-9]{0,}-{0,1}[0-9]{3,}-{0,1}[0-9]{3,}";
    /**
     * An optional + country part, an optional area part in parentheses, then a digit, any digits
     * or separators, and a final digit, so every match has at least two digits. For example, "+86
     * (10) 1234-5678" matches as a whole.
     */
    private static final Pattern PHONE_FORMAT_PATTERN = Pattern.compile("(\\+[0-9]+[\\- \\.]*)?(\\([0-9]+\\)[\\- \\.]*)?([0-9][0-9\\- \\.]+[0-9])");
    private static final Pattern PHONE_PATTERN = Pattern.compile(PHONE_REGEX);
    private static final String SPECIAL_SHORT_REGEX = "(125\\d{2}|100\\d{2}|955\\d{2}|11185|11183|12117|12121)";
    private static final Pattern SPECIAL_SHORT_PATTERN = Pattern.compile(SPECIAL_SHORT_REGEX);

    /**
     * Holds the exact matched text, separators included; it needs a context that can show an
     * AlertDialog, such as an Activity.
     */
    static class PhoneSpan extends ClickableSpan {
        private Context context;
        private String phone = "";

        public PhoneSpan(Context context, String phone) {
            this.context = context;
            this.phone = phone;
        }

        @Override
        public void onClick(View widget) {
            PhoneLinkifier.showPhoneOptionsDialog(this.context, this.phone);
        }
    }

    /**
     * s must hold the same text as src, because span offsets are computed in src. Each search
     * starts where the previous accepted number ended, so a number repeated in the message is
     * linked at each occurrence.
     */
    public static SpannableString linkifyPhoneNumbers(Context context, SpannableString s, String src) {
        int from = 0;
        List<String> matchedNumbers = findPhoneNumbers(src);
        int size = matchedNumbers.size();
        for (int i = 0; i < size; i++) {
            String number = (String) matchedNumbers.get(i);
            if (isDialableNumber(number) && number != null) {
                int start = src.indexOf(number, from);
                int end = number.length() + start;
                from = end;
                // Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at either edge
                // stays outside the link.
                s.setSpan(new PhoneSpan(context, number), start, end, 33);
            }
        }
        return s;
    }

    /**
     * The length counts separators too. At 3 characters the number must be one of
     * EMERGENCY_PATTERN's codes, so "110" passes and "111" fails. At 5 it must match
     * SPECIAL_SHORT_PATTERN, so "12520" passes and "12345" fails. Any other length passes only
     * from 7 to 20.
     */
    public static boolean isDialableNumber(String number) {
        boolean isLegitimate = true;
        if (number == null || number.length() <= 0) {
            return false;
        }
        if (number.length() == 3) {
            if (!EMERGENCY_PATTERN.matcher(number).matches()) {
                isLegitimate = false;
            }
            return isLegitimate;
        } else if (number.length() != 5) {
            return number.length() >= 7 && number.length() < 21;
        } else {
            if (!SPECIAL_SHORT_PATTERN.matcher(number).matches()) {
                isLegitimate = false;
            }
            return isLegitimate;
        }
    }

    /**
     * Returns the non-overlapping matches in order of appearance; text without such a run gives an
     * empty list.
     */
    public static ArrayList<String> findPhoneNumbers(String phone) {
        Matcher matcher = PHONE_FORMAT_PATTERN.matcher(phone);
        ArrayList<String> numbers = new ArrayList();
        while (matcher.find()) {
            String number = matcher.group(0);
            numbers.add(number);
        }
        return numbers;
    }

    private static void showPhoneOptionsDialog(Context context, String number) {
        AlertDialog dlg = new AlertDialog.Builder(context).create();
        // show() comes first because showing an AlertDialog installs its own layout, which the
        // setContentView below then replaces.
        dlg.show();
        Window win = dlg.getWindow();
        win.setContentView(R.layout.layout_text_phone_msg_op);
        ((TextView) win.findViewById(R.id.tv_title_text_msg_op)).setText(String.format(context.getResources().getString(R.string.phone_click_info), new Object[]{number}));
        TextView tvCall = (TextView) win.findViewById(R.id.tv_call_msg);
        TextView tvCopy = (TextView) win.findViewById(R.id.tv_copy_msg);
        TextView tvAdd2Contacts = (TextView) win.findViewById(R.id.tv_addcontacts_msg);
        dlg.setCanceledOnTouchOutside(false);
        View.OnClickListener listener = new PhoneActionClickListener(context, number, dlg);
        tvCall.setOnClickListener(listener);
        tvCopy.setOnClickListener(listener);
        tvAdd2Contacts.setOnClickListener(listener);
        // This later call overrides the earlier false, so a touch outside the dialog closes it.
        dlg.setCanceledOnTouchOutside(true);
    }
}
