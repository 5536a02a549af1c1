/*
 * Parses a GIF byte stream in one pass into a list of frames. Each frame holds its position,
 * palette, graphic-control settings and LZW-decoded color indices. Frames are drawn on demand onto
 * one ARGB canvas the size of the logical screen. read() must come first; advance() and getFrame()
 * then walk the frames in a loop, reusing the canvas going forward and redrawing from frame 0
 * after a wrap. A parse error keeps the frames already read but sets the status to a format error.
 */
package com.yy.iheima.widget.gif;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Decodes a GIF file into its frames. read() parses the whole file; advance() steps to the next
 * frame (the first call reaches frame 0) and getFrame() draws the current frame over the ones
 * before it, following each frame's disposal.
 */
public class GifDecoder {

    public static final int STATUS_OK = 0;
    public static final int STATUS_FORMAT_ERROR = 1;
    public static final int STATUS_OPEN_ERROR = 2;

    /**
     * Dispose, transparency and delay come from the graphic-control extension before the image;
     * the rest comes from the image descriptor. indices holds one palette index per pixel, in
     * stored order.
     */
    static class Frame {
        int x, y, w, h;
        boolean interlace;
        boolean transparency;
        int transIndex;
        int dispose;
        int delay;
        int[] palette;
        byte[] indices;
    }

    private byte[] mData;
    private int mPos;
    private int mWidth;
    private int mHeight;
    private int[] mGlobalPalette;
    private int mBgIndex;
    private final List<Frame> mFrames = new ArrayList<Frame>();
    private int mCurrent = -1;
    /**
     * Composited pixels of the logical screen, row-major. A new canvas is all zero, i.e. fully
     * transparent.
     */
    private int[] mCanvas;
    /**
     * Index of the last frame drawn onto mCanvas, or -1 when it holds nothing.
     */
    private int mDrawn = -1;
    private int mStatus = STATUS_OK;

    /** Reads the GIF from {@code is}; {@code contentLength} is a size hint (0 when unknown). */
    public int read(InputStream is, int contentLength) {
        if (is == null) {
            mStatus = STATUS_OPEN_ERROR;
            return mStatus;
        }
        try {
            // The size hint only sets the buffer's starting size; the stream is read to its end
            // either way.
            ByteArrayOutputStream out = new ByteArrayOutputStream(contentLength > 0 ? contentLength : 16 * 1024);
            byte[] buf = new byte[16 * 1024];
            int n;
            while ((n = is.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            mData = out.toByteArray();
            parse();
        } catch (Exception e) {
            mStatus = STATUS_FORMAT_ERROR;
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                // nothing to do
            }
        }
        return mStatus;
    }

    public int getStatus() {
        return mStatus;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public int getFrameCount() {
        return mFrames.size();
    }

    /** Delay of frame {@code n} in milliseconds. */
    public int getDelay(int n) {
        // Out-of-range indices give 0 instead of throwing.
        return n >= 0 && n < mFrames.size() ? mFrames.get(n).delay : 0;
    }

    public int getCurrentFrameIndex() {
        return mCurrent;
    }

    /** Steps to the next frame, back to the first after the last. */
    public boolean advance() {
        if (mFrames.isEmpty()) {
            return false;
        }
        // E.g. with 3 frames the index goes -1, 0, 1, 2, 0.
        mCurrent = (mCurrent + 1) % mFrames.size();
        return true;
    }

    /** The picture of the current frame. */
    public Bitmap getFrame() throws IOException {
        if (mCurrent < 0 || mFrames.isEmpty()) {
            throw new IOException("no frame");
        }
        // Going backwards, as after a wrap to frame 0, needs a fresh canvas, since drawn frames
        // cannot be undrawn.
        if (mCanvas == null || mDrawn > mCurrent) {
            mCanvas = new int[mWidth * mHeight];
            mDrawn = -1;
        }
        // Catches up from the last drawn frame: each earlier frame is disposed, then the next one
        // is drawn. E.g. going from 1 to 3: dispose 1, draw 2, dispose 2, draw 3.
        for (int i = mDrawn + 1; i <= mCurrent; i++) {
            if (i > 0) {
                dispose(mFrames.get(i - 1));
            }
            draw(mFrames.get(i));
        }
        mDrawn = mCurrent;
        // createBitmap copies the pixels, so each call returns a new bitmap that later drawing
        // does not change.
        return Bitmap.createBitmap(mCanvas, mWidth, mHeight, Bitmap.Config.ARGB_8888);
    }

    public void recycle() {
        mData = null;
        mFrames.clear();
        mCanvas = null;
        mCurrent = -1;
        mDrawn = -1;
    }

    private void dispose(Frame f) {
        // Disposal method 2 clears the frame's rectangle, clipped to the canvas, to transparent.
        // Other methods leave the pixels as they are.
        if (f.dispose == 2) {
            for (int row = 0; row < f.h; row++) {
                int y = f.y + row;
                if (y >= mHeight) {
                    break;
                }
                for (int col = 0; col < f.w && f.x + col < mWidth; col++) {
                    mCanvas[y * mWidth + f.x + col] = 0;
                }
            }
        }
    }

    private void draw(Frame f) {
        int pass = 0;
        // Interlaced rows come in four passes: every 8th from 0, every 8th from 4, every 4th from
        // 2, every 2nd from 1. E.g. with h = 8 the rows are 0, 4, 2, 6, 1, 3, 5, 7.
        int inc = 8;
        int line = 0;
        for (int i = 0; i < f.h; i++) {
            int row = i;
            if (f.interlace) {
                if (line >= f.h) {
                    pass++;
                    switch (pass) {
                    case 1:
                        line = 4;
                        break;
                    case 2:
                        line = 2;
                        inc = 4;
                        break;
                    default:
                        line = 1;
                        inc = 2;
                        break;
                    }
                }
                row = line;
                line += inc;
            }
            int y = f.y + row;
            if (y >= mHeight) {
                continue;
            }
            for (int col = 0; col < f.w; col++) {
                int x = f.x + col;
                // k follows the stored order i, not the output row, because the index data is
                // stored in pass order.
                int k = i * f.w + col;
                if (x >= mWidth || k >= f.indices.length) {
                    continue;
                }
                int index = f.indices[k] & 0xff;
                // Transparent pixels leave whatever earlier frames drew there.
                if (f.transparency && index == f.transIndex) {
                    continue;
                }
                // Indices past the palette are skipped, leaving the pixel unchanged.
                if (index < f.palette.length) {
                    mCanvas[y * mWidth + x] = f.palette[index];
                }
            }
        }
    }

    private int u8() throws IOException {
        // Every read is bounds-checked, so truncated data throws instead of reading past the end.
        if (mPos >= mData.length) {
            throw new IOException("truncated");
        }
        return mData[mPos++] & 0xff;
    }

    private int u16() throws IOException {
        // GIF stores 16-bit values little-endian, low byte first.
        return u8() | (u8() << 8);
    }

    private int[] palette(int size) throws IOException {
        int[] p = new int[size];
        for (int i = 0; i < size; i++) {
            // Three bytes per entry, red, green and blue, made fully opaque.
            p[i] = 0xff000000 | (u8() << 16) | (u8() << 8) | u8();
        }
        return p;
    }

    /**
     * Joins a chain of length-prefixed sub-blocks, ended by a zero length, into one array.
     */
    private byte[] subBlocks() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int size;
        while ((size = u8()) > 0) {
            if (mPos + size > mData.length) {
                throw new IOException("truncated");
            }
            out.write(mData, mPos, size);
            mPos += size;
        }
        return out.toByteArray();
    }

    private void parse() throws IOException {
        // Needs at least the 13-byte header and logical screen descriptor. Only the GIF signature
        // is checked, not the version.
        if (mData.length < 13 || mData[0] != 'G' || mData[1] != 'I' || mData[2] != 'F') {
            mStatus = STATUS_FORMAT_ERROR;
            return;
        }
        // Skips the six signature and version bytes.
        mPos = 6;
        mWidth = u16();
        mHeight = u16();
        int packed = u8();
        mBgIndex = u8();
        // Pixel aspect ratio, not used.
        u8();
        if ((packed & 0x80) != 0) {
            // Bit 7 flags a global color table of 2 << n entries, with n taken from the low 3
            // bits; e.g. n = 7 gives 256 entries.
            mGlobalPalette = palette(2 << (packed & 7));
        }
        // Holds graphic-control settings until the next image takes them. A new, blank one follows
        // each image, so settings never carry into a later frame.
        Frame control = new Frame();
        while (mPos < mData.length) {
            int code = u8();
            // 0x21 starts an extension. 0xF9 is the graphic control extension; any other extension
            // is skipped whole.
            if (code == 0x21) {
                int label = u8();
                if (label == 0xf9) {
                    // Block size byte of the graphic control extension.
                    u8();
                    int flags = u8();
                    control.dispose = (flags >> 2) & 7;
                    control.transparency = (flags & 1) != 0;
                    // The delay is stored in hundredths of a second, e.g. 5 becomes 50 ms.
                    control.delay = u16() * 10;
                    control.transIndex = u8();
                    // Block terminator.
                    u8();
                } else {
                    subBlocks();
                }
            } else if (code == 0x2c) {
                Frame f = control;
                control = new Frame();
                f.x = u16();
                f.y = u16();
                f.w = u16();
                f.h = u16();
                int flags = u8();
                f.interlace = (flags & 0x40) != 0;
                // A local color table overrides the global one. With neither, an all-zero table
                // makes every pixel transparent.
                f.palette = (flags & 0x80) != 0 ? palette(2 << (flags & 7)) : mGlobalPalette;
                if (f.palette == null) {
                    f.palette = new int[256];
                }
                int minCodeSize = u8();
                // Decodes exactly w × h indices; short data leaves the rest as index 0.
                f.indices = lzw(subBlocks(), minCodeSize, f.w * f.h);
                mFrames.add(f);
            } else if (code == 0x3b) {
                break;
            } else if (code != 0) {
                break;
            }
        }
        // A file that parses but has no image counts as a format error.
        if (mFrames.isEmpty()) {
            mStatus = STATUS_FORMAT_ERROR;
        }
    }

    /** LZW decoding of one image's data into {@code count} color indices. */
    static byte[] lzw(byte[] data, int minCodeSize, int count) {
        byte[] out = new byte[count];
        // The clear code is 2^minCodeSize and end-of-information is one more. E.g. minCodeSize 8
        // gives clear 256, end 257, first free code 258 and 9-bit codes.
        int clear = 1 << minCodeSize;
        int end = clear + 1;
        short[] prefix = new short[4096];
        byte[] suffix = new byte[4096];
        // Holds up to 4096 table bytes plus the extra first byte of the code-not-yet-in-table
        // case.
        byte[] stack = new byte[4097];
        int available = clear + 2;
        int codeSize = minCodeSize + 1;
        int codeMask = (1 << codeSize) - 1;
        int old = -1;
        int first = 0;
        int bits = 0;
        int datum = 0;
        int pos = 0;
        int outPos = 0;
        // Codes below clear stand for themselves.
        for (int c = 0; c < clear; c++) {
            suffix[c] = (byte) c;
        }
        while (outPos < count) {
            while (bits < codeSize) {
                // Running out of data returns what has been decoded; the rest of out stays 0.
                if (pos >= data.length) {
                    return out;
                }
                // Bits are taken least significant first, as GIF packs them.
                datum |= (data[pos++] & 0xff) << bits;
                bits += 8;
            }
            int code = datum & codeMask;
            datum >>= codeSize;
            bits -= codeSize;
            // Clear resets the code size and table; the next code is then output as is.
            if (code == clear) {
                codeSize = minCodeSize + 1;
                codeMask = (1 << codeSize) - 1;
                available = clear + 2;
                old = -1;
                continue;
            }
            if (code == end) {
                break;
            }
            // The first code after the start or a clear only outputs its byte and adds nothing to
            // the table.
            if (old == -1) {
                out[outPos++] = suffix[code];
                old = code;
                first = code;
                continue;
            }
            int in = code;
            int top = 0;
            // A code not yet in the table is the previous string plus its own first byte. That
            // byte is pushed now and the previous code is expanded in its place.
            if (code >= available) {
                stack[top++] = (byte) first;
                code = old;
            }
            // Walks the prefix chain, collecting bytes in reverse order on the stack.
            while (code >= clear) {
                stack[top++] = suffix[code];
                code = prefix[code];
            }
            first = suffix[code] & 0xff;
            stack[top++] = (byte) first;
            // Adds the previous string plus this first byte as the next entry. The table stops at
            // 4096 codes, after which nothing is added and the code size stays 12.
            if (available < 4096) {
                prefix[available] = (short) old;
                suffix[available] = (byte) first;
                available++;
                // The code size grows when the next free code needs one more bit. E.g. at 9 bits,
                // available reaching 512 gives 10 bits and mask 511 + 512 = 1023.
                if ((available & codeMask) == 0 && available < 4096) {
                    codeSize++;
                    codeMask += available;
                }
            }
            old = in;
            // Popping the stack gives the string in order; output stops at count, even in the
            // middle of a string.
            while (top > 0 && outPos < count) {
                out[outPos++] = stack[--top];
            }
        }
        return out;
    }
}
