/*
 * Records the screen or another capture's video through a DirectShow filter graph. The graph is
 * created, run, paused and stopped on a dedicated OLE message loop thread that each start creates.
 * doStart builds the source side once per start: either a screen capture filter for Desktop,
 * FullScreen and WindowSource, or the graph of an existing VideoCaptureImpl, tapped through its
 * SmartTee. It then hands the resulting video and audio source filters to the subclass's
 * configure, which adds the encoding and output filters. doStop releases the subclass's and the
 * base filters and frees the graph unless it was borrowed. It also clears the configured flag so
 * the next start rebuilds everything.
 */
package com.teamdev.jxcapture.video.win;

import com.teamdev.jxcapture.VideoCapture;
import com.teamdev.jxcapture.audio.AudioSource;
import com.teamdev.jxcapture.video.Desktop;
import com.teamdev.jxcapture.video.FullScreen;
import com.teamdev.jxcapture.video.VideoSource;
import com.teamdev.jxcapture.video.WindowSource;
import com.teamdev.jxcapture.video.win.directshow.FilterGraphManager;
import com.teamdev.jxcapture.video.win.directshow.FilterWrapper;
import com.teamdev.jxcapture.video.win.directshow.PinWrapper;
import com.teamdev.jxcapture.video.win.directshow.filters.AudioSourceImpl;
import com.teamdev.jxcapture.video.win.directshow.filters.ColorSpaceConverter;
import com.teamdev.jxcapture.video.win.directshow.filters.ScreenCaptureFilter;
import com.teamdev.jxcapture.video.win.directshow.filters.SmartTee;
import com.teamdev.jxcapture.video.win.directshow.wrappers.IMediaControl;
import com.teamdev.jxcapture.video.win.directshow.wrappers.impl.IMediaControlImpl;
import com.teamdev.jxdesktop.OS;
import com.teamdev.jxdesktop.win32.NativeRect;
import com.teamdev.jxdesktop.win32.com.ComException;
import com.teamdev.jxdesktop.win32.com.OleMessageLoop;
import com.teamdev.jxdesktop.win32.WindowElement;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A base implementation of a Desktop video recorder specifically for Windows platforms.
 * It uses DirectShow to do the encoding.
 */
public abstract class BaseDirectShowCapture extends VideoCapture {

    /**
     * Created with the runtime class, so log lines name the concrete subclass.
     */
    private Logger logger = LoggerFactory.getLogger(getClass());

    private OleMessageLoop messageLoop;
    private FilterGraphManager filterGraphManager;
    /**
     * True when the graph belongs to a VideoCaptureImpl; doStop then stops that graph instead of
     * releasing it.
     */
    private boolean externalGraph;

    private IMediaControl mediaControl;

    /**
     * When true, configureScreenCapture scales the filter output to the encoding size whenever
     * that size differs from the capture area.
     */
    private boolean resizingRequired = true;

    private boolean configured = false;

    private ScreenCaptureFilter screenCapture;

    private ColorSpaceConverter colorConverter;

    private FilterWrapper audioSourceFilter;
    private SmartTee smartTee;

    /**
     * Starts as TickCountBased; configureScreenCapture and attachCapture switch it to Actual
     * whenever an audio source filter is added, and doStop does not set it back.
     */
    private FrameRateMode frameRateMode = FrameRateMode.TickCountBased;

    protected BaseDirectShowCapture(final VideoSource videoSource) {
        super(videoSource);
        // The 15 fps default is set before the platform check, so on any platform other than
        // Windows the constructor throws.
        setFramerate(15);

        OS os = OS.detect();
        if (!(os instanceof OS.Windows)) {
            throw new IllegalStateException(getClass().getSimpleName() +
                    " cannot be used on this platform");
        }

    }

    /**
     * Without an explicit source, the whole desktop is recorded.
     */
    protected BaseDirectShowCapture() {
        this(new Desktop());
    }

    @Override
    protected void doStart() {
        logger.debug(this + ".doStart");

        // Each start gets its own loop, which doStop stops after tearing the graph down.
        messageLoop = new OleMessageLoop("Encoding message loop." + getClass().getSimpleName());
        messageLoop.doStart();

        try {
            messageLoop.doInvokeAndWait(new Runnable() {
                public final void run() {
                    // The graph is created on the loop thread, and doInvokeAndWait blocks until it
                    // exists, so the configuration below can use it.
                    filterGraphManager = new FilterGraphManager();
                    externalGraph = false;
                }
            });
        } catch (Exception e) {
            logger.error("Could not configure filter graph manager", e);
            throw new RuntimeException(e);
        }

        // Configuration happens once per start. doStop clears the flag, so on a later start the
        // new graph and mediaControl are rebuilt here.
        if(!configured) {

            // Only these source types are supported; any other source makes the start fail with
            // IllegalStateException.
            final VideoSource videoSource = getVideoSource();
            if(videoSource instanceof Desktop ||
                    videoSource instanceof FullScreen ||
                    videoSource instanceof WindowSource) {
                configureScreenCapture(videoSource);
            } else if(videoSource instanceof VideoCaptureImpl) {
                // If a VideoCapture instance was used as a video source,
                // then let's get its underlying filter graph.
                attachCapture((VideoCaptureImpl)videoSource);
            } else {
                throw new IllegalStateException("Unsupported video source: " + videoSource);
            }

            // For a borrowed graph, this controls the other capture's graph, so running it here
            // also runs that capture's filters.
            mediaControl = new IMediaControlImpl(filterGraphManager.getFilterGraph());
            configured = true;
        }

        try {
            messageLoop.doInvokeAndWait(new Runnable() {
                public final void run() {
                    mediaControl.run();
                }
            });

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Replaces the freshly created graph with the given capture's graph. It then feeds that
     * capture's SmartTee 'Capture' output into a new color space converter, which becomes the
     * video source passed to configure. The pin wrappers are released in the finally block whether
     * or not the connection succeeds.
     */
    private void attachCapture(final VideoCaptureImpl videoCapture) {

        if(filterGraphManager != null) {
            filterGraphManager.release();
        }

        // The other capture is stopped before its graph is borrowed and new filters are added to
        // it.
        videoCapture.stop();

        filterGraphManager = videoCapture.getFilterGraphManager();
        externalGraph = true;

        smartTee = videoCapture.getSmartTee();

        colorConverter = new ColorSpaceConverter();
        filterGraphManager.addFilter(colorConverter);

        final PinWrapper smartTeeOutputPin = this.smartTee.getOutputPin("Capture");
        if(smartTeeOutputPin == null) {
            throw new IllegalStateException("Could not get SmartTee's 'Preview' pin");
        }

        PinWrapper colorConverterInputPin = colorConverter.getInputPin("Input");
        if(colorConverterInputPin == null) {
            throw new IllegalStateException("Could not get ColorSpaceConverter's 'Input' pin");
        }

        try {

            filterGraphManager.getFilterGraph().connect(smartTeeOutputPin.getPin(),
                    colorConverterInputPin.getPin());

        } catch (ComException e) {
            throw new IllegalStateException("Failed to connect SmartTee's 'Capture' pin " +
                    "and ColorSpaceConverter 'Input' pin", e);
        } finally {
            smartTeeOutputPin.release();
            colorConverterInputPin.release();
        }

        // The audio filter is kept in the field so release can remove it from the borrowed graph
        // later.
        audioSourceFilter = getAudioSourceFilter();
        if (audioSourceFilter != null) {
            if (getEncodingParameters().getAudioEncoding() == null) {
                LoggerFactory.getLogger(getClass()).warn("Audio encoding parameters are not configured");
            }

            // add selected audio source filter
            filterGraphManager.addFilter(audioSourceFilter);

            // Whenever audio is recorded, timestamps use actual system time.
            setFrameRateMode(FrameRateMode.Actual);
        }

        configure(filterGraphManager, colorConverter, audioSourceFilter);
    }

    /**
     * Builds the screen capture filter, adds it and any audio source filter to the graph, pushes
     * the capture settings into it, and then lets the subclass attach its encoder and output
     * filters.
     */
    private void configureScreenCapture(final VideoSource videoSource) {
            screenCapture = new ScreenCaptureFilter();
            if(videoSource instanceof Desktop || videoSource instanceof FullScreen) {
                screenCapture.setMode(ScreenCaptureFilter.CaptureMode.Rectangle);
            } else if(videoSource instanceof WindowSource) {
                screenCapture.setMode(ScreenCaptureFilter.CaptureMode.WindowRectangle);
                // Window mode captures a single window, so the filter needs that window's native
                // handle.
                screenCapture.setWindow(((WindowElement)((WindowSource) videoSource).getWindow()).getWindow());
            }

            // Keeps the filter's rectangle in step with capture-area changes made after
            // configuration.
            addPropertyChangeListener("CaptureBase.CaptureArea", new PropertyChangeListener() {
                public final void propertyChange(final PropertyChangeEvent event) {
                    final Rectangle rect = (Rectangle) event.getNewValue();
                    screenCapture.setRectangle(new NativeRect(rect), true);
                }
            });

            filterGraphManager.addFilter(screenCapture);

        final FilterWrapper audioSourceFilter = getAudioSourceFilter();
        if (audioSourceFilter != null) {
            if (getEncodingParameters().getAudioEncoding() == null) {
                LoggerFactory.getLogger(getClass()).warn("Audio encoding parameters are not configured");
            }

            // add selected audio source filter
            filterGraphManager.addFilter(audioSourceFilter);

            // The mode must be set before screenCapture.setFrameRateMode passes it to the filter.
            setFrameRateMode(FrameRateMode.Actual);
        }

            // Frame rate, mode, cursor, transparency, rectangle and interpolation must all be set
            // before screenCapture.configure reads them.
            screenCapture.setFrameRate(getFramerate().getValue());
            screenCapture.setFrameRateMode(getFrameRateMode());
            screenCapture.setIncludeCursor(isIncludeCursor());
            screenCapture.setCaptureTransparentWindows(isCaptureTransparentWindows());
            screenCapture.setRectangle(new NativeRect(getCaptureArea()));
            screenCapture.setInterpolationMode(getEncodingParameters().getInterpolationMode());

            try {
                // For example, a 1920x1080 capture area with a 1280x720 encoding size sets
                // 1280x720 output dimensions. A null or equal size leaves the output at the
                // capture size.
                if(isResizingRequired()) {
                    Dimension captureSize = getCaptureArea().getSize();
                    Dimension size = getEncodingParameters().getSize();
                    if (size != null && !captureSize.equals(size)) {
                        screenCapture.setOutputDimentions(size);
                    }
                }

                screenCapture.configure();

                // Failures in the filter setup or in the subclass's configure are both rethrown as
                // a RuntimeException with this message.
                configure(filterGraphManager, screenCapture, audioSourceFilter);
            } catch (Exception e) {
                throw new RuntimeException("Unable to configure the screen capture " +
                        "to encode video in a specified format.", e);
            }
    }

    /**
     * Only AudioSourceImpl sources provide a filter; a null source or any other AudioSource type
     * yields null, and no audio is recorded.
     */
    protected FilterWrapper getAudioSourceFilter() {
        FilterWrapper sourceFilter = null;
        AudioSource audioSource = getAudioSource();
        if (audioSource != null && audioSource instanceof AudioSourceImpl) {
            AudioSourceImpl source = (AudioSourceImpl)audioSource;
            sourceFilter = source.getSource();
        }
        return sourceFilter;
    }

    protected abstract void configure(FilterGraphManager filterGraphManager,
                                      FilterWrapper videoSource,
                                      FilterWrapper audioSource);

    /**
     * Inside the loop, the graph stops once ready and the SmartTee's 'Capture' pin is
     * disconnected, so a borrowed graph loses the tap. The subclass and base filters are then
     * released, and either the own graph is freed or the borrowed one is stopped. An
     * InterruptedException is only logged, and the loop is stopped either way.
     */
    @Override
    protected void doStop() {
        logger.debug(this + ".doStop()");

        try {
            messageLoop.doInvokeAndWait(new Runnable() {
                public final void run() {

                    mediaControl.stopWhenReady();
                    if(smartTee != null) {
                        final PinWrapper smartTeeOutputPin = smartTee.getOutputPin("Capture");
                        smartTeeOutputPin.getPin().disconnect();
                        smartTeeOutputPin.release();
                    }

                    release();
                    if(!externalGraph) {
                        filterGraphManager.release();
                    } else {
                        mediaControl.stop();
                    }

                    mediaControl.setAutoDelete(false);
                    mediaControl.release();
                    mediaControl = null;
                    // Cleared so the next doStart configures a new graph and media control.
                    configured = false;
                }
            });
        } catch (InterruptedException e) {
            logger.debug("Got interrupted exception");
        } catch (Exception e) {
            logger.error("Got exception", e);
            throw new RuntimeException(e);
        }

        messageLoop.doStop();
    }

    /**
     * Subclasses remove their own filters first and then call this to remove the color converter
     * and the audio source filter. Each filter is removed from the graph before its wrapper is
     * released.
     */
    protected void release() {
        if(colorConverter != null) {
            filterGraphManager.removeFilter(colorConverter);
            colorConverter.release();
        }

        if(audioSourceFilter != null) {
            filterGraphManager.removeFilter(audioSourceFilter);
            audioSourceFilter.release();
        }
    }

    @Override
    protected void doPause() {
        logger.debug(this + ".doPause");

        try {
            messageLoop.doInvokeAndWait(new Runnable() {
                public final void run() {
                    // Runs on the loop thread like run and stop; doInvokeAndWait blocks until the
                    // pause call returns.
                    mediaControl.pause();
                }
            });
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Passed to the screen capture filter in configureScreenCapture; when another capture's graph
     * is borrowed, the mode is only stored.
     */
    public enum FrameRateMode {
        /**
         * Keep the specified frame rate and use it for a timestamp calculation.
         */
        Defined,
        /**
         * Use actual system time to calculate time stamps.
         */
        Actual,
        /**
         * Use GetTickCount() to calculate time stamps.
         */
        TickCountBased
    }

    protected boolean isResizingRequired() {
        return resizingRequired;
    }

    protected void setResizingRequired(boolean resizingRequired) {
        this.resizingRequired = resizingRequired;
    }

    protected FrameRateMode getFrameRateMode() {
        return frameRateMode;
    }

    protected void setFrameRateMode(FrameRateMode frameRateMode) {
        this.frameRateMode = frameRateMode;
    }

    protected FilterGraphManager getFilterGraphManager() {
        return filterGraphManager;
    }

    /**
     * Null before the first start; after doStop, this still returns the stopped loop until the
     * next start replaces it.
     */
    public OleMessageLoop getMessageLoop() {
        return messageLoop;
    }
}
