/*
 * Reads and checks the header, then decodes length-prefixed packets one by one through
 * decodeFrame, appending their samples as little-endian 16-bit PCM after a 44-byte placeholder.
 * Only when the data size is known is the placeholder overwritten with the WAV header. Any
 * IOException, from a bad header, a short packet or a failed decode, deletes the partial output.
 */
package com.lorlator.mobile.audio.codec;

import com.lorlator.mobile.util.Logger;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

/**
 * Turns a SILK v3 sound file into a 16 kHz mono 16-bit WAV file in the same directory. The file
 * is the "#!SILK_V3" header followed by frames, each a little-endian 16-bit length and that many
 * bytes; the native codec decodes one frame at a time.
 */
public class SilkFileDecoder {
    private static final String HEADER = "#!SILK_V3";
    public static final int SAMPLE_RATE = 16000;
    /** Samples of one 20 ms frame; the codec may return up to five frames per packet. */
    private static final int MAX_SAMPLES = SAMPLE_RATE / 50 * 5;

    /** Decodes one SILK packet into pcm and returns the number of samples, or -1 on error. */
    private static native int decodeFrame(byte[] packet, int length, short[] pcm);

    /** Decodes dir/inName into dir/outName; returns false and leaves no output on a bad file. */
    public boolean decode(String dir, String inName, String outName) {
        File in = new File(dir, inName);
        File out = new File(dir, outName);
        try (InputStream is = new BufferedInputStream(new FileInputStream(in));
             OutputStream os = new FileOutputStream(out)) {
            DataInputStream data = new DataInputStream(is);
            byte[] head = new byte[HEADER.length()];
            data.readFully(head);
            if (head[0] == 0x02) {
                // A leading 0x02 marks the same format with the header one byte later.
                System.arraycopy(head, 1, head, 0, head.length - 1);
                head[head.length - 1] = data.readByte();
            }
            // Example: a 0x02 followed by the nine header bytes passes after the shift; any other
            // start throws and ends in the catch.
            if (!HEADER.equals(new String(head, StandardCharsets.US_ASCII))) {
                throw new IOException("not a SILK v3 file: " + in);
            }
            // Reserves the header's 44 bytes so samples start at the right offset; writeWavHeader
            // fills them in at the end.
            os.write(new byte[44]);
            ByteArrayOutputStream pcmBytes = new ByteArrayOutputStream();
            short[] pcm = new short[MAX_SAMPLES];
            byte[] packet = new byte[0];
            long total = 0;
            while (true) {
                int lo, hi;
                try {
                    lo = data.readUnsignedByte();
                    hi = data.readUnsignedByte();
                } catch (EOFException e) {
                    break;
                }
                // Little-endian: bytes 0x40, 0x01 give 0x0140 = 320.
                int len = lo | hi << 8;
                if (len == 0xffff) {
                    break;
                }
                // The buffer only grows, so one array serves all packets; only its first len bytes
                // are valid.
                if (packet.length < len) {
                    packet = new byte[len];
                }
                data.readFully(packet, 0, len);
                int n = decodeFrame(packet, len, pcm);
                if (n < 0) {
                    throw new IOException("bad SILK packet in " + in);
                }
                pcmBytes.reset();
                for (int i = 0; i < n; i++) {
                    // Low byte first, as WAV needs; a sample of -2 (0xfffe) is written as fe ff.
                    pcmBytes.write(pcm[i] & 0xff);
                    pcmBytes.write(pcm[i] >> 8 & 0xff);
                }
                pcmBytes.writeTo(os);
                total += 2L * n;
            }
            // The stream is closed before the header is written through a second handle; the try's
            // own close afterwards has no further effect.
            os.close();
            writeWavHeader(out, total);
            return true;
        } catch (IOException e) {
            Logger.e("yy-audio", "decode " + in + " failed", e);
            out.delete();
            return false;
        }
    }

    private static void writeWavHeader(File f, long dataBytes) throws IOException {
        try (RandomAccessFile raf = new RandomAccessFile(f, "rw")) {
            byte[] h = new byte[44];
            put(h, 0, "RIFF");
            // The RIFF size counts everything after its own 8 bytes: 36 header bytes plus the
            // data.
            putInt(h, 4, (int) (36 + dataBytes));
            put(h, 8, "WAVE");
            put(h, 12, "fmt ");
            putInt(h, 16, 16);
            // Audio format 1 (PCM) and 1 channel here; below, byte rate 16000 * 2 = 32000, block
            // align 2 and 16 bits per sample.
            h[20] = 1;
            h[22] = 1;
            putInt(h, 24, SAMPLE_RATE);
            putInt(h, 28, SAMPLE_RATE * 2);
            h[32] = 2;
            h[34] = 16;
            put(h, 36, "data");
            putInt(h, 40, (int) dataBytes);
            raf.write(h);
        }
    }

    private static void put(byte[] b, int off, String s) {
        System.arraycopy(s.getBytes(StandardCharsets.US_ASCII), 0, b, off, 4);
    }

    private static void putInt(byte[] b, int off, int v) {
        for (int i = 0; i < 4; i++) {
            b[off + i] = (byte) (v >> (8 * i));
        }
    }
}
