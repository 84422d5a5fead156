// Replaces outside code that cannot be had (the native-call layer); backed by JNA.
package com.jniwrapper;

public class LibraryNotFoundException extends JNIWrapperException
{
    public LibraryNotFoundException(String message) { super(message); }

    public LibraryNotFoundException(String message, Throwable cause) { super(message, cause); }
}
