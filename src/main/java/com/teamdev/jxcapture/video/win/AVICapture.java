/*
 * Builds the AVI output side of a DirectShow filter graph. The base class passes configure a video
 * source filter and an optional audio source filter, and this class chains them through an encoder
 * filter and an AVI multiplexer into a file writer. The video codecs offered to callers are the
 * encoders DirectShow reports, minus a list read once from a bundled resource when the class
 * loads. The encoder, multiplexer and file writer are kept in fields so release can remove and
 * free them before the base class frees its own filters.
 */
package com.teamdev.jxcapture.video.win;

import com.teamdev.jxcapture.Codec;
import com.teamdev.jxcapture.EncodingParameters;
import com.teamdev.jxcapture.audio.AudioCodec;
import com.teamdev.jxcapture.audio.AudioEncodingParameters;
import com.teamdev.jxcapture.audio.win.AudioCodecImpl;
import com.teamdev.jxcapture.video.VideoFormat;
import com.teamdev.jxcapture.video.win.directshow.DirectShowCodec;
import com.teamdev.jxcapture.video.win.directshow.DirectShowVideoEncoder;
import com.teamdev.jxcapture.video.win.directshow.FilterGraphManager;
import com.teamdev.jxcapture.video.win.directshow.FilterWrapper;
import com.teamdev.jxcapture.video.win.directshow.filters.AviMux;
import com.teamdev.jxcapture.video.win.directshow.filters.FileWriter;
import com.teamdev.jxcapture.video.win.directshow.wrappers.impl.IConfigInterleavingImpl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.slf4j.LoggerFactory;

/**
 * Video recording to AVI on Windows platforms.
 * <p/>
 * Uses DirectShow to encode video into an AVI file.
 */
public final class AVICapture extends BaseDirectShowCapture {

    /**
     * Filled by the static block below with one Codec per resource line; removeAll in
     * getVideoCodecs matches entries against it with equals.
     */
    private static List<Codec> unusedCodecs = new LinkedList<Codec>();

    static {
        InputStream unusedCodecsProperties =
                AVICapture.class.getResourceAsStream("UnusedCodecs.properties");
        BufferedReader reader = new BufferedReader(new InputStreamReader(unusedCodecsProperties));
        String line;
        try {
            // Each line read, blank ones included, becomes a Codec; if reading fails, the entries
            // read so far stay in the list and the error is only logged.
            while((line = reader.readLine()) != null) {
                unusedCodecs.add(new Codec(line));
            }
        } catch (IOException e) {
            LoggerFactory.getLogger(AVICapture.class).error("Could not read the list of unused codecs", e);
        }
    }

    private FilterWrapper codecFilter;
    private FilterWrapper muxFilter;
    private FilterWrapper fileWriter;

    @Override
    public final VideoFormat getVideoFormat() {
        return VideoFormat.AVI;
    }

    @Override
    public final List<Codec> getVideoCodecs() {
        // The available encoders are copied into a new list, so removeAll changes only this copy,
        // and callers get a read-only view of it.
        List<Codec> codecs = new LinkedList<Codec>(DirectShowVideoEncoder.getAvailableEncoders());
        codecs.removeAll(unusedCodecs);
        return Collections.unmodifiableList(codecs);
    }

    @Override
    protected final void validate(EncodingParameters encodingParameters) {
        super.validate(encodingParameters);
        // configure calls methods on the codec without a null check, so AVI recording rejects
        // missing codecs here, after the base class checks.
        if (encodingParameters.getCodec() == null) {
            throw new IllegalArgumentException("Video codec is not specified");
        }
    }

    @Override
    public final List<AudioCodec> getAudioCodecs() {
        // Only PCM is offered, and configure casts whichever audio codec is chosen to
        // AudioCodecImpl to reach its filter.
        ArrayList<AudioCodec> audioCodecs = new ArrayList<AudioCodec>(1);
        audioCodecs.add(AudioCodecImpl.PCM);
        return Collections.unmodifiableList(audioCodecs);
    }

    @Override
    protected final void configure(FilterGraphManager filterGraphManager,
                             FilterWrapper videoSource, FilterWrapper audioSource) {
        final EncodingParameters params = getEncodingParameters();
        final Codec codec = params.getCodec();
        // A DirectShowCodec already wraps a filter, so that peer goes into the graph; any other
        // codec gets a filter built from its id and name.
        if (codec instanceof DirectShowCodec) {
            codecFilter = ((DirectShowCodec)codec).getPeer();
        } else {
            codecFilter = new FilterWrapper(codec.getId().toString(), codec.getName());
        }
        filterGraphManager.addFilter(codecFilter);

        // When no output size is set, the capture area's size is written into the parameters
        // before codec.configure, so the encoder is configured for a concrete frame size.
        if (params.getSize() == null) {
            params.setSize(getCaptureArea().getSize());
        }

        codec.configure(params);

        // Filters are added before they are connected: encoder, then multiplexer, then file
        // writer, each joined to the previous one as soon as it is in the graph.
        if (!videoSource.connectTo(codecFilter)) {
            throw new RuntimeException("Failed to connect a videoSource filter to video encoder: "
                    + codec);
        }

        muxFilter = new AviMux();
        filterGraphManager.addFilter(muxFilter);

        // The interleaving interface is needed only for these settings, so its wrapper is released
        // as soon as they are applied.
        IConfigInterleavingImpl config = new IConfigInterleavingImpl(muxFilter.getFilter());
        config.setMode(IConfigInterleavingImpl.InterleavingMode.Capture);
        config.setInterleaving(40L, 0L);
        config.setAutoDelete(false);
        config.release();

        if (!codecFilter.connectTo(muxFilter))
            throw new RuntimeException("Failed to connect a video codec to AVI Mux");

        fileWriter = new FileWriter(params.getOutputFile().getAbsolutePath());
        filterGraphManager.addFilter(fileWriter);

        if (!muxFilter.connectTo(fileWriter)) {
            throw new RuntimeException("Failed to connect AVI Mux to File Writer");
        }


        // Audio is wired only when the parameters carry audio settings with a codec and the base
        // class passed an audio source filter; otherwise the file holds video only. The audio
        // encoder filter is not kept in a field, so release here does not remove it.
        AudioEncodingParameters audioParams = params.getAudioEncoding();
        if (audioParams != null) {
            AudioCodec audioCodec = audioParams.getCodec();
            if (audioSource != null && audioCodec != null) {
                FilterWrapper audioEncoderFilter = ((AudioCodecImpl) audioCodec).getPeer();
                filterGraphManager.addFilter(audioEncoderFilter);

                if (!audioSource.connectTo(audioEncoderFilter)) {
                    throw new RuntimeException("Failed to connect audio source to audio codec: " + audioCodec);
                }

                if (!audioEncoderFilter.connectTo(muxFilter)) {
                    throw new RuntimeException("Failed to connect audio codec to AVI Muxer");
                }
            }
        }
    }

    @Override
    protected final void release() {
        // Each filter is removed from the graph before its wrapper is released, and its field is
        // nulled so a second call skips it; super.release then frees the base class's filters.
        final FilterGraphManager filterGraphManager = getFilterGraphManager();
        if (filterGraphManager != null) {
            if (codecFilter != null) {
                filterGraphManager.removeFilter(codecFilter);
                codecFilter.release();
                codecFilter = null;
            }

            if (muxFilter != null) {
                filterGraphManager.removeFilter(muxFilter);
                muxFilter.release();
                muxFilter = null;
            }

            if (fileWriter != null) {
                filterGraphManager.removeFilter(fileWriter);
                fileWriter.release();
                fileWriter = null;
            }
        }
        super.release();
    }
}
