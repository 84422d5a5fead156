package com.teamdev.jxcapture.image.mac;

import com.jniwrapper.Function;
import com.jniwrapper.Library;
import com.teamdev.jxcapture.CaptureRect;
import com.teamdev.jxcapture.MousePoint;
import com.teamdev.jxcapture.video.Desktop;
import com.teamdev.jxdesktop.OS;
import com.teamdev.jxdesktop.ui.Window;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;

import org.slf4j.LoggerFactory;

/**
 * Base class for screen grabber implementations.
 */
abstract class ScreenGrabber {

    /**
     * One shared native library handle for all grabbers.
     */
    static Library library = new Library("jxcapture.dylib");

    /**
     * Returns screen grabber instance.
     *
     * @param region shooting region.
     * @return screen grabber instance.
     */
    public static ScreenGrabber create(Rectangle region, final boolean includeCursor) {
        ScreenGrabber grabber = null;
        // Create big-endian instance if needed
        OS os = OS.detect();
        // Any later major, or Leopard's major with at least its minor, passes this
        // test.
        boolean leopardOrLater = os.getMajorVersion() > OS.MacOSX.Leopard.getMajorVersion() ||
                (os.getMajorVersion() == OS.MacOSX.Leopard.getMajorVersion() &&
                os.getMinorVersion() >= OS.MacOSX.Leopard.getMinorVersion());
        // Non-PowerPC systems from Leopard on use Quartz capture; Tiger or PowerPC use the OpenGL
        // grabber.
        if (leopardOrLater && os.getArchitecture() != OS.Architecture.ppc) {
            grabber = new MacRectangleGrabber(region);
        } else if (os.equals(OS.MacOSX.Tiger) || (leopardOrLater && os.getArchitecture() == OS.Architecture.ppc)) {
            grabber = new TigerScreenGrabber(region);
        } else {
            throw new UnsupportedOperationException("Supports only Mac OS X 10.4.+");
        }
        grabber.includeCursor = includeCursor;
        return grabber;
    }

    /**
     * Returns screen grabber instance.
     *
     * @param window window to capture.
     * @return screen grabber instance.
     */
    public static ScreenGrabber create(Window window, boolean includeCursor) {
        ScreenGrabber grabber = null;
        OS os = OS.detect();
        boolean leopardOrLater = os.getMajorVersion() > OS.MacOSX.Leopard.getMajorVersion() ||
                (os.getMajorVersion() == OS.MacOSX.Leopard.getMajorVersion() &&
                os.getMinorVersion() >= OS.MacOSX.Leopard.getMinorVersion());
        if (leopardOrLater && os.getArchitecture() != OS.Architecture.ppc) {
            grabber = new LeopardWindowGrabber(window);
        } else if (os.equals(OS.MacOSX.Tiger) || (leopardOrLater && os.getArchitecture() == OS.Architecture.ppc)) {
            // On Tiger or PowerPC a window is captured as a screen region at its bounds.
            grabber = new TigerScreenGrabber(window.getBounds());
        } else {
            throw new UnsupportedOperationException("Supports only Mac OS X 10.5.+");
        }
        grabber.includeCursor = includeCursor;
        return grabber;
    }

    /**
     * Captures screen image.
     *
     * @return captured screen image.
     */
    public abstract BufferedImage grab();

    private boolean includeCursor;

    ScreenGrabber() {
        LoggerFactory.getLogger("JxCapture");
        // Cursor capture is on unless a factory method sets it.
        includeCursor = true;
    }

    /**
     * <code>true</code> if cursor will be included into a result image.
     */
    final boolean isIncludeCursor() {
        return includeCursor;
    }

    static MousePoint queryMousePoint() {
        MousePoint mousePoint = new MousePoint();
        Function fn = library.getFunction("getMousePoint");
        fn.invoke(mousePoint);
        return mousePoint;
    }

    /**
     * Returns image of cursor
     *
     * @return image
     */
    abstract BufferedImage getCursorImage();

    final class CursorOffset {
        private int x, y;

        CursorOffset(double x, double y) {
            this((int) x, (int) y);
        }

        private CursorOffset(int x, int y) {
            this.x = x;
            this.y = y;
        }

        final int getX() {
            return x;
        }

        final int getY() {
            return y;
        }
    }

    protected CursorOffset getMousePointLocation(MousePoint mp, CaptureRect region) {
        double xOffset = mp.x.getValue();
        double yOffset = mp.y.getValue();
        Desktop desktop = new Desktop();
        Rectangle bounds = desktop.getBounds();

        double height = bounds.height;

        // OS X begins coordinates from bottom-left
        yOffset = (height - yOffset);
        xOffset -= region.origin.x.getValue();
        yOffset -= region.origin.y.getValue();

        return new CursorOffset(xOffset, yOffset);
    }

    /**
     * Draws mouse pointer to the captured image
     *
     * @param image  source image
     * @param mp     position of mouse pointer
     * @param region captured area
     */
    protected void addMousePointer(BufferedImage image, MousePoint mp, CaptureRect region) {
        // Each call fetches a fresh cursor image; a null cursor image makes the drawImage call
        // throw.
        BufferedImage cursorImage = getCursorImage();
        CursorOffset offset = getMousePointLocation(mp, region);
        Graphics g = image.getGraphics();
        ImageObserver observer = new ImageObserver() {
            public final boolean imageUpdate(Image img, int infoflags, int x, int y,
                                             int width, int height) {
                return false;
            }
        };
        // Draws at the cursor's offset, not shifted by any hotspot.
        g.drawImage(cursorImage, offset.getX(), offset.getY(), cursorImage.getWidth(),
                cursorImage.getHeight(), observer);
    }

    /**
     * Returns grabber instance for device
     *
     * @param deviceId identifier of device
     * @return screen grabber instance.
     */
    public static ScreenGrabber create(String deviceId) {
        ScreenGrabber grabber = null;
        OS os = OS.detect();
        // Device capture needs Lion or later on a non-PowerPC CPU.
        boolean lionOrLater = os.getMajorVersion() > OS.MacOSX.Lion.getMajorVersion() ||
                (os.getMajorVersion() == OS.MacOSX.Lion.getMajorVersion() &&
                os.getMinorVersion() >= OS.MacOSX.Lion.getMinorVersion());
        if (lionOrLater && os.getArchitecture() != OS.Architecture.ppc) {
            grabber = new LionDeviceGrabber(deviceId);
        } else {
            throw new UnsupportedOperationException("Supports only Mac OS X 10.5.+");
        }
        return grabber;
    }
}
