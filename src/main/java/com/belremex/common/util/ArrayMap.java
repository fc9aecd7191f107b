package com.belremex.common.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Map that keeps its values in the order they were first put, and hands them out as a list.
 */
public class ArrayMap<K, V> extends LinkedHashMap<K, V> {

	private static final long serialVersionUID = 1L;

	public List<V> toArray() {
		return new ArrayList<V>(values());
	}
}
