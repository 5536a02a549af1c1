/*
 * Stand-in for the native picture routines of the video engine (VideoTransform's natives, in the
 * videosdk library that can't be had here). Under Robolectric this shadow does the same work in
 * Java: the rotations and the row swap through VideoTransform's own software versions, the mirror
 * by reversing each row of the three YV12 planes.
 */
package com.lorlator.stub;

import com.lorlator.mobile.videosdk.VideoTransform;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Method;

@Implements(VideoTransform.class)
public class ShadowVideoTransform {
    private static void software(String method, byte[] dst, byte[] src, int width, int height) {
        try {
            Method m = VideoTransform.class.getDeclaredMethod(method, byte[].class, byte[].class, int.class, int.class);
            m.setAccessible(true);
            m.invoke(null, dst, src, width, height);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Implementation
    protected static void nativeRotate90DegreeYv12(byte[] dst, byte[] src, int width, int height) {
        software("rotate90Software", dst, src, width, height);
    }

    @Implementation
    protected static void nativeRotate270DegreeYv12(byte[] dst, byte[] src, int width, int height) {
        software("rotate270Software", dst, src, width, height);
    }

    @Implementation
    protected static void nativeUpsideDownYv12(byte[] dst, byte[] src, int width, int height) {
        software("upsideDownSoftwareCopy", dst, src, width, height);
    }

    @Implementation
    protected static void nativeConvertMirroredImageYv12(byte[] yv12, int width, int height) {
        mirrorPlane(yv12, 0, width, height);
        mirrorPlane(yv12, width * height, width / 2, height / 2);
        mirrorPlane(yv12, width * height * 5 / 4, width / 2, height / 2);
    }

    private static void mirrorPlane(byte[] data, int offset, int width, int height) {
        for (int row = 0; row < height; row++) {
            int l = offset + row * width;
            int r = l + width - 1;
            while (l < r) {
                byte t = data[l];
                data[l++] = data[r];
                data[r--] = t;
            }
        }
    }
}
