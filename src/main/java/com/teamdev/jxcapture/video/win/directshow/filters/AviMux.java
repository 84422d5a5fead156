/*
 * Wraps one filter identified by a fixed CLSID and a display name.
 */
package com.teamdev.jxcapture.video.win.directshow.filters;

import com.teamdev.jxcapture.video.win.directshow.FilterWrapper;

public class AviMux extends FilterWrapper {
    public AviMux() {
        super("{E2510970-F137-11CE-8B67-00AA00A3F1A6}", "AVI Mux");
    }
}
