/*
 * Wraps the DirectShow Video Renderer filter, handing the public CLSID constant and a display name
 * to FilterWrapper.
 */
package com.teamdev.jxcapture.video.win.directshow.filters;

import com.teamdev.jxcapture.video.win.directshow.FilterWrapper;

/**
 * Video Renderer Filter
 */
public class VideoRenderer extends FilterWrapper {
    public static final String CLSID = "{70E102B0-5556-11CE-97C0-00AA0055595A}";

    /**
     * Constructor.
     */
    public VideoRenderer() {
        super(CLSID, "Video Renderer");
    }
}
