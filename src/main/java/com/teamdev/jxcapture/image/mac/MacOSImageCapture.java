/*
 * Takes and holds one snapshot for the image-capture API on macOS. takeSnapshot picks a
 * ScreenGrabber by the kind of image source, first turning the configured capture area into screen
 * coordinates, and keeps the grabbed image in a field. The other methods read or replace that
 * field: they capture lazily when it is still empty, scale it, write it to a file, copy it to the
 * clipboard or drop it. takeSnapshot, resize, save and copyToClipboard synchronize on one private
 * lock object.
 */
package com.teamdev.jxcapture.image.mac;

import com.teamdev.jxcapture.CompressionQuality;
import com.teamdev.jxcapture.ImageCapture;
import com.teamdev.jxcapture.InterpolationMode;
import com.teamdev.jxcapture.UIElementSource;
import com.teamdev.jxcapture.image.ImageFormat;
import com.teamdev.jxcapture.image.ImageSource;
import com.teamdev.jxcapture.video.Desktop;
import com.teamdev.jxcapture.video.FullScreen;
import com.teamdev.jxcapture.video.WindowSource;
import com.teamdev.jxcapture.video.mac.LionVideoDevice;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public class MacOSImageCapture extends ImageCapture {
    /**
     * Guards image across takeSnapshot, resize, save and copyToClipboard. Java monitors are
     * reentrant, so resize and copyToClipboard can call getImage, and through it takeSnapshot,
     * while already holding the lock.
     */
    private final Object lock = new Object();
    /**
     * Most recent capture or resize result; null until the first snapshot and again after release.
     */
    private BufferedImage image;

    /**
     * Captures screenshot.
     *
     * @return this image capture
     */
    @Override
    public ImageCapture takeSnapshot() {
        synchronized (lock) {
            ImageSource imageSource = getImageSource();
            // When the source matches none of the branches below, image keeps its previous value.
            if (imageSource instanceof LionVideoDevice) {
                LionVideoDevice lionVideoDevice = (LionVideoDevice) imageSource;
                ScreenGrabber grabber = ScreenGrabber.create(lionVideoDevice.getDeviceId());
                image = grabber.grab();
            } else if (imageSource instanceof WindowSource) {
                WindowSource windowSource = (WindowSource) imageSource;
                ScreenGrabber grabber = ScreenGrabber.create(windowSource.getWindow(), isIncludeCursor());
                image = grabber.grab();
            } else if (imageSource instanceof FullScreen) {
                // The area is cloned so translating it leaves the rectangle returned by
                // getCaptureArea untouched.
                Rectangle captureRect = (Rectangle) getCaptureArea().clone();

                // Offset of the capture area
                double xOffset = 0;
                double yOffset = 0;
                int numberOfDisplays = Desktop.getNumberOfDisplays();
                // Finds the smallest x and y among all display origins, never above zero. With a
                // display at x = -1440 the area shifts 1440 pixels left, so an area measured from
                // the leftmost display's corner becomes global coordinates.
                for (int i = 0; i < numberOfDisplays; i++) {
                    Desktop display = new Desktop(i);
                    Rectangle displayBounds = display.getBounds();
                    xOffset = Math.min(xOffset, displayBounds.getX());
                    yOffset = Math.min(yOffset, displayBounds.getY());
                }
                captureRect.translate((int) xOffset, (int) yOffset);

                ScreenGrabber grabber = ScreenGrabber.create(captureRect, isIncludeCursor());
                image = grabber.grab();
            } else if (imageSource instanceof UIElementSource) {
                // An element is captured as it shows on screen: the screen area at its bounds.
                Rectangle captureRect = (Rectangle) getCaptureArea().clone();
                Rectangle elementBounds = ((UIElementSource) imageSource).getElement().getBounds();
                // The capture area is relative to the element; for example, an area at (10, 20) on
                // an element at (300, 400) becomes (310, 420) on screen.
                captureRect.translate(elementBounds.x, elementBounds.y);

                ScreenGrabber grabber = ScreenGrabber.create(captureRect, isIncludeCursor());
                image = grabber.grab();
            } else if (imageSource instanceof Desktop) {
                Desktop display = (Desktop) imageSource;
                Rectangle captureRect = (Rectangle) getCaptureArea().clone();
                // Offset of the capture area
                Rectangle displayBounds = display.getBounds();
                // The area is relative to this display; for a display at (1440, 0), an area at (0,
                // 0) starts at x = 1440.
                captureRect.translate(displayBounds.x, displayBounds.y);

                ScreenGrabber grabber = ScreenGrabber.create(captureRect, isIncludeCursor());
                image = grabber.grab();
            }
        }
        return this;
    }

    /**
     * Returns previously captured image.
     *
     * @return an instance of <code>BufferedImage</code> or null.
     */
    @Override
    public BufferedImage getImage() {
        // Captures lazily on first use, so callers can get an image without calling takeSnapshot
        // first.
        if (image == null) {
            takeSnapshot();
        }

        return image;
    }

    /**
     * Resizes image using the original image as source.
     *
     * @param newDimension size of new image
     * @param mode         interpolation type, ignored by this implementation
     * @return self
     */
    @Override
    public ImageCapture resize(Dimension newDimension, InterpolationMode mode) {
        synchronized (lock) {
            // Replaces the stored image with the scaled copy, so later calls see the new size.
            Image tmp = getImage().
                    getScaledInstance(newDimension.width, newDimension.height, Image.SCALE_SMOOTH);
            image = toBufferedImage(tmp);
        }
        return this;
    }

    /**
     * Saves image to the local filesystem.
     *
     * @param imageFile        an instance of <code>File</code> may not be null.
     * @param format           an instance of <code>ImageFormat</code> may not be null.
     * @param compressionLevel an optional compression coefficient
     * @return <code>true</code>
     */
    @Override
    public boolean save(File imageFile, ImageFormat format,
                        CompressionQuality compressionLevel) throws IOException {
        if (format == null) {
            throw new IllegalArgumentException("Format is not specified");
        }
        if (imageFile == null) {
            throw new IllegalArgumentException("Output file is not specified");
        }
        synchronized (lock) {
            // The format id's text is used as the ImageIO format name.
            ImageIO.write(image, format.getId().toString(), imageFile);
        }
        return true;
    }

    /**
     * Releases resources occupied by loaded or
     * captured image.
     */
    @Override
    public void release() {
        if (image != null) {
            image.flush();
        }
        // With image null, the next getImage call triggers a fresh capture.
        image = null;
    }

    /**
     * Copies image to the system clipboard.
     */

    @Override
    public void copyToClipboard() {
        synchronized (lock) {
            Image i = getImage();
            int w = i.getWidth(null);
            int h = i.getHeight(null);

            // Redrawing into a TYPE_INT_RGB image gives the clipboard an opaque RGB copy, whatever
            // the stored image's type.
            BufferedImage bi = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            Graphics2D g2d = bi.createGraphics();
            g2d.drawImage(i, 0, 0, null);

            ImageTransferable transferrable = new ImageTransferable(bi);
            ClipboardOwner coo = new NoOpClipboardOwner();
            Toolkit.getDefaultToolkit().
                    getSystemClipboard().setContents(transferrable, coo);
            g2d.dispose();
        }
    }

    /**
     * Offers the copied image under the single image flavor; any other flavor is reported as
     * unsupported.
     */
    private final class ImageTransferable implements Transferable {
        private Image image;

        public ImageTransferable(Image image) {
            this.image = image;
        }

        public final DataFlavor[] getTransferDataFlavors() {
            return new DataFlavor[]{DataFlavor.imageFlavor};
        }

        public final boolean isDataFlavorSupported(DataFlavor flavor) {
            return flavor.equals(DataFlavor.imageFlavor);
        }

        public final Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
            if (DataFlavor.imageFlavor.equals(flavor)) {
                return image;
            }
            throw new UnsupportedFlavorException(flavor);
        }
    }

    /**
     * Clipboard owner for which losing ownership needs no action.
     */
    private final class NoOpClipboardOwner implements ClipboardOwner {
        public final void lostOwnership(Clipboard clipboard, Transferable transferable) {
            // do nothing
        }
    }
}
