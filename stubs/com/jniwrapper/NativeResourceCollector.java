// Replaces outside code that cannot be had (the native-call layer); backed by JNA.
package com.jniwrapper;

import java.lang.ref.Cleaner;

/** Releases native resources once their owners have become unreachable. */
public final class NativeResourceCollector
{
    private static final NativeResourceCollector INSTANCE = new NativeResourceCollector();

    private final Cleaner cleaner = Cleaner.create();

    private NativeResourceCollector() {}

    public static NativeResourceCollector getInstance() { return INSTANCE; }

    /** resource.release() runs once, after owner is unreachable (the resource must not refer to owner). */
    public void addNativeResource(Object owner, NativeResource resource)
    {
        cleaner.register(owner, () -> {
            try
            {
                resource.release();
            }
            catch (Throwable t)
            {
                org.slf4j.LoggerFactory.getLogger(NativeResourceCollector.class).warn("Release failed", t);
            }
        });
    }
}
