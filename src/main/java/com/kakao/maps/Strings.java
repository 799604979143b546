/*
 * Static null-tolerant string helpers: get maps null to an empty string, and both emptiness checks
 * treat null as empty.
 */
package com.kakao.maps;

final class Strings {
    static String get(String text) {
        if(text == null)
            return "";
        return text;
    }

    static boolean isEmpty(String text) {
        if(text == null)
            return true;

        return text.isEmpty();
    }

    static boolean isNotEmpty(String text) {
        if(text == null)
            return false;

        return !text.isEmpty();
    }
}
