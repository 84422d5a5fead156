// Replaces outside code that cannot be had (the native-call layer); backed by JNA.
package com.jniwrapper;

/** Hands a parameter to buffer I/O; no members are used. */
public interface IOPerformer
{
}
