/*
 * Null-or-empty checks for strings and lists; a null argument counts as empty and never throws.
 */
package com.selviro.electricalwiring.utils;

import java.util.List;

/**
 * 判空
 */
public class NullUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }
}
