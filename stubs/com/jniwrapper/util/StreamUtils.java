// Replaces outside code that cannot be had (the native-call layer); backed by JNA.
package com.jniwrapper.util;

import java.io.IOException;
import java.io.InputStream;

public final class StreamUtils
{
    private StreamUtils() {}

    /** All bytes left in the stream (which stays open). */
    public static byte[] readBytes(InputStream in) throws IOException { return in.readAllBytes(); }
}
