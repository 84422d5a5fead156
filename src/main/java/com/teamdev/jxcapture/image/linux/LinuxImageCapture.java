package com.teamdev.jxcapture.image.linux;

import com.teamdev.jxcapture.CapturableWindow;
import com.teamdev.jxcapture.CompressionQuality;
import com.teamdev.jxcapture.ImageCapture;
import com.teamdev.jxcapture.InterpolationMode;
import com.teamdev.jxcapture.PointerHolder;
import com.teamdev.jxcapture.RawFrame;
import com.teamdev.jxcapture.ULongIntValue;
import com.teamdev.jxcapture.X11Native;
import com.teamdev.jxcapture.image.ImageFormat;
import com.teamdev.jxcapture.image.ImageSource;
import com.teamdev.jxcapture.video.Desktop;
import com.teamdev.jxcapture.video.FullScreen;
import com.teamdev.jxcapture.video.WindowSource;
import com.teamdev.jxcapture.UIElementSource;
import com.teamdev.jxdesktop.ui.Window;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LinuxImageCapture extends ImageCapture {

    private static final Logger log = LoggerFactory.getLogger(LinuxImageCapture.class);

    /**
     * Guards the frame and image shared between snapshot, read and save calls.
     */
    private final Object    lock     = new Object();

    private Dimension snapshotSize          = new Dimension();
    private RawFrame  rawFrame              = null;
    private BufferedImage image             = null;
    private PointerHolder display           = null;
    private Rectangle captureBounds;
    private int offsetX                     = 0;
    private int offsetY                     = 0;

    public LinuxImageCapture() {
        // Opens the default X display; it is kept until release(), and a later snapshot opens it
        // again.
        display = X11Native.openDisplay(null);
    }

    /**
     * Take a snapshot of a controlled screen area.
     *
     * @return a reference on current instance of ImageCapture class, which can be used to chain calls.
     */
    @Override
    public ImageCapture takeSnapshot(){
        synchronized (lock) {
            // The previous native frame is freed before each new capture.
            releaseFrame();
            if (display == null) {
                display = X11Native.openDisplay(null);
            }
            ImageSource source = getImageSource();
            // Cloned so that offsetting it below does not change the stored capture area.
            Rectangle rect = (Rectangle)getCaptureArea().clone();
            try {
                if (source instanceof WindowSource) {
                    Window window = ((WindowSource)source).getWindow();
                    if (window instanceof CapturableWindow) {
                        CapturableWindow captureWindow = (CapturableWindow)window;
                        ULongIntValue id = captureWindow.getWindowId();
                        captureBounds = captureWindow.getClientBounds();
                        // Windows that are not CapturableWindow are skipped and leave no frame.
                        captureRegion(id, rect);
                    }
                } else {
                    // An element is captured as it shows on screen: the area of the root window
                    // at its bounds, frame included.
                    Rectangle boundaries= source instanceof FullScreen ? new Rectangle()
                            : source instanceof UIElementSource ? ((UIElementSource)source).getElement().getBounds()
                            : ((Desktop)source).getBounds();
                    // The capture area is relative to the desktop (or element) and is moved to
                    // root-window coordinates.
                    rect.setLocation((int)(rect.getX() + boundaries.getX()), (int)(rect.getY() + boundaries.getY()));
                    captureBounds = new Rectangle();
                    captureRegion(X11Native.defaultRootWindow(display), rect);
                }
            } catch (Exception e) {
                log.debug("Failed to take snapshot", e); //NON-NLS
                // The cause is logged only at debug level and not passed on.
                throw new RuntimeException("Failed to take snapshot");   //NON-NLS
            }
        }

        return this;
    }

    private void captureRegion(ULongIntValue windowID, Rectangle boundaries) {
        snapshotSize.setSize(boundaries.width, boundaries.height);
        Rectangle displayBounds = X11Native.getGeometry(display, windowID);
        // Only the size is kept, so the area is clipped against the window's own 0,0-based extent.
        displayBounds.setLocation(0, 0);
        Rectangle intersection = boundaries.intersection(displayBounds);
        // For example an area starting at x=-10 clipped to 0 gives offsetX 10, where the frame is
        // later drawn.
        offsetX = intersection.x - boundaries.x;
        offsetY = intersection.y - boundaries.y;
        if (!intersection.isEmpty()) {
            rawFrame = X11Native.getImage(display, windowID, intersection.x, intersection.y,
                    intersection.width, intersection.height, X11Native.allPlanes, X11Native.zPixmap);
        } else {
            rawFrame = null;
        }
        if (rawFrame != null) {
            if (isIncludeCursor()) {
                CursorImage cursor = CursorImage.grab(display);
                if (cursor != null) {
                    // The cursor is painted into the native frame before any image is built from
                    // it.
                    // Placed by the frame's own bounds on the screen: the captured part of the
                    // window (or root window) whose origin captureBounds holds.
                    cursor.attachTo(rawFrame, new Rectangle(captureBounds.x + intersection.x,
                            captureBounds.y + intersection.y, intersection.width, intersection.height));
                    cursor.release();
                }
            }
        }
        // Drops any cached image so the next read builds it from the new frame.
        image = null;
    }

    private void releaseFrame() {
        if (rawFrame != null) {
            X11Native.destroyImage(rawFrame);
            rawFrame = null;
        }
    }

    /**
     * Get the captured image.
     *
     */
    @Override
    public BufferedImage getImage() {
        // With no frame this captures first; an empty intersection leaves none and captures again
        // each time.
        ensureSnapshot();
        synchronized (lock) {
            ensureImage();
            return image;
        }
    }

    private void ensureImage() {
        if (image != null) return;
        image = new CapturedImage(rawFrame, offsetX, offsetY, snapshotSize.width, snapshotSize.height);
    }

    private void ensureSnapshot() {
        if (rawFrame == null) takeSnapshot();
    }

    /**
     * Resize the taken snapshot.
     *
     * @param newSize a new desired dimension of snapshot
     * @param quality the quality of resizing
     * @return        a reference on current instance of ImageCapture class, which can be used to chain calls.
     */
    @Override
    public ImageCapture resize(Dimension newSize, InterpolationMode quality) {
        ensureSnapshot();
        ensureImage();
        // Replaces the cached image; a later snapshot discards the resize. The quality argument is
        // not used.
        image = toBufferedImage(image.getScaledInstance(newSize.width, newSize.height, Image.SCALE_SMOOTH));
        return this;
    }

    /**
     * Save the taken snapshot to a file.
     *
     * @param file        target file for snapshot
     * @param format      format of image file
     * @param compression the compression quality (if applicable)
     * @return            operation status
     * @throws IOException thrown if an I/O exception occurs.
     */
    @Override
    public boolean save(File file, ImageFormat format, CompressionQuality compression) throws IOException {
        if (format == null) throw new IllegalArgumentException("Format is not specified");
        if (file == null) throw new IllegalArgumentException("Output file is not specified");
        // Builds the image from the last frame; an empty frame gives a black image.
        ensureImage();
        synchronized (lock) {
            // Always returns true; ImageIO finding no writer is not reported.
            ImageIO.write(image, format.getId().toString(), file);
        }
        return true;
    }

    /**
     * Copy the taken snapshot to system clipboard.
     *
     */
    @Override
    public void copyToClipboard() {
        synchronized (lock) {
            // Copied to a new TYPE_INT_RGB image so the clipboard holds its own pixels.
            Image tmpData = getImage();
            int w = tmpData.getWidth(null);
            int h = tmpData.getHeight(null);
            BufferedImage bufData = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = bufData.createGraphics();
            g.drawImage(tmpData, 0, 0, null);
            ImageTransferable transferable = new ImageTransferable(bufData);
            ClipboardOwner owner = new NoOpClipboardOwner();
            Toolkit toolkit = Toolkit.getDefaultToolkit();
            Clipboard clipboard = toolkit.getSystemClipboard();
            clipboard.setContents(transferable, owner);
            g.dispose();
        }
    }

    /**
     * Release native resources.
     */
    @Override
    public void release() {
        // Frees the frame and closes the display.
        synchronized (lock) {
            releaseFrame();
            if (display != null) {
                X11Native.closeDisplay(display);
                display = null;
            }
        }
    }
}
