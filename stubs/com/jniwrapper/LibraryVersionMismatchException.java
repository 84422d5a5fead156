// Replaces outside code that cannot be had (the native-call layer); backed by JNA.
package com.jniwrapper;

public class LibraryVersionMismatchException extends JNIWrapperException
{
    public LibraryVersionMismatchException(String message) { super(message); }
}
