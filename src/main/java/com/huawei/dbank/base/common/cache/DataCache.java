package com.huawei.dbank.base.common.cache;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An in-memory cache (thumbnails by remote path) that drops the least recently used entries past
 * its size.
 */
public class DataCache {

    private static final int MAX_ENTRIES = 100;

    private final Map<Object, Object> entries = new LinkedHashMap<Object, Object>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<Object, Object> eldest) {
            return size() > MAX_ENTRIES;
        }
    };

    public synchronized boolean containsKey(Object key) {
        return entries.containsKey(key);
    }

    public synchronized Object get(Object key) {
        return entries.get(key);
    }

    public synchronized void put(Object key, Object value) {
        entries.put(key, value);
    }
}
