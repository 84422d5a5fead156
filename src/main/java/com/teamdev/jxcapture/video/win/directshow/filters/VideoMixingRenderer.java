/*
 * Wraps the DirectShow Video Mixing Renderer filter, handing the public CLSID constant and a
 * display name to FilterWrapper.
 */
package com.teamdev.jxcapture.video.win.directshow.filters;

import com.teamdev.jxcapture.video.win.directshow.FilterWrapper;

/**
 * Video Mixing Renderer Filter
 */
public class VideoMixingRenderer extends FilterWrapper {
    public static final String CLSID = "{B87BEB7B-8D29-423F-AE4D-6582C10175AC}";

    /**
     * Constructor.
     */
    public VideoMixingRenderer() {
        super(CLSID, "Video Mixing Renderer");
    }
}
