// Replaces outside code that cannot be had (the native-call layer); backed by JNA.
package com.jniwrapper;

public class FunctionExecutionException extends JNIWrapperException
{
    public FunctionExecutionException(String message) { super(message); }
}
