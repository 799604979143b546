/*
 * List helpers that tolerate null: a null list counts as size 0 and out-of-range indexes give null
 * instead of throwing. Also provides string joining and predicate filtering into a list the caller
 * supplies.
 */
package com.kakao.kakaometro.ui.common;

import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.List;

public class ListUtils {
	/**
	 * An empty list gives index -1, which getItem turns into null.
	 */
	public static <T> T getLastItem(List<T> list) {
		if (list == null) {
			return null;
		}
		return getItem(list, getSize(list) - 1);
	}

	/**
	 * Raw List overload with an unchecked cast; an argument typed as ArrayList picks the typed
	 * overload below instead.
	 */
	public static <T> T getItem(List list, int i) {
		return (i >= 0 && list != null && list.size() > i) ? (T) list.get(i) : null;
	}

	public static boolean isEmpty(List list) {
		return getSize(list) == 0;
	}

	public static int getSize(List list) {
		return (list == null) ? 0 : list.size();
	}

	/**
	 * Example: ["a","b","c"] with "," gives "a,b,c"; a null or empty delimiter gives "abc", and
	 * null or empty input gives "". A null token is appended as "null".
	 */
	public static String joinStr(ArrayList<String> r, String delimiter) {
		if (isEmpty(r)) {
			return "";
		}

		boolean hasDelimiter = (null != delimiter && delimiter.length() > 0);
		StringBuilder builder = new StringBuilder();
		int len = r.size();
		for (int idx = 0; idx < len; idx++) {
			String token = r.get(idx);
			builder.append(token);
			if (hasDelimiter && idx < (len - 1)) {
				builder.append(delimiter);
			}
		}
		return builder.toString();
	}

	/**
	 * Appends matches to output and returns it. Any exception, from the predicate or from a null
	 * input, is printed, and the items added so far are kept.
	 */
	public static <T> List<T> filter(List<T> input, List<T> output, Predicate<T> predicate) {
		try {
			for (T item : input) {
				if (predicate.test(item)) {
					output.add(item);
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		return output;
	}

	public static int getSize(ArrayList r) {
		return (r == null) ? 0 : r.size();
	}

	public static <T> T getItem(ArrayList<T> list, int i) {
		return (i >= 0 && list != null && list.size() > i) ? list.get(i) : null;
	}
}
