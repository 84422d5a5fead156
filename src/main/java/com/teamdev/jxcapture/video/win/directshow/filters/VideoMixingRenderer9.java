/*
 * Wraps the DirectShow Video Mixing Renderer 9 filter; the constructor hands the public CLSID
 * constant and its display name to FilterWrapper.
 */
package com.teamdev.jxcapture.video.win.directshow.filters;

import com.teamdev.jxcapture.video.win.directshow.FilterWrapper;

/**
 * Video Mixing Renderer Filter 9
 */
public class VideoMixingRenderer9 extends FilterWrapper {
    public static final String CLSID = "{51B4ABF3-748F-4E3B-A276-C828330E926A}";

    /**
     * Constructor.
     */
    public VideoMixingRenderer9() {
        super(CLSID, "Video Mixing Renderer 9");
    }
}
