/*
 * Adapts each filter found in one fixed device category into an AudioSource. The private
 * constructor checks that the filter exists, copies its name and calls checkState, which queries
 * the mixer interface for the channel layout and the enabled flag. getAvailableSources is the only
 * caller shown, and it turns every AVCodec from AVCodec.getAvailable into one instance.
 */
package com.teamdev.jxcapture.video.win.directshow.filters;

import com.jniwrapper.Bool;
import com.teamdev.jxcapture.audio.AudioChannels;
import com.teamdev.jxcapture.audio.AudioSource;
import com.teamdev.jxcapture.video.win.directshow.wrappers.impl.IAMAudioInputMixerImpl;
import com.teamdev.jxdesktop.win32.com.ComException;
import com.teamdev.jxdesktop.win32.ole.ComObject;

import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class is used to wrap IAMAudioInputMixer-enabled COM filters.
 */
public class AudioSourceImpl extends AudioSource {

    private AVCodec source;

    private AudioSourceImpl(AVCodec source) {
        if (source == null) {
            throw new NullPointerException("Null peer parameter");
        }

        // The filter must resolve to a non-null COM object, because checkState queries it straight
        // away.
        if (source.getFilter().isNull()) {
            throw new IllegalArgumentException("NULL peer object");
        }

        this.source = source;
        setName(source.getName());
        checkState();
    }

    /**
     * Obtains information from the filter.
     */
    protected void checkState() {
        Logger log = LoggerFactory.getLogger(AudioSourceImpl.class);

        try {
            IAMAudioInputMixerImpl wrapper = new IAMAudioInputMixerImpl(source.getFilter());
            try {
                // Each property is read in its own try, so a failure reading mono still lets the
                // enabled state be read. Failures are only logged at debug level and leave that
                // value unset by this call.
                try {
                    Bool mono = new Bool();
                    wrapper.get_Mono(mono);
                    if (mono.getValue()) {
                        setChannels(AudioChannels.Mono);
                    } else {
                        setChannels(AudioChannels.Stereo);
                    }
                }
                catch (ComException err) {
                    log.debug("Cannot obtain audio channels information." + err.getMessage());
                }

                try {
                    Bool enabled = new Bool();
                    wrapper.get_Enable(enabled);
                    setEnabled(enabled.getValue());
                }
                catch (ComException err) {
                    log.debug("Cannot get enabled state." + err.getMessage());
                }
            }
            finally {
                // The mixer wrapper is released even when a read throws something other than
                // ComException.
                wrapper.setAutoDelete(false);
                wrapper.release();
            }
        }
        catch (ComException err) {
            log.debug("Failed to get information from a media source: " + source.getName(), err);
        }
    }

    public AVCodec getSource() {
        return source;
    }

    /**
     * Returns list of available audio input sources.
     *
     * @return list of available audio sources.
     */
    public static List<AudioSource> getAvailableSources() {
        List<AudioSource> result = new LinkedList<AudioSource>();
        List<AVCodec> list = AVCodec.getAvailable(new ComObject("{33D9A762-90C8-11d0-BD43-00A0C911CE86}"));
        for (AVCodec codec : list) {
            result.add(new AudioSourceImpl(codec));
        }
        return result;
    }
}
