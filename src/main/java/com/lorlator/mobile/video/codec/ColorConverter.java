/*
 * Converts YUV 4:2:0 frames between codec buffer layouts and a packed planar layout of
 * width*height luma bytes followed by two quarter-size chroma planes. cropToPlanar reads decoder
 * output using its stride, slice height and crop rectangle; copyToStride writes encoder input with
 * a row stride and a gap after luma. Both branch on the semi-planar and planar lists and leave the
 * destination flipped to span the whole frame.
 */
package com.lorlator.mobile.video.codec;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import com.lorlator.mobile.util.Logger;

import java.nio.ByteBuffer;
import java.util.ArrayList;

@TargetApi(16)
public class ColorConverter {
    /**
     * CodecSelector picks encoder formats from this list; each non-tiled entry is in exactly one
     * list below.
     */
    public final static ArrayList<Integer> SUPPORTED_COLOR_FORMATS = new ArrayList<Integer>();
    private final static ArrayList<Integer> SEMI_PLANAR_COLOR_FORMATS = new ArrayList<Integer>();
    private final static ArrayList<Integer> PLANAR_COLOR_FORMATS = new ArrayList<Integer>();

    // Tiled color format, converted by TiledYuvConverter
    private final static int TI_COLOR_FORMAT = 0x7FA30C03;

    static {
        SUPPORTED_COLOR_FORMATS.add(MediaCodecInfo.CodecCapabilities.COLOR_TI_FormatYUV420PackedSemiPlanar);
        SUPPORTED_COLOR_FORMATS.add(MediaCodecInfo.CodecCapabilities.COLOR_QCOM_FormatYUV420SemiPlanar);
        SUPPORTED_COLOR_FORMATS.add(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
        SUPPORTED_COLOR_FORMATS.add(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar);
        SUPPORTED_COLOR_FORMATS.add(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar);
        SUPPORTED_COLOR_FORMATS.add(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar);
        SUPPORTED_COLOR_FORMATS.add(TI_COLOR_FORMAT);

        SEMI_PLANAR_COLOR_FORMATS.add(MediaCodecInfo.CodecCapabilities.COLOR_TI_FormatYUV420PackedSemiPlanar);
        SEMI_PLANAR_COLOR_FORMATS.add(MediaCodecInfo.CodecCapabilities.COLOR_QCOM_FormatYUV420SemiPlanar);
        SEMI_PLANAR_COLOR_FORMATS.add(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
        SEMI_PLANAR_COLOR_FORMATS.add(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar);

        PLANAR_COLOR_FORMATS.add(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar);
        PLANAR_COLOR_FORMATS.add(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar);
    }

    /**
     * src_buffer must sit at the frame start and dst_buffer at position 0, since luma is written
     * relatively but chroma at absolute offsets; crop bounds are inclusive, so left 0 and right
     * 1279 give width 1280.
     */
    public static void cropToPlanar(MediaFormat outputFormat,
            ByteBuffer src_buffer, ByteBuffer dst_buffer, MediaCodec.BufferInfo bufferInfo) {

        int cropLeft = outputFormat.getInteger("crop-left");
        int cropRight = outputFormat.getInteger("crop-right");
        int cropTop = outputFormat.getInteger("crop-top");
        int cropBottom = outputFormat.getInteger("crop-bottom");
        int stride = outputFormat.getInteger(MediaFormat.KEY_STRIDE);
        int sliceHeight = outputFormat.getInteger(MediaFormat.KEY_SLICE_HEIGHT);

        int width = cropRight - cropLeft + 1;
        int height = cropBottom - cropTop + 1;
        int colorFormat = outputFormat.getInteger(MediaFormat.KEY_COLOR_FORMAT);
        if (colorFormat == TI_COLOR_FORMAT) {
            TiledYuvConverter.convertTiled(dst_buffer, src_buffer, width, height);
            return;
        } else {
            // Each source row is stride bytes; only width bytes from cropLeft are kept, dropping
            // the padding.
            byte[] temp_line = new byte[stride];
            src_buffer.position(src_buffer.position() + stride * cropTop);
            for (int i = 0; i < height; i++) {
                src_buffer.get(temp_line);
                dst_buffer.put(temp_line, cropLeft, width);
            }
            // cropTop+height rows have been read, so this skips the rest up to sliceHeight; with
            // sliceHeight 736 and cropBottom 719 that is 16 rows.
            src_buffer.position(src_buffer.position() + (sliceHeight - cropBottom - 1) * stride);
            int dst_offset_u = width * height;
            int dst_offset_v = dst_offset_u + width * height / 4;
            // Full packed frame size; for 640x480 the offsets are 307200, 384000 and 460800.
            int chromaSize = width * height * 3 / 2;


            if (SEMI_PLANAR_COLOR_FORMATS.contains(colorFormat)) {
                src_buffer.position(src_buffer.position() + cropTop * stride / 2);
                for (int i = 0; i < height / 2; i++) {
                    src_buffer.get(temp_line);
                    for (int j = cropLeft; j <= cropRight; j++) {
                        // Even columns go to the region at dst_offset_v and odd columns to
                        // dst_offset_u, splitting each interleaved pair.
                        if (j % 2 == 0) {
                            dst_buffer.put(dst_offset_v, temp_line[j]);
                            dst_offset_v++;
                        } else {
                            dst_buffer.put(dst_offset_u, temp_line[j]);
                            dst_offset_u++;
                        }
                    }
                }
            } else if (PLANAR_COLOR_FORMATS.contains(colorFormat)) {
                // Each stride-wide planar line holds two chroma rows of stride/2 bytes, so
                // cropTop/2 chroma rows span stride*cropTop/4 bytes.
                src_buffer.position(src_buffer.position() + stride * cropTop / 4);
                dst_buffer.position(dst_offset_v);
                // height/4 lines yield height/2 chroma rows; for height 720 that is 180 lines, 360
                // rows, written first at dst_offset_v.
                for (int i = 0; i < height / 4; i++) {
                    src_buffer.get(temp_line);
                    dst_buffer.put(temp_line, cropLeft / 2, width / 2);
                    dst_buffer.put(temp_line, (stride + cropLeft) / 2, width / 2);
                }
                // When height/2 is odd one row remains; only its first half belongs here, so the
                // position steps back stride/2 to the next plane.
                if (height % 4 != 0) {
                    src_buffer.get(temp_line);
                    dst_buffer.put(temp_line, cropLeft / 2, width / 2);
                    src_buffer.position(src_buffer.position() - temp_line.length / 2);
                }
                // Skips this plane's bottom padding, then the next plane's top crop, both in
                // quarter-stride units.
                src_buffer.position(src_buffer.position() + (sliceHeight - cropBottom - 1) * stride / 4);
                src_buffer.position(src_buffer.position() + stride * cropTop / 4);
                dst_buffer.position(dst_offset_u);
                for (int i = 0; i < height / 4; i++) {
                    src_buffer.get(temp_line);
                    dst_buffer.put(temp_line, cropLeft / 2, width / 2);
                    dst_buffer.put(temp_line, (stride + cropLeft) / 2, width / 2);
                }
                if (height % 4 != 0) {
                    src_buffer.get(temp_line);
                    dst_buffer.put(temp_line, cropLeft / 2, width / 2);
                }
            } else {
                Logger.e("yy-videodecoder", "unhandled color format " + colorFormat);
            }
            // Semi-planar chroma uses absolute puts that leave the position unmoved, so it is set
            // before the flip.
            dst_buffer.position(chromaSize);
        }
        dst_buffer.flip();
    }

    /**
     * Reads src_buffer as a packed frame of width x height and writes the centered w x h area
     * (from the format) with rows stride bytes apart and planeSize bytes after luma; dst_buffer
     * must start at 0.
     */
    public static void copyToStride(MediaFormat inputFormat, ByteBuffer src_buffer, ByteBuffer dst_buffer, int width, int height, int stride, int planeSize) {
        int w = inputFormat.getInteger(MediaFormat.KEY_WIDTH);
        int h = inputFormat.getInteger(MediaFormat.KEY_HEIGHT);
        int colorFormat = inputFormat.getInteger(MediaFormat.KEY_COLOR_FORMAT);

        int chromaSize = width * height * 3 / 2;
        int dst_offset_u = width * height;
        int dst_offset_v = dst_offset_u + width * height / 4;

        if (width != w || height != h || stride != width) {
            // Half the size difference, rounded down to even, centers the copy: height 736 and h
            // 720 skip 8 source rows.
            int paddingY = (height - h) / 4 * 2;
            int paddingX = (width - w) / 4 * 2;
            byte[] temp_line = new byte[width];
            src_buffer.position(width * paddingY);
            for (int i = 0; i < h; i++) {
                src_buffer.get(temp_line);
                dst_buffer.put(temp_line, paddingX, w);
                dst_buffer.position(dst_buffer.position() + stride - w);
            }

            dst_buffer.position(stride * h + planeSize);
            src_buffer.position(dst_offset_u);
            if (SEMI_PLANAR_COLOR_FORMATS.contains(colorFormat)) {
                int position = dst_buffer.position();
                for (int i = 0; i < h / 2; i++) {
                    // Source U rows are width/2 bytes; this is chroma row paddingY/2 + i at column
                    // paddingX/2, and vindex is that spot a quarter frame later.
                    int uindex = (paddingY / 2 + i) * width / 2 + dst_offset_u + paddingX / 2;
                    int vindex = uindex + width * height / 4;
                    for (int j = 0; j < w / 2; j++) {
                        // A V byte then a U byte per pair gives w bytes per row before the stride
                        // - w padding.
                        dst_buffer.put(position++, src_buffer.get(vindex++));
                        dst_buffer.put(position++, src_buffer.get(uindex++));
                    }
                    position += stride - w;
                }
                dst_buffer.position(position);
            } else if (PLANAR_COLOR_FORMATS.contains(colorFormat)) {
                // Each width-byte read spans two V rows; each half copies w/2 bytes from column
                // paddingX/2.
                src_buffer.position(paddingY * width / 4 + dst_offset_v);
                for (int i = 0; i < h / 4; i++) {
                    src_buffer.get(temp_line);
                    dst_buffer.put(temp_line, paddingX / 2, w / 2);
                    dst_buffer.position(dst_buffer.position() + (stride - w) / 2);
                    dst_buffer.put(temp_line, (width + paddingX) / 2, w / 2);
                    dst_buffer.position(dst_buffer.position() + (stride - w) / 2);
                }
                // These offsets include the planeSize gap after luma in the planar layout.
                dst_buffer.position(stride * h * 5 / 4 + planeSize);
                src_buffer.position(paddingY * width / 4 + dst_offset_u);
                for (int i = 0; i < h / 4; i++) {
                    src_buffer.get(temp_line);
                    dst_buffer.put(temp_line, paddingX / 2, w / 2);
                    dst_buffer.position(dst_buffer.position() + (stride - w) / 2);
                    dst_buffer.put(temp_line, (width + paddingX) / 2, w / 2);
                    dst_buffer.position(dst_buffer.position() + (stride - w) / 2);
                }
                dst_buffer.position(stride * h * 3 / 2 + planeSize);
            } else {

                Logger.e("yy-videoencoder", "unhandled color format " + colorFormat);
            }
        } else {
            // Fast path with no centering or stride change; the limits and positions set here stay
            // on src_buffer afterwards.
            src_buffer.limit(width * height);
            src_buffer.position(0);
            dst_buffer.put(src_buffer);
            dst_buffer.position(dst_buffer.position() + planeSize);

            src_buffer.limit(chromaSize);
            if (SEMI_PLANAR_COLOR_FORMATS.contains(colorFormat)) {
                int position = dst_buffer.position();
                // Steps of 2 up to width*height/2 give width*height/4 iterations, one per chroma
                // pair.
                for (int i = 0; i < width * height / 2; i += 2) {
                    dst_buffer.put(position++, src_buffer.get(dst_offset_v++));
                    dst_buffer.put(position++, src_buffer.get(dst_offset_u++));
                }
                dst_buffer.position(position);
            } else if (PLANAR_COLOR_FORMATS.contains(colorFormat)) {
                // The V region is copied before the U region, reversing the source order.
                src_buffer.position(dst_offset_v);
                src_buffer.limit(chromaSize);
                dst_buffer.put(src_buffer);

                src_buffer.position(dst_offset_u);
                src_buffer.limit(dst_offset_v);
                dst_buffer.put(src_buffer);
            } else {
                Logger.e("yy-videoencoder", "unhandled color format " + colorFormat);
            }
        }

        dst_buffer.flip();
    }
}
