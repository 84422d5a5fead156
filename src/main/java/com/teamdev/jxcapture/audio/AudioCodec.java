package com.teamdev.jxcapture.audio;

import com.teamdev.jxcapture.Codec;

/**
 * Specifies audio compression codec
 * 
 */
public class AudioCodec extends Codec {

    /**
     * Stays null when one of the constructors without presets is used, so getPresets can return
     * null. AudioEncodingParameters.setCodec treats null and an empty array alike.
     */
    private AudioCodecPresets[] presets;

    /**
     * Creates audio compression codec.
     *
     * @param uid         audio compression codec unique identifier
     * @param name        audio compression codec name
     * @param description audio compression codec description
     */
    public AudioCodec(Object uid, String name, String description) {
        super(uid, name, description);
    }

    /**
     * Creates audio compression codec.
     *
     * @param uid  audio compression codec unique identifier
     * @param name audio compression codec name
     */
    public AudioCodec(Object uid, String name) {
        super(uid, name);
    }

    /**
     * Creates audio compression codec.
     *
     * @param uid         audio compression codec unique identifier
     * @param name        audio compression codec name
     * @param description audio compression codec description
     * @param presets     audio codec presets list
     */
    public AudioCodec(Object uid, String name, String description,
                      AudioCodecPresets[] presets) {
        super(uid, name, description);
        setPresets(presets);
    }

    /**
     * Creates audio compression codec.
     *
     * @param uid     audio compression codec unique identifier
     * @param name    audio compression codec name
     * @param presets audio codec presets list
     */
    public AudioCodec(Object uid, String name,
                      AudioCodecPresets[] presets) {
        super(uid, name);
        setPresets(presets);
    }

    /**
     * Returns audio codec presets
     *
     * @return codec presets
     */
    public AudioCodecPresets[] getPresets() {
        return presets;
    }

    /**
     * Sets codec presets values
     *
     * @param presets the values to set
     */
    public void setPresets(AudioCodecPresets[] presets) {
        // The array is kept as given, not copied, so later changes to its elements show through
        // getPresets.
        this.presets = presets;
    }
}
