// Replaces outside code that cannot be had (the native-call layer); backed by JNA.
package com.jniwrapper;

public class NoSuchFunctionException extends JNIWrapperException
{
    public NoSuchFunctionException(String message, Throwable cause) { super(message, cause); }
}
