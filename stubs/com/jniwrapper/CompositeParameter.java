// Replaces outside code that cannot be had (the native-call layer); backed by JNA.
package com.jniwrapper;

/** Marks parameters made of members. */
public interface CompositeParameter
{
}
