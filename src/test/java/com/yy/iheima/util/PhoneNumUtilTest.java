/*
 * Exercises the phone-number helpers with the user's saved country fixed to China. The tests cover
 * parsing into international form, splitting off the calling code, display formatting,
 * calling-code lookups, the check for a Chinese fixed line that needs the user's city, and the
 * asynchronous validity check. Every test starts from the same state because the setup saves the
 * country and clears the helper's cache first.
 */
package com.yy.iheima.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.util.Pair;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Phone numbers as the login, dial and contact screens read, keep and show them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PhoneNumUtilTest {
    private Context context;

    @Before
    public void loginCountryIsChina() {
        context = RuntimeEnvironment.getApplication();
        CountryManager.saveCountryCode(context, "CN");
        // The cache is cleared after the country is saved, so no result worked out under an
        // earlier country is reused.
        PhoneNumUtil.clearCache();
    }

    @Test
    public void numbersAreReadInTheUsersCountryOrWithTheirCallingCode() {
        // Separators are dropped and the national number gets +86 from the saved country. The 0086
        // form shows that a leading 00 is read like a plus.
        assertEquals("+8613800138000", PhoneNumUtil.normalizePhone(context, "138-0013 8000"));
        assertEquals("+8613800138000", PhoneNumUtil.normalizePhone(context, "008613800138000"));
        // digits that make no number in China are read as calling code and number
        assertEquals("+8613800138000", PhoneNumUtil.normalizePhone(context, "8613800138000"));
        assertEquals("+16502530000", PhoneNumUtil.normalizePhone(context, "+1 (650) 253-0000"));
        assertNull(PhoneNumUtil.normalizePhone(context, "no number"));
        // The result is the digits alone, with the plus and spaces gone. An empty string gives 0
        // rather than throwing.
        assertEquals(8613800138000L, PhoneNumUtil.phoneToLong("+86 138 0013 8000"));
        assertEquals(0L, PhoneNumUtil.phoneToLong(""));
    }

    @Test
    public void splitKeepsThePlusCodeApartFromTheNationalNumber() {
        Pair<String, String> p = PhoneNumUtil.splitPhone(context, "13800138000");
        assertEquals("+86", p.first);
        assertEquals("13800138000", p.second);
        // splitPhoneWithIso takes a lower-case region and no context, so the saved country plays
        // no part here.
        assertEquals("+65", PhoneNumUtil.splitPhoneWithIso("91234567", "sg").first);
        // The long form has no plus, so 8613800138000 is read with its calling code at the front.
        assertEquals("+86", PhoneNumUtil.splitPhone(context, 8613800138000L).first);
        // Text with no digits gives null, not a pair of empty strings.
        assertNull(PhoneNumUtil.splitPhone(context, "abc"));
    }

    @Test
    public void displayFormIsInternationalAndUnreadableTextStays() {
        assertEquals("+86 138 0013 8000", PhoneNumUtil.formatPhone(context, "13800138000"));
        assertEquals("+65 9123 4567", PhoneNumUtil.formatPhoneNumber(context, "91234567", "65"));
        // Text that doesn't parse as a number comes back as given, so service codes still show.
        assertEquals("*100#", PhoneNumUtil.formatPhone(context, "*100#"));
    }

    @Test
    public void callingCodesOfTheUserAndOfANumber() {
        // With no number given, the answer comes from the saved country CN, which gives 86.
        assertEquals("86", PhoneNumUtil.getCountryCode(context));
        // The leading 00 is an international prefix, so the 1 after it is read as the calling
        // code.
        assertEquals("1", PhoneNumUtil.getCountryCode("001 650 253 0000"));
        // a number without its calling code carries none
        assertNull(PhoneNumUtil.getCountryCode("6502530000"));
        assertEquals("SG", PhoneNumUtil.getRegionCodeForCountryCode(65));
    }

    @Test
    public void chineseFixedLineWithoutAreaCodeNeedsTheUsersCity() {
        // 0086 followed by an eight-digit number reads as a Chinese fixed line without its area
        // code, so it needs the user's city. The Chinese mobile number and the Singapore number
        // here do not.
        assertTrue(PhoneNumUtil.needsLookup("008662345678"));
        assertFalse(PhoneNumUtil.needsLookup("008613800138000"));
        assertFalse(PhoneNumUtil.needsLookup("+6562345678"));
        // For Singapore, eight digits pass and four fail.
        assertTrue(PhoneNumUtil.isValidPhone("+6591234567"));
        assertFalse(PhoneNumUtil.isValidPhone("+651234"));
    }

    @Test
    public void checkNumberAnswersOnTheMainThread() throws InterruptedException {
        // Boxed Booleans start as null, so the loop below can tell an answer that hasn't arrived
        // from a false one.
        final Boolean[] answer = new Boolean[2];
        PhoneNumUtil.checkNumber(context, "13800138000", new PhoneNumUtil.PhoneValidationCallback() {
            public void onValidated(boolean valid) {
                answer[0] = valid;
            }
        });
        PhoneNumUtil.checkNumber(context, "12", new PhoneNumUtil.PhoneValidationCallback() {
            public void onValidated(boolean valid) {
                answer[1] = valid;
            }
        });
        // Callbacks posted to the main looper run only when the test idles it, and sleeping
        // between idles gives the check time to post. 200 rounds of 20 ms cap the wait at about 4
        // s.
        for (int i = 0; i < 200 && (answer[0] == null || answer[1] == null); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Boolean.TRUE, answer[0]);
        assertEquals(Boolean.FALSE, answer[1]);
    }
}
