/*
 * Wraps one filter identified by a fixed CLSID under the display name NullRenderer.
 */
package com.teamdev.jxcapture.video.win.directshow.filters;

import com.teamdev.jxcapture.video.win.directshow.FilterWrapper;

public class NullRenderer extends FilterWrapper {
    public NullRenderer() {
        super("{C1F400A4-3F08-11d3-9F0B-006008039E37}", "NullRenderer");
    }
}
