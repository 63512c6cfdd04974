/*
 * Static helpers for collections: null-tolerant emptiness checks, paging a list into fixed-size
 * chunks, and turning arrays into lists. Null input is treated as empty, and only split returns
 * null.
 */
package com.ke.libcore.core.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class CollectionUtils {

    public static boolean isEmpty(Collection collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection collection) {
        return !isEmpty(collection);
    }

    public static boolean isEmpty(Map map) {
        return map == null || map.isEmpty();
    }

    public static boolean isNotEmpty(Map map) {
        return !isEmpty(map);
    }

    /**
     * Returns null for a null or empty list or a non-positive pageSize. For 10 items and pageSize
     * 3, remain is 1, so pageCount is 4 and the pages cover [0,3), [3,6), [6,9) and [9,10).
     */
    public static List[] split(List list, int pageSize) {
        if (isEmpty(list) || pageSize <= 0) {
            return null;
        }
        int remain = (list.size() % pageSize) == 0 ? 0 : 1;
        int pageCount = list.size() / pageSize + remain;
        List[] listArray = new ArrayList[pageCount];
        for (int i = 0; i < pageCount; ++i) {
            int fromIndex = i * pageSize;
            int toIndex = (i + 1) * pageSize;
            // Only the last page is clamped to the list size, because it may be shorter than
            // pageSize.
            if ((i + 1) == pageCount) {
                toIndex = list.size();
            }
            // subList is a view of the source, so each page is copied into its own ArrayList.
            listArray[i] = new ArrayList(list.subList(fromIndex, toIndex));
        }
        return listArray;
    }


    public static <T> List<T> asList(T[] values) {
        return asList(0, values);
    }

    /**
     * Starts copying at offset; an offset at or past the array length gives an empty list, and a
     * null array also gives an empty list.
     */
    public static <T> List<T> asList(int offset, T[] values) {
        List<T> list = new ArrayList<>();
        if (values != null) {
            for (int i = offset; i < values.length; ++i) {
                list.add(values[i]);
            }
        }
        return list;
    }

    public static <T> List<T> checkListNull(List<T> list) {
        if (list == null) {
            return new ArrayList<T>();
        }
        return list;
    }
}
