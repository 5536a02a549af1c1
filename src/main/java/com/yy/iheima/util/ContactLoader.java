/*
 * Reads every phone number in the device contacts and returns the distinct, normalised ones. Each
 * raw number must pass PhoneNumUtil.isPhoneNum and is then transformed by
 * PhoneNumUtil.cleanPhoneNum. The result is kept unless it is empty or equals simCC. The HashSet
 * drops duplicates, so two contacts sharing one cleaned number add one entry.
 */
package com.yy.iheima.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashSet;

public class ContactLoader {

    private static final String[] PROJECTION = new String[]{
        Phone._ID, Phone.NUMBER
    };

    public static HashSet<String> loadPhoneNumbers(Context context, String simCC) {
        HashSet<String> numbers = new HashSet<String>();
        Cursor cursor = null;
        try {
            ContentResolver resolver = context.getContentResolver();
            // A failing query is swallowed and leaves cursor null, so the method returns an empty
            // set instead of throwing.
            cursor = resolver.query(Phone.CONTENT_URI, PROJECTION, null, null, null);
        } catch (Exception ex) {
        }
        if (cursor != null) {
            try {
                // The column index is looked up once, outside the row loop.
                int numberColIdx = cursor.getColumnIndex(Phone.NUMBER);
                while (cursor.moveToNext()) {
                    String number = cursor.getString(numberColIdx);

                    if (!TextUtils.isEmpty(number) && PhoneNumUtil.isPhoneNum(number)) {
                        String clearnedNumber = PhoneNumUtil.cleanPhoneNum(context, number);
                        if (!TextUtils.isEmpty(clearnedNumber) && !clearnedNumber.equals(simCC)) {
                            numbers.add(clearnedNumber);
                        }
                    }
                }
                cursor.close();
            } catch (Exception e) {
                Log.e("ContactLoader", "read sys contacts failed", e);
            }
        }
        return numbers;
    }
}
