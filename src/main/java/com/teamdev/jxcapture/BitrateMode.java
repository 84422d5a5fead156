package com.teamdev.jxcapture;

/**
 * Bitrate handling; CBR is the default in BaseEncodingParameters.
 */
public enum BitrateMode
{
    /**
     * Constant bitrate mode
     */
    CBR,

    /**
     * Variable bitrate mode
     */
    VBR
}
