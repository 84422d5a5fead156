package com.teamdev.jxcapture.video.win.directshow.encoding.wmv;

/**
 * This enumeration returns the params of ASF writing
 * #see IConfigAsfWriter2.setParam
 * #see IConfigAsfWriter2.getParam
 */
public enum AsfWriterConfigParam {
    /**
     * These numbers are the native parameter ids passed to setParam and getParam, so they must not
     * be renumbered.
     */
    AM_CONFIGASFWRITER_PARAM_AUTOINDEX(0x00000001),
    AM_CONFIGASFWRITER_PARAM_MULTIPASS(0x00000002),
    AM_CONFIGASFWRITER_PARAM_DONTCOMPRESS(0x00000003),;

    private int value;

    AsfWriterConfigParam(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }
}
