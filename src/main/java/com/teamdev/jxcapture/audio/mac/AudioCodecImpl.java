/*
 * Asks the native library for the audio codecs it offers on Mac OS X and turns each into an
 * AudioCodec whose presets cover every combination of its channel counts, bitrates and sample
 * rates. getAvailableCodecs copies each native record into Java fields while the native array is
 * still allocated, calls buildPresets, and releases the array afterwards.
 */
package com.teamdev.jxcapture.audio.mac;

import com.jniwrapper.AnsiString;
import com.jniwrapper.ExternalArrayPointer;
import com.jniwrapper.Function;
import com.jniwrapper.Int;
import com.jniwrapper.Library;
import com.jniwrapper.Pointer;
import com.jniwrapper.PrimitiveArray;
import com.teamdev.jxcapture.BitrateMode;
import com.teamdev.jxcapture.audio.AudioChannels;
import com.teamdev.jxcapture.audio.AudioCodec;
import com.teamdev.jxcapture.audio.AudioCodecPresets;

import java.util.LinkedList;
import java.util.List;

public class AudioCodecImpl extends AudioCodec {

    private boolean vbr = false;

    private List<Int> channelCounts = null;

    private List<Int> bitRates = null;

    private List<Double> sampleRates = null;

    public AudioCodecImpl(String uid, String name, String description) {
        super(uid, name, description);
    }

    public static List<AudioCodec> getAvailableCodecs() {
        Library lib = new Library("jxcapture.dylib", (byte) 1);
        Function audioGetCodecs = lib.getFunction("avGetAudioCodecs");
        Function audioFreeCodecs = lib.getFunction("avFreeAudioCodecs");

        PrimitiveArray array = new PrimitiveArray(CodecInfo.class, 0);
        ExternalArrayPointer codecs = new ExternalArrayPointer(array);
        Int count = new Int();

        // A fixed string passed as the third argument of the native codec query.
        AnsiString buf = new AnsiString("file:~/test.vid");

        List<AudioCodec> lst = new LinkedList<AudioCodec>();
        try {
            audioGetCodecs.invoke(null, new Pointer(codecs), new Pointer(count),
                                  buf);
            // The native call fills count and points codecs at an array of CodecInfo records;
            // readArray maps that many elements into array before they are read.
            int cnt = (int) count.getValue();
            codecs.readArray(cnt);
            for (int i = 0; i < cnt; ++i) {
                CodecInfo codecInfo = (CodecInfo) array.getElement(i);
                AudioCodecImpl codec = new AudioCodecImpl(codecInfo.getUid(),
                                                          codecInfo.getName(),
                                                          "");
                // The lists are copied out here because the CodecInfo getters read native memory,
                // which is freed in the finally block.
                codec.vbr = codecInfo.isVBR();
                codec.channelCounts = codecInfo.getChannels();
                codec.bitRates = codecInfo.getBitRates();
                codec.sampleRates = codecInfo.getSampleRates();
                codec.buildPresets();
                lst.add(codec);
            }
        } finally {
            // Runs even when the query or the copying throws, so the native array is handed back
            // in every case.
            audioFreeCodecs.invoke(null, codecs, count);
        }
        return lst;
    }

    private void buildPresets() {
        List<AudioCodecPresets> presets = new LinkedList<AudioCodecPresets>();
        // Builds the Cartesian product: channel counts 1 and 2, bitrates 64000 and 128000 and
        // sample rate 44100.0 give four presets, the first named "Mono; Bitrate = 64000;
        // SampleRate = 44100.0". An empty list on any axis yields an empty, non-null preset array.
        for (int i = 0; i < channelCounts.size(); ++i) {
            for (int j = 0; j < bitRates.size(); ++j) {
                for (int k = 0; k < sampleRates.size(); ++k) {
                    StringBuilder presetName = new StringBuilder();
                    BitrateMode bitrateMode = vbr ? BitrateMode.VBR : BitrateMode.CBR;
                    Int channelCount = channelCounts.get(i);
                    String channelName;
                    AudioChannels channels;
                    // Any count of two or more maps to Stereo, so a six-channel entry also becomes
                    // Stereo.
                    if (channelCount.getValue() >= 2) {
                        channels = AudioChannels.Stereo;
                        channelName = "Stereo";
                    } else {
                        channels = AudioChannels.Mono;
                        channelName = "Mono";
                    }
                    presetName.append(channelName);
                    presetName.append("; Bitrate = ");
                    presetName.append(bitRates.get(j).getValue());
                    presetName.append("; SampleRate = ");
                    presetName.append(sampleRates.get(k));
                    // The sample-rate constructor leaves sample size, block align and the other
                    // byte-level fields at zero.
                    AudioCodecPresets preset = new AudioCodecPresets(presetName.toString(), bitRates.get(j).getValue(), 
                                                                     bitrateMode, channels, sampleRates.get(k));
                    presets.add(preset);
                }
            }
        }
        AudioCodecPresets[] preset = new AudioCodecPresets[presets.size()];
        presets.toArray(preset);
        setPresets(preset);
    }
}
