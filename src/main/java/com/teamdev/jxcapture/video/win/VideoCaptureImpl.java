/*
 * Wraps one DirectShow video capture filter as a VideoSource that hands out single frames. The
 * private constructor builds a graph in which the source feeds a SmartTee, whose Preview pin runs
 * through a colour space converter into a SampleGrabber and on to a hidden video renderer, then
 * reads the negotiated RGB32 frame size. getVideoCaptureSources creates the instances, one per
 * enumerated device that builds without error. activate or run starts the graph, getData waits for
 * the running state and copies the latest sample through the grabber callback, and deactivate,
 * stop and release halt and free the native objects. The grabbing and stopPending flags let a
 * deactivate that arrives during a grab wait until the frame is taken.
 */
package com.teamdev.jxcapture.video.win;

import com.jniwrapper.Function;
import com.jniwrapper.Int;
import com.jniwrapper.Int32;
import com.jniwrapper.Parameter;
import com.jniwrapper.Pointer;
import com.jniwrapper.UInt;
import com.jniwrapper.UInt32;
import com.jniwrapper.ULongInt;
import com.teamdev.jxcapture.BitmapInfoHeader;
import com.teamdev.jxcapture.Configurable;
import com.teamdev.jxcapture.image.win.BitmapType;
import com.teamdev.jxcapture.image.win.ImmutableBitmap;
import com.teamdev.jxcapture.video.VideoSource;
import com.teamdev.jxcapture.video.win.directshow.Bool;
import com.teamdev.jxcapture.video.win.directshow.FilterGraphManager;
import com.teamdev.jxcapture.video.win.directshow.FilterWrapper;
import com.teamdev.jxcapture.video.win.directshow.PinWrapper;
import com.teamdev.jxcapture.video.win.directshow.filters.AVCodec;
import com.teamdev.jxcapture.video.win.directshow.filters.ColorSpaceConverter;
import com.teamdev.jxcapture.video.win.directshow.filters.SampleGrabber;
import com.teamdev.jxcapture.video.win.directshow.filters.SmartTee;
import com.teamdev.jxcapture.video.win.directshow.filters.VideoRenderer;
import com.teamdev.jxcapture.video.win.directshow.wrappers.CAUUID;
import com.teamdev.jxcapture.video.win.directshow.wrappers.IMediaControl;
import com.teamdev.jxcapture.video.win.directshow.wrappers.ISpecifyPropertyPages;
import com.teamdev.jxcapture.video.win.directshow.wrappers.MediaType;
import com.teamdev.jxcapture.video.win.directshow.wrappers.VideoInfoHeader;
import com.teamdev.jxcapture.video.win.directshow.wrappers.impl.IMediaControlImpl;
import com.teamdev.jxcapture.video.win.directshow.wrappers.impl.ISpecifyPropertyPagesImpl;
import com.teamdev.jxcapture.video.win.directshow.wrappers.impl.IVideoWindowImpl;
import com.teamdev.jxcapture.video.win.directshow.wrappers.server.SampleGrabberCallback;
import com.teamdev.jxdesktop.win32.HResult;
import com.teamdev.jxdesktop.win32.com.ComException;
import com.teamdev.jxdesktop.win32.com.ComFunctions;
import com.teamdev.jxdesktop.win32.com.OleLibrary;
import com.teamdev.jxdesktop.win32.ole.ComObject;
import com.teamdev.jxdesktop.win32.ole.GUID;
import com.teamdev.jxdesktop.win32.ole.OleStringValue;
import com.teamdev.jxdesktop.win32.ui.Wnd;

import java.awt.Dimension;
import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * DirectShow implementation of the <code>VideoSource</code> interfaces.
 *
 * @see com.teamdev.jxcapture.video.VideoSource
 */
public class VideoCaptureImpl extends VideoSource implements Configurable {
    private static final Logger logger =
            LoggerFactory.getLogger(VideoCaptureImpl.class);

    // Video major type for the SampleGrabber; frames are grabbed as RGB32.
    private final static GUID VIDEO_MAJOR_TYPE = GUID.string2GUID("{73646976-0000-0010-8000-00AA00389B71}");
    /**
     * The constructor both asks the grabber for this subtype and requires the negotiated subtype
     * to equal it.
     */
    private final BitmapType bitmapType = BitmapType.RGB32;

    private FilterWrapper sourceFilter;
    private FilterGraphManager graphManager;
    private IMediaControl mediaControl;

    private SampleGrabber grabber;
    private SampleGrabberCallback grabberCallback;
    /**
     * Replaced in the constructor by the type the grabber actually negotiated; takeScreenshot
     * reads its subtype from there.
     */
    private MediaType mediaType = new MediaType();
    private FilterWrapper renderer;
    private SmartTee smartTee;
    private FilterWrapper colorConverter;
    /**
     * Set while getData waits for or copies a frame; deactivate checks it to choose between
     * stopping now and setting stopPending.
     */
    private boolean grabbing = false;
    private boolean stopPending = false;

    /**
     * The order must stay as is, because getData compares the state number the graph reports with
     * these ordinals, so Running has to be ordinal 2.
     */
    private enum GraphState {
        Stopped,
        Paused,
        Running
    }

    /**
     * Constructor. Is not public.
     * Native call class resource manipulations happen here.
     *
     * @param filter IBaseFilter represented by <code>FilterWrapper</code>.
     */
    private VideoCaptureImpl(FilterWrapper filter) {

        if (filter == null) {
            throw new NullPointerException("Null peer parameter");
        } else if (filter.getFilter().isNull()) {
            throw new IllegalArgumentException("NULL peer object");
        }

        sourceFilter = filter;
        setName(filter.getName());

        graphManager = new FilterGraphManager();
        smartTee = new SmartTee();
        renderer = new VideoRenderer();
        grabber = new SampleGrabber(new MediaType(VIDEO_MAJOR_TYPE, bitmapType.getMediaSubtype()));
        colorConverter = new ColorSpaceConverter();

        grabberCallback = SampleGrabberCallback.create();
        grabber.setCallback(grabberCallback.getCallback());

        // All five filters have to be in the same graph before any of the connections below can be
        // made.
        graphManager.addFilter(sourceFilter);
        graphManager.addFilter(smartTee);
        graphManager.addFilter(colorConverter);
        graphManager.addFilter(grabber);
        graphManager.addFilter(renderer);

        if (!sourceFilter.connectTo(smartTee)) {
            throw new RuntimeException("Failed to connect video source to SmartTee");
        }

        // The grabber chain hangs off the SmartTee output pin named Preview, looked up by name.
        final PinWrapper outputPin = smartTee.getOutputPin("Preview");
        if (outputPin == null) {
            throw new IllegalStateException("Could not get SmartTee's 'Preview' pin");
        }

        final PinWrapper inputPin = colorConverter.getInputPin("Input");
        if (inputPin == null) {
            throw new IllegalStateException("Could not get ColorSpaceConverter's 'Input' pin");
        }

        // The two pins are connected through the graph itself, and both pin wrappers are released
        // in finally whether or not the connect succeeds.
        try {
            graphManager.getFilterGraph().connect(outputPin.getPin(), inputPin.getPin());
        } catch (ComException e) {
            throw new IllegalStateException("Failed to connect SmartTee's 'Preview' pin and ColorSpaceConverter's 'Input' pin", e);
        } finally {
            outputPin.release();
            inputPin.release();
        }

        if (!colorConverter.connectTo(grabber)) {
            throw new IllegalStateException("Cannot connect 'colorSpaceConverter' to 'grabber'.");
        }

        if (!grabber.connectTo(renderer)) {
            throw new IllegalStateException("Cannot connect 'grabber' to 'renderer'.");
        }

        // Hides the renderer's window so running the graph shows nothing on screen; a failure here
        // is only logged, since frames still reach the grabber.
        try {
            final IVideoWindowImpl videoWindow = new IVideoWindowImpl(renderer.getFilter());
            videoWindow.setAutoShow(Bool.FALSE);
            videoWindow.setVisible(Bool.FALSE);
            videoWindow.setAutoDelete(false);
            videoWindow.release();
        } catch (ComException e) {
            //If a error occurs simply do not use IVideoWindow at all
            logger.debug("Failed to configure 'renderer'", e);
        }

        // Only once the grabber is connected is its media type the negotiated one; any subtype
        // other than RGB32 makes the constructor throw, and getVideoCaptureSources then skips the
        // device.
        mediaType = grabber.getMediaType();
        GUID subtype = mediaType.getSubtype();
        if (!subtype.equals(bitmapType.getMediaSubtype())) {
            throw new IllegalStateException("Actual media type: " + subtype
                    + " does not correspond to the required one: " + bitmapType);
        }

        final VideoInfoHeader videoInfoHeader = mediaType.getVideoInfoHeader();
        final BitmapInfoHeader bmiHeader = videoInfoHeader.getBmiHeader();
        // The frame size comes from the bitmap header, for example 640 by 480 for a device that
        // negotiated that resolution; takeScreenshot uses it to shape every frame.
        setSize(new Dimension((int) bmiHeader.getWidth(), (int) bmiHeader.getHeight()));

        // getMediaControl relies on this reference until release clears it.
        mediaControl = new IMediaControlImpl(graphManager.getFilterGraph());
    }

    /**
     * Activates the record.
     */
    @Override
    public void activate() {
        getMediaControl().run();
    }

    /**
     * If capture device is not busy deactivates it, otherwise remembers to stop it as soon as grabbing is finished
     */
    @Override
    public void deactivate() {
        // The deferred stop is carried out, and stopPending cleared, at the end of getData.
        if (grabbing) {
            stopPending = true;
        } else {
            stop();
        }
    }

    /**
     * Get data from device.
     */
    @Override
    public Object getData() {
        // Marks a grab in progress so that deactivate defers its stop; the throwing branches below
        // reset it before leaving.
        grabbing = true;
        final IMediaControl mediaControl = getMediaControl();
        Int32 state = new Int32();
        final int maxIterations = 20;
        int numIterations = 0;
        while (true) {
            try {
                // The first argument is the wait timeout in milliseconds, so 0 returns at once and
                // the loop does its own waiting with sleep.
                mediaControl.getState(new Int32(0), state);
            } catch (ComException e) {
                logger.debug("Failed to get a graph state", e);
                grabbing = false;
                throw new IllegalStateException("Failed to get a graph state", e);
            }
            numIterations += 1;
            // The count is checked before the state, so the 20th poll throws even if the graph has
            // just reached Running; the message reports 100 * 20 = 2000 milliseconds.
            if (numIterations == maxIterations) {
                grabbing = false;
                throw new IllegalStateException("Device was not responding for " + 100 * maxIterations + " milliseconds");
            }
            if (state.getValue() == GraphState.Running.ordinal()) {
                break;
            }
            try {
                // An interrupt only cuts this sleep short; the loop keeps polling.
                Thread.sleep(100);
            } catch (InterruptedException e) {
                logger.debug("Got InterruptedException while waiting for the running state", e);
            }
        }
        // takeScreenshot returns null instead of throwing when grabbing fails, so getData can
        // return null.
        ImmutableBitmap screenshot = takeScreenshot();
        grabbing = false;
        // Carries out a deactivate that arrived during the grab.
        if (stopPending) {
            stop();
            stopPending = false;
        }
        return screenshot;
    }

    /**
     * Gets the current frame from the sample grabber.
     *
     * @return frame we got from camera as an instance of ImmutableBitmap.
     */
    public ImmutableBitmap takeScreenshot() {
        final byte[] data;
        try {
            // Any exception from the callback is logged and turned into a null result.
            data = grabberCallback.grab();
        } catch (Exception e) {
            logger.error("Failed to get image", e);
            return null;
        }
        final GUID subtype = mediaType.getSubtype();
        final Dimension size = getSize();
        try {
            // The type is derived from the negotiated subtype, which the constructor already
            // required to be RGB32, and the dimensions come from the size set there.
            final BitmapType bitmapType = BitmapType.fromGUID(subtype);
            return new ImmutableBitmap(data, true, size.width, size.height, bitmapType);
        } catch (Exception e) {
            logger.error("Failed to get image", e);
            return null;
        }
    }

    /**
     * Get the SmartTee filter connected to the camera's source filter.
     *
     * @return smartTee.
     */
    public SmartTee getSmartTee() {
        return smartTee;
    }

    /**
     * Get filterGraphManager.
     *
     * @return filterGraphManager.
     */
    public FilterGraphManager getFilterGraphManager() {
        return graphManager;
    }

    private IMediaControl getMediaControl() {
        // After release has nulled the control, run, stop, activate, deactivate and getData all
        // throw IllegalStateException here.
        if (mediaControl == null || mediaControl.isNull()) {
            throw new IllegalStateException("MediaControl is already disposed");
        }
        return mediaControl;
    }

    /**
     * Runs all filters in graph.
     */
    public void run() {
        getMediaControl().run();
    }

    /**
     * Stops all filters in graph.
     */
    public void stop() {
        getMediaControl().stop();
    }

    /**
     * Release native call class resource manipulations.
     */
    @Override
    public void release() {
        // The graph is stopped before the control is released, and each reference is nulled so
        // that a second release skips it.
        if (mediaControl != null && !mediaControl.isNull()) {
            mediaControl.stop();
            mediaControl.release();
            mediaControl = null;
        }
        grabberCallback.release();
        if (graphManager != null) {
            graphManager.release();
            graphManager = null;
        }
    }

    /**
     * Get all video sources available in the system
     *
     * @return list of video sources
     */
    public static List<VideoSource> getVideoCaptureSources() {
        // Enumerates the devices of the category identified by this GUID, and each one becomes a
        // candidate source.
        List<AVCodec> codecs
                = AVCodec.getAvailable(new ComObject("{860BB310-5D01-11d0-BD3B-00A0C911CE86}"));

        List<VideoSource> list = new LinkedList<VideoSource>();

        for (AVCodec codec : codecs) {
            // A device whose graph cannot be built, for example one that does not negotiate RGB32,
            // is logged and left out, so the list may be empty.
            try {
                list.add(new VideoCaptureImpl(codec));
            } catch (Exception e) {
                logger.debug("Failed to get video source", e);
            }
        }
        return list;
    }

    /**
     * Open properties editors for the frame grabber device.
     *
     * @return configuring status.
     */
    public boolean configure() {
        ComFunctions comFunctions = ComFunctions.getInstance();

        // The source filter supplies the list of property pages that the frame below shows.
        final ISpecifyPropertyPages specifyPropertyPages =
                new ISpecifyPropertyPagesImpl(sourceFilter.getFilter());
        final CAUUID pages = specifyPropertyPages.getPages();
        // Opens a modal property frame at 0,0 with no owner window for the single source filter,
        // and the call returns only when the user closes the frame.
        comFunctions.getFunction("OleCreatePropertyFrame").invoke(
                new HResult(),
                new Parameter[]{
                        new Wnd(),            // hwndOwner
                        new UInt(0),            // x
                        new UInt(0),            // y
                        new OleStringValue(getName()),    // caption
                        new ULongInt(1),        // cObjects
                        new Pointer((Parameter) sourceFilter.getFilter()),// object
                        new ULongInt(pages.getElementsCount()),    //cPages
                        pages.getElementsPointer(),//pPages
                        new Int(0),    //lcid
                        new UInt32(0), //dwReserved
                        new Pointer.Void()        //pvReserved
                }
        );


        // Auto-delete is turned off before the explicit release, the same way the constructor
        // handles the renderer's video window.
        specifyPropertyPages.setAutoDelete(false);
        specifyPropertyPages.release();

        // getPages allocates the page GUID array, and it is freed with CoTaskMemFree once the
        // frame has closed; the method reports true whatever the frame's result was.
        Function freeFunction = OleLibrary.getInstance().getFunction("CoTaskMemFree");
        freeFunction.invoke(null, pages.getElementsPointer());
        return true;
    }
}
