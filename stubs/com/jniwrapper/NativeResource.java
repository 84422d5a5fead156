// Replaces outside code that cannot be had (the native-call layer); backed by JNA.
package com.jniwrapper;

/** Native memory or handle to free once its owner is gone. */
public interface NativeResource
{
    void release() throws Throwable;
}
