package com.teamdev.jxcapture.video.win.directshow;

import java.util.EventListener;

/**
 * The MediaEventListener interface receives the media events of a DirectShow filter graph.
 *
 */

public interface MediaEventListener extends EventListener {

    /**
     * Called when event happens
     *
     * @param evt the event notification to be processed
     */
    void onEvent(MediaEvent evt);
}
