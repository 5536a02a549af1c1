package com.yy.iheima.content.db;

import java.lang.reflect.Field;

/**
 * ContactDatabase keeps one helper per process; each Robolectric test has an application of its
 * own, so the helper of an earlier test is dropped before a test opens the database.
 */
public final class DbTestSupport {

    private DbTestSupport() {
    }

    public static void forgetDatabase() throws Exception {
        Field f = ContactDatabase.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }
}
