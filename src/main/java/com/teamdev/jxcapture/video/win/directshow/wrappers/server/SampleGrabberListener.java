package com.teamdev.jxcapture.video.win.directshow.wrappers.server;

import java.util.EventListener;

/**
 * Receives data grabbed from the media source.
 *
 */
public interface SampleGrabberListener extends EventListener {
    /**
     * Called on the thread that runs bufferCB, so a slow listener delays delivery to the listeners
     * after it.
     */
    void sampleReceived(final SampleGrabberEvent _event);

}
