package com.teamdev.jxcapture.image.operation;

import com.teamdev.jxcapture.image.operation.events.CaptureListener;

import java.awt.image.BufferedImage;
import java.util.LinkedList;
import java.util.List;

/**
 * Abstract class for user-defined operation with captured image.
 */
public abstract class CaptureOperation {
    /**
     * Listeners are kept in registration order, and every event reaches them in that order.
     */
    private final List listeners = new LinkedList();

    protected CaptureOperation() {
    }

    /**
     * Starts capture operation.
     */
    public abstract void execute();

    /**
     * Adds new capture listener.
     *
     * @param listener Capture listener to add
     */
    public void addCaptureListener(final CaptureListener listener) {
        // Duplicates, as decided by equals, are ignored, so one listener gets each event only
        // once.
        if (!this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    /**
     * Removes capture listener.
     *
     * @param listener Listener to remove
     */
    public void removeCaptureListener(final CaptureListener listener) {
        this.listeners.remove(listener);
    }

    /**
     * @return Registered capture events listener
     */
    public CaptureListener[] getCaptureListeners() {
        // Returns a copy, so changing the array does not change the registered listeners.
        return (CaptureListener[]) this.listeners.toArray(new CaptureListener[listeners.size()]);
    }

    /**
     * Should be called when capture operation started.
     */
    protected void fireCaptureStartEvent() {
        // Listeners are called in the caller's thread. An exception thrown by one stops delivery
        // to the ones after it.
        for (int i = 0; i < listeners.size(); i++) {
            final CaptureListener listener = (CaptureListener) listeners.get(i);
            listener.start();
        }
    }

    /**
     * Should be called when capture operation canceled.
     */
    protected void fireCaptureCancelEvent() {
        for (int i = 0; i < listeners.size(); i++) {
            final CaptureListener listener = (CaptureListener) listeners.get(i);
            listener.cancel();
        }
    }

    /**
     * Should be called when capture operation completed.
     *
     * @param image Captured image
     */
    protected void fireCaptureCompleteEvent(final BufferedImage image) {
        for (int i = 0; i < listeners.size(); i++) {
            final CaptureListener listener = (CaptureListener) listeners.get(i);
            listener.complete(image);
        }
    }
}
