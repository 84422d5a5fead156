package com.teamdev.jxcapture.audio;

/**
 * Specifies channels type for the audio stream.
 * 
 */
public enum AudioChannels {

    /**
     * Mono audio channel
     */
    Mono,

    /**
     * Stereo (Dual) audio channel
     */
    Stereo
}
