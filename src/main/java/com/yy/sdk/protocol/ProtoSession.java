/*
 * Keeps two independent kinds of state under one lock. Per type, a bounded set of recent keys
 * built from seq and uid answers isDuplicate and is fed by record. Per uid, a last-accepted seq
 * answers checkSeq and is cleared by remove. A type must be registered before isDuplicate or
 * record does anything.
 */
package com.yy.sdk.protocol;

import java.util.HashMap;
import java.util.LinkedHashSet;

/**
 * Tells repeated packets apart. For each registered type (a uri) it keeps a window of the last
 * seqs seen, optionally paired with the sender's uid; per uid it keeps the highest seq accepted.
 */
public class ProtoSession {
    /**
     * uri to the window of recent keys for that type.
     */
    private final HashMap<Integer, Window> windows = new HashMap<>();
    /**
     * uid to the highest seq that checkSeq accepted.
     */
    private final HashMap<Integer, Integer> lastSeqs = new HashMap<>();

    /** Starts tracking type with a window of capacity seqs, dropping what was kept for it. */
    public synchronized void register(int type, int capacity) {
        windows.put(type, new Window(capacity));
    }

    public synchronized void unregister(int type) {
        windows.remove(type);
    }

    public boolean isDuplicate(int type, int seq) {
        // Uses uid 0, the same key that record builds, so both calls share entries.
        return isDuplicate(type, seq, 0);
    }

    /**
     * True when seq (from uid) was seen for type within its window; otherwise it is kept and false
     * is returned. A type that is not registered has no duplicates.
     */
    public synchronized boolean isDuplicate(int type, int seq, int uid) {
        Window w = windows.get(type);
        if (w == null) {
            return false;
        }
        // Example: seq 5 from uid 7 and seq 5 from uid 8 give different keys, so they do not
        // collide.
        long key = key(seq, uid);
        if (w.contains(key)) {
            return true;
        }
        w.add(key);
        return false;
    }

    /** Keeps seq for type without testing it. */
    public synchronized void record(int type, int seq) {
        Window w = windows.get(type);
        if (w != null) {
            w.add(key(seq, 0));
        }
    }

    /** Accepts (and keeps) seq when it is the first from uid or above the last accepted one. */
    public synchronized boolean checkSeq(int uid, int seq) {
        Integer last = lastSeqs.get(uid);
        // An equal seq is rejected as well as a lower one, so a resend of the last packet from
        // that uid fails.
        if (last != null && seq <= last) {
            return false;
        }
        lastSeqs.put(uid, seq);
        return true;
    }

    /** Forgets the last seq of uid, so that its next seq is accepted. */
    public synchronized void remove(int uid) {
        lastSeqs.remove(uid);
    }

    private static long key(int seq, int uid) {
        // uid fills the high 32 bits; seq is masked so that a negative seq cannot set them. For
        // example, seq -1 with uid 2 gives 0x00000002FFFFFFFF.
        return ((long) uid << 32) | (seq & 0xffffffffL);
    }

    private static class Window extends LinkedHashSet<Long> {
        final int capacity;

        Window(int capacity) {
            this.capacity = capacity;
        }

        @Override
        public boolean add(Long key) {
            // Adding a key already present leaves its place unchanged, so eviction follows first
            // insertion, not last sight.
            boolean added = super.add(key);
            if (size() > capacity) {
                // Evicts the oldest key; with capacity 3, a fourth distinct add drops the first
                // one.
                remove(iterator().next());
            }
            return added;
        }
    }
}
