/*
 * Checks how contact names become pinyin search keys: tokens from a name, the joined full and
 * initial-letter columns, their dial-pad digits, single-character table readings and the sort key.
 * The pinyin lookups go through the application context.
 */
package com.yy.iheima.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Names as the contact search (pinyin1, pinyin2, their T9 digits) and the sorted lists take them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PinyinUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void nameBecomesSearchColumnsAndDialPadDigits() {
        // Each Chinese character gives one upper-case syllable. Latin words are split at the space
        // and the hyphen, then upper-cased.
        String[] tokens = PinyinUtils.toPinyins(context, "张三 Bob-Li");
        assertArrayEquals(new String[]{"ZHANG", "SAN", "BOB", "LI"}, tokens);
        String pinyin1 = PinyinUtils.getPinyin1(tokens);
        String pinyin2 = PinyinUtils.getPinyin2(tokens);
        assertEquals("ZHANGSANBOBLI", pinyin1);
        // pinyin2 takes the first letter of each token: Z, S, B and L.
        assertEquals("ZSBL", pinyin2);
        assertEquals("9426472626254", PinyinConverter.toT9(pinyin1));
        assertEquals("9725", PinyinConverter.toT9(pinyin2));
    }

    @Test
    public void tableReadingsTakeTheFirstToneFreeSyllable() {
        // 长 is zhang3 or chang2, 女 is nu:3 (written nv)
        assertEquals("zhang", PinyinConverter.toPinyin(context, '长'));
        assertEquals("nv", PinyinConverter.toPinyin(context, '女'));
        assertNull(PinyinConverter.toPinyin(context, 'a'));
        // nv maps to 6 and 8, so the ü written as v can still be dialled.
        assertEquals("68", PinyinConverter.toT9(PinyinUtils.getPinyin(context, "女")));
        // null gives an empty string, so a missing reading can be passed straight through.
        assertEquals("", PinyinConverter.toT9(null));
    }

    @Test
    public void sortKeyPutsNamesWithoutALetterAfterZ() {
        assertEquals("ZHANGSAN", PinyinUtils.getSortPinyin(PinyinUtils.toPinyins(context, "张三"), "张三"));
        // A name with no letter gets { in front. { comes right after Z in character order, so such
        // names sort to the end.
        assertEquals("{123", PinyinUtils.getSortPinyin(PinyinUtils.toPinyins(context, "123"), "123"));
        // With nothing to sort by, the key is null.
        assertNull(PinyinUtils.getSortPinyin(new String[0], ""));
        // the key orders as the lists do
        assertEquals(true, "ZHANGSAN".compareTo("{123") < 0);
    }
}
