package com.teamdev.jxcapture.video.win.directshow.filters;

import com.teamdev.jxcapture.video.win.directshow.FilterWrapper;

/**
 * The Color Space Converter filter converts the input samples to one of the output
 * formats provided by filter.
 */
public class ColorSpaceConverter extends FilterWrapper {

    /**
     * Constant representing filter class identifier.
     */
    public static final String CLSID = "{1643E180-90F5-11CE-97D5-00AA0055595A}";

    /**
     * Nothing is configured here; the wrapper only records the CLSID and display name.
     */
    public ColorSpaceConverter() {
        super(CLSID, "Color Space Converter");
    }
}
