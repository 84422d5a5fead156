/*
 * Captures video, plus audio when an audio source is set, into a WMV file through an ASF writer
 * filter in the DirectShow graph that the base capture class builds. validate supplies the screen
 * codec MSS2 when no codec was chosen. The codec list always offers WMV3 and MSS2, and adds WVC1
 * only when a registry entry shows the system has it. configure fills in missing size and audio
 * settings, configures the writer and connects the video and optional audio filters to it, and
 * release takes the writer out of the graph before the base class frees the rest.
 */
package com.teamdev.jxcapture.video.win;

import com.teamdev.jxcapture.Codec;
import com.teamdev.jxcapture.EncodingParameters;
import com.teamdev.jxcapture.audio.AudioCodec;
import com.teamdev.jxcapture.audio.AudioSource;
import com.teamdev.jxcapture.audio.win.AudioCodecImpl;
import com.teamdev.jxcapture.video.VideoFormat;
import com.teamdev.jxcapture.video.win.directshow.DirectShowCodec;
import com.teamdev.jxcapture.video.win.directshow.FilterGraphManager;
import com.teamdev.jxcapture.video.win.directshow.FilterWrapper;
import com.teamdev.jxcapture.video.win.directshow.encoding.wmv.AsfWriter;
import com.teamdev.jxdesktop.win32.registry.RegistryKey;
import com.teamdev.jxdesktop.win32.registry.RegistryKeyValues;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Defines a class which captures video/audio from screen/camera/microphone and encodes it in WMV format
 */
public final class WMVCapture extends BaseDirectShowCapture {
    /**
     * Logger
     */
    private Logger logger = LoggerFactory.getLogger(getClass());
    /**
     * Windows Media Video 9 Screen codec
     */
    public static final DirectShowCodec MSS2 =
            new DirectShowCodec("{3253534D-0000-0010-8000-00AA00389B71}", "Windows Media Video 9 Screen", "MSS2");
    /**
     * Windows Media Video 9 codec
     */
    public static final DirectShowCodec WMV3 =
            new DirectShowCodec("{33564D57-0000-0010-8000-00AA00389B71}", "Windows Media Video 9", "WMV3");

    /**
     * Windows Media Video 9 Advanced Profile codec
     */
    public static final DirectShowCodec WVC1 =
            new DirectShowCodec("{31435657-0000-0010-8000-00AA00389B71}", "Windows Media Video 9 Advanced Profile", "WVC1");

    /**
     * One writer belongs to each capture object: configure adds its peer to the graph and release
     * removes and frees it.
     */
    private final AsfWriter asfWriter = new AsfWriter();

    public WMVCapture() {
        // Turns off the base class's resizing requirement for this format.
        setResizingRequired(false);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final void validate(EncodingParameters captureParams) {
        // The default is set before the base validation runs so that it sees a codec; parameters
        // with no codec end up encoding with MSS2.
        if (captureParams.getCodec() == null) {
            captureParams.setCodec(MSS2);
        }
        super.validate(captureParams);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final VideoFormat getVideoFormat() {
        return VideoFormat.WMV;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final List<Codec> getVideoCodecs() {
        List<Codec> codecs = new ArrayList<Codec>(3);
        codecs.add(WMV3);
        codecs.add(MSS2);

        // WVC1 is listed only when its id appears as a value name under this key; any registry
        // error just leaves it out, and the key is always closed in finally.
        RegistryKey windowsMediaFoundation = null;
        try {
            windowsMediaFoundation = RegistryKey.CLASSES_ROOT
                    .openSubKey("MediaFoundation\\Transforms\\Preferred");
            RegistryKeyValues registryKeyValues = windowsMediaFoundation.values();
            if (registryKeyValues.containsKey(WVC1.getId().toString())) {
                codecs.add(WVC1);
            } else {
                logger.debug("WVC1 is not available in the system - excluding it from the list of codecs");
            }
        } catch (Exception e) {
            logger.debug("Failed to get information about WVC1 codec from Windows registry", e);
        } finally {
            if (windowsMediaFoundation != null) {
                windowsMediaFoundation.close();
            }
        }

        // Callers get a read-only view, so the codec list cannot be changed from outside.
        return Collections.unmodifiableList(codecs);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final List<AudioCodec> getAudioCodecs() {
        List<AudioCodec> audioCodecs = new ArrayList<AudioCodec>(3);
        audioCodecs.add(AudioCodecImpl.WMSP1);
        audioCodecs.add(AudioCodecImpl.WMAudioV8);
        audioCodecs.add(AudioCodecImpl.WMAudio_Lossless);
        return Collections.unmodifiableList(audioCodecs);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final void configure(FilterGraphManager filterGraphManager, FilterWrapper videoSourceFilter, FilterWrapper audioSourceFilter) {
        final FilterWrapper asfWriterPeer = asfWriter.getPeer();
        filterGraphManager.addFilter(asfWriterPeer);

        final EncodingParameters captureParams = getEncodingParameters();
        // With no size set, the output takes the capture area's size, so a 1280 by 720 area gives
        // 1280 by 720 output.
        if (captureParams.getSize() == null) {
            captureParams.setSize(getCaptureArea().getSize());
        }

        final AudioSource audioSource = getAudioSource();
        // Without an audio source the audio encoding is cleared, so the writer is configured with
        // no audio encoding.
        if (audioSource == null) {
            captureParams.setAudioEncoding(null);
        }

        // The writer is configured from the completed parameters before any pin is connected to
        // it.
        asfWriter.configure(captureParams);

        if (!videoSourceFilter.connectTo(asfWriterPeer)) {
            throw new RuntimeException("Failed to connect videoSource to ASF Writer");
        }

        // The audio filter is added to the graph only here; SOURCE_OUTPUT_PIN names its output pin
        // and WRITER_INPUT_PIN the writer's input pin.
        if (audioSourceFilter != null) {
            filterGraphManager.addFilter(audioSourceFilter);

            // Connecting the audio source to ASF Writer
            final String SOURCE_OUTPUT_PIN = "Capture";
            final String WRITER_INPUT_PIN = "Audio Input 01";
            audioSourceFilter.connectFilterByPin(SOURCE_OUTPUT_PIN, asfWriterPeer, WRITER_INPUT_PIN);
        }
    }

    /**
     * Releases resources aquired by this object.
     */
    @Override
    protected final void release() {
        // The writer leaves the graph before its peer is released and before the base class
        // releases everything else.
        final FilterWrapper asfWriterPeer = asfWriter.getPeer();
        getFilterGraphManager().removeFilter(asfWriterPeer);
        asfWriterPeer.release();
        super.release();
    }
}
