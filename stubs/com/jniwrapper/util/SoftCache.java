// Replaces outside code that cannot be had (the native-call layer); backed by JNA.
package com.jniwrapper.util;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/** A map whose values may be dropped under memory pressure. */
public class SoftCache
{
    private final Map<Object, SoftReference<Object>> map = new HashMap<>();

    public synchronized Object get(Object key)
    {
        SoftReference<Object> ref = map.get(key);
        return ref == null ? null : ref.get();
    }

    /** Returns the value held before, if it is still there. */
    public synchronized Object put(Object key, Object value)
    {
        SoftReference<Object> old = map.put(key, new SoftReference<>(value));
        return old == null ? null : old.get();
    }
}
