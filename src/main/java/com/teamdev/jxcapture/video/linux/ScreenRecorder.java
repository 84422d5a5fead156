/*
 * Records a screen area into an AVI file on a background thread using X11. start() stores the
 * parameters and launches the loop. The loop opens the display, picks the target window and
 * creates an AviWriter, then grabs frames until stopRequested is set and finishes the file. stop()
 * sets the flag, waits for the thread, closes the display and rethrows any I/O failure. The area
 * is guarded by lock, so setArea waits while a frame is being grabbed.
 */
package com.teamdev.jxcapture.video.linux;

import com.teamdev.jxcapture.CapturableWindow;
import com.teamdev.jxcapture.EncodingParameters;
import com.teamdev.jxcapture.ImageCapture;
import com.teamdev.jxcapture.PointerHolder;
import com.teamdev.jxcapture.RawFrame;
import com.teamdev.jxcapture.ULongIntValue;
import com.teamdev.jxcapture.X11Native;
import com.teamdev.jxcapture.image.linux.CapturedImage;
import com.teamdev.jxcapture.image.linux.CursorImage;
import com.teamdev.jxcapture.video.VideoSource;
import com.teamdev.jxcapture.video.WindowSource;
import com.teamdev.jxdesktop.ui.Window;

import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Records the configured area of the screen into an AVI file on a background thread.
 */
final class ScreenRecorder {

    /**
     * Guards area. It is held for each whole frame capture and by setArea.
     */
    private final Object lock = new Object();

    private Rectangle area = new Rectangle();

    private PointerHolder display = null;

    private AviWriter writer;

    private long startTime = 0;

    private AtomicBoolean stopRequested = new AtomicBoolean(false);

    private Thread thread;

    private EncodingParameters parameters = null;

    /**
     * Set once at start when the area's size differs from the output size. While it is set, every
     * frame is scaled to the output size.
     */
    private boolean resized = false;

    /**
     * The X11 window to grab from: either the root window or the id of the capturable window being
     * recorded.
     */
    private ULongIntValue target = null;

    private VideoSource source = null;

    private boolean includeCursor = false;

    /**
     * The I/O error that ended the last run, reported by stop().
     */
    private IOException failure = null;

    public final boolean start(final EncodingParameters parameters,
                               final VideoSource source,
                               final boolean includeCursor) {
        this.parameters = parameters;
        this.source = source;
        this.includeCursor = includeCursor;

        // The flag and failure are reset before the thread starts, so a stop request or error from
        // a previous run can't end or fail this one.
        this.thread = new Thread(new CaptureLoop());
        stopRequested.set(false);
        failure = null;
        thread.start();
        return true;
    }

    /**
     * Blocks until the capture thread ends, which includes finishing the AVI file when no I/O
     * error occurred; an I/O error is thrown here.
     */
    public final void stop() {
        stopRequested.set(true);
        try {
            // Joining first ensures the last frame and finish() are done before the display the
            // thread uses is closed below.
            thread.join();
        }
        catch (InterruptedException ignored) {}
        thread = null;
        if (display != null) {
            X11Native.closeDisplay(display);
        }
        display = null;
        if (failure != null) {
            throw new RuntimeException("Failed to write the video.", failure);
        }
    }

    public final void setArea(final Rectangle area) {
        synchronized (lock) {
            this.area = area;
        }
    }

    private final class CaptureLoop implements Runnable {

        /**
         * Any I/O error from writing frames or finishing is kept in failure for stop() to throw.
         * After such an error, finish() is not called.
         */
        public final void run() {
            try {
                if (!initialize()) {
                    return;
                }
                while(captureFrame());
                writer.finish();
            } catch (IOException e) {
                failure = e;
            }
        }
    }

    private boolean initialize() {
        this.display = X11Native.openDisplay(null);
        if (source instanceof WindowSource) {
            final Window window = ((WindowSource) source).getWindow();
            if (window instanceof CapturableWindow) {
                final CapturableWindow capWin = (CapturableWindow) window;
                target = capWin.getWindowId();
            }
        }
        else {
            this.target = X11Native.defaultRootWindow(this.display);
        }
        startTime = System.currentTimeMillis();
        resized = !area.getSize().equals(parameters.getSize());
        try {
            writer = new AviWriter(this.parameters);
        } catch (IOException e) {
            // On this failure the loop ends without a writer, and stop() reports the error.
            e.printStackTrace();
            failure = e;
            return false;
        }
        return true;
    }

    private boolean captureFrame() throws IOException {
        synchronized (lock) {
            // the area can't be changed while a frame is being captured
            final long time = System.currentTimeMillis() - startTime;
            final Rectangle screenRect = X11Native
                    .getGeometry(display, target);
            // The geometry is moved to (0, 0) so the intersection is in the target's own
            // coordinates, which keeps the grab inside it.
            screenRect.setLocation(0, 0);
            final Rectangle imgRect = area.intersection(screenRect);
            final int offX = imgRect.x - area.x;
            // These are the offsets of the grabbed part within the area. For example, area x = -20
            // against a target starting at 0 gives imgRect.x 0 and offX 20.
            final int offY = imgRect.y - area.y;

            RawFrame rawFrame = null;
            // If the area lies wholly outside the target, rawFrame stays null and nothing is
            // grabbed or released.
            if (!imgRect.isEmpty()) {
                rawFrame = X11Native.getImage(this.display,
                        this.target, imgRect.x, imgRect.y,
                        imgRect.width, imgRect.height,
                        X11Native.allPlanes, X11Native.zPixmap);
            }

            if (rawFrame != null && includeCursor) { // taking the cursor
                final CursorImage cursorImage = CursorImage.grab(display);
                if (cursorImage != null) {
                    // The cursor is placed by the frame's bounds on the screen: the captured part
                    // of the root window, or of a capturable window moved by its client origin.
                    Rectangle bounds = new Rectangle(imgRect);
                    if (source instanceof WindowSource) {
                        final Window window = ((WindowSource) source).getWindow();
                        if (window instanceof CapturableWindow) {
                            Rectangle client = ((CapturableWindow) window).getClientBounds();
                            bounds.translate(client.x, client.y);
                        }
                    }
                    cursorImage.attachTo(rawFrame, bounds);
                    cursorImage.release();
                }
            }

            BufferedImage frame = new CapturedImage(
                    rawFrame, offX, offY, area.width, area.height);

            if (resized) {
                Image scaledImage = frame.getScaledInstance(parameters.getSize().width, parameters.getSize().height, Image.SCALE_SMOOTH);
                frame = ImageCapture.toBufferedImage(scaledImage);
            }

            // time is in milliseconds since start, the same unit AviWriter's frame duration uses.
            writer.writeFrame(frame, time);

            if (rawFrame != null) {
                // Released only after the frame is written, because that frame is built from it.
                X11Native.destroyImage(rawFrame);
            }
            // When stop is requested, the frame just captured is still written, and the loop ends
            // after it.
            return !stopRequested.get();
        }
    }

}
