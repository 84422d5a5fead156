/*
 * Captures one window. It asks the native layer for an image of the window at its screen bounds,
 * copies the image's pixel bytes into a Java array, and builds a BufferedImage from them with
 * MacRectangleGrabber.createImage. The native data copy and the image are released after the bytes
 * are copied. The cursor is then drawn on top when the base class flag asks for it.
 */
package com.teamdev.jxcapture.image.mac;

import com.jniwrapper.DataBufferFactory;
import com.jniwrapper.MemoryBuffer;
import com.jniwrapper.Pointer;
import com.teamdev.jxcapture.DataProviderSupport;
import com.teamdev.jxcapture.CaptureFlags;
import com.teamdev.jxcapture.CaptureHandle;
import com.teamdev.jxcapture.CaptureRect;
import com.teamdev.jxcapture.CoreFoundationHelper;
import com.teamdev.jxcapture.NativeImageSupport;
import com.teamdev.jxcapture.CFDataRef;
import com.teamdev.jxcapture.ScreenCapture;
import com.teamdev.jxcapture.WindowListFlags;
import com.teamdev.jxcapture.DataProviderRef;
import com.teamdev.jxcapture.WindowInfo;
import com.teamdev.jxdesktop.ui.Window;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;

/**
 * Window grabber implementation for Leopard OS X.
 */
final class LeopardWindowGrabber extends WindowGrabber {
    /**
     * Initializes screen grabber.
     *
     * @param window window.
     */
    public LeopardWindowGrabber(Window window) {
        super(window);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final BufferedImage grab() {
        // The window passed to the constructor must be a WindowInfo, or this cast throws
        // ClassCastException.
        WindowInfo info = (WindowInfo) getWindow();
        Rectangle windowBounds = info.getBounds();

        CaptureRect rect = new CaptureRect();
        rect.size.width.setValue(windowBounds.width);
        rect.size.height.setValue(windowBounds.height);
        rect.origin.x.setValue(windowBounds.x);
        rect.origin.y.setValue(windowBounds.y);

        // The rectangle carries the window's screen bounds, and the window id limits the capture
        // to that one window.
        CaptureHandle cgImage = ScreenCapture.createWindowImage(
                rect, WindowListFlags.INCLUDING_WINDOW, info.getWindowId(), CaptureFlags.DEFAULT
        );
        DataProviderRef dataProvider = NativeImageSupport.getInstance().getDataProvider(cgImage);

        DataBufferFactory dataBufferFactory = DataBufferFactory.getInstance();

        CFDataRef cfData = DataProviderSupport.getInstance().copyData(dataProvider);

        Pointer pixelData = CoreFoundationHelper.getInstance().getBytePointer(cfData);

        int width = NativeImageSupport.getInstance().getWidth(cgImage);
        int height = NativeImageSupport.getInstance().getHeight(cgImage);
        int bytesPerRow = NativeImageSupport.getInstance().getBytesPerRow(cgImage);

        // Rows may be padded, so the size uses bytesPerRow rather than width times four; for
        // example, 3200 bytes per row and 600 rows give 1,920,000 bytes.
        int dataBufferSize = bytesPerRow * height;

        MemoryBuffer buffer = dataBufferFactory.createExternMemoryBuffer(
                pixelData.getPointerHandle(), dataBufferSize);

        // The bytes are copied into a Java array so the image no longer depends on the native
        // memory released just below.
        byte[] bytes = new byte[dataBufferSize];
        buffer.readByteArray(0, bytes, 0, bytes.length);

        Rectangle imageBounds = new Rectangle(0, 0, width, height);

        BufferedImage image = MacRectangleGrabber.createImage(bytes, bytes.length, imageBounds, bytesPerRow);

        CoreFoundationHelper.getInstance().release(cfData);
        NativeImageSupport.getInstance().releaseImage(cgImage);

        if (isIncludeCursor()) {
            // The window's screen rectangle is passed so the pointer position is made relative to
            // the window's top-left corner.
            addMousePointer(image, queryMousePoint(), rect);
        }

        return image;
    }

    /**
     * Returns image of cursor
     *
     * @return image
     */
    @Override
    final BufferedImage getCursorImage() {
        return MacRectangleGrabber.fetchCursorImage();
    }
}
