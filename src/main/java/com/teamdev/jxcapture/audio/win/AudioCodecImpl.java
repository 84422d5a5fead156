/*
 * Describes Windows audio encoders for capture. Four ready-made instances each carry a fixed
 * identifier string, a display name, a description, a codec data string, a format tag and a list
 * of presets. Other instances wrap a DirectShow filter. The filter peer is resolved lazily:
 * getPeer returns the stored peer or, on first use, asks createPeer to scan the encoders from
 * getAudioEncoders for one whose name equals this codec's name. Constructors that take a
 * FilterWrapper set the peer at once, so no scan happens for them.
 */
package com.teamdev.jxcapture.audio.win;

import com.teamdev.jxcapture.BitrateMode;
import com.teamdev.jxcapture.audio.AudioChannels;
import com.teamdev.jxcapture.audio.AudioCodec;
import com.teamdev.jxcapture.audio.AudioCodecPresets;
import com.teamdev.jxcapture.video.win.directshow.FilterWrapper;
import com.teamdev.jxcapture.video.win.directshow.filters.AVCodec;
import com.teamdev.jxdesktop.win32.ole.ComObject;

import java.util.List;

public class AudioCodecImpl extends AudioCodec {
    /**
     * In each PCM preset the seventh argument is the sample rate times the fourth, e.g. 44100 × 4
     * = 176400 and 22050 × 2 = 44100.
     */
    public static final AudioCodecImpl PCM = new AudioCodecImpl("{00000001-0000-0010-8000-00AA00389B71}", "PCM", "Pulse-code modulation (PCM)", null, 1,
                                                                new AudioCodecPresets[]{
                                                                        new AudioCodecPresets("1411 Kbps, 44 kHz, Stereo", 1411000, BitrateMode.CBR, AudioChannels.Stereo, 4, 44100, 176400, 4, 16),
                                                                        new AudioCodecPresets("705 Kbps, 22 kHz, Stereo", 705000, BitrateMode.CBR, AudioChannels.Stereo, 4, 22050, 88200, 4, 16),
                                                                        new AudioCodecPresets("705 Kbps, 44 kHz, Mono", 705000, BitrateMode.CBR, AudioChannels.Mono, 2, 44100, 88200, 2, 16),
                                                                        new AudioCodecPresets("353 Kbps, 22 kHz, Mono", 353000, BitrateMode.CBR, AudioChannels.Mono, 2, 22050, 44100, 2, 16),
                                                                });

    public static final AudioCodecImpl WMAudioV8 = new AudioCodecImpl("{00000161-0000-0010-8000-00AA00389B71}", "WMAudioV8", "Windows Media Audio 9.2", "008800000F0000000000", 353,
                                                                      new AudioCodecPresets[]{
                                                                              new AudioCodecPresets("329 Kbps, 44 kHz, Stereo", 329000, BitrateMode.CBR, AudioChannels.Stereo, 14861, 44100, 40001, 14861, 16),
                                                                              new AudioCodecPresets("256 Kbps, 44 kHz, Stereo", 256000, BitrateMode.CBR, AudioChannels.Stereo, 11889, 44100, 32002, 11889, 16),
                                                                              new AudioCodecPresets("160 Kbps, 44 kHz, Stereo", 160000, BitrateMode.CBR, AudioChannels.Stereo, 7431, 44100, 20002, 7431, 16),
                                                                              new AudioCodecPresets("96 Kbps, 44 kHz, Stereo", 96000, BitrateMode.CBR, AudioChannels.Stereo, 4459, 44100, 12003, 4459, 16),
                                                                      });

    public static final AudioCodecImpl WMAudio_Lossless = new AudioCodecImpl("{00000163-0000-0010-8000-00AA00389B71}", "WMAudio_Lossless", "Windows Media Audio 9.2 Lossless",
                                                                             "1000030000000000000000000000A1010000", 355,
                                                                             new AudioCodecPresets[]{
                                                                                     new AudioCodecPresets("Quality 100, 44 kHz 2 channels, 16 bit", 128016, BitrateMode.VBR, AudioChannels.Stereo, 13375, 44100,
                                                                                                           2147483492, 13375, 16),
                                                                             });

    public static final AudioCodecImpl WMSP1 = new AudioCodecImpl("{0000000A-0000-0010-8000-00AA00389B71}", "WMSP1", "Windows Media Audio Voice 9",
                                                                  "10000400000000000000000000001000000005F2990F05C92D48805A7B6000000000000000000000000000000000", 10,
                                                                  new AudioCodecPresets[]{
                                                                          new AudioCodecPresets("24 Kbps, 22.05 kHz, Mono", 24000, BitrateMode.CBR, AudioChannels.Mono, 1088, 22050, 2500, 1088, 16),
                                                                          new AudioCodecPresets("16 Kbps, 16 kHz, Mono", 16000, BitrateMode.CBR, AudioChannels.Mono, 600, 16000, 2000, 600, 16),
                                                                  });

    /**
     * Null until setPeer runs or getPeer finds a matching encoder; while it stays null, each
     * getPeer call repeats the encoder scan.
     */
    private FilterWrapper peer;

    /**
     * Only the six-argument constructor sets codecData and formatTag; the other constructors leave
     * them at null and 0.
     */
    private String codecData;
    private int formatTag;

    public AudioCodecImpl(String clsid, String name, String description, String codecData, int formatTag, AudioCodecPresets[] presets) {
        super(clsid, name, description);
        this.codecData = codecData;
        this.formatTag = formatTag;
        setPresets(presets);
    }

    /**
     * Sets no presets and no peer, so a later getPeer must find a matching encoder by name.
     */
    public AudioCodecImpl(String clsid, String name, String description) {
        super(clsid, name, description);
    }

    /**
     * Takes the identifier and name from the filter, so peer must be non-null: its getters run
     * before setPeer can check it.
     */
    public AudioCodecImpl(FilterWrapper peer) {
        super(peer.getClsid(), peer.getName());
        setPeer(peer);
    }

    public AudioCodecImpl(FilterWrapper peer, String description, AudioCodecPresets[] presets) {
        super(peer.getClsid(), peer.getName(), description);
        setPeer(peer);
        setPresets(presets);
    }

    public String getCodecData() {
        return codecData;
    }

    public int getFormatTag() {
        return formatTag;
    }

    /**
     * Calls getFilter on every listed encoder before comparing names, then releases each one whose
     * name differs, so only the match stays held; returns null when no encoder name equals
     * getName().
     */
    protected FilterWrapper createPeer() {
        FilterWrapper peer = null;
        for (AVCodec codec : getAudioEncoders()) {
            codec.getFilter();
            if (codec.getName().equals(getName())) {
                peer = codec;
            } else {
                codec.release();
            }
        }
        return peer;
    }

    /**
     * Rejects null with a NullPointerException, so a peer set here cannot be cleared again through
     * this method.
     */
    protected void setPeer(FilterWrapper peer) {
        if (peer == null)
            throw new NullPointerException();
        this.peer = peer;
    }

    /**
     * The first call may enumerate and instantiate all audio encoders; a null result from
     * createPeer is passed to the caller as is and is retried on the next call.
     */
    public FilterWrapper getPeer() {
        if (peer == null) {
            peer = createPeer();
        }
        return peer;
    }

    /**
     * Enumerates encoders through AVCodec.getAvailable, using a new ComObject built from a fixed
     * identifier on every call; createPeer releases the ones it does not keep.
     */
    public static List<AVCodec> getAudioEncoders() {
        return AVCodec.getAvailable(new ComObject("{33D9A761-90C8-11d0-BD43-00A0C911CE86}"));
    }
}
