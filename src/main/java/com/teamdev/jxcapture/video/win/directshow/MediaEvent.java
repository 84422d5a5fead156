package com.teamdev.jxcapture.video.win.directshow;

import com.teamdev.jxdesktop.win32.com.types.VoidPointer;

import java.util.EventObject;

/**
 * The MediaEvent represent the callback events that can be notified from DirectShow FilterGraph
 *
 */

public class MediaEvent extends EventObject {

    /**
     * Unknown event
     */
    public final static int ZERO = 0x0;

    /**
     * The stream has reached its end time.
     */
    public final static int COMPLETE = 0x1;

    /**
     * The user has terminated playback.
     */
    public final static int USERABORT = 0x2;

    /**
     * An error has occurred and the operation was aborted.
     */
    public final static int ERRORABORT = 0x3;

    /**
     * The requested reference clock time has been reached.
     */
    public final static int TIME = 0x4;

    /**
     * One of the components requires repainting of its current area.
     */
    public final static int REPAINT = 0x5;

    /**
     * A stream error occurred and the stream was stopped.
     */
    public final static int STREAM_ERROR_STOPPED = 0x6;

    /**
     * A stream error occurred, but the stream is still playing.
     */
    public final static int STREAM_ERROR_STILLPLAYING = 0x7;

    /**
     * An error occurred, but the graph is still running.
     */
    public final static int ERROR_STILLPLAYING = 0x8;

    /**
     * The video palette has changed.
     */
    public final static int PALETTE_CHANGED = 0x9;

    /**
     * A renderer has changed its native video size. The message parameter contains the new size.
     */
    public final static int VIDEO_SIZE_CHANGED = 0xa;

    /**
     * The graph is dropping samples for quality control.
     */
    public final static int QUALITY_CHANGE = 0xb;

    /**
     * The filter graph is shutting down.
     */
    public final static int SHUTTING_DOWN = 0xc;

    /**
     * The filter graph has changed to a new reference clock.
     */
    public final static int CLOCK_CHANGED = 0xd;

    /**
     * A pause request has completed.
     */
    public final static int PAUSED = 0xe;

    /**
     * The graph is opening a file.
     */
    public final static int OPENING_FILE = 0x10;

    /**
     * Buffering data
     */
    public final static int BUFFERING_DATA = 0x11;

    /**
     * A full-screen video renderer has lost a critical resource and must close.
     */
    public final static int FULLSCREEN_LOST = 0x12;

    /**
     * Messages of this type are sent by the video renderer to notify that its window has been activated or deactivated.
     */
    public final static int ACTIVATE = 0x13;

    /**
     * The filter graph needs to be restarted.
     */
    public final static int NEED_RESTART = 0x14;

    /**
     * The video renderer window has been destroyed.
     */
    public final static int WINDOW_DESTROYED = 0x15;

    /**
     * The display mode in use by a video renderer has changed.
     */
    public final static int DISPLAY_CHANGED = 0x16;

    /**
     * A filter is not receiving enough data.
     */
    public final static int STARVATION = 0x17;

    /**
     * A filter is passing a text string to the application.
     */
    public final static int OLE_EVENT = 0x18;

    /**
     * Notifies a filter of the video renderer's window.
     */
    public final static int NOTIFY_WINDOW = 0x19;

    /**
     * A stream control stop request has completed.
     */
    public final static int STREAM_CONTROL_STOPPED = 0x1a;

    /**
     * A stream control start request has completed.
     */
    public final static int STREAM_CONTROL_STARTED = 0x1b;

    /**
     * A DirectShow filter has reached the end of its segment.
     */
    public final static int END_OF_SEGMENT = 0x1c;

    /**
     * A DirectShow filter has just begun a new segment.
     */
    public final static int SEGMENT_STARTED = 0x1d;

    /**
     * The length of a source has changed.
     */
    public final static int LENGTH_CHANGED = 0x1e;

    /**
     * The code is kept as a plain int, so values outside the constants above pass through
     * unchanged.
     */
    private int eventCode;
    private VoidPointer param1;
    private VoidPointer param2;


    /**
     * Constructor
     *
     * @param source source for event notification
     * @param eventCode event code
     * @param param1 event single argument
     * @param param2 event complex argument
     */
    MediaEvent(Object source, int eventCode, VoidPointer param1, VoidPointer param2) {
        // The source is the monitor that polled the event, so listeners can tell which graph
        // raised it.
        super(source);
        // Both pointers are stored as given; MediaEventMonitor frees their native data after all
        // listeners return, so a listener must not keep them past onEvent.
        this.param1 = param1;
        this.param2 = param2;
        this.eventCode = eventCode;
    }

    /**
     * Returns current event code
     *
     * @return MediaEvent code
     */
    public int getEventCode() {
        // Compare this with the constants above; no code is defined for 0xf.
        return eventCode;
    }

    /**
     * Return single event argument if applicable
     * @return single argument
     */
    public VoidPointer getParam1() {
        return param1;
    }

    /**
     * Return complex event argument if applicable
     * @return complex argument
     */
    public VoidPointer getParam2() {
        return param2;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        // Only the code is printed, because the parameters are raw pointers whose meaning depends
        // on the event.
        return "MediaEvent[eventCode=" + eventCode + ']';
    }
}
