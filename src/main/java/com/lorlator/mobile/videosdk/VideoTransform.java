/*
 * Rotates, flips and mirrors YV12 frames, which hold a full-size Y plane followed by two
 * quarter-size chroma planes starting at width*height and width*height*5/4. For 640x480 the chroma
 * planes start at 307200 and 384000. Each public method chooses native code or a Java fallback
 * from the compile-time constant NATIVE_ENABLED, and returns the array it wrote into.
 */
package com.lorlator.mobile.videosdk;

public class VideoTransform {
	public static final boolean NATIVE_ENABLED = true;

	/**
	 * Writes into dst and returns it; the Java fallback reads src while writing dst, so the two
	 * must be separate arrays of at least width*height*3/2 bytes.
	 */
	public static byte[] rotate90Yv12(byte[] dst, byte[] src, int width, int height) {
		if (NATIVE_ENABLED) {
			nativeRotate90DegreeYv12(dst, src, width, height);
		} else {
			rotate90Software(dst, src, width, height);
		}
		return dst;
	}

	public static byte[] rotate270Yv12(byte[] dst, byte[] src, int width, int height) {
		if (NATIVE_ENABLED) {
			nativeRotate270DegreeYv12(dst, src, width, height);
		} else {
			rotate270Software(dst, src, width, height);
		}
		return dst;
	}
	
	public static byte[] upsideDownYv12(byte[] dst, byte[] src, int width, int height) {
		if (NATIVE_ENABLED) {
			nativeUpsideDownYv12(dst, src, width, height);
		} else {
			upsideDownSoftwareCopy(dst, src, width, height);
		}
		return dst;
	}
	
	/**
	 * Passing the same array as dst and src asks the native routine to work in place.
	 */
	public static byte[] upsideDownInPlaceYv12(byte[] yv12, int width, int height) {
		if (NATIVE_ENABLED) {
			nativeUpsideDownYv12(yv12, yv12, width, height);
		} else {
			yv12 = upsideDownSoftware(yv12, width, height);
		}
		return yv12;
	}
	
	/**
	 * Works in place and returns the same array.
	 */
	public static byte[] mirrorYv12(byte[] yv12, int width, int height) {
		if (NATIVE_ENABLED) {
			nativeConvertMirroredImageYv12(yv12, width, height);
		}
		return yv12;
	}
	
	private static byte[] upsideDownSoftwareCopy(byte[] dst, byte[] src, int width, int height) {
		// When both arguments are the same array this takes the swapping path, because writing
		// dst[rightOffset] first would overwrite the src byte still needed for dst[leftOffset].
		if (dst == src) {
			return upsideDownInPlaceSoftware(dst, width, height);
		}
		
		int[] uvoffsets = new int[2];
		uvoffsets[0] = width * height;
		uvoffsets[1] = width * height * 5 / 4;
		// Each Y row is reversed by moving two cursors inward; with width 4, row 0 swaps bytes 0
		// and 3, then 1 and 2. On even rows the matching chroma row of each plane, width/2 bytes
		// at offset + (i/2)*(width/2), is reversed the same way, so each chroma row is handled
		// once.
		for (int i = 0; i < height; i++) {
			int leftOffset = i * width;
			int rightOffset = leftOffset + (width - 1);
			while (rightOffset > leftOffset) { 
				dst[rightOffset] = src[leftOffset];
				dst[leftOffset++] = src[rightOffset--];
			}
			if (i % 2 == 0) {
				for (int offset: uvoffsets) {
					leftOffset = offset + i / 2 * width / 2;
					rightOffset = leftOffset + width / 2 - 1;
					while (rightOffset > leftOffset) {
						dst[rightOffset] = src[leftOffset];
						dst[leftOffset++] = src[rightOffset--];
					}
				}
			}
		}
		return dst;
	}
	
	private static byte[] upsideDownInPlaceSoftware(byte[] yv12, int width, int height) {
		int swap;
		int[] uvoffsets = new int[2];
		uvoffsets[0] = width * height;
		uvoffsets[1] = width * height * 5 / 4;
		// Same row reversal as the copying version, using a temporary for each swap.
		for (int i = 0; i < height; i++) {
			int leftOffset = i * width;
			int rightOffset = leftOffset + (width - 1);
			while (rightOffset > leftOffset) { 
				swap = yv12[leftOffset];
				yv12[leftOffset++] = yv12[rightOffset];
				yv12[rightOffset--] = (byte) swap;
			}
			if (i % 2 == 0) {
				for (int offset: uvoffsets) {
					leftOffset = offset + i / 2 * width / 2;
					rightOffset = leftOffset + width / 2 - 1;
					while (rightOffset > leftOffset) {
						swap = yv12[leftOffset];
						yv12[leftOffset++] = yv12[rightOffset];
						yv12[rightOffset--] = (byte) swap;
					}
				}
			}
		}
		return yv12;
	}
	
	private static byte[] rotate90Software(byte[] dst, byte[] src, int width, int height) {
		int[] uvoffsets = new int[2];
		uvoffsets[0] = width * height;
		uvoffsets[1] = width * height * 5 / 4;
		int i;
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				// Output rows are source columns: dst[height*x + y] takes source row y, column
				// width-1-x, so the result is height wide and width tall. With width 4 and height
				// 2, src[3] lands at dst[0]. Chroma is written only when x and y are both even,
				// once per 2x2 block, into planes whose rows are height/2 wide.
				i = y * width + width - 1 - x;
				dst[height * x + y]	= src[i];
				if (x % 2 != 0 || y % 2  != 0)
					continue;
				dst[uvoffsets[0] + height * (x / 2) / 2 + y / 2] = src[width * (y / 2) / 2 + width / 2 - 1 - x / 2 + uvoffsets[0]];
				dst[uvoffsets[1] + height * (x / 2) / 2 + y / 2] = src[width * (y / 2) / 2 + width / 2 - 1 - x / 2 + uvoffsets[1]];
			}
		}
		return dst;
	}
	
	private static byte[] rotate270Software(byte[] dst, byte[] src, int width, int height) {
		int[] uvoffsets = new int[2];
		uvoffsets[0] = width * height;
		uvoffsets[1] = width * height * 5 / 4;
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				// dst[height*x + y] takes source row height-1-y, column x. With width 4 and height
				// 2, the bottom-left byte src[4] lands at dst[0].
				dst[height * x + y] = src[(height - 1 - y) * width + x];
				if (x % 2 != 0 || y % 2  != 0)
					continue;
				dst[uvoffsets[0] + height * (x / 2) / 2 + y / 2] = src[(height / 2 - 1 - y / 2) * width / 2 + x / 2 + uvoffsets[0]];
				dst[uvoffsets[1] + height * (x / 2) / 2 + y / 2] = src[(height / 2 - 1 - y / 2) * width / 2 + x / 2 + uvoffsets[1]];
			}
		}
		return dst;
	}
	
	private static byte[] upsideDownSoftware(byte[] yuv, int width, int height) {
		int[] uvoffsets = new int[2];
		uvoffsets[0] = width * height;
		uvoffsets[1] = width * height * 5 / 4;
		// Rows i and j swap as they move toward the middle, flipping the frame vertically in
		// place. Chroma row pairs swap only when i is even, so each pair swaps once; with height
		// 4, chroma rows 0 and 1 swap at i=0 and i=1 is skipped.
		int i = 0;
		int j = height-1;
		while (i < j) {
			for (int k = 0; k < width; k++) {
				int tmp = j*width + k;
				int tmpJ = i * width + k;
				byte temp = yuv[tmp];
				yuv[tmp] = yuv[tmpJ];
				yuv[tmpJ] = temp;
			}
			if (i % 2 == 0) {
				for (int k = 0; k < width; k += 2) {
					int tmp = uvoffsets[0] + j/2 * (width / 2) + k/2;
					int tmpJ = uvoffsets[0] + i / 2 * (width / 2) + k/2;
					byte temp = yuv[tmp];
					yuv[tmp] = yuv[tmpJ];
					yuv[tmpJ] = temp;
					  
					tmp = uvoffsets[1] + j/2 * (width / 2) + k/2;
					tmpJ = uvoffsets[1] + i / 2 * (width / 2) + k/2;
					temp = yuv[tmp];
					yuv[tmp] = yuv[tmpJ];
					yuv[tmpJ] = temp;
				}
			}
			i++;
			j--;
		}
		return yuv;
	}
	
	private static native void nativeRotate90DegreeYv12(byte[] dst, byte[] src, int width, int height);
	private static native void nativeRotate270DegreeYv12(byte[] dst, byte[] src, int width, int height);
	private static native void nativeUpsideDownYv12(byte[] dst, byte[] src, int width, int height);
	private static native void nativeConvertMirroredImageYv12(byte[] yv12, int width, int height);
}
