package com.teamdev.jxcapture.audio;

import com.teamdev.jxcapture.BaseEncodingParameters;
import com.teamdev.jxcapture.BitrateMode;

public class AudioEncodingParameters extends BaseEncodingParameters {
    /**
     * Mono is the default until a constructor argument or a preset replaces it.
     */
    private AudioChannels audioChannels = AudioChannels.Mono;

    private AudioCodecPresets codecPresets = null;

    public AudioEncodingParameters() {
    }

    public AudioEncodingParameters(AudioCodec codec, long bitrate,
                                   BitrateMode bitrateMode, AudioChannels audioChannels) {
        super(codec, bitrate, bitrateMode);
        this.audioChannels = audioChannels;
    }

    public AudioCodec getCodec() {
        return (AudioCodec) super.getCodec();
    }

    /**
     * Returns channels scheme for the stream
     * (stereo or mono)
     *
     * @return AudioChannels
     */
    public AudioChannels getAudioChannels() {
        return audioChannels;
    }

    public void setAudioChannels(AudioChannels audioChannels) {
        this.audioChannels = audioChannels;
    }

    /**
     * Returns current codec preset
     *
     * @return AudioCodecPresets
     */
    public AudioCodecPresets getCodecPresets() {
        return codecPresets;
    }

    /**
     * Passing null clears the preset but leaves bitrate, channels and bitrate mode as they were. A
     * non-null preset overwrites all three, undoing any earlier setBitrate, setAudioChannels or
     * setBitrateMode call.
     */
    public void setCodecPresets(AudioCodecPresets codecPresets) {
        this.codecPresets = codecPresets;
        if (this.codecPresets != null) {
            setBitrate(codecPresets.getBitrate());
            setAudioChannels(codecPresets.getChannels());
            setBitrateMode(codecPresets.getBitrateMode());
        }
    }

    /**
     * Sets audio codec to compress data.
     *
     * @param codec the codec to set
     * @see #getCodec()
     */
    public void setCodec(AudioCodec codec) {
        super.setCodec(codec);

        // A null codec, or one with no presets, keeps whatever preset was already set. Otherwise
        // the codec's first preset becomes current.
        AudioCodecPresets[] presets = codec == null ? null : codec.getPresets();
        if (presets != null && presets.length > 0) {
            setCodecPresets(presets[ 0 ]);
        }
    }

    /**
     * Returns description info about current configuration object
     * @return debug info string
     */
    protected StringBuilder getDebugInfo() {
        StringBuilder builder = super.getDebugInfo();
        builder.append(", AudioChannels=").append(getAudioChannels());
        builder.append(", Presets=").append(getCodecPresets());
        return builder;
    }
}
