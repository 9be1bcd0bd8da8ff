package com.taltetro.ad.sdk.util;

import java.util.List;

public final class ListUtils {
    private ListUtils() {
    }

    /** True for null or empty. */
    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }
}
