/*
 * Hands out a fixed pool of heap frames. A producer takes a free frame, fills it and queues it,
 * and a consumer takes filled frames in arrival order and returns them with recycle. Every method
 * locks the same monitor, and takeFilled waits on it until queueFilled or setBlocking wakes it.
 */
package com.lorlator.mobile.video.codec;

import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

/**
 * A fixed set of frame buffers that move between a free list and a queue of filled frames. Taking
 * a filled frame waits for one when blocking is set, otherwise it gives null at once.
 */
public class FrameBufferQueue {
    public static class Frame {
        private final ByteBuffer buffer;
        public int width;
        public int height;

        Frame(int capacity) {
            buffer = ByteBuffer.allocate(capacity);
        }

        public ByteBuffer getBuffer() {
            return buffer;
        }
    }

    private final List<Frame> all = new ArrayList<Frame>();
    private final ArrayDeque<Frame> free = new ArrayDeque<Frame>();
    private final ArrayDeque<Frame> filled = new ArrayDeque<Frame>();
    private boolean blocking = true;
    private int bufferSize = 0;

    public synchronized void setBlocking(boolean blocking) {
        this.blocking = blocking;
        // Wakes waiting takers so that, once blocking is off, they return null at once.
        notifyAll();
    }

    public synchronized int getBufferSize() {
        return bufferSize;
    }

    /** Drops every buffer and makes count free ones of capacity bytes. */
    public synchronized void allocate(int count, int capacity) {
        // Frames from an earlier allocate are forgotten, so recycle and findByArray ignore them
        // from now on.
        all.clear();
        free.clear();
        filled.clear();
        for (int i = 0; i < count; i++) {
            Frame f = new Frame(capacity);
            all.add(f);
            free.add(f);
        }
        bufferSize = capacity;
    }

    public synchronized Frame obtainFree() {
        Frame f = free.poll();
        if (f != null) {
            // clear resets position and limit only; the old bytes stay in the array.
            f.buffer.clear();
        }
        return f;
    }

    public synchronized Frame findByArray(byte[] array) {
        for (Frame f : all) {
            // Matches by array identity, so only the exact backing array of a frame in this pool
            // is found.
            if (f.buffer.array() == array) {
                return f;
            }
        }
        return null;
    }

    public synchronized void queueFilled(Frame frame) {
        filled.add(frame);
        notifyAll();
    }

    public synchronized Frame takeFilled() {
        // The loop rechecks after every wake-up. With blocking off it falls through, and poll
        // gives null on an empty queue.
        while (blocking && filled.isEmpty()) {
            try {
                wait();
            } catch (InterruptedException e) {
                // Restores the interrupt flag and gives null, the same result as an empty queue.
                Thread.currentThread().interrupt();
                return null;
            }
        }
        return filled.poll();
    }

    public synchronized void recycle(Frame frame) {
        // Ignores null, frames from outside the pool and frames already free, so recycling a frame
        // twice cannot put it on the free list twice.
        if (frame != null && all.contains(frame) && !free.contains(frame)) {
            // Also drops the frame from the filled queue in case it is recycled without having
            // been taken.
            filled.remove(frame);
            free.add(frame);
        }
    }

    /** Every buffer back to the free list. */
    public synchronized void reset() {
        filled.clear();
        free.clear();
        // Frames that callers still hold count as free again.
        free.addAll(all);
    }
}
