package com.teamdev.jxcapture.video.win.directshow.filters;

import com.teamdev.jxcapture.video.win.directshow.FilterWrapper;
import com.teamdev.jxcapture.video.win.directshow.wrappers.ISampleGrabber;
import com.teamdev.jxcapture.video.win.directshow.wrappers.ISampleGrabberCB;
import com.teamdev.jxcapture.video.win.directshow.wrappers.MediaType;
import com.teamdev.jxcapture.video.win.directshow.wrappers.impl.ISampleGrabberImpl;

/**
 * This class represents Sample Grabber filter.
 */
public class SampleGrabber extends FilterWrapper {

    /**
     * Constructs wrapper of Sample Grabber filter.
     */
    public SampleGrabber() {
        super("{C1F400A0-3F08-11D3-9F0B-006008039E37}", "Sample Grabber");
        // Every new grabber starts with buffering and one-shot mode off, whatever state the filter
        // had before.
        configureDefault();
    }

    /**
     * Constructs wrapper of Sample Grabber filter.
     *
     * @param mediaType media type to use.
     */
    public SampleGrabber(MediaType mediaType) {
        // Defaults are applied before the media type, so this constructor ends in the default
        // state plus the given type.
        this();
        setMediaType(mediaType);
    }

    /**
     * Sets default settings.
     */
    public void configureDefault() {
        // Each method wraps the filter in a temporary ISampleGrabber and releases it before
        // returning.
        ISampleGrabber pGrabber = new ISampleGrabberImpl(getFilter());
        pGrabber.setBufferSamples(false);
        pGrabber.setOneShot(false);
        pGrabber.setAutoDelete(false);
        pGrabber.release();
    }

    /**
     * Sets media type to use.
     *
     * @param mediaType media type to use
     */
    public void setMediaType(MediaType mediaType) {
        ISampleGrabber pGrabber = new ISampleGrabberImpl(getFilter());
        pGrabber.setMediaType(mediaType);
        pGrabber.setAutoDelete(false);
        pGrabber.release();
    }

    /**
     * Obtains the connected media type.
     *
     * @return media type
     */
    public MediaType getMediaType() {
        ISampleGrabber pGrabber = new ISampleGrabberImpl(getFilter());
        // Reports the type of the live connection, not the one given to setMediaType, so it is
        // meaningful only once the filter is connected.
        MediaType type = pGrabber.getConnectedMediaType();
        pGrabber.setAutoDelete(false);
        pGrabber.release();

        return type;
    }

    /**
     * Turns one-shot mode on or off.
     * <p>If this method is called with true, the SampleGrabber filter
     * stops the graph after receiving one sample. If it is false, the
     * SampleGrabber doesn't stop the graph.</p>
     *
     * @param oneShot whether one-shot mode should be on or off.
     */
    public void setOneShot(boolean oneShot) {
        ISampleGrabber pGrabber = new ISampleGrabberImpl(getFilter());
        pGrabber.setOneShot(oneShot);
        pGrabber.setAutoDelete(false);
        pGrabber.release();
    }

    /**
     * Sets sample buffering on or off.
     * <p>If buffering is enabled, the filter stores a copy of incoming
     * media samples in a buffer, where the samples can be retrieved.</p>
     *
     * @param bufferSamples whether samples can be buffered or not.
     */
    public void setBufferSamples(boolean bufferSamples) {
        ISampleGrabber pGrabber = new ISampleGrabberImpl(getFilter());
        pGrabber.setBufferSamples(bufferSamples);
        pGrabber.setAutoDelete(false);
        pGrabber.release();
    }

    /**
     * Sets callback interface to use.
     *
     * @param cb callback interface
     */
    public void setCallback(ISampleGrabberCB cb) {
        ISampleGrabber pGrabber = new ISampleGrabberImpl(getFilter());
        // Only the callback object varies between calls; the second argument is always 1.
        pGrabber.setCallback(cb, 1L);
        pGrabber.setAutoDelete(false);
        pGrabber.release();
    }
}
