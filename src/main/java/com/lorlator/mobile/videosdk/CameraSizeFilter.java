/*
 * Removes camera preview sizes that are excluded for a given device model. A static map links
 * model strings to lists of ExcludedSize. filterPreviewSizes copies the input list and strips each
 * size whose width and height match an entry for the matching model, leaving the caller's list
 * unchanged.
 */
package com.lorlator.mobile.videosdk;

import android.hardware.Camera.Size;
import android.os.Build;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CameraSizeFilter {
	private static class ExcludedSize {
		int width;
		int height;
		public ExcludedSize(int w, int h) {
			width = w;
			height = h;
		}
		/**
		 * Equality is one-sided: a Camera.Size with the same width and height matches, and any
		 * other object falls back to identity.
		 */
		public boolean equals(Object object) {
			boolean equal = false;
			if (object != null) {
				if (object instanceof Size) {
					Size s = (Size)object;
					if (width == s.width && height == s.height) {
						equal = true;
					}
				}
				else {
					equal = super.equals(object);
				}
			}
			return equal;
		}
	}
	
	private static Map<String, List<ExcludedSize>> EXCLUDED_SIZES = new HashMap<String, List<ExcludedSize>>();
	
	static {
		// Xiaomi MI 3
		List<ExcludedSize> sizes = new ArrayList<ExcludedSize>();
		sizes.add(new ExcludedSize(480, 480));
		EXCLUDED_SIZES.put("MI 3", sizes);
		
		// Nexus 4
		sizes = new ArrayList<ExcludedSize>();
		sizes.add(new ExcludedSize(480, 320));
		EXCLUDED_SIZES.put("Nexus 4", sizes);
	}
	
	private static void removeSizes(List<Size> sizes, List<ExcludedSize> excluded) {
		for (int i = 0; i < excluded.size(); ++i) {
			ExcludedSize es = excluded.get(i);
			// Walking j downward lets remove(j) run without shifting the indices still to be
			// visited.
			for (int j = sizes.size() - 1; j >= 0; --j) {
				if (es.equals(sizes.get(j))) {
					sizes.remove(j);
				}
			}
		}
	}
	
	public static List<Size> filterPreviewSizes(int camera, List<Size> allSizes) {
		ArrayList<Size> filteredSizes = new ArrayList<Size>(allSizes);
		for (Map.Entry<String, List<ExcludedSize>> entry : EXCLUDED_SIZES.entrySet()) {
			// A key matches when it starts with Build.MODEL, and only the first match in HashMap
			// iteration order is applied. For example, model "MI 3" removes 480x480.
			if (entry.getKey().startsWith(Build.MODEL)) {
				removeSizes(filteredSizes, entry.getValue());
				break;
			}
		}
		return filteredSizes;
	}
}
