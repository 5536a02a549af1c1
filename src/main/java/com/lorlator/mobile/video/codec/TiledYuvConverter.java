/*
 * Unpacks a frame stored as 64-wide, 32-high tiles of 2048 bytes, luma tiles first and chroma
 * tiles after an 8192-aligned boundary, into ColorConverter's packed planar layout. Tiles are
 * walked row by row, with tileOffset giving each tile's source index.
 */
package com.lorlator.mobile.video.codec;

import java.nio.ByteBuffer;

public class TiledYuvConverter {
    private static final int TILE_WIDTH = 64;
    private static final int TILE_HEIGHT = 32;
    private static final int TILE_BYTES = 2048;
    private static final int TILE_ALIGN = 8192;

    public static void convertTiled(ByteBuffer dst, ByteBuffer src, int width, int height) {

        int chromaSize = width * height * 3 / 2;
        int dst_offset_u = width * height;
        int dst_offset_v = dst_offset_u + width * height / 4;
        int tiles_in_width = (width - 1) / TILE_WIDTH + 1;
        int tiles_per_line = (tiles_in_width + 1) & ~1;        // align
        int k = (height - 1) / TILE_HEIGHT + 1;
        int l = (height / 2 - 1) / TILE_HEIGHT + 1;
        // For 640x480, 10*15*2048 = 307200 rounds up to 311296, where chroma tiles begin.
        int m = tiles_per_line * k * TILE_BYTES;
        if (m % TILE_ALIGN != 0)
            m = ((m - 1) / TILE_ALIGN + 1) * TILE_ALIGN;

        for (int i = 0; i < k; i++) {
            int wid = width;
            for (int j = 0; j < tiles_in_width; j++) {
                int posintile = tileOffset(j, i, tiles_per_line, k) * TILE_BYTES;
                // Each chroma tile covers two luma tile rows, so odd rows read the second half of
                // the tile at row i/2.
                int uv_src = m + tileOffset(j, i/2, tiles_per_line, l) * TILE_BYTES + ((i & 1) != 0 ? TILE_BYTES/2 : 0);

                int w = wid > TILE_WIDTH ? TILE_WIDTH : wid;
                int h = height > TILE_HEIGHT ? TILE_HEIGHT : height;

                int dst_position = j * TILE_WIDTH + i * TILE_HEIGHT * width;
                // Halves the row while keeping the column, so dividing by 2 at the put indexes a
                // width/2-wide chroma plane.
                int dst_position1 = dst_position / width * width / 2 + dst_position % width;
                for (int p=0; p<h/2; p++) {
                    dst.position(dst_position);
                    src.position(posintile);
                    for (int q=0; q<w; q++) {
                        dst.put(src.get());
                    }
                    posintile += TILE_WIDTH;
                    dst_position += width;

                    dst.position(dst_position);
                    src.position(posintile);
                    for (int q=0; q<w; q++) {
                        dst.put(src.get());
                    }
                    posintile += TILE_WIDTH;
                    dst_position += width;

                    // Each chroma tile row serves the two luma rows just copied; the first byte of
                    // a pair goes to V, the second to U.
                    src.position(uv_src);
                    for (int q=0; q<w; q+=2) {
                        dst.put(dst_offset_v + (dst_position1+q)/2, src.get());
                        dst.put(dst_offset_u + (dst_position1+q)/2, src.get());
                    }
                    uv_src += TILE_WIDTH;
                    dst_position1 += width;
                }
                wid -= TILE_WIDTH;
            }
            height -= TILE_HEIGHT;
        }



        dst.position(chromaSize);
        dst.flip();
    }

    // Index of the tile at (x, y) in the tiled source layout
    private static int tileOffset(int x, int y, int tiles_per_line, int tiles_per_raw) {
        // Rows pair up and columns go in twos alternating rows: with 10 tiles per line, x 0-1 map
        // to 0-1 on row 0 and 2-3 on row 1, x 2-3 to 6-7 and 4-5; an unpaired last row stays
        // contiguous.
        return (tiles_per_line * (y & ~1)) + x + ((y & 1) != 0 ? (x & ~3) + 2 : (((tiles_per_raw & 1) == 0 || y != (tiles_per_raw - 1)) ? ((x+2) & ~3) : 0));
    }
}
