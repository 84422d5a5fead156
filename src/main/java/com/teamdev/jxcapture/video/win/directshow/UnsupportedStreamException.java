/*
 * Checked exception for a stream that cannot be handled, offering the four usual Exception
 * constructors to callers.
 */
package com.teamdev.jxcapture.video.win.directshow;

public class UnsupportedStreamException extends Exception {
    public UnsupportedStreamException() {
    }

    public UnsupportedStreamException(String message) {
        super(message);
    }

    public UnsupportedStreamException(String message, Throwable cause) {
        super(message, cause);
    }

    public UnsupportedStreamException(Throwable cause) {
        super(cause);
    }
}
