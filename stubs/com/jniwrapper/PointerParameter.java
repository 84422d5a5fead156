// Replaces outside code that cannot be had (the native-call layer); backed by JNA.
package com.jniwrapper;

/** Marks parameters that are pointers in native memory. */
public interface PointerParameter
{
}
