package com.teamdev.jxcapture.audio;

import com.teamdev.jxcapture.BitrateMode;

/**
 * Holds one selectable set of audio stream settings. The two constructors fill different fields.
 * The first sets the sample format fields and leaves sampleRate at 0. The second sets sampleRate
 * and leaves sampleSize, samplesPerSec, avgBytesPerSec, blockAlign and bitsPerSample at 0.
 */
public class AudioCodecPresets {
    private final String name;
    private final long bitrate;
    private final AudioChannels channels;
    private final int sampleSize;
    private final int samplesPerSec;
    private final int avgBytesPerSec;
    private final int blockAlign;
    private final int bitsPerSample;
    private final BitrateMode bitrateMode;
    private final double sampleRate; 

    /**
     * Creates setup preset.
     *
     * @param name          preset name
     * @param bitrate       bitrate of the stream (bits per second)
     * @param mode          CBR/VBR mode specification
     * @param channels      channels type of the audio stream
     * @param sampleSize    size of a sample in bytes
     * @param samplesPerSec samples per second in the stream
     * @param avgBytesPerSec average data-transfer rate in bytes per second
     * @param blockAlign    block size of the stream (bytes)
     * @param bitsPerSample number of bits in a sample
     */
    public AudioCodecPresets(String name, long bitrate,
                                BitrateMode mode, AudioChannels channels,
                                int sampleSize, int samplesPerSec, int avgBytesPerSec,
                                int blockAlign, int bitsPerSample) {
        this.name = name;
        this.bitrate = bitrate;
        this.channels = channels;
        this.sampleSize = sampleSize;
        this.samplesPerSec = samplesPerSec;
        this.avgBytesPerSec = avgBytesPerSec;
        this.blockAlign = blockAlign;
        this.bitsPerSample = bitsPerSample;
        this.bitrateMode = mode;
        // Presets made with this constructor always report a sample rate of 0.
        this.sampleRate = 0;
    }

    /**
     * Constructs codec preset
     * @param name        preset name
     * @param bitrate     preset bitrate
     * @param mode        preset bitrate mode
     * @param channels    preset channels
     * @param sampleRate  preset sample rate
     */
    public AudioCodecPresets(String name, long bitrate,
                             BitrateMode mode, AudioChannels channels, double sampleRate) {
        this.name = name;
        this.bitrate = bitrate;
        this.channels = channels;
        // The five format fields are always 0 for presets made this way, which is how
        // AudioCodecImpl builds its presets.
        this.sampleSize = 0;
        this.samplesPerSec = 0;
        this.avgBytesPerSec = 0;
        this.blockAlign = 0;
        this.bitsPerSample = 0;
        this.bitrateMode = mode;
        this.sampleRate = sampleRate;
    }

    /**
     * Returns name of the preset.
     *
     * @return name of the preset
     */
    public String getName() {
        return name;
    }

    /**
     * Gets bit rate of a stream
     *
     * @return bit rate
     */
    public long getBitrate() {
        return bitrate;
    }

    /**
     * Gets sample size of the stream.
     *
     * @return sample size in bytes
     */
    public int getSampleSize() {
        return sampleSize;
    }

    /**
     * Gets sample rate of a stream
     *
     * @return sample rate (hz)
     */
    public int getSamplesPerSec() {
        return samplesPerSec;
    }

    /**
     * Gets average bytes per second
     *
     * @return average bytes per second
     * @see #getBitrate
     */
    public int getAvgBytesPerSec() {
        return avgBytesPerSec;
    }

    /**
     * Gets block size of a stream.
     *
     * @return block size (bytes)
     */
    public int getBlockAlign() {
        return blockAlign;
    }

    /**
     * Gets bits per sample value
     *
     * @return bits count per sample
     */
    public int getBitsPerSample() {
        return bitsPerSample;
    }

    /**
     * Return bitrate mode for this preset
     *
     * @return {@link BitrateMode#CBR} if this preset uses constant bitrate
     * or {@link BitrateMode#VBR} if bitrate for each second may vary
     */
    public BitrateMode getBitrateMode() {
        return bitrateMode;
    }

    /**
     * Returns channels mode for this preset
     *
     * @return {@link AudioChannels#Mono}
     * or {@link AudioChannels#Stereo}
     */
    public AudioChannels getChannels() {
        return channels;
    }

    /**
     * The name is what AudioEncodingParameters prints in its debug info. A preset built with a
     * null name returns null here.
     */
    public String toString() {
        return getName();
    }

    /**
     * Non-zero only for presets made with the five-argument constructor, e.g. 44100.0 for a 44.1
     * kHz preset.
     */
    public double getSampleRate() {
        return this.sampleRate;
    }
}
