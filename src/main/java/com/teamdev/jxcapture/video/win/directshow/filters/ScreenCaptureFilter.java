package com.teamdev.jxcapture.video.win.directshow.filters;

import com.jniwrapper.Parameter;
import com.jniwrapper.PlatformContext;
import com.jniwrapper.Pointer;
import com.jniwrapper.Structure;
import com.teamdev.jxcapture.InterpolationMode;
import com.teamdev.jxcapture.video.win.BaseDirectShowCapture;
import com.teamdev.jxcapture.video.win.directshow.wrappers.IPropertyBag;
import com.teamdev.jxcapture.video.win.directshow.wrappers.impl.IPropertyBagImpl;
import com.teamdev.jxdesktop.win32.NativeRect;
import com.teamdev.jxdesktop.win32.NativeSize;
import com.teamdev.jxdesktop.win32.com.types.Variant;
import com.teamdev.jxdesktop.win32.ui.Wnd;

import java.awt.Dimension;

/**
 * Screen Capture filter.
 */
public final class ScreenCaptureFilter extends FileFilterWrapper {
    /**
     * Capture mode.
     */
    public static enum CaptureMode {
        /**
         * Declaration order matters: configure() writes ordinal() as the CaptureArea property.
         */
        Desktop,
        Rectangle,
        Window,
        WindowRectangle
    }

    private int frameRate;

    private boolean includeCursor;

    private boolean captureTransparentWindows;

    private BaseDirectShowCapture.FrameRateMode frameRateMode;

    /**
     * Native layout pairing a window handle with a rectangle, sent as CaptureValue in
     * WindowRectangle mode.
     */
    private static final class WindowRectangle extends Structure {
        private WindowRectangle(Wnd wnd, NativeRect nativeRect) {
            init(new Parameter[]{wnd, nativeRect});
        }
    }

    private CaptureMode mode = CaptureMode.Rectangle;
    private NativeRect rectangle;
    private Wnd window;

    private InterpolationMode interpolationMode;

    /**
     * Constructor.
     */
    public ScreenCaptureFilter() {
        // The native module name depends on the JVM bitness, so a 64-bit process loads the 64-bit
        // filter library.
        super(PlatformContext.isX64() ? "jxcapture64" : "jxcapture",
                "{924BCD16-2927-4d6b-A385-476A9C4D41B7}",
                "JxCapture Screen Capture");
    }

    /**
     * Configures Screen Capture filter with params defined.
     */
    public void configure() {
        // Frame rate mode and interpolation mode must be set before this call, since ordinal() is
        // taken on them directly.
        IPropertyBag propertyBag = new IPropertyBagImpl(getFilter());

        int fps = getFrameRate();
        propertyBag.write("FrameRate", new Variant(fps));
        propertyBag.write("IncludeCursor", new Variant(isIncludeCursor()));
        propertyBag.write("CaptureTransparentWindows", new Variant(isCaptureTransparentWindows()));
        BaseDirectShowCapture.FrameRateMode frameRateMode = getFrameRateMode();
        // Sent as an ordinal, so the FrameRateMode constant order must match what the filter
        // expects.
        propertyBag.write("FrameRateMode", new Variant(frameRateMode.ordinal()));
        // The capture area is sent as the CaptureMode ordinal, so reordering or inserting enum
        // constants changes what the native filter receives.
        propertyBag.write("CaptureArea", new Variant(mode.ordinal()));
        propertyBag.write("InterpolationMode", new Variant(getInterpolationMode().ordinal()));

        // Written last so the capture value follows the CaptureArea mode already written.
        writeCaptureValue(propertyBag);

        // Auto-delete is turned off so the property bag wrapper does not release the filter it was
        // built on.
        propertyBag.setAutoDelete(false);
    }

    /**
     * Only Rectangle, Window and WindowRectangle carry a value; Desktop writes a null
     * CaptureValue.
     */
    private void writeCaptureValue(IPropertyBag propertyBag) {
        Variant value = null;
        switch (mode) {
            case Rectangle:
                value = new Variant(new Pointer(rectangle));
                break;
            case Window:
                value = new Variant(new Pointer(window));
                break;
            case WindowRectangle:
                // Uses the current window and rectangle fields, so both must be set before
                // WindowRectangle mode is written.
                WindowRectangle windowRectangle = new WindowRectangle(window, rectangle);
                value = new Variant(new Pointer(windowRectangle));
                break;
        }
        propertyBag.write("CaptureValue", value);
    }

    /**
     * Sets output video dimensions.
     *
     * @param dimension output dimensions.
     */
    public void setOutputDimentions(Dimension dimension) {
        // A null dimension is rejected before any native property is written.
        if (dimension == null) {
            throw new IllegalArgumentException();
        }

        IPropertyBag propertyBag = new IPropertyBagImpl(getFilter());

        // For example, a 640 by 480 Dimension becomes a native size of 640 by 480 passed by
        // pointer.
        NativeSize size = new NativeSize(dimension.width, dimension.height);

        propertyBag.write("OutputDimensions", new Variant(new Pointer(size)));
        propertyBag.setAutoDelete(false);
    }

    /**
     * If true, mouse cursor will be included into the video stream.
     *
     * @return boolean defined whether to include cursor.
     */
    public boolean isIncludeCursor() {
        return includeCursor;
    }

    /**
     * If true, mouse cursor will be included into the video stream.
     * By default value of this parameter is false.
     *
     * @param includeCursor indicates cursor should be included into the video stream or not.
     */
    public void setIncludeCursor(boolean includeCursor) {
        this.includeCursor = includeCursor;
    }

    public boolean isCaptureTransparentWindows() {
        return captureTransparentWindows;
    }

    public void setCaptureTransparentWindows(boolean captureTransparentWindows) {
        this.captureTransparentWindows = captureTransparentWindows;
    }

    /**
     * Returns frame rate, which will be set after filter's configuring.
     *
     * @return int value of frame rate.
     */
    public int getFrameRate() {
        return frameRate;
    }

    /**
     * Sets frame rate, which will be set after filter's configuring.
     *
     * @param fps frame rate.
     */
    public void setFrameRate(int fps) {
        this.frameRate = fps;
    }

    public BaseDirectShowCapture.FrameRateMode getFrameRateMode() {
        return frameRateMode;
    }

    public void setFrameRateMode(BaseDirectShowCapture.FrameRateMode frameRateMode) {
        this.frameRateMode = frameRateMode;
    }

    public NativeRect getRectangle() {
        return rectangle;
    }

    public void setRectangle(NativeRect rectangle) {
        setRectangle(rectangle, false);
    }

    /**
     * With apply false only the field changes and takes effect on the next configure(); with apply
     * true the capture value is pushed to the filter at once using the current mode.
     */
    public void setRectangle(NativeRect rectangle, boolean apply) {
        this.rectangle = rectangle;
        if (apply) {
            IPropertyBag propertyBag = new IPropertyBagImpl(getFilter());
            writeCaptureValue(propertyBag);
            propertyBag.setAutoDelete(false);
        }
    }

    public CaptureMode getMode() {
        return mode;
    }

    public void setMode(CaptureMode mode) {
        this.mode = mode;
    }

    public Wnd getWindow() {
        return window;
    }

    public void setWindow(Wnd window) {
        this.window = window;
    }

    public InterpolationMode getInterpolationMode() {
        return interpolationMode;
    }

    public void setInterpolationMode(InterpolationMode interpolationMode) {
        this.interpolationMode = interpolationMode;
    }
}
