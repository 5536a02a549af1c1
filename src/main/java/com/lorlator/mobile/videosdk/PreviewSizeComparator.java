/*
 * Sorts Camera.Size by pixel count and breaks ties by width, so a sorted list starts with the
 * smallest size: 640x480 comes before 800x480.
 */
package com.lorlator.mobile.videosdk;

import android.hardware.Camera;

import java.util.Comparator;

/** Orders camera preview sizes from the smallest area to the largest, then by width. */
class PreviewSizeComparator implements Comparator<Camera.Size> {
    PreviewSizeComparator(Object controller) {
    }

    @Override
    public int compare(Camera.Size a, Camera.Size b) {
        int d = a.width * a.height - b.width * b.height;
        return d != 0 ? d : a.width - b.width;
    }
}
