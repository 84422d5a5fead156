/*
 * Wraps the filter named Video Renderer Default, passing its CLSID constant and display name to
 * FilterWrapper.
 */
package com.teamdev.jxcapture.video.win.directshow.filters;

import com.teamdev.jxcapture.video.win.directshow.FilterWrapper;

public class VideoRendererDefault extends FilterWrapper {
    public static final String CLSID = "{6BC1CFFA-8FC1-4261-AC22-CFB4CC38DB50}";

    public VideoRendererDefault() {
        super(CLSID, "Video Renderer Default");
    }
}
