// Replaces outside code that cannot be had (the native-call layer); backed by JNA.
package com.jniwrapper;

public class JNIWrapperException extends RuntimeException
{
    public JNIWrapperException(String message) { super(message); }

    public JNIWrapperException(Throwable cause) { super(cause); }

    public JNIWrapperException(String message, Throwable cause) { super(message, cause); }

    /** True: exceptions of this layer can be built around a cause. */
    protected static boolean isThrowableConstructorAvailable() { return true; }

    /** Wraps a throwable, keeping it as is when it already is one of these. */
    public static JNIWrapperException createException(Throwable t)
    {
        return t instanceof JNIWrapperException ? (JNIWrapperException) t : new JNIWrapperException(t);
    }

    public static void throwException(Throwable t) { throw createException(t); }
}
