/*
 * Wraps the DirectShow Smart Tee filter by passing its class identifier and display name to
 * FilterWrapper.
 */
package com.teamdev.jxcapture.video.win.directshow.filters;

import com.teamdev.jxcapture.video.win.directshow.FilterWrapper;

/**
 * Smart Tee filter wrapper.
 */
public class SmartTee extends FilterWrapper {
    /**
     * Constructor.
     */
    public SmartTee() {
        super("{CC58E280-8AA1-11D1-B3F1-00AA003761C5}", "Smart Tee");
    }
}
