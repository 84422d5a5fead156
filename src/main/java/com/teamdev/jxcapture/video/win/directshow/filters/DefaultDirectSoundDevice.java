package com.teamdev.jxcapture.video.win.directshow.filters;

import com.teamdev.jxcapture.video.win.directshow.FilterWrapper;

/**
 * The default direct sound device outputs sound to a sound card via DirectSound API's.
 * The Default DirectSound Device filter outputs data to the default DirectSound device.
 */
public class DefaultDirectSoundDevice extends FilterWrapper {

    /**
     * Reference to the filter CLSID.
     */
    public static final String CLSID = "{79376820-07D0-11CF-A24D-0020AFD79767}";

    /**
     * Constructs wrapper for default DirectSound device filter.
     */
    public DefaultDirectSoundDevice() {
        // Only the CLSID and display name are recorded. No device is chosen here, so output goes
        // to the default device.
        super(CLSID, "Default Direct Sound Device");
    }
}
