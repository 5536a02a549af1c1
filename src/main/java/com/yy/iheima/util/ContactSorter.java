/*
 * Sorts a list in place by each element's toString text, comparing the strings from
 * PinyinUtils.getPinyin case-insensitively and breaking ties with a Chinese-locale Collator.
 * sortAsync posts a SortTask to a handler held by the class, and that task runs quickSort over the
 * whole list and then calls the callback. A null or empty list skips sorting and reports done at
 * once.
 */
package com.yy.iheima.util;

import android.content.Context;
import android.os.Handler;

import java.text.Collator;
import java.util.List;
import java.util.Locale;

public class ContactSorter {
    /**
     * Created when the class loads, so it binds to the looper of the thread that first touches
     * ContactSorter, and posted sorts run on that thread.
     */
    private static Handler mainHandler = new Handler();

    public static interface Callback {
        void onDone();
    }
    
    private static int compareCollated(String src, String dest) {
        Collator collator = Collator.getInstance(Locale.CHINESE);
        int result = collator.compare(src, dest);
        return result;
    }
    
    /**
     * A zero pinyin result falls through to the collator, so names with equal pinyin still get an
     * order from their original characters.
     */
    private static int compareByName(Context context, String src, String dest) {
        String srcPinyin = PinyinUtils.getPinyin(context, src);
        String destPinyin = PinyinUtils.getPinyin(context, dest);
        int result = srcPinyin.compareToIgnoreCase(destPinyin);
        
        if (result == 0) {
            result = compareCollated(src, dest);
        }
        
        return result;
    }

    public static class ListSorter {
        
        public static <T> void sortAsync(Context context,
                                         List<T> list,
                                         Callback callback) {
            if (list != null && list.size() > 0) {
                // The sort runs later on the handler's thread, not inside this call, and the
                // callback fires only after it ends.
                mainHandler.post(new SortTask(context, list, callback));
            } else {
                if (callback != null) {
                    callback.onDone();
                }
            }
        }
        
        static <T> void quickSort(Context context,
                                  List<T> list,
                                  int startIndex,
                                  int endIndex) {
            if (startIndex < endIndex) {
                int i = partition(context, list, startIndex, endIndex);
                quickSort(context, list, startIndex, i - 1);
                quickSort(context, list, i + 1, endIndex);
            }
        }

        /**
         * Takes the first element as pivot and works with a hole at start. Elements whose names
         * compare as 3, 1, 2: pivot is 3, j stops at 2 and copies it into index 0, i runs up to
         * index 2, the pivot lands there giving 2, 1, 3, and 2 is returned.
         */
        private static <T> int partition(Context context,
                                         List<T> list,
                                         int start,
                                         int end) {
            T pivot = list.get(start);
            int i = start;
            int j = end;
            while (i < j) {
                while (i < j 
                       && compareByName(context,
                                        list.get(j).toString(),
                                        pivot.toString()) >= 0) {
                    --j;
                }
                
                list.set(i, list.get(j));
                while (i < j 
                       && compareByName(context,
                                        list.get(i).toString(),
                                        pivot.toString()) <= 0) {
                    ++i;
                }
                
                list.set(j, list.get(i));
            }
            list.set(i, pivot);
            return i;
        }
   }
}
