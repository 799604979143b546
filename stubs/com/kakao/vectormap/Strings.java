package com.kakao.vectormap;

/** Stand-in for the map SDK's string helper missing from the tree's copy (same API as com.kakao.maps.Strings). */
final class Strings {
    private Strings() {
    }

    static String get(String text) {
        return text == null ? "" : text;
    }

    static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    static boolean isNotEmpty(String text) {
        return text != null && !text.isEmpty();
    }
}
