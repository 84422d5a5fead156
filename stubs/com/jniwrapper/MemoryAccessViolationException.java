// Replaces outside code that cannot be had (the native-call layer); backed by JNA.
package com.jniwrapper;

public class MemoryAccessViolationException extends JNIWrapperException
{
    public MemoryAccessViolationException(String message) { super(message); }

    public MemoryAccessViolationException(String message, Throwable cause) { super(message, cause); }
}
