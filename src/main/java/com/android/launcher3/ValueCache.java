/*
 * Holds a nullable string field and a concurrent string-to-string map, both public.
 */
package com.android.launcher3;

import java.util.concurrent.ConcurrentHashMap;

public class ValueCache {
	public String lastValue = null;
	public final ConcurrentHashMap<String, String> entries = new ConcurrentHashMap<String, String>();
}
