/*
 * Adds nothing to LruCache: without a sizeOf override each entry counts as 1, so maxSize is an
 * entry count.
 */
package com.yy.sdk.util;

import android.support.v4.util.LruCache;

/** A memory cache that drops its least used entries past maxSize (as counted by sizeOf). */
public class MemoryCache<K, V> extends LruCache<K, V> {
    public MemoryCache(int maxSize) {
        super(maxSize);
    }
}
